/*
 * Checks that createQRImage encodes a share link into a 550 by 550 bitmap that ZXing's own reader
 * decodes back to the same text.
 */
package cn.com.dranomex.sva.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZXingUtilsTest {

    @Test
    public void qrImageOfTheShareUrlDecodesBackToIt() throws Exception {
        String url = "http://127.0.0.1/smgk/share.php?pid=3&tid=12";
        Bitmap bitmap = ZXingUtils.createQRImage(url, 550, 550);

        int[] pixels = new int[550 * 550];
        bitmap.getPixels(pixels, 0, 550, 0, 0, 550, 550);
        // The ARGB pixels are turned into luminance and binarized so QRCodeReader can decode them.
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(550, 550, pixels)));
        assertEquals(url, new QRCodeReader().decode(binary).getText());
    }
}
