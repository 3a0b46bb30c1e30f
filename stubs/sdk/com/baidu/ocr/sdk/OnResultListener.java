// Stand-in for Baidu OCR's OnResultListener: the callback pair every OCR request answers through.
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
