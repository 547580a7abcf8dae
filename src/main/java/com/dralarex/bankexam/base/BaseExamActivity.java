/*
 * Abstract base for the exam screen: it fixes the layout and a light status bar, looks up the
 * top-bar and bottom-bar views, then hands question loading and click wiring to subclasses. The
 * parent's onCreate drives it, calling setContentView, then setTitle, then initView, then click.
 * The page title travels through the static ExamBean.pageTitle, which startExamActivity writes
 * just before launching ExamActivity and setTitle reads afterwards.
 */
package com.dralarex.bankexam.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.view.BannerImageView;
import com.dralarex.bankexam.view.ExamDeakPop;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public abstract class BaseExamActivity extends BaseTitleActivity {

    protected BannerImageView img_guide;
    protected ImageView img_sc;
    protected ImageView img_share;
    protected ImageView img_exam_more;
    protected TextView tv_percent;
    protected TextView tv_all_percent;
    protected TextView tv_left_time;
    protected LinearLayout ll_left_time;
    //底部
    protected ProgressBar progress_current;
    protected TextView tv_pouse;
    protected LinearLayout ll_answer_card;
    protected TextView tv_left_ques;
    protected TextView tv_next_ques;
    protected ViewPager vp_exam;

    protected int currentIndex = 0;
    /**
     * Created with the object; onDestroy cancels it and sets it to null, so code that can run
     * after destruction must check for null before scheduling on it.
     */
    protected Timer timer = new Timer();
    protected List<Fragment> listFragment = new ArrayList<>();
    protected PopupWindow popExamDeal;
    protected ExamDeakPop examDeakPop;
    protected Handler handler = new Handler();

    @Override
    protected String setTitle() {
        // Only reached when the parent found tv_title_name; caps the title width at 100 dp
        // converted to pixels for this screen.
        tv_title_name.setMaxWidth(DensityUtil.dip2px(this, 100));
        String page_title = ExamBean.pageTitle;
        // An empty title hides the view entirely rather than showing blank text, and the empty
        // string returned is what the parent then sets on it.
        if (Apputils.isEmpty(page_title)) {
            tv_title_name.setVisibility(View.GONE);
            return "";
        }
        tv_title_name.setVisibility(View.VISIBLE);
        return page_title;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_exam;
    }

    @Override
    protected void initView() {
        //顶部
        img_sc = findViewById(R.id.img_sc);
        img_share = findViewById(R.id.img_share);
        img_guide = findViewById(R.id.img_guide);
        img_exam_more = findViewById(R.id.img_exam_more);
        tv_percent = findViewById(R.id.tv_percent);
        tv_all_percent = findViewById(R.id.tv_all_percent);
        ll_left_time = findViewById(R.id.ll_left_time);
        tv_left_time = findViewById(R.id.tv_left_time);

        //底部
        progress_current = findViewById(R.id.progress_current);
        tv_pouse = findViewById(R.id.tv_pouse);
        // Starts with a Boolean false tag before initQuesData and initClick run, so subclass code
        // reading the tag always finds a value.
        tv_pouse.setTag(false);
        ll_answer_card = findViewById(R.id.ll_answer_card);
        tv_left_ques = findViewById(R.id.tv_left_ques);
        tv_next_ques = findViewById(R.id.tv_next_ques);
        vp_exam = findViewById(R.id.vp_exam);

        // Question data is set up before listeners are attached, and both run after every view
        // above is bound, so either may use them.
        initQuesData();
        initClick();
    }

    protected abstract void initClick();

    public abstract void initQuesData();

    @Override
    protected void click() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static void startExamActivity(Activity activity, String pageTitle) {
        // setTitle reads this static value later, so it is set before the launch; a later call
        // overwrites it for any exam screen created afterwards.
        ExamBean.pageTitle = pageTitle;
        Apputils.changeAct(new Bundle(), activity, ExamActivity.class);
    }
}
