/*
 * Lists the exam papers on an exam-details screen with name, type and a free marker, and passes
 * the tapped paper's id and name to an optional ClickCallback. Rows come only from the list given
 * to the constructor, since no method here replaces or refreshes it.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.ExamDataDetailsBean;
import com.dralarex.bankexam.listener.DoubleClickListener;

import java.util.List;

public class ExamDetailsSjAdapter extends RecyclerView.Adapter<ExamDetailsSjAdapter.ViewHolder> {

    private Context mContext;
    private List<ExamDataDetailsBean.ResponseBean.RowBean.ExaminationinfosBean> mList;
    private ViewGroup.LayoutParams vp;

    private ClickCallback clickCallback;

    public interface ClickCallback {
        void clickItemExam(String id, String name);
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * The list is kept by reference, so changes the caller makes to it appear only after the
     * caller notifies the adapter.
     */
    public ExamDetailsSjAdapter(Context context, List<ExamDataDetailsBean.ResponseBean.RowBean.ExaminationinfosBean> list) {
        this.mContext = context;
        this.mList = list;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before data arrives; in
        // that case onBindViewHolder is not called.
        return mList == null ? 0 : mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_exam_details_sj, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ExamDataDetailsBean.ResponseBean.RowBean.ExaminationinfosBean bean = mList.get(position);
            holder.tv_name.setText(bean.name);
            holder.tv_type.setText(bean.infotype);
            // tv_price is a layout container, not text: it is shown only for a price of exactly 0
            // and otherwise removed from the layout with GONE.
            holder.tv_price.setVisibility(bean.price == 0 ? View.VISIBLE : View.GONE);
            holder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Taps are dropped when no callback has been set.
                    if (clickCallback != null) {
                        clickCallback.clickItemExam(bean.id, bean.name);
                    }
                }
            });
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout tv_price;
        protected TextView tv_type;
        protected TextView tv_name;
        protected RelativeLayout ll_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The views are looked up once here, so binding a recycled holder only sets values.
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_layout = itemView.findViewById(R.id.ll_layout);

        }
    }
}
