/*
 * Lists courses on an exam-details screen, each card showing a tagged title, a cover image and a
 * status label, and opens the course detail screen directly on tap instead of reporting to a
 * listener. refreshData clears or appends to the constructor's list and redraws all rows. The
 * click handler casts the context to Activity, so the adapter needs an Activity context.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.KcBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.GlideUtils;
import com.dralarex.bankexam.view.RoundImageView;
import com.dralarex.bankexam.view.TagTextView;

import java.util.ArrayList;
import java.util.List;

public class ExamDetailsKcAdapter extends RecyclerView.Adapter<ExamDetailsKcAdapter.ViewHolder> {

    private Context mContext;
    private List<KcBean.ResponseBean.RowsBean> mList;

    public ExamDetailsKcAdapter(Context context, List<KcBean.ResponseBean.RowsBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * isClear true replaces the rows and false appends them; the new list must be non-null because
     * addAll rejects null.
     */
    public void refreshData(List<KcBean.ResponseBean.RowsBean> list, boolean isClear) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (isClear) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_exam_details_kc, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            KcBean.ResponseBean.RowsBean bean = mList.get(position);
            // setContentAndTag expects a list, so the single video type is wrapped in a
            // one-element list to sit beside the name.
            List<String> videoList = new ArrayList<>();
            videoList.add(bean.vtype);
            holder.tv_content.setContentAndTag(bean.name, videoList);
            GlideUtils.glideNormalImage(mContext, bean.imgUrl, holder.img_icon);
            // An already-paid course is labelled as redeemed whatever its price. Only unpaid
            // courses fall back to the price check, where 0 selects the free text and background
            // and any other price selects the paid ones.
            if (bean.isPay) {
                holder.tv_money_type.setText("已兑换");
                holder.tv_money_type.setBackground(mContext.getResources().getDrawable(R.drawable.shape_yd_grident_bg));
            } else {
                holder.tv_money_type.setText(bean.price == 0 ? "免费" : "付费");
                holder.tv_money_type.setBackground(mContext.getResources().getDrawable(bean.price == 0 ? R.drawable.shape_mf_grident_bg : R.drawable.shape_ff_grident_bg));
            }
            holder.ll_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    Bundle bundle = new Bundle();
                    bundle.putString("kc_id", bean.id);
                    // The detail screen receives the course id under the key "kc_id".
                    Apputils.changeAct(bundle, (Activity) mContext, KcDetailsActivity.class);
                }
            });
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_money_type;
        protected LinearLayout ll_layout;
        protected RoundImageView img_icon;
        protected ImageView img_play;
        protected TagTextView tv_content;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img_play = itemView.findViewById(R.id.img_play);
            tv_content = itemView.findViewById(R.id.tv_content);
            ll_layout = itemView.findViewById(R.id.ll_layout);
            tv_money_type = itemView.findViewById(R.id.tv_money_type);
            img_icon = itemView.findViewById(R.id.img_icon);
            // The corner radius is set once when the holder is created, so binding never has to
            // reset it.
            img_icon.setRoundPx(10);
        }
    }
}
