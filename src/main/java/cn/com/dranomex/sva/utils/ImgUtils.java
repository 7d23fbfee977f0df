/*
 * Turns a cropped photo into a round avatar bitmap and stores it as a PNG file. toRoundBitmap
 * masks the photo, and savePhoto writes the result and returns its path.
 */
package cn.com.dranomex.sva.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The avatar: a cropped photo made round and saved for upload.
 */
public class ImgUtils {

    /**
     * The largest centred circle of bitmap, transparent outside it. tempUri, where the crop was
     * taken from, is not needed for this.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, Uri tempUri) {
        // The side is the shorter edge, and the crop is centred on the longer one. For example, a
        // 400x300 bitmap gives side 300, left 50 and top 0, so the source rect runs from 50,0 to
        // 350,300.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - side) / 2;
        int top = (bitmap.getHeight() - side) / 2;
        Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF dst = new RectF(0, 0, side, side);
        // Clears the new bitmap to full transparency, so everything outside the circle stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawOval(dst, paint);
        // SRC_IN keeps the photo's pixels only where the opaque oval already is, so the oval must
        // be drawn before this.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), dst, paint);
        return output;
    }

    /**
     * Writes bitmap as dir/name.png (PNG keeps the transparent corners) and returns that path, or
     * null when it cannot be written.
     */
    public static String savePhoto(Bitmap bitmap, String dir, String name) {
        File file = new File(dir, name + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect. dir is not created here, so
            // a missing folder makes the stream fail.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
