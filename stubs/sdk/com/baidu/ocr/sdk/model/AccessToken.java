// Stand-in for Baidu OCR's AccessToken: the stand-in service never grants one.
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
