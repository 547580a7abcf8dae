/*
 * Asks the user to confirm account deletion in a centered, full-screen dialog and, on
 * confirmation, posts the deletion request with OkGo. Background and cancel taps just close the
 * dialog. Only tv_true starts the request, and the dialog stays open until a reply arrives. On a
 * success reply the stored login is cleared, the login screen is opened and the settings and main
 * activities are finished. Any other reply, or a transport error, shows an API error toast and
 * leaves the local login state untouched.
 */
package com.dralarex.bankexam.view.pop;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.BaseBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.MainActivity;
import com.dralarex.bankexam.ui.login.PassWordLoginActivity;
import com.dralarex.bankexam.ui.my.SettingActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.utils.stack.AppManager;

public class DelectCodePop extends DialogFragment {

    public DelectCodePop() { }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.dialog_theme_center_dispay);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
        return inflater.inflate(R.layout.pop_delect_code, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                delectCode();
            }
        });
    }

    //注销账号
    private void delectCode() {
        // The request is tagged with this fragment so OkGo can cancel it by tag.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.DELECT_CODE)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("appId", "YOUR_APP_ID")
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(getActivity()) {

            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
               // Success needs both a parsed body and code 200. A null body or any other code goes
               // to the error-toast branch.
               if (null != response.body() && response.body().code == 200) {

                   // The stored login is cleared before PassWordLoginActivity is started, and the
                   // settings and main screens are finished afterwards, which leaves the login
                   // screen in their place.
                   dismiss();
                   ToastUtils.showShort("账号注销成功");
                   UserUtils.loginOutSuccess(getActivity());
                   Apputils.changeAct(getActivity(), PassWordLoginActivity.class);
                   AppManager.getAppManager().finishActivity(SettingActivity.class);
                   AppManager.getAppManager().finishActivity(MainActivity.class);

               } else {
                   // Uses the first server message when the body exists and its messages list has
                   // entries, and passes null otherwise. For example, a body with an empty
                   // messages list yields null.
                   String message = response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null;
                   Apputils.toastApiError(message);
               }
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                // A transport or parse failure carries no server message, so null is passed and
                // the dialog stays open for another try.
                Apputils.toastApiError(null);
            }
        });
    }
}
