/*
 * Runs frame recognition on the looper that owns this handler. A recog_start message carries a
 * camera frame, which is cropped to a gray bitmap with rotation fixed at 90. That bitmap is
 * decoded as a barcode when the listener reports QR mode; otherwise the raw frame goes to the old
 * phone-number engine. The listener's availability flag is set false when decoding starts and true
 * again when a success or failure message is posted to the listener's handler.
 */
package com.brivovan.phonenumer.handler;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import cn.bertsir.zbar.utils.QRUtils;

import com.brivovan.engine.RecogResult;
import com.brivovan.phonenumer.R;
import com.brivovan.phonenumer.general.CGlobal;

public final class RecogHandler extends Handler {

 private static final String TAG = "RecogHandler";
 private final RecogListener recogListener;

 RecogHandler(RecogListener listener) {
  this.recogListener = listener;

 }

 @Override
 public void handleMessage(Message message) {
  // obj holds the frame bytes, arg1 the width and arg2 the height.
  if (message.what == R.id.recog_start) {
   Log.i("SamTam", "重新识别 R.id.recog_start");
   decode((byte[]) message.obj, message.arg1, message.arg2);
  } else if (message.what == R.id.quit) {
   // Stops this thread's looper, so no further frames are handled.
   Looper.myLooper().quit();
  }
 }

 /**
  * 解码
  *
  */
 private void decode(byte[] mydata,
                     int mFrameW, int mFrameH) {

  recogListener.setIsAvailable(false);
  long t1 = System.currentTimeMillis();
  // The same frame-space rect feeds both the bitmap and the number engine.
  Rect newrect = CGlobal.getOrgCropRect(mFrameW,
    mFrameH, 90, CGlobal.g_rectCrop);
  Bitmap bitmap = CGlobal.makeCropedGrayBitmap(mydata, mFrameW, mFrameH,
    90, newrect);

  if (recogListener.isQrCodeOne()) {
   RecogResult recog = new RecogResult();
   try {
    String valueRecog = QRUtils.getInstance().decodeBarcode(bitmap);
    // A null or empty barcode text counts as a failure.
    if (valueRecog != null && !valueRecog.equals("")) {
     long t2 = System.currentTimeMillis();
     recog.m_lineNumber = valueRecog;
     recog.m_nRecogTime = t2 - t1;
     postHandle(recog, bitmap);
    } else {
     posHandleFail();
    }
   } catch (Exception e) {
    e.printStackTrace();
    posHandleFail();
   }
  } else {
   try {
    // This rect is only used for logging.
    Rect preViewRect = CGlobal.getOrgCropRect(mFrameW,
      mFrameH, 90, CGlobal.g_rectPreview);
    Log.i("SamTam", "frame --- w="
      + preViewRect.width() + " h="
      + preViewRect.height()
      + " top" + preViewRect.top
      + " bottom" + preViewRect.bottom
      + " left" + preViewRect.left
      + " right" + preViewRect.right);

    Log.i("TAG", "middle --- ="
      + (((preViewRect.width()) / 2) - 85));

    Log.i("SamTam", "newRect --- w=" + newrect.width() + " h="
      + newrect.height() + " top" + newrect.top
      + " bottom" + newrect.bottom
      + " left" + newrect.left + " right"
      + newrect.right);

    // The engine gets the raw frame and the frame-space rect. The bitmap only travels with the
    // result.
    RecogResult recog = CGlobal.myEngineOld
      .RecogPhoneNumber_data(mydata, mFrameW, mFrameH,
        90, newrect
      );

    long t2 = System.currentTimeMillis();
    recog.m_nRecogTime = t2 - t1;

    // MakePhoneNumberTypeString throws if m_szNumber is shorter than 11 chars, and the catch then
    // reports failure even when a number was found.
    Log.i("SamTam", "" + recog.m_nResultCount
      + "---" + CGlobal.MakePhoneNumberTypeString(recog.m_szNumber));

    if (recog.m_nResultCount>0) {
     postHandle(recog, bitmap);
    } else {
     posHandleFail();
    }
   } catch (Exception e) {
    e.printStackTrace();
    Log.i("SamTam", "错误信息 " + e.getMessage());
    posHandleFail();
   }
  }
 }

 private void posHandleFail() {
  recogListener.setIsAvailable(true);
  // The message goes to the listener's handler with no payload.
  Message message = Message.obtain(recogListener.getHandler(), R.id.recog_failed);
  message.sendToTarget();
 }

 private void postHandle(RecogResult recog, Bitmap bitmap) {
  recogListener.setIsAvailable(true);

  // The result travels in obj and the cropped bitmap in the Bundle under PHONENUMBER_BITMAP.
  Message message = Message.obtain(recogListener.getHandler(),
    R.id.recog_succeeded, recog);

  Bundle bundle = new Bundle();
  bundle.putParcelable(CGlobal.PHONENUMBER_BITMAP, bitmap);
  message.setData(bundle);
  message.sendToTarget();
 }


 /**
  * Same as postHandle but sends recog_succeeded_phone.
  */
 private void postHandle_phone(RecogResult recog, Bitmap bitmap) {
  recogListener.setIsAvailable(true);
  Message message = Message.obtain(recogListener.getHandler(),
    R.id.recog_succeeded_phone, recog);
  Bundle bundle = new Bundle();
  bundle.putParcelable(CGlobal.PHONENUMBER_BITMAP, bitmap);
  message.setData(bundle);
  message.sendToTarget();
 }


}
