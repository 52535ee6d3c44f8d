/*
 * Stand-in for GalleryPick (com.yancy.gallerypick), which no registry here serves: what the picker
 * shows images with.
 */
package com.yancy.gallerypick.inter;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView, int width, int height);
}
