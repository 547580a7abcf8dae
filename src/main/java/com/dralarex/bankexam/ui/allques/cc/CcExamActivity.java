/*
 * Shows two exam lists, free and paid, as tab pages in a ViewPager under a shared search box, and
 * runs the purchase flow for paid items. The search text is kept in the static nameLike, which
 * both fragments read each time they request a page. Pressing Enter reloads both lists. A
 * paid-list item tap calls showPayPop, and its confirm posts a purchase through payCc. A success
 * reloads the paid list, and one specific server message opens a second popup instead. The Back
 * key first closes any open popup through dismissPop, and only then leaves.
 */
package com.dralarex.bankexam.ui.allques.cc;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.BaseBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.listener.MyFragmentPagerAdapter;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.MyTextWatch;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.view.pop.JfCanNoUsePop;
import com.dralarex.bankexam.view.pop.TrueChangeCcExamPop;

import java.util.ArrayList;
import java.util.List;

public class CcExamActivity extends BaseTitleActivity {
    /**
     * Static, so the popup and its wrapper are shared by every instance; dismissPop and
     * jfCanNoUsePop are the only places that set them.
     */
    private static PopupWindow popJfCanNoUse;
    private static JfCanNoUsePop jfCanNoUsePop;
    /**
     * Tab captions in the same order as fragments (index 0 free, 1 paid); the array length also
     * sets the offscreen page limit.
     */
    private static String[] titles = {"免费模拟", "付费模拟"};
    private ImageView img_back;
    /**
     * Page selected at the end of initSearchTab; nothing shown changes it, so the first tab opens.
     */
    private int index = 0;
    private List<Fragment> fragments = new ArrayList<>();
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    private TrueChangeCcExamPop trueChangeCcExamPop;
    private PopupWindow popTrueChangeCcExam;

    private XTabLayout tabLayout;
    private ViewPager vp_search;
    private EditText et_input;
    /**
     * Current search keyword, sent by both fragments as the "nameLike" parameter on every request,
     * including pull-to-refresh and load-more.
     */
    public static String nameLike = "";

    @Override
    protected int getViewId() {
        return R.layout.activity_cc_exam;
    }

    @Override
    protected String setTitle() {
        return "冲刺模拟";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return false;
    }

    @Override
    protected void initView() {
        // Cleared on each new screen so a keyword from an earlier visit is not sent by the fresh
        // fragments.
        nameLike = "";
        img_back = findViewById(R.id.img_back);
        tabLayout = findViewById(R.id.tab);
        vp_search = findViewById(R.id.vp_search);
        et_input = findViewById(R.id.et_input);

        initSearchTab();
    }

