/*
 * Shows a full-screen popup where the user types the characters from a server-supplied image, and
 * has the server check them before the caller is told. showPop inflates the layout, sends the
 * first image request and wires the buttons. getImgCodeUrl loads the image into img_code and
 * stores the response bean, which checkImgCode later reads for its imgId. ClickCallback.checkOk is
 * called, and the popup closed, only when the check returns code 200 with a true flag. While the
 * popup is open the host window is dimmed to alpha 0.3, and the dismiss listener restores it to
 * 1.0.
 */
package com.dralarex.bankexam.view.pop;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.entity.CheckImgCodeBean;
import com.dralarex.bankexam.entity.GetImageCodeUrl;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.GlideUtils;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.view.RoundImageView;

import java.lang.ref.WeakReference;

public class ShowImgAuthCodePop {

    /**
     * Held weakly and re-read at each use; the request callbacks and alpha methods cast it to
     * Activity, so the context passed in must be one.
     */
    private WeakReference<Context> weakReference;
    private PopupWindow popWindow;
    private View popView;
    private ClickCallback clickCallback;
    private RoundImageView img_code;
    /**
     * Set only by a successful image load. checkImgCode reads its imgId, so until an image has
     * loaded the confirm button asks for the code in the image.
     */
    private GetImageCodeUrl.ResponseBean response;

    public ShowImgAuthCodePop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * Returns null and shows nothing if the context has been collected. Otherwise each call
     * inflates a fresh view, replaces popWindow and returns the showing window.
     */
    public PopupWindow showPop(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        if (null != context) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_img_auth_code, null, false);
            EditText et_input_code = popView.findViewById(R.id.et_input_code);
            img_code = popView.findViewById(R.id.img_code);
            // The request goes out before the window is built, and img_code must already be
            // assigned because the success callback loads the image into it.
            getImgCodeUrl();

            // A refresh fetches a new image and id and replaces response, so the typed code is
            // checked against the latest image.
            popView.findViewById(R.id.tv_change_pic).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    getImgCodeUrl();
                }
            });

            popView.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (null != ShowImgAuthCodePop.this.clickCallback) {
                        // Empty or whitespace-only input, or no image loaded yet, only shows a
                        // toast. Otherwise the trimmed text is sent. With no callback set, the
                        // click does nothing at all.
                        if (response == null || et_input_code.getText().toString().trim().equals("")) {
                            ToastUtils.showShort("请输入下图中图形验证码");
                        } else {
                            //图形验证码
                            checkImgCode(et_input_code.getText().toString().trim());
                        }
                    }
                }
            });

            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            popView.findViewById(R.id.img_close).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            // At full-screen size the layout's tv_bg_top area can take the taps that close the
            // popup.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true); //必须设置才能获取焦点
            popWindow.setFocusable(true);   //PopupWindow处于弹出状态时，是否拦截返回键和menu
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Dims the host after showing. The listener set next restores alpha on every close,
            // including the one in dismissPop.
            showPopBlackBg(context);
            popWindow.setOnDismissListener(() -> backNormalPopBg());

        }
        return popWindow;
    }

    /**
     * Posts with no parameters, and tag(this) groups the request under this popup. DialogCallback
     * gets the context cast to Activity.
     */
    private void getImgCodeUrl() {
        OkGo.<ResponseDataModel<GetImageCodeUrl>>post(HttpAddress.SEND_IMAGE_CODE)
                .tag(this)
                .execute(new DialogCallback<ResponseDataModel<GetImageCodeUrl>>((Activity) weakReference.get()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<GetImageCodeUrl>> response) {
                        // Only code 200 counts as success. Any other reply shows the first server
                        // message, or null if there are no messages, and leaves response as it
                        // was, so an earlier image id stays in use.
                        if (response.body() != null && response.body().code == 200) {
                            GlideUtils.glideNormalImage(weakReference.get(), response.body().data.response.imgUrl, img_code);
                            ShowImgAuthCodePop.this.response = response.body().data.response;
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<GetImageCodeUrl>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Precondition: response is not null. The confirm click checks this before calling.
     */
    private void checkImgCode(String imgValue) {
        OkGo.<ResponseDataModel<CheckImgCodeBean>>post(HttpAddress.CHECK_IMAGE_CODE)
                .tag(this)
                .params("imgId", response.imgId)
                .params("imgValue", imgValue)
                .execute(new DialogCallback<ResponseDataModel<CheckImgCodeBean>>((Activity) weakReference.get()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<CheckImgCodeBean>> response) {
                        // Success needs a body, code 200 and flag true. A wrong code that comes
                        // back as code 200 with flag false shows the error toast and leaves the
                        // popup open for another try.
                        if (null != response.body() && 200 == response.body().code && response.body().data.response.flag) {
                            ToastUtils.showShort("验证成功");
                            // Inside this callback the name response means the HTTP response, so
                            // the stored bean is reached through ShowImgAuthCodePop.this.
                            clickCallback.checkOk(ShowImgAuthCodePop.this.response.imgId, imgValue);
                            dismissPop();
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<CheckImgCodeBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * The argument is only null-checked; the alpha itself is applied to the weakly held activity.
     */
    public void showPopBlackBg(Context context) {
        if (null != context) {
            changePopBlackBg(0.3f);
        }
    }

    /**
     * Sets the host window back to full opacity. Used as the dismiss listener.
     */
    public void backNormalPopBg() {
        Context context = weakReference.get();
        if (null != context) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 1.0f;
            activity.getWindow().setAttributes(params);
        }
    }

    /**
     * Sets the host window alpha, from 0 to 1; for example, 0.3 dims the activity behind the
     * popup.
     */
    public void changePopBlackBg(float bgAlpha) {
        Context context = weakReference.get();
        if (null != context) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Requires a window created by showPop. It acts only while the window is showing, then clears
     * popWindow so the next showPop builds a new one.
     */
    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * 点击回调
     **/
    public interface ClickCallback {
        /**
         * Receives the image id and the trimmed value once the server has accepted them.
         */
        void checkOk(String imgId, String imgValue);
    }
}
