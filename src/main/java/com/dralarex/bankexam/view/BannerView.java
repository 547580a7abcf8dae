/*
 * Auto-scrolling banner carousel. build copies the banners into a ViewPager adapter and draws one
 * indicator dot per banner. With at least two banners, it starts a Handler loop that turns one
 * page every delayTime milliseconds. The handler and needMove are shared by build, the attach and
 * detach callbacks and the task, and each removes pending posts before posting again, so the loop
 * never runs twice. A banner click opens a web page, an exam or a course page, depending on
 * jumpType.
 */
package com.dralarex.bankexam.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.BannerAdapter;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesIdListByExamIdBean;
import com.dralarex.bankexam.entity.HomeApiBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.ui.other.WebActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout implements BannerAdapter.ViewPagerOnItemClickListener {
    private Context context;
    private ViewPager viewPager;
    /**
     * Milliseconds between automatic page turns, read again at every post.
     */
    private int delayTime = 3000;
    private int selectRes = R.drawable.img_white;//背景slect
    private int unSelcetRes = R.drawable.img_graw;
    private LinearLayout points;
    private Handler handler;
    private List<HomeApiBean.ResponseBean.BannersBean> bannerList;
    /**
     * True only while the last build had more than one banner; the task and onAttachedToWindow
     * check it before posting.
     */
    private boolean needMove = false;
    private BannerAdapter bannerAdapter;
    private LinearLayout.LayoutParams paramsNormal,paramsSelect;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_suggest_banner, this, true);
        viewPager = findViewById(R.id.layout_banner_viewpager);
        // Keeps up to three pages on each side of the current one alive, with a 16dp gap between
        // pages.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(DensityUtil.dip2px(context, 16));
        viewPager.setClipChildren(false);
        points = findViewById(R.id.layout_banner_points_group);
    }

    /**
     * Returns this so the call can chain into build.
     */
    public BannerView delayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public void build(List<HomeApiBean.ResponseBean.BannersBean> banners) {
        // Cleared first, so an empty or single-banner build stops a loop left running by an
        // earlier build at its next tick.
        needMove = false;
        if (banners == null || banners.size() == 0) {
            setVisibility(GONE);
            return;
        }
        // Copied so that later changes to the caller's list do not reach the adapter.
        bannerList = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            bannerList.add(banners.get(i));
        }
        if (bannerList.size() == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        final int pointSize = bannerList.size() ;
        // Old dots are removed so a rebuild does not add a second set after them.
        if (points.getChildCount() != 0) points.removeAllViewsInLayout();

        // The selected dot is 14x4dp and the others 4x4dp, each 4dp from the one before.
        paramsNormal = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 4), DensityUtil.dip2px(getContext(), 4));
        paramsSelect = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 14), DensityUtil.dip2px(getContext(), 4));
        paramsNormal.leftMargin = DensityUtil.dip2px(getContext(), 4);
        paramsSelect.leftMargin = DensityUtil.dip2px(getContext(), 4);

        for (int i = 0; i < pointSize; i++) {
            RoundImageView pointView = new RoundImageView(getContext());
            pointView.setRoundPx(DensityUtil.dip2px(context, i == 0 ? 4 : 6));
            pointView.setImageResource(i == 0 ? selectRes : unSelcetRes);
            pointView.setLayoutParams(i == 0 ? paramsSelect : paramsNormal);
            pointView.setEnabled(false);
            points.addView(pointView);
        }
        //第一次选中确保要选择
        ((RoundImageView) points.getChildAt(0)).setImageResource(selectRes);
        ((RoundImageView) points.getChildAt(0)).setLayoutParams(paramsSelect);
        //注册监听
        viewPager.clearOnPageChangeListeners();
        // Earlier listeners are cleared first, because each build captures its own pointSize.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The modulo keeps the index within the dots even if the adapter reports more
                // pages than banners; with 3 banners, page 7 maps to dot 1.
                int tag = position % pointSize;//当前页对应的圆点
                //圆点切换逻辑
                for (int i = 0; i < points.getChildCount(); i++) {
                    ((RoundImageView) points.getChildAt(i)).setImageResource(unSelcetRes);
                    ((RoundImageView) points.getChildAt(i)).setLayoutParams(paramsNormal);
                    ((RoundImageView) points.getChildAt(i)).setRoundPx(DensityUtil.dip2px(context, 6));
                }
                ((RoundImageView) points.getChildAt(tag)).setImageResource(selectRes);
                ((RoundImageView) points.getChildAt(tag)).setLayoutParams(paramsSelect);
                ((RoundImageView) points.getChildAt(tag)).setRoundPx(DensityUtil.dip2px(context, 4));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        bannerAdapter = new BannerAdapter(bannerList);
        viewPager.setAdapter(bannerAdapter);
        bannerAdapter.setViewPagerOnItemClickListener(this);
        if (bannerList.size() > 1) {
            needMove = true;
            // Each build starts the loop again, since a build with one banner has ended it.
            if (handler == null) {
                handler = new Handler();
            }
            // Removing pending posts first keeps repeated builds from running two loops at once.
            handler.removeCallbacks(task);
            handler.postDelayed(task, delayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the loop again that a detach stopped.
        if (handler != null && needMove) {
            handler.removeCallbacks(task);
            handler.postDelayed(task, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop, so a detached banner holds neither the view nor its activity.
        if (handler != null) {
            handler.removeCallbacks(task);
        }
        super.onDetachedFromWindow();
    }

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            // Posts itself again only while needMove holds, so clearing needMove ends the loop.
            if (handler != null && viewPager != null && needMove) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(task, delayTime);
            }
        }
    };

    @Override
    public void onBannerItemClick(HomeApiBean.ResponseBean.BannersBean banner) {
        // Each branch casts context to Activity, so this view must be created with an Activity
        // context.
        if (context==null){
            return;
        }
        // jumpType "2" opens jumpInfo as a web page, "4" treats it as an exam id and "5" as a
        // course id; other values do nothing, and a null jumpType would throw.
        if (banner.jumpType.equals("2")){

            WebActivity.jumpWebActivity((Activity) context,banner.title, banner.jumpInfo,true);
        }else if (banner.jumpType.equals("4")){
            getExamIds(banner.jumpInfo,(Activity) context,banner.title);
        }else if (banner.jumpType.equals("5")){
            Bundle b=new Bundle();
            b.putString("kc_id",banner.jumpInfo);
            Apputils.changeAct(b,(Activity) context,KcDetailsActivity.class);
        }
    }
    /**
     * 进入考试
     */
    private void getExamIds(String examId, final Activity mAct, final String mTitle) {
        // Fetches the question ids of the exam for the current session before opening the exam
        // screen.
        OkGo.<ResponseDataModel<AllQuesIdListByExamIdBean>>post(HttpAddress.GET_EXAM_INNER_SJ_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(mAct))
                .params("examId", examId)
                .execute(new DialogCallback<ResponseDataModel<AllQuesIdListByExamIdBean>>(mAct) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                        // A missing body or a code other than 200 shows the first server message,
                        // or passes null when there is none.
                        if (response.body() != null && response.body().code == 200) {
                            // A count of 0 stops with a toast instead of opening an empty exam.
                            if (response.body().data.response.count == 0) {
                                ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                                return;
                            }
                            ExamBean.saveExamIdsList(examId, response.body().data.response.rows,"首页");//保存答题需要对应的key
                            ExamActivity.startExamActivity(mAct, mTitle);
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                        // Failures in transport or parsing pass no server message.
                        Apputils.toastApiError(null);
                    }
                });
    }
}