    @Override
    protected void click() {
        img_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                finishSelf();
            }
        });

        // Keeps nameLike in step with the trimmed input on every edit, so a fragment refresh uses
        // the current text even before Enter is pressed.
        et_input.addTextChangedListener(new MyTextWatch() {
            @Override
            public void textChange(String s) {
                String text = et_input.getText().toString().trim();
                nameLike = Apputils.isEmpty(text) ? "" : text;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A Back press that closes a popup is consumed; with no popup open, the default handling
        // runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (dismissPop()) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handled here rather than on the EditText so Enter is caught before the focused view; the
        // ACTION_UP is always consumed, whether or not the box is empty.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_UP) {
            String content = et_input.getText().toString().trim();
            nameLike = Apputils.isEmpty(content) ? "" : content;
            // Empty input only shows a toast: nameLike is cleared but neither list is reloaded.
            if (Apputils.isEmpty(content)) {
                showToast("请输入搜索内容");
            } else {
                Apputils.hideKeyboard(this, et_input);
                // The size check guards the casts, which rely on the free fragment sitting at
                // index 0 and the paid one at 1, as added in initSearchTab.
                if (fragments != null && fragments.size() == 2) {
                    ((FreeExamFragment) fragments.get(0)).loadData();
                    ((PayExamFragment) fragments.get(1)).loadData();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * 搜索tab
     */
    private void initSearchTab() {
        fragments.add(FreeExamFragment.newInstance());
        fragments.add(PayExamFragment.newInstance());
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        vp_search.setAdapter(myFragmentPagerAdapter);
        tabLayout.setupWithViewPager(vp_search);
        // A limit of 2 keeps both pages alive, so the Enter reload reaches the page that is not on
        // screen.
        vp_search.setOffscreenPageLimit(titles.length);
        DensityUtil.dip2px(activity, 16f);

        // Runs after setupWithViewPager so each tab exists; the first tab starts styled as
        // selected and left-aligned, the last is right-aligned, and titles must hold at least one
        // entry per fragment.
        for (int i = 0; i < fragments.size(); i++) {
            XTabLayout.Tab tab = tabLayout.getTabAt(i);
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

        // Selected tabs get bold 16dip dark text and move the pager; unselected tabs go back to
        // normal 14dip grey text.
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextColor(activity.getResources().getColor(R.color.color_333333));
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                ((TextView) tab.getCustomView().findViewById(R.id.tv_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                vp_search.setCurrentItem(tab.getPosition());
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

        vp_search.setCurrentItem(index);
    }

    /**
     * Called from PayExamFragment item clicks; a new popup is built each time and both references
     * are kept so dismissPop can close it.
     */
    public void showPayPop(String id, double price) {
        trueChangeCcExamPop = new TrueChangeCcExamPop(this);
        popTrueChangeCcExam = trueChangeCcExamPop.showPop(price, new TrueChangeCcExamPop.ClickCallback() {
            @Override
            public void clickCallback() {
                payCc(id, price);
            }
        });


    }

    /**
     * Closes at most one popup per call, checking the purchase popup first; references are nulled
     * so a later Back press falls through to the default handling.
     */
    public boolean dismissPop() {
        if (trueChangeCcExamPop != null && popTrueChangeCcExam != null && popTrueChangeCcExam.isShowing()) {
            trueChangeCcExamPop.dismissPop();
            popTrueChangeCcExam = null;
            trueChangeCcExamPop = null;
            return true;
        }

        if (jfCanNoUsePop != null && popJfCanNoUse != null && popJfCanNoUse.isShowing()) {
            jfCanNoUsePop.dismissPop();
            popJfCanNoUse = null;
            jfCanNoUsePop = null;
            return true;
        }
        return false;
    }

    /**
     * Shown only from payCc when the server reports the specific failure checked there.
     */
    private void jfCanNoUsePop() {
        jfCanNoUsePop = new JfCanNoUsePop(this);
        popJfCanNoUse = jfCanNoUsePop.showPop();
    }


    /**
     * Posts the purchase with the session key, item id and price as the fee; tag(this) ties the
     * request to this activity.
     */
    private void payCc(String id, double price) {
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.PAY_KC)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("ptype", "试卷")
                .params("linkid", id)
                .params("fee", price)
                .params("intro", "学习币购买冲刺模拟")
                .params("aabstract", "学习币购买冲刺模拟")
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        // On code 200 the paid list is reloaded through loadData, which restarts
                        // it at page 1.
                        if (response.body() != null && response.body().code == 200) {
                            ToastUtils.showShort("兑换成功");
                            if (fragments != null && fragments.size() == 2) {
                                ((PayExamFragment) fragments.get(1)).loadData();
                            }
                        } else if (response.body() != null && response.body().code == 500 && response.body().messages.size() > 0 && response.body().messages.get(0).message.equals("学习币不足")) {
                            // Reached only for code 500 whose first message equals the exact text
                            // in the condition; every other failure gets the generic error toast
                            // below.
                            jfCanNoUsePop();
                        } else {
                            // Passes the first server message when one exists, otherwise null.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        // Transport or parse failures carry no server message, so null is passed.
                        Apputils.toastApiError(null);
                    }
                });
    }
}
