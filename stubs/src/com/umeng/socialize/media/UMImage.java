// Stand-in for the Umeng share SDK (not served): an image to share, by URL, bitmap or resource.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final Object image;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        image = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        image = bitmap;
    }

    public UMImage(Context context, int resId) {
        image = resId;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public Object getImage() {
        return image;
    }
}
