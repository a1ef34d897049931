/*
 * Banner image loader that hands each banner item, whatever source Glide accepts, straight to
 * Glide, which loads it into the given ImageView.
 */
package com.syvovio.ssc.wisdompartybuilding.ui.activity.home;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads the home banner's pictures through Glide.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
