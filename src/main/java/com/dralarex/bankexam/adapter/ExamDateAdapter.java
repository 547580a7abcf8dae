/*
 * Shows exam-date rows in two layouts: plain rows with course and exam counts whose taps go to a
 * ClickCallback, and link rows that open a web page or a mock-exam screen themselves.
 * getItemViewType picks the layout per row, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills whichever holder class it receives. refreshData clears or appends to the
 * same list the constructor received and redraws everything. Link-row navigation casts the context
 * to Activity, so the adapter must be built with an Activity.
 */
package com.dralarex.bankexam.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.ExamDateBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.home.other.mkds.MkdsDetailsActivity;
import com.dralarex.bankexam.ui.other.WebActivity;
import com.dralarex.bankexam.utils.Apputils;

import java.util.ArrayList;
import java.util.List;

public class ExamDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ExamDateBean.ResponseBean.RowsBean> mList;
    private ViewGroup.LayoutParams vp;

    private ClickCallback clickCallback;

    public interface ClickCallback {
        void clickItem(String courseIds, String id, String name);
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public ExamDateAdapter(Context context, List<ExamDateBean.ResponseBean.RowsBean> list) {
        this.mContext = context;
        this.mList = list;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    // 1: plain exam date item; 0: item with a link or a mock exam
    @Override
    public int getItemViewType(int position) {
        // For example, a row with an empty linkUrl and mockExamId "0" is type 1, while a non-empty
        // linkUrl or any other mockExamId, such as "12", makes it type 0. mockExamId is compared
        // with equals, so it must be non-null whenever linkUrl is empty.
        return Apputils.isEmpty(mList.get(position).linkUrl) && mList.get(position).mockExamId.equals("0") ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Type 0 inflates the link layout with its smaller holder; every other value falls through
        // to the plain layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_exam_date_link, parent, false);
            viewHolder = new ViewLinkHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_exam_date, parent, false);
            viewHolder = new ViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ExamDateBean.ResponseBean.RowsBean bean = mList.get(position);
        if (holder instanceof ViewHolder) {
            ViewHolder dateHolder = (ViewHolder) holder;
            dateHolder.tv_name.setText(bean.examInfo);
            // String.valueOf turns the counts into text, since TextView.setText with an int
            // argument would look the value up as a resource id.
            dateHolder.tv_kc_num.setText(String.valueOf(bean.courseNums));
            dateHolder.tv_sj_name.setText(String.valueOf(bean.examNums));
            dateHolder.rl_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        clickCallback.clickItem(bean.courseIds, bean.id, bean.examInfo);
                    }
                }
            });
        } else if (holder instanceof ViewLinkHolder) {
            ViewLinkHolder linkHolder = (ViewLinkHolder) holder;
            linkHolder.tv_name.setText(bean.examInfo);
            linkHolder.rl_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Link rows also do nothing unless a callback is registered, even though this
                    // branch never calls the callback itself.
                    if (clickCallback != null) {
                        // linkUrl takes priority, so a row with both a link and a mock exam opens
                        // the web page.
                        if (!Apputils.isEmpty(bean.linkUrl)) {
                            WebActivity.jumpWebActivity((Activity) mContext, bean.examInfo, bean.linkUrl, true);
                        } else if (!Apputils.isEmpty(bean.mockExamId)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", bean.mockExamId);
                            Apputils.changeAct(bundle, (Activity) mContext, MkdsDetailsActivity.class);
                        }
                    }
                }
            });
        }
    }

    public void refreshData(List<ExamDateBean.ResponseBean.RowsBean> list, boolean isClear) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (isClear) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_name, tv_sj_name, tv_kc_num;
        protected RelativeLayout rl_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_sj_name = itemView.findViewById(R.id.tv_sj_name);
            tv_kc_num = itemView.findViewById(R.id.tv_kc_num);
            rl_layout = itemView.findViewById(R.id.rl_layout);

        }
    }

    /**
     * Link rows only need the title and the tappable container, so this holder looks up nothing
     * else.
     */
    protected class ViewLinkHolder extends RecyclerView.ViewHolder {
        protected TextView tv_name;
        protected RelativeLayout rl_layout;

        public ViewLinkHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            rl_layout = itemView.findViewById(R.id.rl_layout);

        }
    }
}
