/*
 * One static method that leaves the passed bitmap untouched: it draws on a mutable copy of the
 * same size and returns that copy.
 */
package cn.com.dranomex.sva.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Stamps text (time, address, linked answers) on photos.
 */
public class ImageUtil {

    /**
     * Returns a copy of bitmap with text drawn in color at its bottom right corner: size,
     * paddingRight and paddingBottom are in dp, paddingBottom counted from the bottom edge to the
     * text's baseline, so a larger paddingBottom puts the text higher.
     */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text, int size,
                                               int color, int paddingRight, int paddingBottom) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // The size is converted from dp, so the stamp keeps the same physical size on every screen
        // density instead of scaling with the photo.
        paint.setTextSize(DensityUtil.dip2px(context, size));
        Rect bounds = new Rect();
        // Measures the text so that x can right-align it: image width minus text width minus
        // padding.
        paint.getTextBounds(text, 0, text.length(), bounds);
        // getConfig can be null and copy needs a config, so ARGB_8888 is used in that case.
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = bitmap.copy(config, true);
        Canvas canvas = new Canvas(result);
        // Example at density 2: a 1000 px wide photo, a 200 px wide text and paddingRight 10 dp
        // put x at 1000 - 200 - 20 = 780; text wider than the photo starts left of 0 and is cut
        // off.
        canvas.drawText(text, result.getWidth() - bounds.width() - DensityUtil.dip2px(context, paddingRight),
                result.getHeight() - DensityUtil.dip2px(context, paddingBottom), paint);
        return result;
    }
}
