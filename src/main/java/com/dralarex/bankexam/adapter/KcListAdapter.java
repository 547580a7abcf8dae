/*
 * Shows a course's video rows, each with a title and a fixed duration text, and passes the tapped
 * row's id to a ClickCallback. The last-study block and the study-state label are hidden on every
 * bind, though the label still gets a colour by position. refreshData either resets or extends the
 * shared list, so paging means calling it with isRefresh set to false.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.KcVideoBean;
import com.dralarex.bankexam.listener.DoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class KcListAdapter extends RecyclerView.Adapter<KcListAdapter.ViewHolder> {

    private Context mContext;
    private List<KcVideoBean.ResponseBean.RowsBean> mList;
    private ViewGroup.LayoutParams vp;

    /**
     * Optional; if none is set, taps do nothing.
     */
    private KcListAdapter.ClickCallback clickCallback;

    public void setClickCallback(KcListAdapter.ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public KcListAdapter(Context context, List<KcVideoBean.ResponseBean.RowsBean> list) {
        this.mContext = context;
        this.mList = list;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public KcListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_kc_list, parent, false);
        return new KcListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(KcListAdapter.ViewHolder holder, final int position) {
        if (holder instanceof KcListAdapter.ViewHolder) {
            final KcVideoBean.ResponseBean.RowsBean rowsBean = mList.get(position);
            holder.tv_title.setText(rowsBean.name);
            // The duration text is a constant zero minutes; no row field is read for it.
            holder.tv_time.setText("时长：0分钟");
            // Hidden on every bind, so a recycled row never shows it.
            holder.rl_last_study.setVisibility(View.GONE);

            holder.tv_study_state.setVisibility(View.GONE);
            // Even positions get #FF875E and odd ones get #1682EC; for example, position 3 gives 3
            // % 2 = 1, so #1682EC. The colour only shows if other code makes the label visible.
            holder.tv_study_state.setTextColor(Color.parseColor(position % 2 == 0 ? "#FF875E" : "#1682EC"));

            holder.rl_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallback != null) {
                        // Only the row id is passed on, and the caller decides what to open.
                        clickCallback.clickItem(rowsBean.id);
                    }
                }
            });

        }
    }


    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rl_last_study;
        protected RelativeLayout rl_layout;

        protected TextView tv_title;
        protected TextView tv_study_state;
        protected TextView tv_time;

        public ViewHolder(View view) {
            super(view);
            rl_last_study = view.findViewById(R.id.rl_last_study);
            rl_layout = view.findViewById(R.id.rl_layout);
            tv_study_state = view.findViewById(R.id.tv_study_state);
            tv_title = view.findViewById(R.id.tv_title);
            tv_time = view.findViewById(R.id.tv_time);
        }
    }


    /**
     * isRefresh true clears the rows first for a refresh, and false appends them as the next
     * page. The constructor's list is stored, not copied, so the caller's list changes as well.
     */
    public void refreshData(List<KcVideoBean.ResponseBean.RowsBean> list, boolean isRefresh) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (isRefresh) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }


    public interface ClickCallback {
        /**
         * Receives the id of the tapped video row.
         */
        void clickItem(String id);
    }

}
