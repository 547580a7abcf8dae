/*
 * Shows the splash layout, then calls the home API 20 ms after onCreate and routes on the reply.
 * If startup ads are returned, one is picked at random, stored in the static listGg and
 * LeadActivity is opened. Otherwise, or when the request fails, logged-in users go to MainActivity
 * and others to the password login screen. The splash always finishes after routing, so back does
 * not return to it.
 */
package com.dralarex.bankexam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.HomeApiBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.ui.login.PassWordLoginActivity;
import com.dralarex.bankexam.utils.Apputils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set here to a one-element list only when ads arrive. Otherwise it keeps its earlier value,
     * which is null before any assignment.
     */
    public static List<HomeApiBean.ResponseBean.KjggAdvsBean> listGg;// 静态全局变量保存页面需要展示的广告
    public Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_splash);

        // The request starts 20 ms later on the main thread instead of directly inside onCreate.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getLeadImgs();// 获取引导页的图片
            }
        },20);
    }

    // 获取引导页的图片
    private void getLeadImgs() {
        OkGo.<ResponseDataModel<HomeApiBean>>post(HttpAddress.HOME_API)
                .tag(this)
                .isMultipart(true)
                .isSpliceUrl(true)
                .execute(new DialogCallback<ResponseDataModel<HomeApiBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<HomeApiBean>> response) {
                        List<HomeApiBean.ResponseBean.KjggAdvsBean> kjggAdvsBeans = null;
                        if (response.body() != null && response.body().code == 200) {
                            // With code 200, data and data.response are dereferenced without
                            // checks. A null or empty kjggAdvs falls through to the login-based
                            // routing.
                            kjggAdvsBeans = response.body().data.response.kjggAdvs;// 开机图
                        }
                        if (kjggAdvsBeans != null && kjggAdvsBeans.size() > 0) {
                            // nextInt(size) returns a value from 0 to size − 1. With 3 ads, index
                            // is 0, 1 or 2.
                            int index = new Random().nextInt(kjggAdvsBeans.size());// 随机展示某一张广告
                            listGg = new ArrayList<>();
                            listGg.add(kjggAdvsBeans.get(index));
                            // This route opens LeadActivity without checking login state here.
                            Apputils.changeAct(SplashActivity.this, LeadActivity.class);// 跳转到引导页
                        } else {
                            if (UserUtils.hasLogin(SplashActivity.this)) {
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));// 跳到首页
                            } else {
                                startActivity(new Intent(SplashActivity.this, PassWordLoginActivity.class));// 跳到登录页
                            }
                        }
                        // Runs after every branch of onSuccess.
                        SplashActivity.this.finish();// 关闭当前页
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<HomeApiBean>> response) {
                        // A failed request routes exactly like a reply with no ads.
                        if (UserUtils.hasLogin(SplashActivity.this)) {
                            startActivity(new Intent(SplashActivity.this, MainActivity.class));// 跳到首页
                        } else {
                            startActivity(new Intent(SplashActivity.this, PassWordLoginActivity.class));// 跳到登录页
                        }
                        SplashActivity.this.finish();// 关闭当前页
                    }
                });
    }
}
