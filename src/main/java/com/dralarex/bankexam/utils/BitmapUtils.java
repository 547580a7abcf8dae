/*
 * Turns a bitmap, such as the view capture used for QQ sharing, into a JPEG file.
 */
package com.dralarex.bankexam.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

    /**
     * 把图片压缩保存为 jpg，放在应用外部文件目录 Pictures 下；失败返回 null
     */
    public static File saveBitmapToFile(Context context, Bitmap bitmap, String name) {
        // The same name overwrites the previous file, e.g. "share_qq" always gives share_qq.jpg.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 90 of 100 gives up a little detail for a smaller file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            LogUtils.logContetn("BitmapUtils", "save failed: " + e);
            return null;
        }
    }
}
