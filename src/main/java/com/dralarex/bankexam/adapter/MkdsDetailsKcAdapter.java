/*
 * Lists the video courses of a subject detail in a RecyclerView. Each row shows the name with an
 * optional vtype tag, a rounded image and a badge: redeemed when isPay is set, otherwise free or
 * paid according to whether price is zero. Tapping a row opens KcDetailsActivity with the entry's
 * id under "kc_id", which needs the Context given to the constructor to be an Activity.
 * refreshData replaces or appends entries and rebinds all rows.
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
import com.dralarex.bankexam.entity.MkDetailsBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.GlideUtils;
import com.dralarex.bankexam.view.RoundImageView;
import com.dralarex.bankexam.view.TagTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description： （科目详情视频 适配器）
 */

public class MkdsDetailsKcAdapter extends RecyclerView.Adapter<MkdsDetailsKcAdapter.ViewHolder> {


    private List<MkDetailsBean.ResponseBean.RowBean.VideocatalogBean> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vp;

    public MkdsDetailsKcAdapter(Context context, List<MkDetailsBean.ResponseBean.RowBean.VideocatalogBean> list) {
        mContext = context;
        mList = list;
        vp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList ==null?0:mList.size() ;
    }

    @Override
    public MkdsDetailsKcAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mkds_details_kc, parent, false);
        return new MkdsDetailsKcAdapter.ViewHolder(view);
    }

    /**
     * isRefresh true clears before adding, and false appends. When the constructor got null, the
     * first call makes a new list; list itself must be non-null for addAll.
     */
    public void refreshData(List<MkDetailsBean.ResponseBean.RowBean.VideocatalogBean> list, boolean isRefresh) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (isRefresh) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MkdsDetailsKcAdapter.ViewHolder holder, final int position) {
        if (holder instanceof MkdsDetailsKcAdapter.ViewHolder) {
            final MkDetailsBean.ResponseBean.RowBean.VideocatalogBean bean = mList.get(position);
            // A new tag list is built on each bind and holds at most one entry, vtype. When vtype
            // is null an empty list is passed.
            List<String> tagList = new ArrayList<>();
            if (bean.vtype!=null)tagList.add(bean.vtype);
            holder.tv_content.setContentAndTag(bean.name,tagList);
            GlideUtils.glideNormalImage(mContext,bean.imgUrl,holder.img_icon);
            // isPay comes first, so a redeemed entry shows the redeemed badge whatever its price.
            // Unredeemed: price 0 gives 免费 on the mf background, and any other price gives 付费 on
            // the ff background.
            if (bean.isPay){
                holder.tv_money_type.setText("已兑换");
                holder.tv_money_type.setBackground(mContext.getResources().getDrawable(R.drawable.shape_yd_grident_bg));
            }
            else {
                holder.tv_money_type.setText(bean.price==0?"免费":"付费");
                holder.tv_money_type.setBackground(mContext.getResources().getDrawable(bean.price==0?R.drawable.shape_mf_grident_bg:R.drawable.shape_ff_grident_bg));
            }
            holder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    Bundle bundle = new Bundle();
                    bundle.putString("kc_id", bean.id);
                    // The cast throws ClassCastException on tap if mContext is not an Activity.
                    Apputils.changeAct(bundle, (Activity) mContext, KcDetailsActivity.class);
                }
            });
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_money_type;
        protected TagTextView tv_content;
        protected RoundImageView img_icon;
        protected ImageView img_play;
        protected LinearLayout ll_layout;

        public ViewHolder(View view) {
            super(view);
            this.img_play = view.findViewById(R.id.img_play);
            this.tv_content = view.findViewById(R.id.tv_content);
            this.ll_layout = view.findViewById(R.id.ll_layout);
            this.tv_money_type = view.findViewById(R.id.tv_money_type);
            this.img_icon = view.findViewById(R.id.img_icon);
            // Corner radius is set once per inflated row.
            this.img_icon.setRoundPx(10);
        }
    }
}
