/*
 * Lists collected courses from MyScKcBean in a RecyclerView using item_sc_inner_kc rows. Each row
 * reads its data from the bean's videocatalog: the name with vtype as a single tag, the imgUrl
 * icon loaded by GlideUtils, and a redeemed, free or paid label. A tap opens KcDetailsActivity
 * with videocatalog.id as "kc_id". refreshData appends rows or, with isRefresh true, replaces
 * them, then notifies the adapter.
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
import com.dralarex.bankexam.entity.MyScKcBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.GlideUtils;
import com.dralarex.bankexam.view.RoundImageView;
import com.dralarex.bankexam.view.TagTextView;

import java.util.ArrayList;
import java.util.List;

public class MyScInnerKcAdapter extends RecyclerView.Adapter<MyScInnerKcAdapter.ViewHolder> {
    private Context mContext;
    private List<MyScKcBean.ResponseBean.RowsBean> mList;

    public MyScInnerKcAdapter(Context context, List<MyScKcBean.ResponseBean.RowsBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * For example, 10 held rows plus a 10-row page give 20 with isRefresh false and 10 with it
     * true; a null constructor list becomes an empty list first.
     */
    public void refreshData(List<MyScKcBean.ResponseBean.RowsBean> list, boolean isRefresh) {
        if (mList == null)
            mList = new ArrayList<>();
        if (isRefresh) {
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
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_sc_inner_kc, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final MyScKcBean.ResponseBean.RowsBean bean = mList.get(position);
            List<String> tagList = new ArrayList<>();
            tagList.add(bean.videocatalog.vtype);
            holder.tv_content.setContentAndTag(bean.videocatalog.name, tagList);
            GlideUtils.glideNormalImage(mContext, bean.videocatalog.imgUrl, holder.img_icon);
            // The paid flag is read from videocatalog. A paid course shows "已兑换"; otherwise price
            // 0 gives "免费" on shape_mf and a nonzero price gives "付费" on shape_ff. Each branch
            // sets both text and background so recycled rows never keep a stale label.
            if (bean.videocatalog.isPay) {
                holder.tv_money_type.setText("已兑换");
                holder.tv_money_type.setBackground(mContext.getResources().getDrawable(R.drawable.shape_yd_grident_bg));
            } else {
                holder.tv_money_type.setText(bean.videocatalog.price == 0 ? "免费" : "付费");
                holder.tv_money_type.setBackground(mContext.getResources().getDrawable(bean.videocatalog.price == 0 ? R.drawable.shape_mf_grident_bg :
                        R.drawable.shape_ff_grident_bg));
            }

            holder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // mContext is cast to Activity for the screen change, so this adapter needs an
                    // Activity context; the bean captured at this bind supplies the id.
                    Bundle bundle = new Bundle();
                    bundle.putString("kc_id", bean.videocatalog.id);
                    Apputils.changeAct(bundle, (Activity) mContext, KcDetailsActivity.class);
                }
            });

        }
    }


    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView img_play;
        protected TagTextView tv_content;
        protected LinearLayout ll_layout;
        protected TextView tv_money_type;
        protected RoundImageView img_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            img_play = itemView.findViewById(R.id.img_play);
            tv_content = itemView.findViewById(R.id.tv_content);
            ll_layout = itemView.findViewById(R.id.ll_layout);
            tv_money_type = itemView.findViewById(R.id.tv_money_type);
            img_icon = itemView.findViewById(R.id.img_icon);
            // Corner rounding of 10 is set once per holder and reused on every later bind.
            img_icon.setRoundPx(10);
        }
    }
}
