/*
 * Builds the settings screen: initView binds the rows and shows the current cache size and version
 * name, and click then wires each row to its action. The privacy and service rows open a web page.
 * The password and about rows start another screen. The delete-account row shows DelectCodePop.
 * Clearing the cache and logging out both wait for a TrueDealPop confirmation. Logging out posts
 * to the server, and only on a 200 code does it clear the stored user state and return to the
 * password login screen.
 */
package com.dralarex.bankexam.ui.my;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.BaseBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.MainActivity;
import com.dralarex.bankexam.ui.login.FixPasswordActivity;
import com.dralarex.bankexam.ui.login.PassWordLoginActivity;
import com.dralarex.bankexam.ui.other.AboutUsActivity;
import com.dralarex.bankexam.ui.other.WebActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.utils.stack.AppManager;
import com.dralarex.bankexam.view.pop.DelectCodePop;
import com.dralarex.bankexam.view.pop.TrueDealPop;

public class SettingActivity extends BaseTitleActivity {
    private LinearLayout ll_ys,ll_fw,ll_clear,ll_fix_password,ll_about_us;
    private TextView tv_delect_code,tv_version,tv_grabge,tv_loginout;
    @Override
    protected int getViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected String setTitle() {
        return "设置";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        ll_ys = findViewById(R.id.ll_ys);
        ll_fw = findViewById(R.id.ll_fw);
        tv_delect_code = findViewById(R.id.tv_delect_code);
        tv_version = findViewById(R.id.tv_version);
        ll_clear = findViewById(R.id.ll_clear);
        tv_loginout = findViewById(R.id.tv_loginout);
        ll_fix_password = findViewById(R.id.ll_fix_password);
        tv_grabge = findViewById(R.id.tv_grabge);
        ll_about_us = findViewById(R.id.ll_about_us);

        // The cache size is read once here. The clear-cache handler reads it again, so the label
        // follows the cleared state.
        tv_grabge.setText(Apputils.getTotalCacheSize(this));
        tv_version.setText("v"+Apputils.getVersionName(this));
    }

    @Override
    protected void click() {
        //隐私政策
        ll_ys.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                WebActivity.jumpWebActivity(SettingActivity.this,"隐私政策", "http://yk.exam-portal.example/v3/m/privacy.html",true);
            }
        });
        //服务协议
        ll_fw.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                WebActivity.jumpWebActivity(SettingActivity.this,"服务协议", "http://yk.exam-portal.example/v3/m/user-agreement.html",true);

            }
        });
        //清理缓存
        ll_clear.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Clearing runs only from clickTrue, so nothing is deleted until the user confirms
                // in the dialog.
                TrueDealPop pop = new TrueDealPop("是否确认清理缓存？");
                pop.setClickBack(new TrueDealPop.ClickBack() {
                    @Override
                    public void clickTrue() {
                        Apputils.clearAllCache(SettingActivity.this);
                        // The label is set from a fresh size reading rather than forced to zero,
                        // so it shows whatever is left after clearing.
                        tv_grabge.setText(Apputils.getTotalCacheSize(SettingActivity.this));
                        // The success toast depends on the exact text "0K". Any other reading,
                        // such as a leftover size, leaves the cache cleared with no message.
                        if (tv_grabge.getText().toString().equals("0K")){
                            ToastUtils.showShort("缓存清理成功");
                        }
                    }
                });
                pop.show(getSupportFragmentManager(),"clearGrabge");
            }
        });
        //修改密码
        ll_fix_password.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, FixPasswordActivity.class);
            }
        });
        //退出登录
        tv_loginout.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The logout request is sent only after the user confirms in this dialog.
                TrueDealPop pop = new TrueDealPop("是否退出登录？");
                pop.setClickBack(new TrueDealPop.ClickBack() {
                    @Override
                    public void clickTrue() {
                        loginOut();
                    }
                });
                pop.show(getSupportFragmentManager(),"loginout");
            }
        });
        //删除注销
        tv_delect_code.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                DelectCodePop pop = new DelectCodePop();
                pop.show(getSupportFragmentManager(),"delectcode");
            }
        });
        //关于我们
        ll_about_us.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeAct(null, AboutUsActivity.class);
            }
        });
    }

    /**
     * Sends the logout request tagged with this activity, and lets DialogCallback handle the
     * reply.
     */
    private void loginOut(){
        PostRequest<ResponseDataModel<BaseBean>> post = OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.LOGIN_OUT)
                .tag(this);

        // The stored session key tells the server which login to end.
        post.params("sessionKey", UserUtils.getSessionkey(this));
        post.params("appId", "YOUR_APP_ID");

        post.execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {

            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                // Only a non-null body with code 200 counts as success. Local login state is
                // cleared only in that case, so a rejected call leaves the user signed in.
                if (response.body()!=null&&response.body().code == 200){
                    ToastUtils.showShort("退出登录成功");
                    UserUtils.loginOutSuccess(SettingActivity.this);

                    // The login screen is started before AppManager finishes the settings and main
                    // activities.
                    changeAct(null, PassWordLoginActivity.class);
                    AppManager.getAppManager().finishActivity(SettingActivity.class);
                    AppManager.getAppManager().finishActivity(MainActivity.class);
                }else {
                    // Shows the first server message when one exists. Otherwise it passes null to
                    // toastApiError, the same as the network-error path.
                    Apputils.toastApiError(response.body() != null && response.body().messages.size()>0?response.body().messages.get(0).message:null);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }
}
