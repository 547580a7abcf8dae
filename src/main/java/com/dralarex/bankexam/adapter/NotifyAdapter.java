/*
 * Lists notifications in a RecyclerView using two row layouts: one with a picture for rows whose
 * imgUrl is not empty, and one without. Tapping either kind marks that row read in memory, redraws
 * the list, reports the row id to the optional ClickCallback and opens NotifyDetailsActivity with
 * the row's name, time and message. refreshData appends or replaces rows. getNoReadIds reads the
 * unread state of every row currently held and refreshDataHasRead clears it, so a caller can
 * collect the unread ids and then mark them read locally.
 */
package com.dralarex.bankexam.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.NotifyBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.other.NotifyDetailsActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.GlideUtils;
import com.dralarex.bankexam.view.RoundImageView;
import com.dralarex.bankexam.view.ShadowContainer;

import java.util.ArrayList;
import java.util.List;

public class NotifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<NotifyBean.ResponseBean.RowsBean> mList;

    public NotifyAdapter(Context mContext, List<NotifyBean.ResponseBean.RowsBean> mData) {
        this.mContext = mContext;
        this.mList = mData;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // View type 0 selects item_notify with ViewHolder, and 1 selects item_notify_noimg with
        // ViewNoImgHolder; onCreateViewHolder checks only for 0 and treats anything else as the
        // no-image layout.
        NotifyBean.ResponseBean.RowsBean rowsBean = mList.get(position);
        if (!Apputils.isEmpty(rowsBean.imgUrl)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_notify, viewGroup, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_notify_noimg, viewGroup, false);
            return new ViewNoImgHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        // Holders are marked non-recyclable on every bind, so RecyclerView does not return them to
        // its pool for reuse.
        viewHolder.setIsRecyclable(false);
        NotifyBean.ResponseBean.RowsBean bean = mList.get(index);
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.tv_time.setText(bean.addTime);
            holder.tv_name.setText(bean.name);
            // A readFlag of 0 means unread and shows the unread marker; any other value hides it.
            holder.img_is_read.setVisibility(bean.readFlag == 0 ? View.VISIBLE : View.GONE);
            GlideUtils.glideNormalImage(mContext, bean.imgUrl, holder.img_icon);
            holder.container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // readFlag is set before notifyDataSetChanged so the redraw hides the marker.
                    // The bean is the same object held in mList, so the change also affects
                    // getNoReadIds.
                    bean.readFlag = 1;
                    notifyDataSetChanged();
                    if (clickCallback != null) {
                        clickCallback.clickItemRead(bean.id);
                    }
                    // mContext is cast to Activity here, so the adapter must be built with an
                    // Activity for the details screen to open.
                    NotifyDetailsActivity.jumpNotifyActivity((Activity) mContext, bean.name, bean.addTime, bean.msg);
                }
            });

        } else if (viewHolder instanceof ViewNoImgHolder) {
            ViewNoImgHolder holder = (ViewNoImgHolder) viewHolder;
            holder.tv_time.setText(bean.addTime);
            holder.tv_name.setText(bean.name);
            holder.img_is_read.setVisibility(bean.readFlag == 0 ? View.VISIBLE : View.GONE);

            holder.container.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    bean.readFlag = 1;
                    notifyDataSetChanged();
                    if (clickCallback != null) {
                        clickCallback.clickItemRead(bean.id);
                    }
                    NotifyDetailsActivity.jumpNotifyActivity((Activity) mContext, bean.name, bean.addTime, bean.msg);

                }
            });
        }

    }


    /*****刷新数据*/
    public void refreshData(List<NotifyBean.ResponseBean.RowsBean> mData, boolean refresh) {
        // With refresh true the rows are replaced by mData; with false mData is appended. Either
        // way the whole list is redrawn.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (refresh) {
            mList.clear();
        }
        mList.addAll(mData);
        notifyDataSetChanged();
    }


    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_time, tv_name;
        protected RoundImageView img_icon;
        protected ShadowContainer container;
        protected ImageView img_is_read;
        public ViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.container);
            img_is_read = v.findViewById(R.id.img_is_read);
            tv_time = v.findViewById(R.id.tv_time);
            tv_name = v.findViewById(R.id.tv_name);
            img_icon = v.findViewById(R.id.img_icon);
            img_icon.setRoundPx(8);

        }
    }

    protected class ViewNoImgHolder extends RecyclerView.ViewHolder {
        protected TextView tv_time,tv_name;
        protected ShadowContainer container;
        protected ImageView img_is_read;
        public ViewNoImgHolder(View v) {
            super(v);
            container = v.findViewById(R.id.container);
            img_is_read = v.findViewById(R.id.img_is_read);

            tv_time = v.findViewById(R.id.tv_time);
            tv_name = v.findViewById(R.id.tv_name);


        }
    }

    public interface ClickCallback {
        void clickItemRead(String id);
    }
    private ClickCallback clickCallback;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /***获取未读的*/
    public String getNoReadIds() {
        // Builds a comma-separated list of the ids whose readFlag is 0. For example, unread ids
        // "a" and "c" give "a," then "a,c,", and the trailing comma is cut to leave "a,c". With no
        // unread rows, or a null list, the result is an empty string.
        String ids = "";
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).readFlag == 0) {
                    ids += mList.get(i).id + ",";
                }
            }
            if (ids.endsWith(",")) {
                ids = ids.substring(0, ids.length() - 1);
            }
        }
        return ids;
    }

    /***刷新当前数据已读*/
    public void refreshDataHasRead(){
        // Marks every held row read in memory only and redraws; nothing is sent to ClickCallback.
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).readFlag = 1;
            }
            notifyDataSetChanged();
        }
    }

}
