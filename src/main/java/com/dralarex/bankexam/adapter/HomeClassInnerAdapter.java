/*
 * Shows course rows in a RecyclerView, each with a name plus its vtype tag, a cover image, a
 * pay-status badge and a row of tag chips. onCreateViewHolder inflates the row, the ViewHolder
 * looks up its views once, and onBindViewHolder fills them from the row at that position. Tapping
 * a row opens KcDetailsActivity with the row's id under "kc_id". refreshData either replaces or
 * extends the shared list and then redraws every row.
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
import com.dralarex.bankexam.entity.KcBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.GlideUtils;
import com.dralarex.bankexam.view.GroupLayoutGroup;
import com.dralarex.bankexam.view.RoundImageView;
import com.dralarex.bankexam.view.TagTextView;

import java.util.ArrayList;
import java.util.List;

public class HomeClassInnerAdapter extends RecyclerView.Adapter<HomeClassInnerAdapter.ViewHolder> {

    /**
     * Used for inflating, for drawable lookup and for starting the details screen, so it has to be
     * an Activity for the row click to work.
     */
    private Context mContext;
    /**
     * Held by reference, so refreshData changes the same list object the caller passed in.
     */
    private List<KcBean.ResponseBean.RowsBean> mList;

    public HomeClassInnerAdapter(Context context, List<KcBean.ResponseBean.RowsBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.item_home_class_inner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final KcBean.ResponseBean.RowsBean bean = mList.get(position);

            // setContentAndTag takes a list, so the single vtype value is wrapped in a one-element
            // list.
            List<String> tags = new ArrayList<>();
            tags.add(bean.vtype);
            holder.tv_content.setContentAndTag(bean.name, tags);

            GlideUtils.glideNormalImage(mContext, bean.imgUrl, holder.img_icon);

            //计算支付标签
            if (bean.isPay) {
                // isPay takes precedence over price, so a redeemed row shows the redeemed badge
                // even when its price is nonzero. Otherwise a price of 0 picks the free text and
                // background, and any other price, such as 30, picks the paid ones.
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
                    // This is the same "kc_id" key that HomeSuggestAdapter uses when it opens this
                    // screen.
                    bundle.putString("kc_id", bean.id);
                    Apputils.changeAct(bundle, (Activity) mContext, KcDetailsActivity.class);
                }
            });

            // Tags are rebuilt on every bind because the chip container belongs to a recycled
            // holder.
            addGroupTag(holder.group_tag, bean.tags);
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView img_play;
        protected TagTextView tv_content;
        protected LinearLayout ll_layout;
        protected TextView tv_money_type;
        protected GroupLayoutGroup group_tag;
        protected RoundImageView img_icon;

        public ViewHolder(View view) {
            super(view);
            img_play = view.findViewById(R.id.img_play);
            tv_content = view.findViewById(R.id.tv_content);
            ll_layout = view.findViewById(R.id.ll_layout);
            tv_money_type = view.findViewById(R.id.tv_money_type);
            group_tag = view.findViewById(R.id.group_tag);
            img_icon = view.findViewById(R.id.img_icon);
            // Corner rounding is set once per holder here, not on each bind.
            img_icon.setRoundPx(10);
        }
    }

    private void addGroupTag(GroupLayoutGroup group_tag, String tags) {
        // Clearing comes before the empty check, so a recycled row whose new item has no tags
        // shows none instead of the previous item's chips.
        if (group_tag.getChildCount() > 0) {
            group_tag.removeAllViews();
        }

        if (Apputils.isEmpty(tags)) {
            return;
        }

        ViewGroup.LayoutParams vp;
        // Every chip is wrap-content wide and a fixed 17dp tall; this is converted to pixels once
        // and shared by all chips in this call.
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(mContext, 17));
        String[] tagsShowArr;
        // A comma anywhere makes commas the only separator, otherwise spaces are used. For
        // example, "a,b c" gives ["a", "b c"], while "a b" gives ["a", "b"].
        if (tags.contains(",")) {
            tagsShowArr = tags.split(",");
        } else {
            tagsShowArr = tags.split(" ");
        }

        for (int i = 0; i < tagsShowArr.length; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.group_tags_kc, null, false);
            TextView tv_tag = view.findViewById(R.id.tv_tag);
            tv_tag.setText(tagsShowArr[i]);
            group_tag.addView(view, vp);
        }
    }


    public void refreshData(List<KcBean.ResponseBean.RowsBean> list, boolean isRefresh) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // true clears the list first for a fresh load, while false appends, so 10 rows plus 10
        // more gives 20.
        if (isRefresh) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }
}
