/*
 * Stand-in for xUtils' com.lidroid.xutils.BitmapUtils (xUtils 2 is not served by any registry).
 * Loading and showing an image is handed on to Universal Image Loader.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {

    public BitmapUtils(Context context) {
    }

    public void display(ImageView container, String uri) {
        ImageLoader.getInstance().displayImage(uri, container);
    }
}
