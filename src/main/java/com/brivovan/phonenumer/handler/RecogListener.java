/*
 * Contract between the recognition handler and its owner: a busy flag, a QR-versus-number mode
 * switch, and the handler that receives outcome messages.
 */
package com.brivovan.phonenumer.handler;

import android.graphics.Bitmap;
import android.os.Handler;

import com.brivovan.engine.RecogResult;

public interface RecogListener {
 boolean isAvailable();

 void setIsAvailable(boolean isAvailable);

 boolean isQrCodeOne();

 void setIsQrCodeOne(boolean isQrCodeOne);

 Handler getHandler();

 void returnRecogedData(RecogResult recog,Bitmap bitmap);

 void returnRecogedData_phone(RecogResult recog,Bitmap bitmap);

 void recogedFailed();
}
