/*
 * Checks the profile screen: editing the name, bank and city, and setting the avatar from the
 * camera or the gallery. setUp logs in, opens the screen from the 我的 tab and waits for it to load.
 * Edits go through popups and a wheel dialog, and their results are read off the screen and off
 * the user's Store record. The avatar test plays the system's part: it answers the permission
 * request, writes the camera's and the crop's output files itself and returns each result to the
 * activity, so the screen moves from capture or pick, to crop, to upload.
 */
package com.dralarex.bankexam.my;

import static com.dralarex.bankexam.my.My.tap;
import static com.dralarex.bankexam.my.My.tapToast;
import static com.dralarex.bankexam.AppRun.text;
import static com.dralarex.bankexam.my.My.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dralarex.bankexam.AppRun;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.ui.my.SelfInfoActivity;
import com.dralarex.bankexam.utils.PhotoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import standin.StandInServer;
import standin.Store;

/** J38: the profile's name, bank and city, and the avatar from the camera or the gallery. */
@RunWith(RobolectricTestRunner.class)
public class SelfInfoTest {

    /**
     * The permissions the avatar flow asks for; they are granted to the application once the test
     * allows them.
     */
    private static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private Store.User user;
    private SelfInfoActivity info;

    @Before
    public void setUp() {
        AppRun.startServer();
        user = AppRun.loginAs("13800000038");
        info = My.open(My.openMyTab(), R.id.rl_info, SelfInfoActivity.class);
        // Waits for the profile to load before the tests read it.
        AppRun.settle();
    }

    @Test
    public void nameBankAndCityAreSavedAndShown() {
        // City and bank are unset and both show 去设置.
        assertEquals("用户0038|13800000038|去设置|去设置", shown());

        tap(info, R.id.ll_fix_name);
        View pop = popup();
        assertEquals("昵称修改", text(pop, R.id.tv_title));
        // Empty input is refused.
        tapToast(pop.findViewById(R.id.tv_true), "请输入新昵称");
        ((EditText) pop.findViewById(R.id.et_name)).setText(" 小红 ");
        // Padded input is saved trimmed, as the 小红 read back below shows.
        tapToast(pop.findViewById(R.id.tv_true), "信息修改成功");

        tap(info, R.id.ll_fix_bank);
        pop = popup();
        assertEquals("报考银行修改", text(pop, R.id.tv_title));
        // The bank popup reuses et_name and gives the same empty-input toast.
        tapToast(pop.findViewById(R.id.tv_true), "请输入新昵称");
        ((EditText) pop.findViewById(R.id.et_name)).setText("工商银行");
        tapToast(pop.findViewById(R.id.tv_true), "信息修改成功");
        AppRun.settle();
        assertEquals("小红|13800000038|去设置|工商银行", shown());

        // the wheels open on 江苏省 南京市; a city the server does not know changes nothing
        synchronized (StandInServer.store()) {
            // Removes 无锡市 from the cities of the server's province at index 9.
            StandInServer.store().provinces.get(9).cities.removeIf(c -> c.city.equals("无锡市"));
        }
        // Cleared so that a null latest toast proves the pick below showed none.
        ShadowToast.reset();
        // Keeps the province and picks city 2, which the server no longer has, so no toast appears
        // and cityId stays null.
        pickCity(-1, 2);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(user.cityId);

        // Province 10 with its city 1 reads back as 宁波市 and is stored as 33/3302.
        pickCity(10, 1);
        assertEquals("信息修改成功", ShadowToast.getTextOfLatestToast());
        AppRun.settle();
        assertEquals("小红|13800000038|宁波市|工商银行", shown());
        assertEquals("33/3302", user.provinceId + "/" + user.cityId);
    }

