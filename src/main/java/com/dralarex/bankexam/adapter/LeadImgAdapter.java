/*
 * Pages a ViewPager through a list of image banners, loading each page's image through GlideUtils
 * and sending taps to a ClickCallBack. A tap on the image passes that page's bean to jumpFunction,
 * and a tap on tv_jump calls jump. Pages are inflated and attached in instantiateItem and detached
 * in destroyItem, with the page view itself serving as its key.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.HomeApiBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.GlideUtils;

import java.util.List;

/**
 * @Description：（新手引导适配器）
 */

public class LeadImgAdapter extends PagerAdapter {

    private List<HomeApiBean.ResponseBean.KjggAdvsBean> mList;

    private Context context;
    private ClickCallBack clickCallBack;


    /**
     * The callback may stay unset; both tap handlers check for null and then do nothing.
     */
    public void setClickCallBack(Context context,ClickCallBack clickCallBack) {
        this.context = context;
        this.clickCallBack = clickCallBack;
    }

    public LeadImgAdapter( List<HomeApiBean.ResponseBean.KjggAdvsBean> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so a view matches its key only by
        // identity.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int pos) {
        // Inflated with no parent; the addView call below attaches it to the pager, and
        // destroyItem removes that same view.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_lead_item_img, null);

        ImageView img = view.findViewById(R.id.img_lead);
        GlideUtils.glideBannerBg(container.getContext(),mList.get(pos).imgUrl,img);
        img.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The bean is read from the list when the tap happens, using the position this
                // page was created for.
                HomeApiBean.ResponseBean.KjggAdvsBean bean = mList.get(pos);
                if (clickCallBack!=null)clickCallBack.jumpFunction(bean);
            }
        });
        TextView tv_jump = view.findViewById(R.id.tv_jump);
        tv_jump.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (clickCallBack!=null)clickCallBack.jump();
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    //相应事件回调
    public interface ClickCallBack {
        void jumpFunction(HomeApiBean.ResponseBean.KjggAdvsBean bean);
        void jump();
    }
}
