/*
 * Two independent steps for shrinking a Bitmap: ratio returns a scaled copy by pixel bounds, and
 * compressAndGenImage encodes to JPEG and writes the bytes to a file.
 */
package cn.com.dranomex.sva.utils.imageoper;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks photos before upload (ImageUtil): to a size in pixels, and to a file size in KB.
 */
public class ImageFactory {

    /**
     * image scaled down, keeping its aspect, to fit within pixelW x pixelH; a smaller image is
     * returned as it is.
     */
    public Bitmap ratio(Bitmap image, float pixelW, float pixelH) {
        // The tighter of the two bounds wins: a 4000x3000 image into 1280x1280 gives min(0.32,
        // 0.4266) = 0.32, so the result is 1280x960.
        float scale = Math.min(pixelW / image.getWidth(), pixelH / image.getHeight());
        if (scale >= 1) {
            return image;
        }
        int w = Math.max(1, Math.round(image.getWidth() * scale));
        int h = Math.max(1, Math.round(image.getHeight() * scale));
        return Bitmap.createScaledBitmap(image, w, h, true);
    }

    /**
     * Writes image to outPath as a JPEG, lowering the quality in steps of 10 (not below 10) until
     * it is at most maxSize KB.
     */
    public void compressAndGenImage(Bitmap image, String outPath, int maxSize) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int options = 100;
        image.compress(Bitmap.CompressFormat.JPEG, options, os);
        // Size is counted in whole KB by integer division, so 1500 bytes counts as 1. At quality
        // 10 the loop stops even if the output is still larger than maxSize.
        while (os.toByteArray().length / 1024 > maxSize && options > 10) {
            os.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, os);
        }
        FileOutputStream fos = new FileOutputStream(outPath);
        fos.write(os.toByteArray());
        fos.flush();
        fos.close();
    }
}
