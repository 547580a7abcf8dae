/*
 * Shows course search results in a RecyclerView, one row per course with a rounded cover image,
 * its name tagged with its vtype, and a price badge. Rows come from the constructor list and from
 * refreshData, which appends or replaces them before redrawing. Tapping a row opens
 * KcDetailsActivity, passing the course id under the key "kc_id".
 */
package com.dralarex.bankexam.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.SearchKcBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.GlideUtils;
import com.dralarex.bankexam.view.RoundImageView;
import com.dralarex.bankexam.view.TagTextView;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    private Context mContext;
    private List<SearchKcBean.ResponseBean.RowsBean> mList;

    public SearchAdapter(Context mContext, List<SearchKcBean.ResponseBean.RowsBean> mData) {
        this.mContext = mContext;
        this.mList = mData;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /*****刷新数据*/
    public void refreshData(List<SearchKcBean.ResponseBean.RowsBean> mData, boolean refresh) {
        // With refresh true the held rows are cleared first; with false mData is appended after
        // them. A null held list is replaced by an empty one before adding.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (refresh) {
            mList.clear();
        }
        mList.addAll(mData);
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int index) {
        if (viewHolder instanceof ViewHolder) {
            SearchKcBean.ResponseBean.RowsBean bean = mList.get(index);

            List<String> list = new ArrayList<>();
            // Each row gets exactly one tag, the course's vtype, shown together with its name.
            list.add(bean.vtype);
            viewHolder.tv_content.setContentAndTag(bean.name, list);
            GlideUtils.glideNormalImage(mContext, bean.imgUrl, viewHolder.img_icon);

            // How the badge is chosen: a redeemed course (isPay true) shows "已兑换" whatever its
            // price. Otherwise a price equal to 0.00 shows "免费" with the free background, and any
            // other price shows "付费" with the paid background.
            if (bean.isPay) {
                viewHolder.tv_money_type.setText("已兑换");
                viewHolder.tv_money_type.setBackground(mContext.getResources().getDrawable(R.drawable.shape_yd_grident_bg));
            } else {
                viewHolder.tv_money_type.setText(bean.price == 0.00 ? "免费" : "付费");
                viewHolder.tv_money_type.setBackground(mContext.getResources().getDrawable(bean.price == 0.00 ? R.drawable.shape_mf_grident_bg : R.drawable.shape_ff_grident_bg));
            }
            viewHolder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    Bundle bundle = new Bundle();
                    bundle.putString("kc_id", bean.id);
                    // mContext is cast to Activity, so the adapter must be created with an
                    // Activity for this navigation to work.
                    Apputils.changeAct(bundle, (Activity) mContext, KcDetailsActivity.class);
                }
            });
        }
    }


    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected RoundImageView img_icon;
        protected ImageView img_play;
        protected TagTextView tv_content;
        protected TextView tv_money_type;
        protected LinearLayout ll_layout;

        public ViewHolder(View v) {
            super(v);
            img_icon = v.findViewById(R.id.img_icon);
            img_play = v.findViewById(R.id.img_play);
            tv_content = v.findViewById(R.id.tv_content);
            ll_layout = v.findViewById(R.id.ll_layout);
            tv_money_type = v.findViewById(R.id.tv_money_type);
            // The cover corners are rounded once, when each holder is created, not on each bind.
            img_icon.setRoundPx(10);
        }
    }
}
