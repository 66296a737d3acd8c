/*
 * Wraps Universal Image Loader's singleton. Each display call builds options that cache the image
 * in memory and on disk and use one drawable for the loading, empty-URL and failure states. The
 * overloads differ only in the source, the placeholder and an optional loading listener.
 */
package com.welrifen.live.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载（Universal Image Loader，内存和磁盘缓存），由 FootballApplication 初始化
 */
public class BitmapCache {

    /**
     * A resId of 0 leaves those states without a placeholder; the options are rebuilt on every
     * call.
     */
    private static DisplayImageOptions options(int defaultResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public static void display(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, options(0));
    }

    public static void display(int resId, ImageView imageView) {
        ImageLoader.getInstance().displayImage("drawable://" + resId, imageView, options(0));
    }

    /**
     * 加载中、地址为空或失败时显示 defaultResId
     */
    public static void display(String url, ImageView imageView, int defaultResId) {
        ImageLoader.getInstance().displayImage(url, imageView, options(defaultResId));
    }

    public static void display(String url, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, options(0), listener);
    }
}
