// Stand-in for Baidu OCR's OCRError: the error an OCR request answers with.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public OCRError(String message) {
        super(message);
    }
}
