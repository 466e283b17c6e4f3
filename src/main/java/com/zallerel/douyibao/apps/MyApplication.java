/*
 * Sets up, once per process, the services the screens share: a Volley request queue published in a
 * static field, and the Universal Image Loader singleton.
 */
package com.zallerel.douyibao.apps;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class MyApplication extends Application {

    /** Volley 请求队列, 全局共用 */
    public static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so screens find requestQueue
        // already set.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        initImageLoader();
    }

    /** 初始化 Universal Image Loader */
    private void initImageLoader() {
        // Loads run below normal thread priority and take the most recently queued request first
        // (LIFO). Disk-cache files are named by MD5, the cache is capped at 50 × 1024 × 1024
        // bytes, memory keeps one size per image, and Apps.options is the default for display
        // calls.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(Apps.options)
                .build();
        // ImageLoader must be initialised before any display call on it. Doing this here ensures
        // every screen finds it ready.
        ImageLoader.getInstance().init(config);
    }
}
