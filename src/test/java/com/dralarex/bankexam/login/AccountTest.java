/*
 * Drives the account screens against a server that setUp starts, with the same mobile logged in
 * before each test. After each action it checks both the toasts and the server's store. Password
 * reset and password change share two steps: checks, which fills the form one field at a time, and
 * reset, which gets the code and finishes the change. Logout and account deletion go through
 * settings, which keeps main so backAtLogin can check that both screens closed. The update tests
 * make the server's version newer than the installed one through updatePop, then drive the pop
 * that main shows.
 */
package com.dralarex.bankexam.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.ui.MainActivity;
import com.dralarex.bankexam.ui.login.FixPasswordActivity;
import com.dralarex.bankexam.ui.login.ForgetPassWordActivity;
import com.dralarex.bankexam.ui.login.PassWordLoginActivity;
import com.dralarex.bankexam.ui.my.SettingActivity;

import standin.StandInServer;

/** J08 forgot password, J09 change password, J10 log out, J11 delete the account, J12 update the app. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Both storage permissions are granted or denied together.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by settings or updatePop, then checked by backAtLogin and the back-key test.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        AppRun.startServer();
        AppRun.loginAs("13800000001");
    }

    @Test
    public void forgotPasswordSetsTheNewPassword() {
        PassWordLoginActivity login = Robolectric.buildActivity(PassWordLoginActivity.class).setup().visible().get();
        Ui.tap(login, R.id.tv_forget_pass);
        ForgetPassWordActivity forget = AppRun.follow(ForgetPassWordActivity.class);
        // The forgot-password screen starts empty, unlike the change screen, so the phone is typed
        // before reset.
        Ui.type(forget, R.id.et_phone, "13800000001");
        reset(forget, "13800000001");
    }

    @Test
    public void forgotPasswordChecksItsFields() {
        ForgetPassWordActivity forget = Robolectric.buildActivity(ForgetPassWordActivity.class).setup().visible().get();
        // Both password screens give the same messages in the same order, so both run checks.
        checks(forget);
    }

    @Test
    public void changePasswordFromTheSettingsSetsTheNewPassword() {
        Ui.tap(settings(), R.id.ll_fix_password);
        FixPasswordActivity fix = AppRun.follow(FixPasswordActivity.class);
        // The change screen fills in the logged-in mobile itself, and the wait ends once it shows.
        AppRun.waitUntil(() -> AppRun.text(fix, R.id.et_phone).equals("13800000001"), 20);
        checks(fix);
        reset(fix, "13800000001");
    }

    @Test
    public void logOutClearsTheSessionAndOpensTheLogin() {
        SettingActivity setting = settings();
        // The session key is read before logging out, since logging out clears it. It is then used
        // to check that the server dropped the session.
        String key = UserUtils.getSessionkey(app);
        Ui.tap(setting, R.id.tv_loginout);
        View pop = dialog(setting, "loginout");
        assertEquals("是否退出登录？", AppRun.text(pop, R.id.tv_content));
        Ui.tapFor(pop.findViewById(R.id.tv_true), "退出登录成功");
        assertNull(StandInServer.store().user(key));
        backAtLogin(setting);
    }

    @Test
    public void logOutQuestionComesBackWhenTheScreenTurns() {
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup().visible();
        Ui.tap(screen.get(), R.id.tv_loginout);
        // settle lets the dialog's fragment commit before recreate. It is then saved and shown
        // again on the new activity under the same tag.
        AppRun.settle();
        screen.recreate();
        assertEquals("是否退出登录？", AppRun.text(dialog(screen.get(), "loginout"), R.id.tv_content));
    }

    @Test
    public void deleteTheAccountRemovesTheUser() {
        SettingActivity setting = settings();
        Ui.tap(setting, R.id.tv_delect_code);
        Ui.tapFor(dialog(setting, "delectcode").findViewById(R.id.tv_true), "账号注销成功");
        // No user with that mobile may remain on the server.
        assertNull(StandInServer.store().userByMobile("13800000001"));
        backAtLogin(setting);
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        View pop = updatePop();
        assertEquals("发现新版本 1.0.0", AppRun.text(pop, R.id.tv_version));
        assertEquals("修复已知问题，提升稳定性", AppRun.text(pop, R.id.tv_content));
        assertEquals(View.VISIBLE, pop.findViewById(R.id.tv_not_update).getVisibility());
        Ui.tap(pop.findViewById(R.id.tv_update));
        assertEquals(View.VISIBLE, pop.findViewById(R.id.rl_load_apk).getVisibility());
        // The download ends by starting the installer, so the wait is for a started activity.
        AppRun.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20);
        assertEquals("100%", AppRun.text(pop, R.id.tv_current_jd));
        Intent install = AppRun.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over as a content URI with this FileProvider authority.
        assertEquals("com.dralarex.bankexam.fileProvider", install.getData().getAuthority());
        File apk = new File(app.getExternalFilesDir(null), "exambank.apk");
        // An APK is a zip file, whose first two bytes are PK, so the saved file must hold an
        // archive.
        assertEquals("PK", new String(Files.readAllBytes(apk.toPath()), 0, 2, "ISO-8859-1"));
        // The pop closes once the installer starts.
        assertFalse(Ui.pop().isShowing());
    }

    @Test
    public void forcedUpdateCannotBeClosedAndDeniedStorageIsToasted() throws Exception {
        synchronized (StandInServer.store()) {
            // needForce = 1 makes the update forced, which hides the not-now button.
            StandInServer.store().version.needForce = 1;
        }
        shadowOf(app).grantPermissions(STORAGE);
        View pop = updatePop();
        assertEquals(View.GONE, pop.findViewById(R.id.tv_not_update).getVisibility());
        // onKeyDown returning true means the back key was consumed, so the pop stays open and main
        // does not finish.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(Ui.pop().isShowing());
        assertFalse(main.isFinishing());

        shadowOf(app).denyPermissions(STORAGE);
        // A new main, with storage denied, asks for the permission once it gains focus.
        MainActivity denied = Robolectric.buildActivity(MainActivity.class).setup().visible().windowFocusChanged(true).get();
        AppRun.waitUntil(() -> shadowOf(denied).getLastRequestedPermission() != null, 20);
        assertEquals(MainActivity.WRITE_READ_PHOTO, shadowOf(denied).getLastRequestedPermission().requestCode);
        // Earlier toasts are cleared so that only the one after the denied result counts.
        ShadowToast.reset();
        denied.onRequestPermissionsResult(MainActivity.WRITE_READ_PHOTO, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Ui.toast("您已拒绝访问相册的相关权限");
    }

    /** Main gains focus, asks the stand-in for the version (one newer than the app's) and shows the update pop. */
    private View updatePop() throws Exception {
        // The installed app's versionCode; the server is given one more, so its version is newer.
        int current = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        synchronized (StandInServer.store()) {
            StandInServer.store().version.versionCode = current + 1;
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().windowFocusChanged(true).get();
        // Waits until a pop exists whose content holds tv_update, the update button.
        AppRun.waitUntil(() -> Ui.pop() != null && Ui.pop().getContentView().findViewById(R.id.tv_update) != null, 20);
        return Ui.pop().getContentView();
    }

    /** Gets the code (the app sends it once the captcha passes), types it and the new password twice. */
    private static void reset(Activity a, String mobile) {
        Ui.passCaptcha(a);
        Ui.toast("验证码发送成功");
        // A countdown label starting with 重新获取( shows the code was sent. Tapping again during the
        // countdown must only toast.
        AppRun.waitUntil(() -> AppRun.text(a, R.id.tv_get_code).startsWith("重新获取("), 20);
        Ui.tapFor(a.findViewById(R.id.tv_get_code), "请稍后再获取验证码");
        Ui.type(a, R.id.et_code, Ui.sms(mobile, "findPwd"));
        Ui.type(a, R.id.et_new_password, "new123");
        Ui.type(a, R.id.et_new_password_true, "new123");
        Ui.tapFor(a.findViewById(R.id.tv_fix_password), "重置成功");
        // A successful reset closes the screen and stores the new password on the server.
        assertTrue(a.isFinishing());
        assertEquals("new123", StandInServer.store().userByMobile(mobile).password);
    }

    private static void checks(Activity a) {
        View go = a.findViewById(R.id.tv_fix_password);
        // A seven-digit number fails the phone check on both buttons.
        Ui.type(a, R.id.et_phone, "1380000");
        Ui.tapFor(a.findViewById(R.id.tv_get_code), "请先输入正确的手机号");
        Ui.tapFor(go, "请先输入正确的手机号");
        Ui.type(a, R.id.et_phone, "13800000001");
        Ui.tapFor(go, "请输入验证码");
        // 0000 fills the code so the form moves on; it is rejected only at the last tap, after
        // every other check passes.
        Ui.type(a, R.id.et_code, "0000");
        Ui.tapFor(go, "请输入新密码");
        Ui.type(a, R.id.et_new_password, "new123");
        Ui.tapFor(go, "请确认再次输入新密码");
        // A different confirmation is typed first to reach the mismatch message.
        Ui.type(a, R.id.et_new_password_true, "new124");
        Ui.tapFor(go, "请确保两次输入的密码相同");
        Ui.type(a, R.id.et_new_password_true, "new123");
        Ui.tapFor(go, "验证码错误或已过期");
    }

    /** Main's 我的 tab, then the gear. */
    private SettingActivity settings() {
        // main is kept so backAtLogin can check that it closed.
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Ui.tap(main, R.id.ll_tab4);
        Ui.tap(main, R.id.img_my_setting);
        return AppRun.follow(SettingActivity.class);
    }

    /** The session is gone, the login page opens, Settings and Main close. */
    private void backAtLogin(SettingActivity setting) {
        assertFalse(UserUtils.hasLogin(app));
        Ui.started("PassWordLoginActivity");
        // Both settings and main must close, leaving the login screen.
        assertTrue(setting.isFinishing() && main.isFinishing());
    }

    private static View dialog(SettingActivity setting, String tag) {
        // settle runs first so the dialog's fragment is committed and has a view.
        AppRun.settle();
        return ((DialogFragment) setting.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }
}
