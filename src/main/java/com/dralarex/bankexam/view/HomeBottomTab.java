/*
 * Builds a four-tab bottom bar from layout_bottom_tab, each tab an icon plus a label. One tab at a
 * time is highlighted with a selected icon and blue text, while the others stay grey. A tap first
 * reports the tab index to the SelectCallback and then, if a ViewPager is bound, moves the
 * highlight and switches the pager without animation. bindData must supply a ViewPager before taps
 * change the highlight or the page. currentSelect tracks the highlighted tab, so selecting the
 * same tab again is skipped.
 */
package com.dralarex.bankexam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dralarex.bankexam.R;

//首页的底部导航
public class HomeBottomTab extends LinearLayout {

    private Context context;
    private LinearLayout ll_tab1,ll_tab2,ll_tab3,ll_tab4;
    private ImageView img_tab1,img_tab2,img_tab3,img_tab4;
    private TextView tv_tab1,tv_tab2,tv_tab3,tv_tab4;
    private SelectCallback selectCallback;
    private int currentSelect=0;
    /**
     * Parallel arrays indexed by tab position 0 to 3; their length sets how many tabs selectTab
     * greys out before highlighting one.
     */
    private int[] selectImgId=new int[]{R.mipmap.img_xq_ok,R.mipmap.img_sq_ok,R.mipmap.img_zb_ok,R.mipmap.img_my_ok};
    private int[] selectNoImgId=new int[]{R.mipmap.img_xq_no,R.mipmap.img_sq_no,R.mipmap.img_zb_no,R.mipmap.img_my_no};
    private ViewPager viewPager;

    public HomeBottomTab(Context context) {
        this(context,null);
    }

    public HomeBottomTab(Context context, AttributeSet attributeSet) {
        this(context,attributeSet,0);
    }

    public HomeBottomTab(Context context, AttributeSet attributeSet,int defStyleAttr) {
        super(context, attributeSet,defStyleAttr);
        initView();
    }

    //初始化相关控件
    public void initView(){
        context=getContext();
        //不指定父布局
        @SuppressLint("InflateParams") View v=LayoutInflater.from(context).inflate(R.layout.layout_bottom_tab,null);
        this.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        ll_tab1=v.findViewById(R.id.ll_tab1);
        ll_tab2=v.findViewById(R.id.ll_tab2);
        ll_tab3=v.findViewById(R.id.ll_tab3);
        ll_tab4=v.findViewById(R.id.ll_tab4);
        img_tab1=v.findViewById(R.id.img_tab1);
        img_tab2=v.findViewById(R.id.img_tab2);
        img_tab3=v.findViewById(R.id.img_tab3);
        img_tab4=v.findViewById(R.id.img_tab4);
        tv_tab1=v.findViewById(R.id.tv_tab1);
        tv_tab2=v.findViewById(R.id.tv_tab2);
        tv_tab3=v.findViewById(R.id.tv_tab3);
        tv_tab4=v.findViewById(R.id.tv_tab4);
        // Highlights tab 0 directly instead of through selectTab, because currentSelect already
        // starts at 0 and selectTab would return early without drawing anything.
        setViewSelected(0,true);
        clickItem();
    }

    //点击了每个tab
    private void clickItem(){
        // Each listener passes its own fixed index, so the first to fourth tabs map to positions 0
        // to 3 for both the callback and the pager.
        ll_tab1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectCallback!=null){
                    selectCallback.selectWhichTab(0);
                }
                // Without a bound ViewPager the highlight stays where it was, even though the
                // callback above may already have been told about the tap.
                if(viewPager!=null){
                    selectTab(0);
                    // Passing false turns off smooth scrolling, so the page switches at once
                    // instead of sliding across the pages in between.
                    viewPager.setCurrentItem(0, false);
                }
            }
        });
        ll_tab2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectCallback!=null){
                    selectCallback.selectWhichTab(1);
                }
                if(viewPager!=null){
                    selectTab(1);
                    viewPager.setCurrentItem(1, false);
                }
            }
        });
        ll_tab3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectCallback!=null){
                    selectCallback.selectWhichTab(2);
                }
                if(viewPager!=null){
                    selectTab(2);
                    viewPager.setCurrentItem(2, false);
                }
            }
        });
        ll_tab4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectCallback!=null){
                    selectCallback.selectWhichTab(3);
                }
                if(viewPager!=null){
                    selectTab(3);
                    viewPager.setCurrentItem(3, false);
                }
            }
        });
    }

    public interface SelectCallback{
        void selectWhichTab(int position);
    }

    /**
     * Stores both references; either may be null, and each click checks them separately before
     * use.
     */
    public void bindData(ViewPager viewPager,SelectCallback selectCallback){
        this.selectCallback=selectCallback;
        this.viewPager=viewPager;
    }

    //选中哪个tab
    public void selectTab(int position) {
        if(position==currentSelect){
            return;
        }
        currentSelect=position;
        for(int i=0;i<selectImgId.length;i++){
            setViewSelected(i,false);
        }
        setViewSelected(currentSelect, true);
    }

    //设置每个控件选中状态
    private void setViewSelected(int whichOne, boolean selected) {
        if(whichOne==0){
            if (selected) {
                img_tab1.setImageResource(selectImgId[whichOne]);
                tv_tab1.setTextColor(context.getResources().getColor(R.color.color_1682EC));
            } else {
                img_tab1.setImageResource(selectNoImgId[whichOne]);
                tv_tab1.setTextColor(context.getResources().getColor(R.color.color_788390));
            }
        }else if(whichOne==1){
            if (selected) {
                img_tab2.setImageResource(selectImgId[whichOne]);
                tv_tab2.setTextColor(context.getResources().getColor(R.color.color_1682EC));
            } else {
                img_tab2.setImageResource(selectNoImgId[whichOne]);
                tv_tab2.setTextColor(context.getResources().getColor(R.color.color_788390));
            }
        }else if(whichOne==2){
            if (selected) {
                img_tab3.setImageResource(selectImgId[whichOne]);
                tv_tab3.setTextColor(context.getResources().getColor(R.color.color_1682EC));
            } else {
                img_tab3.setImageResource(selectNoImgId[whichOne]);
                tv_tab3.setTextColor(context.getResources().getColor(R.color.color_788390));
            }
        }else if(whichOne==3){
            if (selected) {
                img_tab4.setImageResource(selectImgId[whichOne]);
                tv_tab4.setTextColor(context.getResources().getColor(R.color.color_1682EC));
            } else {
                img_tab4.setImageResource(selectNoImgId[whichOne]);
                tv_tab4.setTextColor(context.getResources().getColor(R.color.color_788390));
            }
        }
    }
}
