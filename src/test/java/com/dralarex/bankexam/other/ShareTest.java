/*
 * Covers the share posters for a course and for the invite page: the storage permission prompt,
 * saving the poster through MediaStore, and the not-installed messages for WeChat and QQ. share
 * taps the share icon and passes the permission result straight to the activity, since Robolectric
 * shows no system dialog. A grant must also be recorded on the application's shadow so later
 * permission checks pass. The save step watches the shadow content resolver for the inserted row's
 * MIME type, the bytes written and the update that clears IS_PENDING.
 */
package com.dralarex.bankexam.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.allclass.Ui;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;
import com.dralarex.bankexam.ui.my.MyFragment;
import com.dralarex.bankexam.ui.my.MyYaoQingActivity;

/** J51: the course and invite posters: storage permission, saving, and sharing to WeChat or QQ. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void setUp() {
        AppRun.startServer();
        AppRun.loginAs("13800000051");
    }

    /** Taps share and answers the storage permission request as the user does. */
    private static void share(KcDetailsActivity d, boolean allow) {
        Ui.tap(d.findViewById(R.id.img_share));
        // The last request holds the request code and the permissions the activity asked for, and
        // the reply must echo both back.
        ShadowActivity.PermissionsRequest asked = shadowOf(d).getLastRequestedPermission();
        int answer = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // A grant is recorded before the callback runs, so any check inside
        // onRequestPermissionsResult already sees it; a denial records nothing.
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The result array has two entries, both given the same answer, matching the two storage
        // permissions the invite test grants.
        d.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer, answer});
        AppRun.settle();
    }

    @Test
    public void permissionPosterSaveAndShare() {
        KcDetailsActivity d = Ui.course(2, "银行笔试冲刺班");
        // Advancing the clock lets a popup appear, and tapping its tv_true closes it so the share
        // tap reaches the activity.
        AppRun.advance(500);
        Ui.tap(Ui.pop().findViewById(R.id.tv_true));

        // The refusal comes first so its toast can be checked, and then the same share is repeated
        // with a grant.
        share(d, false);
        Ui.toast("您已拒绝访问相册的相关权限");
        share(d, true);
        // The poster is a DialogFragment added under the tag share, and its view is read once
        // share has settled.
        View poster = ((DialogFragment) d.getSupportFragmentManager().findFragmentByTag("share")).getView();
        assertEquals("银行笔试冲刺班", AppRun.text(poster, R.id.tv_title));
        // The course is paid, so rl_free is hidden, tv_type reads 付费课程, and the time must equal
        // the activity's dataBean.updateTime.
        assertEquals(View.GONE, poster.findViewById(R.id.rl_free).getVisibility());
        assertEquals("付费课程", AppRun.text(poster, R.id.tv_type));
        assertEquals(d.dataBean.updateTime, AppRun.text(poster, R.id.tv_time));

        // the resolver gives the first inserted row id 1; keep what the app writes there
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // The stream is registered before the tap, so the app's write to that uri lands in this
        // buffer.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), image);
        Ui.tap(poster.findViewById(R.id.ll_save_pic));
        Ui.toast("图片保存成功");
        ContentValues saved = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", saved.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
        // A PNG file starts with the byte 0x89 followed by the letters PNG, so bytes 1 to 3
        // confirm that PNG data was written.
        assertEquals("PNG", new String(image.toByteArray(), 1, 3, StandardCharsets.US_ASCII));
        // The first update must set IS_PENDING to 0, which marks the saved image complete.
        assertEquals(0, (int) resolver.getUpdateStatements().get(0).getContentValues().getAsInteger(MediaStore.MediaColumns.IS_PENDING));

        // WeChat and QQ are not installed here: the SDK and the package list say so
        Ui.tap(poster.findViewById(R.id.ll_share_wx));
        // Both WeChat targets give the same toast, and the QQ zone target gives its own.
        Ui.toast("您还未安装微信客户端");
        Ui.tap(poster.findViewById(R.id.ll_share_wx_zone));
        Ui.toast("您还未安装微信客户端");
        Ui.tap(poster.findViewById(R.id.ll_share_qq_zone));
        Ui.toast("您还未安装QQ客户端");
    }

    @Test
    public void invitePoster() {
        // storage was allowed before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Permission was granted up front, so the share tap opens the poster with no permission
        // request.
        View my = Ui.fragment(Ui.main(R.id.ll_tab4), MyFragment.class);
        // Waits until MyFragment's static userBean holds this user's referral code, YQu followed
        // by the phone number, before the invite screen is opened.
        AppRun.waitUntil(() -> MyFragment.userBean != null && "YQu13800000051".equals(MyFragment.userBean.myReferralCode), 50);
        Ui.tap(my.findViewById(R.id.rl_my_yq));
        MyYaoQingActivity invite = AppRun.follow(MyYaoQingActivity.class);
        Ui.tap(invite.findViewById(R.id.rl_share));
        View poster = ((DialogFragment) invite.getSupportFragmentManager().findFragmentByTag("share")).getView();
        // The poster name 用户0051 ends with the last four digits of the login number 13800000051.
        assertEquals("用户0051", AppRun.text(poster, R.id.tv_name));
        assertEquals("我的邀请码： YQu13800000051", AppRun.text(poster, R.id.tv_my_yq_code));
        Ui.tap(poster.findViewById(R.id.ll_share_qq));
        Ui.toast("您还未安装QQ客户端");
    }
}
