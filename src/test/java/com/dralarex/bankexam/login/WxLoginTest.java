/*
 * Tests WeChat login: the screens check the agreement and the WeChat client, then the test
 * delivers a SendAuth response with a chosen code, the way the WeChat app would, and
 * WXEntryActivity hands it to the login screens subscribed to EventBus. A code whose openid has no
 * user opens BindPhoneActivity, where a phone and an SMS code bind the account and log in; a code
 * for a bound openid logs in at once. setUp replaces the default bus and tearDown removes sticky
 * events, so login screens from other tests neither receive nor leave events here.
 */
package com.dralarex.bankexam.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.ui.login.BindPhoneActivity;
import com.dralarex.bankexam.ui.login.CodeLoginActivity;
import com.dralarex.bankexam.ui.login.PassWordLoginActivity;
import com.dralarex.bankexam.wxapi.WXEntryActivity;

import standin.StandInServer;
import standin.Store;

/**
 * J07 WeChat login with phone binding. WeChat can't be had here: the test answers in its place,
 * sending the SDK's auth response to WXEntryActivity through the SDK's own message channel.
 */
@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {

    private PassWordLoginActivity login;

    @Before
    public void setUp() throws Exception {
        AppRun.startServer();
        // login screens of earlier tests in this JVM are still subscribed to the default bus
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Clearing the static field makes EventBus.getDefault build a new bus that has none of
        // those subscribers.
        bus.set(null, null);
        login = Robolectric.buildActivity(PassWordLoginActivity.class).setup().visible().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();  // the login screens of later tests would take it
    }

    @Test
    public void newWeChatUserBindsAPhoneAndIsLoggedInAndLaterLogsStraightIn() {
        // The agreement is checked first; the second tap reaches the client check, which finds no
        // WeChat app under Robolectric, so the response is delivered by hand.
        Ui.tapFor(login.findViewById(R.id.img_wx_login), "请先阅读并同意服务协议和隐私政策");
        Ui.tap(login, R.id.img_select);
        Ui.tapFor(login.findViewById(R.id.img_wx_login), "您还未安装微信客户端");
        // Code alice-1 resolves to openid wx-alice with no user, so the bind screen opens with
        // that openid as its token.
        weChatAnswers("alice-1");
        BindPhoneActivity bind = AppRun.follow(BindPhoneActivity.class);
        assertEquals("wx-alice", bind.getIntent().getStringExtra("token"));

        View submit = bind.findViewById(R.id.tv_submit);
        Ui.tapFor(submit, "请先输入正确的手机号");
        Ui.type(bind, R.id.et_phone, "13800000001");
        Ui.tapFor(submit, "请输入验证码");
        // The bind screen asks for codes of type unionLogin.
        Ui.passCodes(bind, "13800000001", "unionLogin");
        Ui.tapFor(submit, "登录成功");
        Store.User u = StandInServer.store().userByMobile("13800000001");
        // Binding writes the openid onto the existing user and logs in as that user; both the bind
        // screen and the login screen under it then close.
        assertEquals("wx-alice", u.wxOpenId);
        assertEquals(u.userId, StandInServer.store().user(UserUtils.getSessionkey(bind)).userId);
        Ui.started("MainActivity");
        assertTrue(bind.isFinishing() && login.isFinishing());

        // logged out, the same WeChat account signs in again with a new code: no bind screen
        UserUtils.loginOutSuccess(bind);
        EventBus.getDefault().unregister(login);   // as the closed page's onDestroy does
        PassWordLoginActivity again = Robolectric.buildActivity(PassWordLoginActivity.class).setup().visible().get();
        ShadowToast.reset();
        // Another code for the same openid now finds the bound user, so login happens without the
        // bind screen.
        weChatAnswers("alice-2");
        Ui.toast("登录成功");
        assertEquals(u.userId, StandInServer.store().user(UserUtils.getSessionkey(again)).userId);
        Ui.awaitStarted("MainActivity");
        AppRun.waitUntil(again::isFinishing, 20);
    }

    @Test
    public void boundWeChatUserIsLoggedInFromEitherLoginPage() {
        // A user with no password but with openid wx-c2, which code c2 resolves to.
        Ui.user("13800000001", null).wxOpenId = "wx-c2";
        Ui.tap(login, R.id.tv_code_login);
        CodeLoginActivity codeLogin = AppRun.follow(CodeLoginActivity.class);
        ShadowToast.reset();
        weChatAnswers("c2");
        Ui.toast("登录成功");
        // The session is read through the first login screen's context; both login screens finish
        // afterwards.
        assertEquals("u13800000001", StandInServer.store().user(UserUtils.getSessionkey(login)).userId);
        Ui.awaitStarted("MainActivity");
        AppRun.waitUntil(() -> login.isFinishing() && codeLogin.isFinishing(), 20);
    }

    @Test
    public void codeWithoutAnOpenIdLogsNobodyIn() {
        synchronized (StandInServer.store()) {
            // The code used is known to the store but has no openid behind it.
            StandInServer.store().wxCodes.add("used");
        }
        ShadowToast.reset();
        weChatAnswers("used");
        // After a second of clock there is no toast, no started screen and no session.
        AppRun.advance(1000);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextStarted());
        assertFalse(UserUtils.hasLogin(login));
    }

    /** WeChat grants the login: it sends its auth response back to the app's WXEntryActivity, which the system starts. */
    private static void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle extras = new Bundle();
        // The response writes its fields into the bundle, and the token key is added beside them
        // as the SDK's channel sends it.
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        Application app = RuntimeEnvironment.getApplication();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = extras;
        // send only records an intent for the app's entry activity, so WXEntryActivity is built
        // here from that intent.
        assertTrue(MMessageActV2.send(app, args));
        Robolectric.buildActivity(WXEntryActivity.class, AppRun.nextStarted()).setup();
    }
}
