/*
 * Drives the password login, SMS-code login and registration screens under Robolectric against
 * StandInServer, asserting on toasts, on the session UserUtils stores and on which activities
 * start. Each test begins from a fresh PassWordLoginActivity after setUp has started the server
 * and created the logged-out user 13800000001 with password pw1234. The code-login and
 * registration screens are reached by tapping through from that screen. Every toast check drops
 * the earlier toasts first, so the order of the tapFor calls is the order in which each screen
 * checks its fields.
 */
package com.dralarex.bankexam.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Comparator;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.ui.login.CodeLoginActivity;
import com.dralarex.bankexam.ui.login.PassWordLoginActivity;
import com.dralarex.bankexam.ui.login.RegistPhoneActivity;
import com.dralarex.bankexam.utils.SpSaveUtil;

import standin.StandInServer;

/** J04 password login, J05 SMS-code login (image captcha, then the SMS code), J06 registration. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Built anew in every setUp; the other screens are opened from it.
     */
    private PassWordLoginActivity login;

    @Before
    public void setUp() {
        // The server is started before Ui.user, which logs in through AppRun and then logs out, so
        // each test's app starts with no session.
        AppRun.startServer();
        Ui.user("13800000001", "pw1234");
        login = Robolectric.buildActivity(PassWordLoginActivity.class).setup().visible().get();
    }

    @Test
    public void passwordLoginStoresTheSessionAndOpensMain() {
        Ui.type(login, R.id.et_code, "13800000001");
        Ui.type(login, R.id.et_password, "pw1234");
        // The agreement box is ticked last; without it the login tap stops at the agreement toast,
        // as the next test shows.
        Ui.tap(login, R.id.img_select);
        Ui.tapFor(login.findViewById(R.id.tv_login), "登录成功");
        // The session key the app saved must map, in the server store, to the user made in setUp,
        // whose id is u followed by the mobile.
        assertEquals("u13800000001", StandInServer.store().user(UserUtils.getSessionkey(login)).userId);
        // A successful login also saves the agreement flag under the key hasAggree.
        assertTrue(SpSaveUtil.getBoolean(login, "hasAggree", false));
        Ui.started("MainActivity");
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordLoginChecksPhonePasswordAgreementAndTheUser() {
        // Each failing tap fixes one more field, so each toast names the first check still
        // failing: phone format, password, agreement, then the server's answers for a wrong
        // password and for an unknown number.
        View go = login.findViewById(R.id.tv_login);
        Ui.type(login, R.id.et_code, "2380000000");
        Ui.tapFor(go, "请输入正确的手机账号");
        Ui.type(login, R.id.et_code, "13800000001");
        Ui.tapFor(go, "请输入密码");
        Ui.type(login, R.id.et_password, "wrong");
        Ui.tapFor(go, "请先阅读并同意服务协议和隐私政策");
        Ui.tap(login, R.id.img_select);
        Ui.tapFor(go, "密码错误");
        Ui.type(login, R.id.et_code, "13800000002");
        Ui.tapFor(go, "该手机号未注册");
        // None of the failed attempts may leave a session or close the screen.
        assertFalse(UserUtils.hasLogin(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void codeLoginStoresTheSessionAndOpensMain() {
        CodeLoginActivity codeLogin = codeLogin();
        Ui.type(codeLogin, R.id.et_phone, "13800000001");
        // passCodes passes the captcha pop and the SMS pop, and the SMS pop writes the code into
        // et_code; the get-code button's new text shows a code was requested.
        String code = Ui.passCodes(codeLogin, "13800000001", "login");
        assertEquals(code, AppRun.text(codeLogin, R.id.et_code));
        assertEquals("重新获取", AppRun.text(codeLogin, R.id.tv_get_code));
        Ui.tap(codeLogin, R.id.img_select);
        Ui.tapFor(codeLogin.findViewById(R.id.tv_login), "登录成功");
        assertEquals("u13800000001", StandInServer.store().user(UserUtils.getSessionkey(codeLogin)).userId);
        Ui.started("MainActivity");
        assertTrue(codeLogin.isFinishing());
    }

    @Test
    public void captchaAndSmsPopsCheckTheirInput() {
        CodeLoginActivity codeLogin = codeLogin();
        // Without a phone number, the get-code tap stops at the phone check.
        Ui.tapFor(codeLogin.findViewById(R.id.tv_get_code), "请先输入正确的手机号");
        Ui.type(codeLogin, R.id.et_phone, "13800000001");
        // The next image request gets status 500 with an empty body, so opening the pop shows the
        // error toast, and the store holds no captcha yet.
        StandInServer.nextReply("SEND_IMAGE_CODE", 500, "");   // the first image fails to load
        Ui.tap(codeLogin, R.id.tv_get_code);
        Ui.toast("接口调用异常");
        View captcha = Ui.pop().getContentView();
        // An empty input and a one-character input both get the same prompt before any captcha is
        // compared.
        Ui.tapFor(captcha.findViewById(R.id.tv_true), "请输入下图中图形验证码");
        EditText input = captcha.findViewById(R.id.et_input_code);
        input.setText("1");
        Ui.tapFor(captcha.findViewById(R.id.tv_true), "请输入下图中图形验证码");
        // Refreshing the picture requests a new image; the store then holding exactly one captcha
        // shows that the failed first load stored none.
        Ui.tap(captcha.findViewById(R.id.tv_change_pic));
        AppRun.waitUntil(() -> StandInServer.store().captchas.size() == 1, 20);
        AppRun.settle();
        // The input 1 is still there, so this confirm reaches the comparison and is rejected.
        Ui.tapFor(captcha.findViewById(R.id.tv_true), "图形验证码错误");
        input.setText(Ui.captcha());
        Ui.tapFor(captcha.findViewById(R.id.tv_true), "验证成功");
        assertFalse(Ui.pop().isShowing());

        // The SMS pop only appears once the clock moves on 500 ms after the captcha succeeds.
        AppRun.advance(500);
        View sms = Ui.pop().getContentView();
        Ui.toast("验证码发送成功");
        assertEquals("验证码已发送至 13800000001", AppRun.text(sms, R.id.tv_phone));
        // Tapping tv_num again while its countdown runs is refused.
        Ui.tapFor(sms.findViewById(R.id.tv_num), "请稍后再获取验证码");
        // the back key closes the pop, and its countdown (the newest Timer thread) stops with it
        Thread countdown = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().matches("Timer-\\d+"))
                .max(Comparator.comparingInt(t -> Integer.parseInt(t.getName().substring(6)))).get();
        sms.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        sms.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(Ui.pop().isShowing());
        // The newest Timer thread was taken as the pop's countdown; waiting for it to end shows
        // that dismissing the pop cancels its timer.
        AppRun.waitUntil(() -> !countdown.isAlive(), 20);
    }

    @Test
    public void codeLoginChecksPhoneCodeAgreementAndTheCode() {
        CodeLoginActivity codeLogin = codeLogin();
        View go = codeLogin.findViewById(R.id.tv_login);
        Ui.tapFor(go, "请先输入正确的手机号");
        Ui.type(codeLogin, R.id.et_phone, "13800000001");
        Ui.tapFor(go, "请输入验证码");
        // A well-formed but wrong code passes the local checks and is rejected by the server.
        Ui.type(codeLogin, R.id.et_code, "0000");
        Ui.tapFor(go, "请先阅读并同意服务协议和隐私政策");
        Ui.tap(codeLogin, R.id.img_select);
        Ui.tapFor(go, "验证码错误或已过期");
        assertFalse(UserUtils.hasLogin(codeLogin));

        // For an unregistered number the captcha still passes, but the SMS request that follows is
        // refused.
        Ui.type(codeLogin, R.id.et_phone, "13800000002");
        Ui.passCaptcha(codeLogin);
        AppRun.advance(500);
        Ui.toast("该手机号未注册");
    }

    @Test
    public void registerMakesTheUserWithoutLoggingIn() {
        // Registration is reached from the code-login screen's tv_regist.
        Ui.tap(codeLogin(), R.id.tv_regist);
        RegistPhoneActivity reg = AppRun.follow(RegistPhoneActivity.class);
        Ui.type(reg, R.id.et_phone, "13900000009");
        // Codes are requested with type reg, so the SMS code is stored under the mobile and reg.
        Ui.passCodes(reg, "13900000009", "reg");
        Ui.tap(reg, R.id.img_select);
        Ui.tapFor(reg.findViewById(R.id.tv_regist), "注册成功");
        assertTrue(reg.isFinishing());
        assertNotNull(StandInServer.store().userByMobile("13900000009"));
        // Registering creates the user in the store but leaves the app with no session.
        assertFalse(UserUtils.hasLogin(reg));
    }

    @Test
    public void registerChecksItsFields() {
        Ui.tap(codeLogin(), R.id.tv_regist);
        RegistPhoneActivity reg = AppRun.follow(RegistPhoneActivity.class);
        View go = reg.findViewById(R.id.tv_regist);
        Ui.tapFor(go, "请先输入正确的手机号");
        Ui.tapFor(reg.findViewById(R.id.tv_get_code), "请先输入正确的手机号");
        Ui.type(reg, R.id.et_phone, "13800000001");
        Ui.tapFor(go, "请输入验证码");
        Ui.type(reg, R.id.et_code, "1234");
        Ui.tapFor(go, "请先阅读并同意服务协议和隐私政策");
        // 13800000001 already exists from setUp, so the SMS request after the captcha is refused.
        Ui.passCaptcha(reg);
        AppRun.advance(500);
        Ui.toast("该手机号已注册");
        // tv_login on the registration screen just closes it.
        Ui.tap(reg, R.id.tv_login);
        assertTrue(reg.isFinishing());
    }

    /** 验证码登录 on the password login page. */
    private CodeLoginActivity codeLogin() {
        // The tap only records the started intent; AppRun.follow returns the CodeLoginActivity
        // that intent asks for.
        Ui.tap(login, R.id.tv_code_login);
        return AppRun.follow(CodeLoginActivity.class);
    }
}
