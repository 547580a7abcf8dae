/*
 * Downloads a file over HTTP on one background thread and writes it to the app's external files
 * directory. Progress in percent and the final path are reported through an UpdateProgress.
 */
package com.dralarex.bankexam.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 后台线程池下载安装包。The file goes to the app's external files dir, which the FileProvider
 * paths cover. Callbacks come on the download thread.
 */
public class PoolDownLoadUtils {

    /**
     * Created lazily by getInstance and kept for the process, together with its thread and client.
     */
    private static PoolDownLoadUtils instance;
    /**
     * Only one thread, so a second download waits until the first one ends, in call order.
     */
    private final ExecutorService pool = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();

    public static PoolDownLoadUtils getInstance() {
        if (instance == null) {
            instance = new PoolDownLoadUtils();
        }
        return instance;
    }

    /**
     * On failure only a log line is written; the progress stays where it was.
     */
    public void downLoadApk(Context context, final String fileName, final String url, final UpdateProgress updateProgress) {
        // An existing file with that name is overwritten.
        final File file = new File(context.getExternalFilesDir(null), fileName);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        LogUtils.logContetn("PoolDownLoadUtils", "download failed: HTTP " + response.code());
                        return;
                    }
                    // contentLength is -1 when the server sends no length; percent then stays 0
                    // until the forced 100 below.
                    long total = body.contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            // Integer percent of bytes so far, computed in long: 8192 of 2,000,000
                            // bytes gives 0, and 1,000,000 gives 50.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Reported only when the value changes, so there are at most 101 calls
                            // however many buffers arrive.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                updateProgress.updatePro(percent);
                            }
                        }
                    }
                    // Ensures listeners always see 100 before updateOk, even when the length was
                    // unknown.
                    if (lastPercent != 100) {
                        updateProgress.updatePro(100);
                    }
                    updateProgress.updateOk(file.getAbsolutePath());
                } catch (IOException | IllegalArgumentException e) {
                    LogUtils.logContetn("PoolDownLoadUtils", "download failed: " + e);
                }
            }
        });
    }

    public interface UpdateProgress {
        /**
         * 下载进度 0-100
         */
        void updatePro(int percent);

        /**
         * 下载完成，path 为安装包绝对路径
         */
        void updateOk(String path);
    }
}
