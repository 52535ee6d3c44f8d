/*
 * Lets the gallery picker show images through Glide: each path is loaded at the requested width
 * and height and centre-cropped into the view.
 */
package com.garbetix.baselib;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yancy.gallerypick.inter.ImageLoader;

/**
 * The gallery's image loader, through Glide.
 */
public class GlideImage implements ImageLoader {
    @Override
    public void displayImage(Context context, String path, ImageView imageView, int width, int height) {
        Glide.with(context).load(path).override(width, height).centerCrop().into(imageView);
    }
}
