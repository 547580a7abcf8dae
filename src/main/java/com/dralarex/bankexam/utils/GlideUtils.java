/*
 * Loads images from URLs into ImageViews through Glide, tying each request to the given context's
 * lifecycle.
 */
package com.dralarex.bankexam.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载；缩放方式由 ImageView 的 scaleType 决定
 */
public class GlideUtils {

    public static void glideNormalImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 轮播图、引导图背景
     */
    public static void glideBannerBg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 用户头像
     */
    public static void glideUserIconImage(Context context, String url, ImageView imageView) {
        // All three methods make the same request, so changing one of them affects only its own
        // callers.
        Glide.with(context).load(url).into(imageView);
    }
}
