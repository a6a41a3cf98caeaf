/*
 * Makes the banner widget load each slide with Glide, whatever source type the path holds.
 */
package com.cyvoria.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    /**
     * 加载图片
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Uses the application context rather than the caller's context.
        Glide.with(context.getApplicationContext()).load(path).into(imageView);
    }

}
