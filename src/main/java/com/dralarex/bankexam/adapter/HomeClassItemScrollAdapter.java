/*
 * Draws a horizontal strip of category tabs and tracks which one is selected. selectpo alone
 * drives the highlight: binding colours the tab at that index white on the theme gradient and
 * every other tab grey on white. A tap stores the tapped index, redraws every tab, then reports
 * the index and category id through ClickItemCallback. refreshData resets the selection to the
 * first tab, and refreshSelectIndex lets outside code move it without a tap.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.TypeDataBean;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.view.AmityHorizontalCtScrollView;

import java.util.ArrayList;
import java.util.List;

public class HomeClassItemScrollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    private ViewGroup.LayoutParams vp;
    private List<TypeDataBean.ResponseBean.RowsBean> mList;
    /**
     * Index of the highlighted tab; it starts at 0, so the first tab is selected before any tap.
     */
    private int selectpo = 0;
    private ClickItemCallback clickItemCallback;
    private int itemWidth = 0;
    private int itemHeight = 0;

    public HomeClassItemScrollAdapter(List<TypeDataBean.ResponseBean.RowsBean> list, Context context) {
        mContext = context;
        mList = list;
        itemWidth = AmityHorizontalCtScrollView.dpItemWidth;
        itemHeight = DensityUtil.dip2px(mContext, 24);
        // Built once and shared by every tab, with wrap-content width and 24dp height.
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int type) {
        // Inflated with a null parent, so the layout's own root params are not applied; vp is set
        // on the container during bind instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_item, null);
        return new ImgsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ImgsViewHolder) {
            final TypeDataBean.ResponseBean.RowsBean bean = mList.get(position);
            final ImgsViewHolder tabHolder = (ImgsViewHolder) holder;
            tabHolder.ll_container.setLayoutParams(vp);
            tabHolder.tv_tab.setText(bean.catName);
            tabHolder.tv_tab.setTextColor(Color.parseColor(selectpo == position ? "#ffffff" : "#666666"));
            tabHolder.tv_tab.setBackground(mContext.getResources().getDrawable(selectpo == position ? R.drawable.shape_theme_hor_12_grident_bg : R.drawable.shape_12_corner_white));
            tabHolder.ll_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time. notifyDataSetChanged rebinds
                    // every tab, so the old highlight clears before the callback runs.
                    selectpo = position;
                    notifyDataSetChanged();
                    if (clickItemCallback != null) {
                        clickItemCallback.dateItemClick(position, bean.id);
                    }
                }
            });

        }
    }

    private class ImgsViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public LinearLayout ll_container;
        public TextView tv_tab;

        public ImgsViewHolder(View view) {
            super(view);
            item = view;
            ll_container = view.findViewById(R.id.ll_container);
            tv_tab = view.findViewById(R.id.tv_tab);
        }
    }

    public void refreshData(List<TypeDataBean.ResponseBean.RowsBean> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        mList.addAll(list);
        // New data always starts with the first tab selected, whatever was selected before.
        selectpo = 0;
        notifyDataSetChanged();
    }


    public void refreshSelectIndex(int index) {
        // Moves the highlight without firing ClickItemCallback. No range check is made, so an
        // index past the end leaves no tab highlighted.
        selectpo = index;
        notifyDataSetChanged();
    }

    public void setClickItemCallback(ClickItemCallback callback) {
        clickItemCallback = callback;
    }

    public interface ClickItemCallback {

        /**
         * Receives the tapped position and that row's id.
         */
        void dateItemClick(int position, String itemId);
    }


}
