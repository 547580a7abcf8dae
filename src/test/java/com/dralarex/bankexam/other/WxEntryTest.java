/*
 * Sends WeChat SDK responses to WXEntryActivity through MMessageActV2, then launches the activity
 * from the captured intent and checks what it does. A successful login code is posted on EventBus
 * as a sticky WxAuthBean. Refusals and share failures show toasts, and the activity finishes each
 * time. Sticky events outlive a test, so WxAuthBean is removed before and after each one.
 */
package com.dralarex.bankexam.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.allclass.Ui;
import com.dralarex.bankexam.entity.WxAuthBean;
import com.dralarex.bankexam.wxapi.WXEntryActivity;

/** J53: WeChat's answers arriving at WXEntryActivity, sent through the SDK's own channel. */
@RunWith(RobolectricTestRunner.class)
public class WxEntryTest {

    @Before
    public void setUp() {
        EventBus.getDefault().removeStickyEvent(WxAuthBean.class);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeStickyEvent(WxAuthBean.class);
    }

    /** Delivers the response to the app's entry activity as WeChat does, and returns the activity. */
    private static WXEntryActivity deliver(BaseResp resp, int errCode) {
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // toBundle writes the response's type and errCode, which decide between the login branch
        // and the share branch.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Context app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        // With only the package set, the SDK targets the app's own wxapi.WXEntryActivity.
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // Under Robolectric, send only records the started activity, and Ui.started then picks
        // that intent up.
        assertTrue(MMessageActV2.send(app, args));
        // Earlier toasts are cleared so the checks after see only the activity's own toast, or
        // none at all.
        ShadowToast.reset();
        return AppRun.launch(Ui.started(WXEntryActivity.class));
    }

    @Test
    public void authCodeIsHandedOn() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        WXEntryActivity entry = deliver(resp, BaseResp.ErrCode.ERR_OK);
        // The code arrives unchanged as a sticky event, so a subscriber that registers later still
        // receives it.
        assertEquals("wx-code-1", EventBus.getDefault().getStickyEvent(WxAuthBean.class).code);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void refusalsAndShareResults() {
        assertTrue(deliver(new SendAuth.Resp(), BaseResp.ErrCode.ERR_AUTH_DENIED).isFinishing());
        // Denial and cancel on a login response give different toasts.
        assertEquals("您已拒绝授权！", ShadowToast.getTextOfLatestToast());
        deliver(new SendAuth.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("您已取消授权！", ShadowToast.getTextOfLatestToast());
        // Neither refusal posts an auth event.
        assertNull(EventBus.getDefault().getStickyEvent(WxAuthBean.class));

        assertTrue(deliver(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_AUTH_DENIED).isFinishing());
        // The same ERR_AUTH_DENIED on a share response gives a different toast, so the branch
        // follows the response type.
        assertEquals("微信认证失败", ShadowToast.getTextOfLatestToast());
        deliver(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_SENT_FAILED);
        assertEquals("微信分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(deliver(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK).isFinishing());
        // A successful share shows no toast; null here relies on the reset inside deliver.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
