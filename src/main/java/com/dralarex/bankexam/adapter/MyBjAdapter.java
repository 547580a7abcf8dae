/*
 * Shows note rows from MyNoteBean in a RecyclerView, each inflated from item_my_bj with its Title
 * rendered as HTML and its Nate text. Callers fill or replace the rows through refreshData and
 * register a ClickCallback, and a tap on a row's ll_layout hands that row's bean to the callback.
 * The list passed to the constructor is kept by reference, so refreshData and the caller share and
 * change the same list object.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.MyNoteBean;
import com.dralarex.bankexam.listener.DoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class MyBjAdapter extends RecyclerView.Adapter<MyBjAdapter.ViewHolder>{
    private Context mContext;
    private List<MyNoteBean.ResponseBean.RowsBean> mList;
    private ViewGroup.LayoutParams vp;
    private ClickCallback clickCallback;
    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public MyBjAdapter(Context context, List<MyNoteBean.ResponseBean.RowsBean> list) {
        this.mContext = context;
        this.mList = list;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * Appends a page of rows, or replaces all rows when isRefresh is true, then rebinds every
     * visible row. For example, with 10 rows held, a 10-row page gives 20 rows when isRefresh is
     * false and 10 when it is true. A null list from the constructor is swapped for an empty one
     * before the append.
     */
    public void refreshData(List<MyNoteBean.ResponseBean.RowsBean> list,boolean isRefresh) {
        if(mList == null)
            mList = new ArrayList<>();
        if(isRefresh){
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_my_bj, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {

            final MyNoteBean.ResponseBean.RowsBean bean = mList.get(position);
            // Title is parsed as HTML, so markup in it becomes styling instead of showing as raw
            // tags.
            holder.tv_content.setText(Html.fromHtml(bean.Title));
            holder.tv_time.setText(bean.Nate);
            // The listener is set again on every bind so a recycled holder reports the bean it
            // shows now, not the one it showed before; with no callback registered the tap does
            // nothing.
            holder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(clickCallback!=null){
                        clickCallback.clcikItem(bean);
                    }
                }
            });

        }
    }

    public interface ClickCallback{
        void clcikItem(MyNoteBean.ResponseBean.RowsBean bean);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_time;
        protected TextView tv_content;
        protected LinearLayout ll_layout;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            ll_layout = itemView.findViewById(R.id.ll_layout);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }
}
