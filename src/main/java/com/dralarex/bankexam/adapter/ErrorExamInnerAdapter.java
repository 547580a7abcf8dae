/*
 * Binds a list of error-exam rows into cards showing name, type, error count, last re-practice
 * time and a free badge, and reports card taps through an optional ClickCallback. The
 * constructor's list is held by reference, and refreshData clears or appends to that same list
 * before telling the RecyclerView to redraw, so the caller's list and the displayed rows are one
 * object. Each bind reattaches the click listener, so a recycled holder reports the row it
 * currently shows.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.ErrorExamBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;

import java.util.ArrayList;
import java.util.List;

public class ErrorExamInnerAdapter extends RecyclerView.Adapter<ErrorExamInnerAdapter.ViewHolder> {

    private Context mContext;
    private List<ErrorExamBean.ResponseBean.RowsBean> mList;
    private ViewGroup.LayoutParams vp;

    private ClickCallback clickCallback;

    public interface ClickCallback {
        /**
         * Receives the row's id, its lastExamOutlineInfoId and its name, in that order.
         */
        void examHisItemClick(String id, String errorExamId, String name);
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * The list is stored by reference, and getItemCount reads it without a null check, so a null
     * list only works once refreshData has replaced it.
     */
    public ErrorExamInnerAdapter(Context context, List<ErrorExamBean.ResponseBean.RowsBean> list) {
        this.mContext = context;
        this.mList = list;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_exam_error_inner, parent, false);
        return new ViewHolder(view);
    }

    /**
     * With isClear true the rows are replaced, otherwise appended: three rows refreshed with two
     * gives five when isClear is false and two when it is true. The argument must be non-null
     * because addAll rejects null.
     */
    public void refreshData(List<ErrorExamBean.ResponseBean.RowsBean> list, boolean isClear) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (isClear) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ErrorExamBean.ResponseBean.RowsBean bean = mList.get(position);
            holder.tv_name.setText(bean.name);
            // The free badge shows only when price is exactly 0; any other price hides it with
            // GONE so it takes no space.
            holder.rl_free.setVisibility(bean.price == 0 ? View.VISIBLE : View.GONE);
            holder.tv_type.setText(bean.infotype);
            // An empty error count displays as 0 rather than a blank field.
            holder.tv_error_num.setText(Apputils.isEmpty(bean.cuotiNum) ? "0" : bean.cuotiNum);
            holder.tv_last_study_time.setText("上次重练：" + bean.LastRepracticeDateTime);
            holder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Without a registered callback the tap is ignored.
                    if (clickCallback != null) {
                        clickCallback.examHisItemClick(bean.id, bean.lastExamOutlineInfoId, bean.name);
                    }
                }
            });
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rl_type, rl_free;
        protected TextView tv_type, tv_name;
        protected TextView tv_last_study_time;
        protected LinearLayout ll_layout;
        protected TextView tv_error_num;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_type = itemView.findViewById(R.id.rl_type);
            tv_error_num = itemView.findViewById(R.id.tv_error_num);
            tv_last_study_time = itemView.findViewById(R.id.tv_last_study_time);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_layout = itemView.findViewById(R.id.ll_layout);
            rl_free = itemView.findViewById(R.id.rl_free);

        }
    }
}
