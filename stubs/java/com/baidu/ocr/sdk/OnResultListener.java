package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

/**
 * Stand-in for the Baidu OCR SDK's OnResultListener (no registry serves the SDK).
 */
public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
