/*
 * Lists question search results, one row per question showing its title and update time, and
 * passes a tapped row to a registered ClickCallback. Rows enter through the constructor list and
 * refreshData, and each bind copies the two text fields and installs the tap listener.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.SearchTmBean;
import com.dralarex.bankexam.listener.DoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchTmAdapter extends RecyclerView.Adapter<SearchTmAdapter.ViewHolder> {

    /**
     * The same list object the caller passed to the constructor; refreshData changes it in place.
     */
    private List<SearchTmBean.ResponseBean.RowsBean> mList;
    private Context mContext;
    private ClickCallback clickCallback;

    private ViewGroup.LayoutParams layoutParams;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public SearchTmAdapter(Context context, List<SearchTmBean.ResponseBean.RowsBean> lists) {
        this.mContext=context;
        this.mList=lists;
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces the rows when isDel is true and appends otherwise. A null backing list becomes a
     * new empty list first, and lists must be non-null.
     */
    public void refreshData(List<SearchTmBean.ResponseBean.RowsBean> lists, boolean isDel) {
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
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_exam_details_tm_search, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            SearchTmBean.ResponseBean.RowsBean rowsBean = mList.get(position);
            holder.tv_content.setText(rowsBean.title);
            holder.tv_time.setText(rowsBean.updateTime);
            // The whole bean is passed on, not just an id, so the receiver gets every field of the
            // tapped question. clickCallback is read at tap time, and with none set the tap is
            // ignored.
            holder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(clickCallback!=null){
                        clickCallback.clcikItem(rowsBean);
                    }
                }
            });
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_time,tv_content;

        protected LinearLayout ll_layout;

        public ViewHolder(View view) {
            super(view);
            this.tv_time= view.findViewById(R.id.tv_time);
            this.ll_layout= view.findViewById(R.id.ll_layout);
            this.tv_content= view.findViewById(R.id.tv_content);

        }
    }

    /**
     * Implemented by the hosting screen to act on a tapped question.
     */
    public interface ClickCallback {
        void clcikItem(SearchTmBean.ResponseBean.RowsBean rowsBean);
    }
}
