/*
 * Lists rows in a RecyclerView; each row shows name, createdate and a screen image loaded through
 * GlideUtils into a RoundImageView. refreshData either appends a page of rows or replaces them all
 * when isClear is set, then redraws the list. A tap on a row goes through DoubleClickListener and
 * hands the bound row object to ClickCallback.clcikItem.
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
import com.dralarex.bankexam.entity.BkznBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.GlideUtils;
import com.dralarex.bankexam.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class BkznAdapter extends RecyclerView.Adapter<BkznAdapter.ViewHolder> {

    private Context mContext;
    private List<BkznBean.ResponseBean.RowsBean> mList;


    public BkznAdapter(Context context, List<BkznBean.ResponseBean.RowsBean> list) {
        this.mContext = context;
        this.mList = list;

    }

    /**
     * 上拉加载更多刷新适配器数据
     *
     * @param newList
     */
    public void refreshData(List<BkznBean.ResponseBean.RowsBean> newList, boolean isClear) {
        // Creates a list when the constructor received null, so the first page can be appended.
        if (mList == null)
            mList = new ArrayList<>();

        if (isClear) {
            mList.clear();
        }
        // newList must be non-null. With isClear false the rows go after the existing ones, as for
        // a next page; with true the list ends up holding only newList's rows.
        mList.addAll(newList);
        // Rebinds every row, not just the ones added.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the RecyclerView's layout params apply
        // while the RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_bkzn, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            // bean is final so the click listener keeps the row bound at this moment, even after
            // the holder is reused.
            final BkznBean.ResponseBean.RowsBean bean = mList.get(position);


            holder.tv_title.setText(bean.name);
            holder.tv_time.setText(bean.createdate);

            GlideUtils.glideNormalImage(mContext, bean.screen, holder.img_icon);

            holder.rl_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if(clickCallback!=null){
                        clickCallback.clcikItem(bean);
                    }
                }
            });

        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rl_layout;
        protected RoundImageView img_icon;
        protected TextView tv_title;
        protected TextView tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_layout = itemView.findViewById(R.id.rl_layout);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            img_icon = itemView.findViewById(R.id.img_icon);
            // Every row uses the same 8 px corner radius, so it is set once per holder instead of
            // on each bind.
            img_icon.setRoundPx(8);


        }
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    private ClickCallback clickCallback;

    public interface ClickCallback{
        void clcikItem(BkznBean.ResponseBean.RowsBean bean);
    }
}
