/*
 * Plays one course video and lets the user step to neighbouring lessons in its catalog. initView
 * reads the video id from the intent extras, requests its details and reports a viewing behavior.
 * Each valid details response sets dataBean, catalogid, videoId and the player source, and the
 * first one also builds the two tabs. The start button, the before/after buttons and both tab
 * fragments rely on this shared state: PlayKcListFragment in slot 0 supplies neighbouring ids, and
 * PlayIntroduceFragment in slot 1 reads dataBean.points. Playback is released on pause, and back
 * presses go to the player first.
 */
package com.dralarex.bankexam.ui.allclass.play;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.MyApp;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.BaseBean;
import com.dralarex.bankexam.entity.VideoDetailsBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.http.callback.JsonCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.listener.MyFragmentPagerAdapter;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class KcPlayDetailsActivity extends BaseTitleActivity {

    public static final String ID = "id";

    /**
     * Latest video details. Public because PlayIntroduceFragment reads its points when its view is
     * built, which only happens after initTab, itself called only once this is set.
     */
    public VideoDetailsBean.ResponseBean.RowBean dataBean;

    private LinearLayout ll_line, ll_zx;
    private TextView tv_before, tv_after, tv_name, tv_teacher;
    private JzvdStd play_view;

    private ViewPager vp;
    private XTabLayout tabLayout;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    /**
     * Tab captions in page order; their count also sets the pager's offscreen limit.
     */
    private static String[] titles = {"课程列表", "知识点介绍"};

    //上个页面传过来的视频id
    private String videoId = "";
    /**
     * Catalog of the video on screen, filled from each details response and sent with the play
     * record.
     */
    private String catalogid = "";

    /* 默认开启哪个标签  0:课程列表 1：知识点介绍*/
    private int index = 0;

    /**
     * Tab pages in a fixed order: index 0 is the lesson list and index 1 the introduction. The
     * before/after handlers and initTab cast by these positions.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getViewId() {
        return R.layout.activity_kc_play_details;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        // Reads the ID key from getExtras(), so the activity must be started with extras.
        videoId = getIntent().getExtras().getString(ID);

        ll_zx = findViewById(R.id.ll_zx);
        ll_line = findViewById(R.id.ll_line);
        tv_before = findViewById(R.id.tv_before);
        tv_after = findViewById(R.id.tv_after);
        tv_name = findViewById(R.id.tv_name);
        tv_teacher = findViewById(R.id.tv_teacher);

        play_view = findViewById(R.id.play_view);
        // Shifts the player's title right by 40dp, converted to pixels.
        play_view.titleTextView.setPadding(DensityUtil.dip2px(this, 40), 0, 0, 0);
        vp = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tab);

        // Details load asynchronously, and the tabs appear only after this returns a valid row.
        getVideoDetails(videoId);

        notidyRead();
    }

    @Override
    protected void click() {

        // Replaces the player's own start handler so playback begins only after a URL has been
        // received. Once it has, the play record is posted and the click is passed on to the
        // player.
        play_view.startButton.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (Apputils.isEmpty(currentPlayVideoUrl)) {
                    ToastUtils.showShort("数据异常，暂未获取到视频播放链接");
                } else {
                    videoPlay();
                    play_view.onClick(play_view.startButton);
                }
            }
        });

        tv_before.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The list is empty until the first details load builds the tabs, so presses
                // before then do nothing. The list fragment is asked with true and the current
                // videoId, and whatever id it returns is loaded in place of the current one.
                if (!fragments.isEmpty()) getVideoDetails(((PlayKcListFragment) fragments.get(0)).getVideoId(true, videoId));
            }
        });

        tv_after.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Same as the before button, but passes false.
                if (!fragments.isEmpty()) getVideoDetails(((PlayKcListFragment) fragments.get(0)).getVideoId(false, videoId));
            }
        });

        ll_line.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.lineQQ(KcPlayDetailsActivity.this);
            }
        });

        ll_zx.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.callPhone("020-12345678", KcPlayDetailsActivity.this);
            }
        });
    }

    /**
     * 播放视频
     */
    private void videoPlay() {
        // Records that this video in this catalog was played; both responses are ignored.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.VIDEO_PLAY)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("id", videoId)
                .params("catalogid", catalogid)
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                    }
                });
    }

    /**
     * 消息已读
     * <p>
     * behavior	    行为类型	string
     * 播放视频课程
     */
    private void notidyRead() {
        // Posts a fixed behavior string with the session key through a plain JsonCallback; both
        // outcomes are ignored.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.TJ_MSG)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("behavior", "播放视频课程")
                .execute(new JsonCallback<ResponseDataModel<BaseBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                    }
                });
    }

    /**
     * Empty until a details response arrives; the start button checks this.
     */
    private String currentPlayVideoUrl = "";

    /**
     * 视频详情
     *
     * @param id     视频id
     */
    public void getVideoDetails(String id) {
        // Sends only the id, with no session key.
        OkGo.<ResponseDataModel<VideoDetailsBean>>post(HttpAddress.GET_VIDEO_DETAILS)
                .tag(this)
                .params("id", id)
                .execute(new DialogCallback<ResponseDataModel<VideoDetailsBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<VideoDetailsBean>> response) {

                        if (response.body() != null && response.body().code == 200) {

                            dataBean = response.body().data.response.row;

                            // A row without catalogid or id is rejected before any state changes,
                            // so the previously loaded video stays in place.
                            if (dataBean == null || Apputils.isEmpty(dataBean.catalogid) || Apputils.isEmpty(dataBean.id)) {
                                ToastUtils.showShort("详情数据获取异常");
                            } else {
                                catalogid = dataBean.catalogid;
                                videoId = dataBean.id;
                                // The cover is loaded with the application context, so the request
                                // is not tied to this activity's lifecycle.
                                Glide.with(MyApp.getInstance()).load(dataBean.videoMore.coverUrl).into(play_view.thumbImageView);
                                currentPlayVideoUrl = dataBean.videoMore.videoUrl;
                                // Hands the URL and title to the player; playback waits for the
                                // start button.
                                play_view.setUp(currentPlayVideoUrl, dataBean.name);

                                tv_name.setText(dataBean.name);

                                // The first call builds the tabs; later calls only refresh the
                                // introduction.
                                initTab(response.body().data.response.row.catalogid);
                            }
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<VideoDetailsBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Lets the player handle back first, such as leaving fullscreen; the activity closes only
        // if the player declines.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player, so playback does not continue after the screen is paused.
        Jzvd.releaseAllVideos();
    }

    private void initTab(String catalogid) {

        // The tabs exist once both fragments have been added, so every later details response,
        // such as from before/after, takes the else branch.
        if (fragments == null || fragments.size() != 2) {
            fragments.add(PlayKcListFragment.newInstance(catalogid));
            fragments.add(PlayIntroduceFragment.newInstance(""));

            myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
            vp.setAdapter(myFragmentPagerAdapter);
            tabLayout.setupWithViewPager(vp);
            // A limit of 2 keeps both pages alive, so the introduction page's web view is still
            // there when showIntroDuce is called.
            vp.setOffscreenPageLimit(titles.length);

            for (int i = 0; i < fragments.size(); i++) {
                XTabLayout.Tab tab = tabLayout.getTabAt(i);
                // Each tab gets a custom view. The first starts bold, 16dp, dark and left-aligned,
                // matching the selected style applied later, and the last is right-aligned.
                tab.setCustomView(R.layout.layout_search_item);

                if (i == 0) {
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_333333));
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else if (i == fragments.size() - 1) {
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                }

                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setText(titles[i]);
            }

            // The selected tab turns bold, 16dp and dark, the unselected one normal, 14dp and
            // grey; selecting a tab also moves the pager.
            tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(XTabLayout.Tab tab) {
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_333333));
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    vp.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(XTabLayout.Tab tab) {
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_788390));
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }

                @Override
                public void onTabReselected(XTabLayout.Tab tab) {

                }
            });

            // Opens on index, which defaults to 0, the lesson list.
            vp.setCurrentItem(index);
        } else {
            ((PlayIntroduceFragment) fragments.get(1)).showIntroDuce(dataBean.points);
        }

    }
}
