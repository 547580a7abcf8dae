/*
 * Shows the advertisement pages held in SplashActivity.listGg in a ViewPager, with one indicator
 * dot per ad. A Timer counts down before leaving for the home screen, or for the login screen when
 * no user is logged in. Tapping an ad stops the timer and, for a logged-in user, opens a web page,
 * an exam or a course detail screen depending on the ad's jumpType, with the home screen started
 * underneath. Exam ads first fetch their question ids over the network, and every outcome of that
 * request also ends on the home screen.
 */
package com.dralarex.bankexam.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.LeadImgAdapter;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesIdListByExamIdBean;
import com.dralarex.bankexam.entity.HomeApiBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.ui.login.PassWordLoginActivity;
import com.dralarex.bankexam.ui.other.WebActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.view.RoundImageView;

import java.util.Timer;
import java.util.TimerTask;

public class LeadActivity extends BaseTitleActivity {

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    /**
     * Drawables for the current page's dot and for all the other dots.
     */
    private int selectRes = R.drawable.img_white;
    private int unSelcetRes = R.drawable.img_graw;
    private TextView tv_num;
    private RelativeLayout rl_num;
    private ViewPager vp_lead;
    private LinearLayout ll_points_group;
    private Timer timer;
    /**
     * Countdown value shown in tv_num; the timer decrements it from a background thread.
     */
    private int num = 3;
    /**
     * A single LayoutParams object shared by every dot: a 6dp square with a 6dp left margin.
     */
    private LinearLayout.LayoutParams paramsNormal;

    @Override
    protected int getViewId() {
        return R.layout.activity_lead;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initView() {
        tv_num = findViewById(R.id.tv_num);
        rl_num = findViewById(R.id.rl_num);
        vp_lead = findViewById(R.id.vp_lead);
        ll_points_group = findViewById(R.id.ll_points_group);
        paramsNormal = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 6));
        paramsNormal.leftMargin = DensityUtil.dip2px(this, 6);
        // One dot per ad; the first dot starts selected to match page 0.
        for (int i = 0; i < SplashActivity.listGg.size(); i++) {
            RoundImageView iv = new RoundImageView(this);
            iv.setRoundPx(DensityUtil.dip2px(this, 6));
            if (i == 0) {
                //默认第一个点为选中效果
                iv.setImageResource(selectRes);
            } else {
                iv.setImageResource(unSelcetRes);
            }
            iv.setLayoutParams(paramsNormal);
            iv.setEnabled(false);
            ll_points_group.addView(iv);
        }

        ((RoundImageView) ll_points_group.getChildAt(0)).setImageResource(selectRes);
        vp_lead.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Wraps the page position onto the ad list so the dot index stays in range: with 3
                // ads, position 7 selects dot 1.
                int realPostion = position % SplashActivity.listGg.size();

                // Every dot is cleared before the selected one is marked, since the previous
                // selection is not tracked.
                for (int j = 0; j < ll_points_group.getChildCount(); j++) {
                    ((RoundImageView) ll_points_group.getChildAt(j)).setImageResource(unSelcetRes);
                }
                ((RoundImageView) ll_points_group.getChildAt(realPostion)).setImageResource(selectRes);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        LeadImgAdapter adapter = new LeadImgAdapter(SplashActivity.listGg);
        adapter.setClickCallBack(this, new LeadImgAdapter.ClickCallBack() {
            @Override
            public void jump() {
                // Leaving without an ad target: home for a logged-in user, login otherwise.
                if (UserUtils.hasLogin(LeadActivity.this)) {
                    startActivity(new Intent(LeadActivity.this, MainActivity.class));
                } else {
                    startActivity(new Intent(LeadActivity.this, PassWordLoginActivity.class));
                }
                finishSelf();
            }

            @Override
            public void jumpFunction(HomeApiBean.ResponseBean.KjggAdvsBean banner) {
                // Each handled jumpType stops the timer first so the countdown cannot also
                // navigate when it reaches zero; any other jumpType does nothing and the countdown
                // keeps running.
                if (UserUtils.hasLogin(LeadActivity.this)) {
                    if (banner.jumpType.equals("2")) {
                        stopTimer();
                        // Home is started before the web page so the web page sits on top and back
                        // returns to home.
                        startActivity(new Intent(LeadActivity.this, MainActivity.class));
                        //设置Web
                        WebActivity.jumpWebActivity(LeadActivity.this, banner.title, banner.jumpInfo, true);
                        finishSelf();
                    } else if (banner.jumpType.equals("4")) {
                        stopTimer();
                        // This screen stays open while the exam ids load, so the stopped countdown
                        // is hidden.
                        rl_num.setVisibility(View.GONE);
                        //设置考试
                        getExamIds(banner.jumpInfo, LeadActivity.this, banner.title);
                    } else if (banner.jumpType.equals("5")) {
                        stopTimer();
                        //点击跳转课程详情
                        startActivity(new Intent(LeadActivity.this, MainActivity.class));
                        Bundle bundle = new Bundle();
                        // The course id travels under the key kc_id.
                        bundle.putString("kc_id", banner.jumpInfo);
                        Apputils.changeAct(bundle, LeadActivity.this, KcDetailsActivity.class);
                        finishSelf();
                    }

                } else {
                    //登录
                    startActivity(new Intent(LeadActivity.this, PassWordLoginActivity.class));
                    finishSelf();
                }
            }
        });
        vp_lead.setAdapter(adapter);

        initTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here means the task cannot start another screen after this activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initTimer() {
        if (timer == null) {
            // Worked timing: with num = 3, the ticks at 1.1s and 2.2s show 2 and 1, and the tick
            // at 3.3s reaches 0 and navigates.
            timer = new Timer();
            //延迟1.1s后开始，每隔1.1s倒计时一次
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    num--;
                    if (num == 0) {
                        if (UserUtils.hasLogin(LeadActivity.this)) {
                            startActivity(new Intent(LeadActivity.this, MainActivity.class));
                        } else {
                            startActivity(new Intent(LeadActivity.this, PassWordLoginActivity.class));
                        }
                        finishSelf();
                    } else {
                        // run() executes on the Timer thread, so the text update is posted to the
                        // view's UI thread.
                        tv_num.post(() -> tv_num.setText(String.valueOf(num)));
                    }
                }
            }, 1100L, 1100L);
        }
    }

    /**
     * Clearing the reference lets initTimer create a fresh Timer if it is called again.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void click() {

    }

    /**
     * Asks the server for the question ids of examId, tagging the request with this activity;
     * DialogCallback shows the loading dialog while the request runs.
     */
    private void getExamIds(String examId, Activity examActivity, String title) {
        PostRequest postRequest = OkGo.post(HttpAddress.GET_EXAM_INNER_SJ_LIST).tag(this)
                .params("sessionKey", UserUtils.getSessionkey(examActivity))
                .params("examId", examId);
        postRequest.execute(new DialogCallback<ResponseDataModel<AllQuesIdListByExamIdBean>>(examActivity) {

            @Override
            public void onSuccess(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                // Success requires a body with code 200; a count of 0 means the exam has no
                // questions, so only home is opened.
                if (response.body() != null && response.body().code == 200) {
                    if (response.body().data.response.count == 0) {
                        ToastUtils.showShort("暂无试题~");

                        //跳入首页
                        startActivity(new Intent(LeadActivity.this, MainActivity.class));

                        finishSelf();
                        return;
                    }

                    //跳入首页
                    startActivity(new Intent(LeadActivity.this, MainActivity.class));

                    //跳入试题
                    ExamBean.saveExamIdsList(examId, response.body().data.response.rows, "首页");
                    // Home is started first and the question ids are stored through ExamBean just
                    // above, so the exam screen opens on top of home with its ids ready.
                    ExamActivity.startExamActivity(examActivity, title);
                    finishSelf();
                } else {
                    // Shows the server's first message when the body has one; otherwise it passes
                    // null.
                    String message = response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null;
                    Apputils.toastApiError(message);

                    //跳入首页
                    startActivity(new Intent(LeadActivity.this, MainActivity.class));
                    finishSelf();
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                // Failures here carry no server message, so null is passed; the user still lands
                // on home.
                Apputils.toastApiError(null);

                //跳入首页
                startActivity(new Intent(LeadActivity.this, MainActivity.class));
                finishSelf();
            }
        });
    }
}