    @Test
    public void avatarComesFromTheCameraOrTheGalleryAfterTheCrop() throws Exception {
        // storage and camera refused, then allowed
        ShadowToast.reset();
        // The first tap asks for storage and camera permission; denying it gives the refusal
        // toast.
        tap(info, R.id.img_take_pic);
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertEquals("您已拒绝访问相册的相关权限", ShadowToast.getTextOfLatestToast());
        tap(info, R.id.img_take_pic);
        // Granted to the application as well, so later permission checks pass.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        answerPermissions(PackageManager.PERMISSION_GRANTED);

        // With storage removed, taking a picture stops at the no-SD-card toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tapToast(popup().findViewById(R.id.bt_take), "设备没有SD卡！");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // 拍照: the camera writes its shot to the file it was handed, then the crop its output
        ShadowActivity shadow = shadowOf(info);
        tap(info, R.id.img_user);
        tap(popup().findViewById(R.id.bt_take));
        // The camera capture is started for a result, with request code 161.
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " 161", camera.intent.getAction() + " " + camera.requestCode);
        // The test writes a 1200 px JPEG to the file the screen handed to the camera.
        Files.write(PhotoUtils.TakePic.fileUri.toPath(), jpeg(1200));
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The crop is started with request code 162 and an output width of 480.
        assertEquals("com.android.camera.action.CROP 162 480", crop.intent.getAction() + " " + crop.requestCode + " " + crop.intent.getIntExtra("outputX", 0));
        // The crop reads the same Uri the camera wrote to.
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
        // The crop's output, written as a 480 px JPEG.
        Files.write(PhotoUtils.TakePic.fileCropUri.toPath(), jpeg(480));
        ShadowToast.reset();
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The upload finishes later, so the test waits for the success toast.
        AppRun.waitUntil(() -> "信息修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = user.avatar;
        // The avatar URL sits under the server's files/ path, and its last segment names the
        // stored file.
        assertTrue(url, url.startsWith(System.getProperty("bankexam.server") + "files/"));
        assertTrue(StandInServer.store().files.get(url.substring(url.lastIndexOf('/') + 1)).length > 0);

        // 相册: the gallery answers with its own content Uri; the picture is copied for the crop
        byte[] picked = jpeg(800);
        Uri media = Uri.parse("content://media/external/images/media/7");
        // Opening the content Uri yields the picked bytes.
        shadowOf(info.getContentResolver()).registerInputStream(media, new ByteArrayInputStream(picked));
        tap(info, R.id.img_user);
        tap(popup().findViewById(R.id.bt_native));
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        // The gallery is opened with ACTION_PICK and request code 160.
        assertEquals(Intent.ACTION_PICK + " 160", gallery.intent.getAction() + " " + gallery.requestCode);
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(media));
        crop = shadow.getNextStartedActivityForResult();
        assertEquals(162, crop.requestCode);
        File copy = new File(PhotoUtils.TakePic.fileUri.getParentFile(), "pick_photo.jpg");
        assertTrue(crop.intent.getData().toString().endsWith("/pick_photo.jpg"));
        // The copy next to the camera file holds the picked bytes unchanged, and the crop reads
        // that copy.
        assertArrayEquals(picked, Files.readAllBytes(copy.toPath()));
    }

    /** name | phone | city | bank as the screen shows them. */
    private String shown() {
        return My.texts(info, R.id.tv_name, R.id.tv_phone, R.id.tv_city, R.id.tv_bank);
    }

    private static View popup() {
        // The popups here are PopupWindows, not dialogs, so the latest one the application shows
        // is read.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The system's answer to the permission request the screen just made. */
    private void answerPermissions(int result) {
        ShadowActivity.PermissionsRequest req = shadowOf(info).getLastRequestedPermission();
        // One result per requested permission, all of them the same.
        int[] results = new int[req.requestedPermissions.length];
        Arrays.fill(results, result);
        // Robolectric does not answer permission requests by itself, so the callback is called
        // directly.
        info.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        AppRun.settle();
    }

    /** Turns the picker's wheels (province -1 = leave it) and confirms. */
    private void pickCity(int province, int city) {
        tap(info, R.id.ll_fix_city);
        // The city picker is a Dialog; its wheels are found in its decor view.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = My.find(root, NumberPicker.class);
        NumberPicker p = wheels.get(0);
        if (province >= 0) {
            int old = p.getValue();
            p.setValue(province);
            // setValue does not notify the listener, so the change is reported by hand, the way a
            // user's turn would report it, and the screen reacts to the new province.
            shadowOf(p).getOnValueChangeListener().onValueChange(p, old, province);
        }
        wheels.get(1).setValue(city);
        // Confirms by clicking the view whose text is 确定.
        for (TextView v : My.find(root, TextView.class)) if (text(v).equals("确定")) v.performClick();
        AppRun.settle();
    }

    private static byte[] jpeg(int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A black square of size pixels per side, encoded as JPEG.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }
}
