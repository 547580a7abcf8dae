/*
 * Shares a capture of a ScrollView, taken by Apputils.getBitmapByView, in one of two ways: through
 * the WeChat SDK as an image message, or through an Android send intent aimed at QQ. Both paths
 * first check that the target app is installed, and show a toast and stop if it is not.
 */
package com.dralarex.bankexam.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ScrollView;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * 分享 ScrollView 截图到微信或QQ
 */
public class ShareUtils {

    /**
     * @param isSession true 微信好友，false 朋友圈
     */
    public static void shareToWxZone(Activity activity, ScrollView scrollView, boolean isSession) {
        // Uses the same app id as login, and the application context so the handle does not hold
        // the activity.
        IWXAPI api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), AwardWxUtils.WX_APP_ID, false);
        api.registerApp(AwardWxUtils.WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showShort("您还未安装微信客户端");
            return;
        }
        Bitmap bitmap = Apputils.getBitmapByView(scrollView);
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // The SDK limits the thumbnail size, so it is scaled to 150 px on its longer side.
        float scale = 150f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // For a 1080 x 4000 capture the scale is 0.0375, giving 41 x 150; Math.max keeps each side
        // at least 1 px for a very thin capture.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes each request's transaction distinct.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * 分享到QQ。No QQ SDK is used: both 2 (QQ好友) and 3 (QQ空间) send the image to QQ's own share
     * screen, where the user picks the target.
     */
    public static void shareToQq(Activity activity, ScrollView scrollView, int type) {
        if (!Apputils.isQQAvailable(activity)) {
            ToastUtils.showShort("您还未安装QQ客户端");
            return;
        }
        // Written to share_qq.jpg, replacing the file from the last share.
        File file = BitmapUtils.saveBitmapToFile(activity, Apputils.getBitmapByView(scrollView), "share_qq");
        if (file == null) {
            ToastUtils.showShort("图片保存失败");
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, PhotoUtils.FILE_PROVIDER, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets QQ read the FileProvider Uri without needing storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Limits the intent to that package, so no chooser appears.
        intent.setPackage("com.tencent.mobileqq");
        activity.startActivity(intent);
    }
}
