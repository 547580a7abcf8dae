/*
 * Drives an endlessly scrolling banner ViewPager. The count is Integer.MAX_VALUE, and each page
 * position is folded onto the banner list by modulo, so the banners repeat. Each page inflates a
 * banner layout, loads the item's imgUrl through GlideUtils and adds itself to the container.
 * destroyItem removes that same view, which is why isViewFromObject compares by identity. A tap
 * goes through DoubleClickListener and reaches the listener only for banners whose location is
 * non-null.
 */
package com.dralarex.bankexam.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.HomeApiBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.GlideUtils;
import com.dralarex.bankexam.view.BannerImageView;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private List<HomeApiBean.ResponseBean.BannersBean> mList;
    private ViewPagerOnItemClickListener mViewPagerOnItemClickListener;
    /**
     * Index of the page most recently instantiated. Every instantiateItem call overwrites it.
     */
    private int pos;

    public void setViewPagerOnItemClickListener(ViewPagerOnItemClickListener viewPagerOnItemClickListener) {
        this.mViewPagerOnItemClickListener = viewPagerOnItemClickListener;
    }

    public BannerAdapter(List<HomeApiBean.ResponseBean.BannersBean> mList) {
        this.mList = mList;
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getCount() {
        // A practically unbounded count keeps swiping from reaching an end; real items are
        // recovered by the modulo in instantiateItem.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_suggest_cardview_banner, null);
        // The list must not be empty, since a size of zero makes the modulo throw
        // ArithmeticException. Example with 3 banners: position 7 gives 7 % 3 = 1, and a negative
        // index such as -2 is shifted to -2 + 3 = 1.
        int index = position % mList.size();
        pos = index < 0 ? index + mList.size() : index;
        // page is a final copy taken now, so the click listener keeps this page's index after
        // later calls overwrite pos.
        final int page = pos;


        BannerImageView bImg = view.findViewById(R.id.cat_image);
        GlideUtils.glideBannerBg(container.getContext(), mList.get(pos).imgUrl, bImg);


        bImg.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (mViewPagerOnItemClickListener != null ) {

                    if (mList.get(page).location != null ) {
                        mViewPagerOnItemClickListener.onBannerItemClick(mList.get(page));
                    }
                }
            }
        });
        // The page is attached here and returned as its own key, which is what isViewFromObject
        // and destroyItem rely on.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface ViewPagerOnItemClickListener {
        void onBannerItemClick(HomeApiBean.ResponseBean.BannersBean itemBean);
    }
}
