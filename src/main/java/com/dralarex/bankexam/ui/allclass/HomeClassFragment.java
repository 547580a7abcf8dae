/*
 * Builds a course screen with a header row (search, notification and contact buttons), a
 * three-page pager driven by a custom tab strip, and a banner for resuming the last watched video.
 * initViews binds the views and builds the pager once. initClick wires the header buttons.
 * loadData, once the base class flag isLoadDataCompleted is set, posts a course-list request; the
 * reply's lastVideo field fills the banner and the static lastStudyId. A tab listener keeps each
 * tab's text style in step with selection and asks the third page to reload whenever it is
 * selected.
 */
package com.dralarex.bankexam.ui.allclass;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.KcBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.listener.MyFragmentPagerAdapter;
import com.dralarex.bankexam.ui.allclass.play.KcPlayDetailsActivity;
import com.dralarex.bankexam.ui.home.notify.NotifyActivity;
import com.dralarex.bankexam.ui.home.search.HomeSearchActivity;
import com.dralarex.bankexam.utils.Apputils;

import java.util.ArrayList;
import java.util.List;

public class HomeClassFragment extends BaseLazyLoadFragment {

    private ImageView img_line;
    private ImageView img_notify;
    private RelativeLayout rl_play;
    private ImageView img_play;
    private TextView tv_name;
    private XTabLayout tabLayout;
    private ViewPager vp;
    private LinearLayout ll_search;

    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    /**
     * Tab labels in page order. Their count also sets the pager's offscreen limit, so it must
     * match the number of pages built in initSearchTab; a label index past the end of this array
     * would throw in the tab loop.
     */
    private static String[] titles = {"新手礼包", "体验课程", "付费课程"};
    /**
     * Page shown when the pager is first built. It is 0, which matches the first tab being given
     * the selected style during setup.
     */
    private int index = 0;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Id of the last watched video from the most recent successful reply. Being static, it
     * outlives this fragment instance. It stays empty until a reply carries lastVideo, and it is
     * not cleared when a later reply lacks it.
     */
    public static String lastStudyId = "";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_class2;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View view) {
        img_line = view.findViewById(R.id.img_line);
        img_notify = view.findViewById(R.id.img_notify);
        rl_play = view.findViewById(R.id.rl_play);
        img_play = view.findViewById(R.id.img_play);
        tv_name = view.findViewById(R.id.tv_name);
        tabLayout = view.findViewById(R.id.tab);
        vp = view.findViewById(R.id.vp);
        ll_search = view.findViewById(R.id.ll_search);

        // Needs the pager and tab views bound above, since it attaches the adapter and tabs to
        // them.
        initSearchTab();
    }

    @Override
    public void initClick() {
        ll_search.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, HomeSearchActivity.class);
            }
        });
        img_notify.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, NotifyActivity.class);
            }
        });
        img_line.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                Apputils.lineQQ(getActivity());
            }
        });
    }

    @Override
    public void loadData() {
        // The request is skipped until the base class has set isLoadDataCompleted, so an early
        // call does nothing.
        if (isLoadDataCompleted) {
            getOldLookVideoInfo();
        }
    }

    public static HomeClassFragment newInstance() {
        return new HomeClassFragment();
    }

    private void initSearchTab() {
        // fragments is an instance field, so without this guard a second initViews on the same
        // instance would append three more pages and a second adapter.
        if (fragments == null || fragments.size() == 0) {
            // The first two pages are the same inner list fragment, created with type "1" and type
            // "2", which it sends as couseType. The third page is a separate fragment class.
            fragments.add(HomeClassInnerFragment.newInstance("1"));
            fragments.add(HomeClassInnerFragment.newInstance("2"));
            fragments.add(HomeClassInnerPayFragment.newInstance());

            myFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
            vp.setAdapter(myFragmentPagerAdapter);

            // setupWithViewPager creates one tab per adapter page, so the tabs exist before the
            // loop below fetches them by index.
            tabLayout.setupWithViewPager(vp);
            // A limit of 3 with three pages keeps every page alive. Each inner list therefore
            // keeps its loaded rows when the user swipes away and back.
            vp.setOffscreenPageLimit(titles.length);

            // Each tab gets the custom item layout. The first starts bold, 16 dip, color_333333
            // and left-aligned to match its selected state. The last is right-aligned. The middle
            // tab keeps the layout's defaults until it is selected.
            for (int i = 0; i < fragments.size(); i++) {
                XTabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(R.layout.layout_search_item);
                if (i == 0) {
                    ((TextView) (tab.getCustomView().findViewById(R.id.tv_text))).setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                    ((TextView) (tab.getCustomView().findViewById(R.id.tv_text))).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ((TextView) (tab.getCustomView().findViewById(R.id.tv_text))).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                    ((TextView) (tab.getCustomView().findViewById(R.id.tv_text))).setGravity(Gravity.LEFT | Gravity.CENTER);
                } else if (i == fragments.size() - 1) {
                    ((TextView) (tab.getCustomView().findViewById(R.id.tv_text))).setGravity(Gravity.RIGHT | Gravity.CENTER);
                }

                ((TextView) (tab.getCustomView().findViewById(R.id.tv_text))).setText(titles[i]);
            }

            tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
                // Position 2 is cast to HomeClassInnerPayFragment. This only holds while that
                // fragment stays third in the list built above.
                @Override
                public void onTabSelected(XTabLayout.Tab tab) {
                    // the paid-course tab reloads its data each time it is selected
                    if(tab.getPosition() == 2){
                        ((HomeClassInnerPayFragment)fragments.get(tab.getPosition())).loadData();
                    }
                    ((TextView) (tab.getCustomView().findViewById(R.id.tv_text))).setTextColor(getActivity().getResources().getColor(R.color.color_333333));
                    ((TextView) (tab.getCustomView().findViewById(R.id.tv_text))).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                    ((TextView) (tab.getCustomView().findViewById(R.id.tv_text))).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    // Moves the pager to the tapped tab so the page and the highlighted label
                    // agree.
                    vp.setCurrentItem(tab.getPosition());

                }

                // Reverts a tab to 14 dip, normal weight and color_788390. This is the counterpart
                // of the selected style above.
                @Override
                public void onTabUnselected(XTabLayout.Tab tab) {
                    ((TextView) (tab.getCustomView().findViewById(R.id.tv_text))).setTextColor(getActivity().getResources().getColor(R.color.color_788390));
                    ((TextView) (tab.getCustomView().findViewById(R.id.tv_text))).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
                    ((TextView) (tab.getCustomView().findViewById(R.id.tv_text))).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }

                @Override
                public void onTabReselected(XTabLayout.Tab tab) {

                }
            });

            // index is 0, so the first page opens.
            vp.setCurrentItem(index);
        }
    }

    private void getOldLookVideoInfo() {
        // Requests page 1 with 10 rows and couseType "1". Only the lastVideo field of the reply is
        // used here; the rows are ignored. The request is tagged with this fragment.
        OkGo.<ResponseDataModel<KcBean>>post(HttpAddress.GET_KC_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("couseType", "1")
                .params("pageNo", 1)
                .params("pageSize", 10)
                .execute(new DialogCallback<ResponseDataModel<KcBean>>(getActivity()) {
                    @Override
                    public void onSuccess(final Response<ResponseDataModel<KcBean>> response) {
                        // A missing body or any code other than 200 shows the server's first
                        // message if there is one, otherwise a generic error through null. The
                        // banner is left as it was.
                        if (response.body() == null || response.body().code != 200) {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                            return;
                        }
                        // Without lastVideo, the banner keeps whatever visibility it had and
                        // lastStudyId keeps its previous value.
                        if (response.body().data.response.lastVideo != null) {
                            lastStudyId = response.body().data.response.lastVideo.id;
                            tv_name.setText(response.body().data.response.lastVideo.name);
                            rl_play.setVisibility(View.VISIBLE);
                            // The listener is replaced on every successful load, so the play
                            // button opens the video from the latest reply. It passes that video's
                            // id under the key "id".
                            img_play.setOnClickListener(new DoubleClickListener() {
                                @Override
                                public void clickCallback() {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", response.body().data.response.lastVideo.id);
                                    Apputils.changeAct(bundle, getActivity(), KcPlayDetailsActivity.class);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<KcBean>> response) {
                        // A failed request only shows a generic error; the banner and lastStudyId
                        // are left unchanged.
                        Apputils.toastApiError(null);
                    }
                });
    }
}
