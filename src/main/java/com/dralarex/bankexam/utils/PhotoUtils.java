/*
 * Drives photo capture, gallery picking and cropping through system intents, and turns picked
 * images into readable files or bitmaps. Fixed files in the app's external Pictures directory
 * carry images between steps: a capture writes take_photo.jpg, a crop writes crop_photo.jpg, and a
 * gallery pick is copied to pick_photo.jpg. Results arrive in the calling activity's
 * onActivityResult under the request codes passed in.
 */
package com.dralarex.bankexam.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.dralarex.bankexam.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、相册选图和裁剪。All files lie in the app's external files dir (Pictures), which the
 * FileProvider paths cover.
 */
public class PhotoUtils {

    /**
     * Must equal the authority the app declares for its FileProvider, or getUriForFile throws.
     */
    public static final String FILE_PROVIDER = "com.dralarex.bankexam.fileProvider";

    /**
     * 拍照和裁剪用的固定文件
     */
    public static class TakePic {
        /**
         * Built when TakePic is first used, so the application instance must be ready by then.
         */
        public static File fileUri = new File(picDir(MyApp.getInstance()), "take_photo.jpg");
        public static File fileCropUri = new File(picDir(MyApp.getInstance()), "crop_photo.jpg");
    }

    private static File picDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    /**
     * True only when primary external storage is mounted read-write; a read-only mount gives
     * false.
     */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 拍照
     *
     * @param isFileUri true when outUri is a file:// Uri (below API 24); a FileProvider Uri needs
     *                  the camera to be granted write access
     */
    public static void takePicture(Activity activity, Uri outUri, int requestCode, String filePath, boolean isFileUri) {
        // Creates the target directory before the camera writes into it; filePath must include a
        // parent directory, or getParentFile returns null.
        new File(filePath).getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        if (!isFileUri) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相册
     */
    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪图片。From API 24 a file:// output is handed over as a FileProvider Uri, since file Uris
     * may not leave the app there.
     */
    public static void cropImageUri(Activity activity, Uri orgUri, Uri desUri, int width, int height, int requestCode) {
        // A content Uri passes through unchanged and only a file Uri is converted, e.g.
        // Uri.fromFile(TakePic.fileCropUri) becomes a Uri under FILE_PROVIDER.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && "file".equals(desUri.getScheme())) {
            desUri = FileProvider.getUriForFile(activity, FILE_PROVIDER, new File(desUri.getPath()));
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(orgUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The clip data carries the grant for the output Uri.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, desUri));
        intent.putExtra("crop", "true");
        // aspectX and aspectY of 1 fix a square crop box; width and height set the output size in
        // pixels.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        // With return-data false the cropped image is written to desUri instead of coming back in
        // the result intent, so callers read it from that file.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 读取Uri对应的图片，失败返回 null
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // decodeStream also yields null for data that is not an image, so callers must check
            // for null in either case.
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            LogUtils.logContetn("PhotoUtils", "decode failed: " + e);
            return null;
        }
    }

    /**
     * 相册图片的文件路径。A content Uri is copied into the app's Pictures dir, so the path is
     * readable and lies inside a FileProvider root on every API level.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Every pick reuses this name, so each call overwrites the previous copy.
        File file = new File(picDir(context), "pick_photo.jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException | SecurityException e) {
            // A failed copy is only logged; the same path is still returned.
            LogUtils.logContetn("PhotoUtils", "copy failed: " + e);
        }
        return file.getAbsolutePath();
    }
}
