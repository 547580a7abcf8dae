/*
 * Lists course entries from MyKcBean in a RecyclerView using item_my_exam_inner rows. Each row
 * shows the videoCat name with its vtype as a single tag, loads imgUrl through GlideUtils into a
 * rounded icon, and labels the entry as redeemed, free or paid. Tapping a row opens
 * KcDetailsActivity with the entry's id under "kc_id", which needs the adapter's Context to be an
 * Activity. Rows are added or replaced through refreshData.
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
import com.dralarex.bankexam.entity.MyKcBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.GlideUtils;
import com.dralarex.bankexam.view.RoundImageView;
import com.dralarex.bankexam.view.TagTextView;

import java.util.ArrayList;
import java.util.List;

public class MyExamInnerAdapter extends RecyclerView.Adapter<MyExamInnerAdapter.ViewHolder>{
    private Context mContext;
    private List<MyKcBean.ResponseBean.RowsBean> mList;
    private ViewGroup.LayoutParams vp;


    public MyExamInnerAdapter(Context context, List<MyKcBean.ResponseBean.RowsBean> list) {
        this.mContext = context;
        this.mList = list;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    /**
     * With isRefresh true the current rows are cleared before the new ones are appended; otherwise
     * the new rows go after the old ones, so 10 held plus a 10-row page gives 20.
     * notifyDataSetChanged then rebinds everything visible.
     */
    public void refreshData(List<MyKcBean.ResponseBean.RowsBean> list,boolean isRefresh) {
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
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_my_exam_inner, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final MyKcBean.ResponseBean.RowsBean bean = mList.get(position);

            // setContentAndTag takes a list of tags, so the single vtype is wrapped in a
            // one-element list.
            List<String> tagList = new ArrayList<>();
            tagList.add(bean.videoCat.vtype);
            holder.tv_content.setContentAndTag(bean.videoCat.name, tagList);
            GlideUtils.glideNormalImage(mContext,bean.videoCat.imgUrl,holder.img_icon);
            // isPay wins over price: a redeemed entry shows "已兑换" whatever its price. Otherwise a
            // price of 0 gives "免费" on the shape_mf background and any other price, such as 5,
            // gives "付费" on shape_ff. Both branches set text and background, because a recycled
            // row would otherwise keep the previous row's label.
            if (bean.isPay) {
                holder.tv_money_type.setText("已兑换");
                holder.tv_money_type.setBackground(mContext.getResources().getDrawable(R.drawable.shape_yd_grident_bg));
            } else {
                holder.tv_money_type.setText(bean.videoCat.price == 0 ? "免费" : "付费");
                holder.tv_money_type.setBackground(mContext.getResources().getDrawable(bean.videoCat.price == 0 ? R.drawable.shape_mf_grident_bg :
                        R.drawable.shape_ff_grident_bg));
            }
            holder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // The id travels as the "kc_id" extra; mContext is cast to Activity, so an
                    // adapter built with any other Context throws ClassCastException on this tap.
                    Bundle bundle = new Bundle();
                    bundle.putString("kc_id",bean.videoCat.id);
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
            // Rounding is applied once when the holder is created and carries over to every row
            // the holder later shows.
            img_icon.setRoundPx(10);
        }
    }
}
