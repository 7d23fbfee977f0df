package com.baidu.ocr.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Collections;

/**
 * Stand-in for the Baidu OCR SDK's OCR client (no registry serves the SDK; the recognition runs in
 * Baidu's cloud). The access token is granted at once. A card is "read" from a QR code in the
 * picture, decoded with ZXing, whose text is a JSON object of the card's fields (see IDCardResult
 * and BankCardResult); a picture without one gives an OCRError. Answers reach the listener on the
 * main thread.
 */
public class OCR {
    private static OCR instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /**
     * Ignores the license file and context and always succeeds, where the SDK checks the license
     * and fetches a token from the cloud.
     */
    public void initAccessToken(OnResultListener<AccessToken> listener, String licenseFile, Context context) {
        deliver(listener, new AccessToken("stand-in"));
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        try {
            deliver(listener, new IDCardResult(readFields(params.getImageFile())));
        } catch (OCRError error) {
            fail(listener, error);
        }
    }

    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        try {
            deliver(listener, new BankCardResult(readFields(params.getImageFile())));
        } catch (OCRError error) {
            fail(listener, error);
        }
    }

    private <T> void deliver(final OnResultListener<T> listener, final T result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    private void fail(final OnResultListener<?> listener, final OCRError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    private static JSONObject readFields(File file) throws OCRError {
        Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            throw new OCRError(216200, "image not readable: " + file);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        String text;
        try {
            text = new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        } catch (ReaderException e) {
            throw new OCRError(216630, "no card found in the image");
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new OCRError(216630, "no card fields in the image");
        }
    }
}
