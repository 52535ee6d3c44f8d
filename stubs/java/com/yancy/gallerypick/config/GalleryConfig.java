/*
 * Stand-in for GalleryPick (com.yancy.gallerypick), which no registry here serves: the picker's
 * options. Selection is always of one image here (the system picker's), so the multi-select and
 * crop options are kept but not acted on.
 */
package com.yancy.gallerypick.config;

import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yancy.gallerypick.inter.ImageLoader;

/**
 * Builder fills a single GalleryConfig in place, and build() returns that same object. Only the
 * image loader, callback, provider and filePath setters store anything; the others just return the
 * builder.
 */
public class GalleryConfig {
    ImageLoader imageLoader;
    IHandlerCallBack iHandlerCallBack;
    String provider;
    String filePath = "/Gallery/Pictures";

    public static class Builder {
        private final GalleryConfig config = new GalleryConfig();

        public Builder imageLoader(ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        public Builder iHandlerCallBack(IHandlerCallBack callBack) {
            config.iHandlerCallBack = callBack;
            return this;
        }

        public Builder provider(String provider) {
            config.provider = provider;
            return this;
        }

        public Builder multiSelect(boolean multiSelect) {
            return this;
        }

        public Builder multiSelect(boolean multiSelect, int maxSize) {
            return this;
        }

        public Builder maxSize(int maxSize) {
            return this;
        }

        public Builder crop(boolean crop) {
            return this;
        }

        public Builder crop(boolean crop, float aspectRatioX, float aspectRatioY, int maxWidth, int maxHeight) {
            return this;
        }

        public Builder isShowCamera(boolean isShowCamera) {
            return this;
        }

        public Builder filePath(String filePath) {
            config.filePath = filePath;
            return this;
        }

        public GalleryConfig build() {
            return config;
        }
    }
}
