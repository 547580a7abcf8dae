/*
 * Receives WeChat's callback after a share or a login request made elsewhere in the app and turns
 * it into a toast or an event. onCreate builds the SDK handle with the app ID and passes the
 * launching intent to handleIntent, which calls onResp on this activity. Every branch of onResp
 * finishes the activity.
 */
package com.dralarex.bankexam.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dralarex.bankexam.entity.WxAuthBean;
import com.dralarex.bankexam.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 *  微信授权activity
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(WXEntryActivity.this, "YOUR_WX_APP_ID",false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only share results have this type; every other response type is handled as a login
        // authorization.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            //分享
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtils.showShort("微信认证失败");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //分享取消
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    //分享成功
                    break;
                default:
                    ToastUtils.showShort("微信分享失败");
                    break;
            }
            finish();
        }else {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    //拒绝授权
                    ToastUtils.showShort("您已拒绝授权！");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //取消授权
                    ToastUtils.showShort("您已取消授权！");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // Assumes a successful non-share response is a SendAuth.Resp, otherwise the
                    // cast throws. The event is posted sticky so a subscriber that registers after
                    // this activity finishes still receives the code.
                    SendAuth.Resp sendAuth_resp = (SendAuth.Resp) resp;
                    Log.e("onResp: ", "auth code received");
                    EventBus.getDefault().postSticky(new WxAuthBean(sendAuth_resp.code));
                    finish();
                    break;
                // Other error codes close the activity silently, with no toast.
                default:
                    finish();
                    break;
            }
        }
    }
}
