/*
 * Shows YearExamBean rows in a RecyclerView: name, coef, a start-to-end date label and a days-left
 * label worked out by Apputils.setTextLeftDay. Rows come from the constructor list and from
 * refreshData, which either replaces or appends them and rebinds everything. A row tap reports the
 * row's id and name to ClickCallback when one is set.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.YearExamBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description： （历年专题适配器）
 */

public class LnztAdapter extends RecyclerView.Adapter<LnztAdapter.ViewHolder> {


    /**
     * Backing list; when it is non-null, refreshData clears and appends to this same object, so
     * the constructor's list is changed in place.
     */
    private List<YearExamBean.ResponseBean.RowsBean> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vp;

    private ClickCallback clickCallback;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public LnztAdapter(Context context, List<YearExamBean.ResponseBean.RowsBean> list) {
        mContext = context;
        mList = list;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        return mList.size() ;
    }

    @Override
    public LnztAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lnzt, parent, false);
        return new LnztAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LnztAdapter.ViewHolder holder, final int position) {
        if (holder instanceof LnztAdapter.ViewHolder) {
            final YearExamBean.ResponseBean.RowsBean bean = mList.get(position);
            holder.tv_name.setText(bean.name);
            holder.tv_num.setText(bean.coef);
            // Builds the range from the date part before the first space, with dashes turned into
            // dots: a begdate shaped "yyyy-MM-dd HH:mm:ss" adds "yyyy.MM.dd" plus 至. With only an
            // end date the label is the prefix and that date with no 至, and with neither date it
            // is only the prefix.
            String timeLeft = "起止日期：";
            if ( !Apputils.isEmpty(bean.begdate)){
                timeLeft += bean.begdate.split(" ")[0].replaceAll("-",".")+"至";
            }
            if ( !Apputils.isEmpty(bean.enddate)){
                timeLeft += bean.enddate.split(" ")[0].replaceAll("-",".");
            }
            holder.tv_time.setText(timeLeft);
            // Only the date part of each bound is passed, with its dashes kept, to work out the
            // days-left text. A missing bound is passed as null, which reads as no date.
            Apputils.setTextLeftDay(holder.tv_day_left,bean.begdate==null?null:bean.begdate.split(" ")[0],bean.enddate==null?null:bean.enddate.split(" ")[0]);
            // Each bind sets a new listener that captures this row's bean, so a recycled view
            // always reports the row it currently shows.
            holder.rl_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        clickCallback.clcikItem(bean.id, bean.name);
                    }
                }
            });
        }
    }

    /**
     * Caches the five row views once per inflated row.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_day_left;
        protected TextView tv_time;
        protected TextView tv_num;
        protected TextView tv_name;
        protected RelativeLayout rl_layout;

        public ViewHolder(View view) {
            super(view);
            this.tv_day_left = view.findViewById(R.id.tv_day_left);
            this.tv_time = view.findViewById(R.id.tv_time);
            this.tv_num = view.findViewById(R.id.tv_num);
            this.tv_name = view.findViewById(R.id.tv_name);
            this.rl_layout = view.findViewById(R.id.rl_layout);
        }
    }

    /**
     * Receives the tapped row's id and name.
     */
    public interface ClickCallback {
        void clcikItem(String id, String name);
    }

    /**
     * isRefresh true clears before adding; false appends, as for a further page. list must be
     * non-null because addAll is called on it, and the list is created here only when the
     * constructor was given null.
     */
    public void refreshData(List<YearExamBean.ResponseBean.RowsBean> list, boolean isRefresh) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (isRefresh) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }
}
