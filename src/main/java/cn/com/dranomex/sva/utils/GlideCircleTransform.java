/*
 * Glide calls transform on each loaded bitmap and uses getId in its cache key, so round results
 * are cached apart from untransformed ones.
 */
package cn.com.dranomex.sva.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that shows an image as a circle (avatars).
 */
public class GlideCircleTransform extends BitmapTransformation {

    public GlideCircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // ImgUtils.toRoundBitmap does the rounding; the null second argument is passed to it as
        // is.
        return ImgUtils.toRoundBitmap(toTransform, null);
    }

    @Override
    public String getId() {
        // Using the class name as the id means all instances share cache entries, which fits
        // because every instance draws the same circle.
        return getClass().getName();
    }
}
