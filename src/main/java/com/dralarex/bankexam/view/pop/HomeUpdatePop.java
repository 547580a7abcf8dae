/*
 * Shows a full-screen update prompt for a newer app version, lets the user start the APK download,
 * and hands the downloaded file path back through ClickCallback. showPop inflates the layout,
 * wires the skip and update buttons, shows the window and then dims the host window; dismissPop
 * closes it and puts the host alpha back to 1. The Context is held weakly and cast to Activity
 * whenever the dimming is changed, so callers must pass an Activity. Download progress from
 * PoolDownLoadUtils is posted through the Handler made in the constructor before it touches the
 * views.
 */
package com.dralarex.bankexam.view.pop;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.UpdateBean;
import com.dralarex.bankexam.utils.FastClickUtils;
import com.dralarex.bankexam.utils.LogUtils;
import com.dralarex.bankexam.utils.PoolDownLoadUtils;

import java.lang.ref.WeakReference;

public class HomeUpdatePop {

    /**
     * Weak so this helper does not keep the Activity alive; every method reads it with get() and
     * does nothing when it has been collected.
     */
    private WeakReference<Context> weakReference;

    private PopupWindow popWindow;
    private View popView;
    /**
     * The no-argument Handler binds to the Looper of the thread that runs the constructor, and
     * progress updates run there, so build this object on the main thread.
     */
    private Handler handler;

    private ClickCallback clickCallback;

    public HomeUpdatePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
        handler = new Handler();
    }

    /**
     * If the Context is already gone nothing is inflated or shown, and the current popWindow field
     * is returned as it stands, which may be null.
     */
    public PopupWindow showPop(UpdateBean.ResponseBean data, ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        Context baseActivity = weakReference.get();
        if (baseActivity != null) {
            popView = LayoutInflater.from(baseActivity).inflate(R.layout.pop_update_home, null, false);
            TextView tv_version = popView.findViewById(R.id.tv_version);
            tv_version.setText("发现新版本 " + data.version);

            TextView tv_content = popView.findViewById(R.id.tv_content);
            // A null content falls back to a default label, and ScrollingMovementMethod lets long
            // release notes scroll inside the TextView.
            tv_content.setText(data.content != null ? data.content : "版本更新");
            tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());

            ImageView tv_not_update = popView.findViewById(R.id.tv_not_update);
            // needForce == 1 hides the skip button so a forced update cannot be closed from the
            // popup; any other value shows it.
            tv_not_update.setVisibility(data.needForce == 1 ? View.GONE : View.VISIBLE);
            tv_not_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated quick taps are dropped so dismissPop is not run twice in a row.
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    dismissPop();

                }
            });

            LinearLayout ll_update_layout = popView.findViewById(R.id.ll_update_layout);
            LinearLayout rl_load_apk = popView.findViewById(R.id.rl_load_apk);
            ProgressBar progress_current = popView.findViewById(R.id.progress_current);
            TextView tv_current_jd = popView.findViewById(R.id.tv_current_jd);
            TextView tv_update = popView.findViewById(R.id.tv_update);
            tv_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtils.isFastClick()) {
                        return;
                    }
                    // Swaps the prompt for the progress area and hides the skip button as well, so
                    // the popup stays up while the download runs.
                    ll_update_layout.setVisibility(View.GONE);
                    tv_not_update.setVisibility(View.GONE);
                    rl_load_apk.setVisibility(View.VISIBLE);
                    // Downloads data.url into a file named exambank.apk; progress and completion
                    // come back through the two UpdateProgress methods below.
                    PoolDownLoadUtils.getInstance().downLoadApk(baseActivity, "exambank.apk", data.url,
                            new PoolDownLoadUtils.UpdateProgress() {
                                @Override
                                public void updatePro(int pro) {
                                    // The view changes go through the Handler; pro is used as a
                                    // percentage, so pro 42 sets the bar to 42 and shows "42%".
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progress_current.setProgress(pro);
                                            tv_current_jd.setText(pro + "%");
                                        }
                                    });

                                }

                                @Override
                                public void updateOk(String path) {
                                    LogUtils.logContetn("测试APK下载", "下载完成监听拿到路径=" + path);
                                    // With no callback the finished download is only logged and no
                                    // install step follows.
                                    if (clickCallback != null) {//跳转安装界面
                                        clickCallback.toInstall(path);
                                    }
                                }
                            });
                }
            });

            // setFocusable(false) below overrides the focusable flag given here, and outside
            // touches are off, so taps outside the content do not close the popup.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popWindow.setAnimationStyle(R.style.dialog_theme_center_dispay);
            popWindow.setFocusable(false);
            popWindow.setOutsideTouchable(false);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Dims the host window to 0.3 alpha after the popup is on screen; the popup is its own
            // window and keeps full opacity.
            showPopBlackBg(baseActivity);
        }
        return popWindow;
    }

    /**
     * Only checks that the passed Context is non-null; the alpha change itself reads the weak
     * reference again.
     */
    public void showPopBlackBg(Context baseActivity) {
        if (baseActivity != null) {
            changePopBlackBg(0.3f);
        }
    }

    public void backNormalPopBg() {
        Context baseActivity = weakReference.get();
        if (baseActivity != null) {
            Activity activity = (Activity) baseActivity;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Writes alpha into the host Activity window attributes, e.g. 0.3 shows the screen behind the
     * popup at 30 percent opacity.
     */
    public void changePopBlackBg(float alpha) {
        Context baseActivity = weakReference.get();
        if (baseActivity != null) {
            Activity activity = (Activity) baseActivity;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Needs popWindow from a prior showPop; after closing it clears the field and restores the
     * host alpha here, since this class sets no dismiss listener.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
            backNormalPopBg();
        }
    }

    /**
     * toInstall receives the path reported by updateOk once the APK has finished downloading.
     */
    public interface ClickCallback {
        void toInstall(String apkPath);
    }
}
