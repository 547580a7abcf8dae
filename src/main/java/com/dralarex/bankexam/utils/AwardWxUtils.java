/*
 * Starts WeChat login: builds an SDK handle for the shared app id, shows a toast and stops when
 * WeChat is missing, and otherwise sends an auth request.
 */
package com.dralarex.bankexam.utils;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权登录；结果由 wxapi.WXEntryActivity 接收
 */
public class AwardWxUtils {

    /**
     * 与 WXEntryActivity 相同的微信 AppID
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static AwardWxUtils instance;

    public static AwardWxUtils getInstance() {
        if (instance == null) {
            instance = new AwardWxUtils();
        }
        return instance;
    }

    public void wxAuth(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for access to user info; the state string comes back with the reply, so
        // the receiver can match it to this request.
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        api.sendReq(req);
    }
}
