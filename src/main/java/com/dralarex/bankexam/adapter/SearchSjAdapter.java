/*
 * Shows exam-paper search results as a RecyclerView list and reports a tapped paper to whoever
 * registered a ClickCallback. The caller passes the first list to the constructor and later feeds
 * new results or further pages through refreshData, which replaces or appends rows and then
 * redraws the list. onCreateViewHolder inflates the row layout, the ViewHolder looks up its views
 * once, and onBindViewHolder fills them from the row at that position. The tap handler reads
 * clickCallback only when a tap happens, so a callback set after binding still receives taps.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.SearchSjBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;

import java.util.ArrayList;
import java.util.List;

public class SearchSjAdapter extends RecyclerView.Adapter<SearchSjAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so refreshData changes the same list object the caller passed
     * to the constructor.
     */
    private List<SearchSjBean.ResponseBean.RowsBean> mList;
    private Context mContext;
    private ClickCallback clickCallback;

    private ViewGroup.LayoutParams layoutParams;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public SearchSjAdapter(Context context, List<SearchSjBean.ResponseBean.RowsBean> lists) {
        this.mContext=context;
        this.mList=lists;
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * With isDel true the rows are replaced: 10 old rows plus 5 new leave 5. With isDel false they
     * are appended: 10 plus 5 gives 15, which suits loading the next page. A null mList is first
     * replaced by an empty list, and lists must be non-null because addAll is called on it.
     */
    public void refreshData(List<SearchSjBean.ResponseBean.RowsBean> lists, boolean isDel) {
        if(mList==null){
            mList=new ArrayList<>();
        }
        if(isDel){
            mList.clear();
        }
        mList.addAll(lists);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_exam_details_sj_search, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            SearchSjBean.ResponseBean.RowsBean rowsBean = mList.get(position);
            holder.tv_title_name.setText(rowsBean.infotype);
            holder.tv_name.setText(rowsBean.name);
            // The free badge shows only when price is exactly 0.0. Any other price, however small,
            // hides it.
            holder.rl_free.setVisibility(rowsBean.price==0d?View.VISIBLE:View.GONE);
            holder.tv_type.setText(rowsBean.infotype);
            // An empty totalScore is shown as 0 rather than left blank after the score label.
            holder.tv_score.setText("得分："+(Apputils.isEmpty(rowsBean.totalScore)?"0":rowsBean.totalScore));

            // The progress block needs both counts. If either is empty it is hidden; otherwise it
            // reads finishNum then /totalNum, so 3 and 20 give 3 and /20.
            if(Apputils.isEmpty(rowsBean.totalNum)||Apputils.isEmpty(rowsBean.finishNum)){
                holder.ll_percent.setVisibility(View.GONE);
            }else {
                holder.ll_percent.setVisibility(View.VISIBLE);
                holder.tv_percent_now.setText(rowsBean.finishNum);
                holder.tv_percent_all.setText("/"+rowsBean.totalNum);
            }
            // Captures this row's bean, so a tap sends the id and name of the row most recently
            // bound to this holder; each rebind replaces the listener.
            holder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(clickCallback!=null){
                        clickCallback.clickSj(rowsBean.id,rowsBean.name);
                    }
                }
            });

        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_percent_now,tv_percent_all,tv_score,tv_name,tv_type,tv_title_name;
        protected RelativeLayout rl_free;

        protected LinearLayout ll_layout,ll_percent;

        public ViewHolder(View view) {
            super(view);
            this.ll_layout= view.findViewById(R.id.ll_layout);
            this.tv_percent_now= view.findViewById(R.id.tv_percent_now);
            this.tv_percent_all= view.findViewById(R.id.tv_percent_all);
            this.ll_percent= view.findViewById(R.id.ll_percent);
            this.tv_score= view.findViewById(R.id.tv_score);
            this.tv_name= view.findViewById(R.id.tv_name);
            this.rl_free= view.findViewById(R.id.rl_free);
            this.tv_type= view.findViewById(R.id.tv_type);
            this.tv_title_name= view.findViewById(R.id.tv_title_name);

        }
    }

    /**
     * Receives the paper id and display name of the tapped row.
     */
    public interface ClickCallback {
        void clickSj(String testPaperId, String title);
    }
}
