/*
 * Holds the app-wide shared state for camera-based number recognition, as public static fields:
 * the recognition engine handles, the preview and crop rectangles, the screen size and the last
 * result. It also provides helpers for the decode path, which call getOrgCropRect to map the
 * on-screen crop into raw frame coordinates and then makeCropedGrayBitmap to cut that area from
 * the frame as a gray bitmap. Other helpers read device identifiers and save bitmaps as JPEG
 * files. The fields have no locking, and g_rectCrop must be set before any decode reads it.
 */
package com.brivovan.phonenumer.general;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brivovan.engine.RecogEngine;
import com.brivovan.engine.RecogResult;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CGlobal {

	public static int theDigitCount = 11;					// 识别的结果串长度
	public static RecogResult g_RecogResult = new RecogResult();
	public static RecogEngine myEngine=null;
	public static com.recogEngine.RecogEngine myEngineOld=null; // 手机号码识别库句柄

	public static Rect g_rectPreview = null;				// 预览框的坐标
	public static Rect g_rectCrop = null;				// 识别引擎的裁剪区域
	public static Rect g_rectBitmapCrop = null;			// 前端裁剪出来后要识别的手机号的范围
	public static Bitmap g_bitmapPhoneNumber = null;		// 识别完以后手机号码的图片
	public static Point g_screenSize;				// 屏幕的尺寸
	public static boolean g_bAutoFocused = false;
	public static final String PHONENUMBER_BITMAP = "phonenumber_bitmap";
	
	public static int cropMiddleHeight = 0; //预览框的高
	
	/**
	 * Only the first non-zero height sticks and later calls are ignored, so passing 0 leaves the
	 * value open for a later call.
	 */
	public static  void setCropMiddleHight(int hight){
		if (cropMiddleHeight == 0) {
			cropMiddleHeight = hight;
		}
	}
	
	public static Rect cameraLensRect = new Rect();	
	public static int viewfinderViewheight = 0;
	public static int viewfinderViewWidth = 0;

	/**
	 * The buffer must hold at least 11 chars or substring throws. Trailing NUL chars inside the
	 * first 11 are kept.
	 */
	public static String MakePhoneNumberTypeString(char []readbuf) {
		String sResult = new String(readbuf);
		sResult = sResult.substring(0, 11);
		return sResult;
	}

	/**
	 * A 90 rotation here swaps x and y, so (10,20,30,40) becomes (20,10,40,30). Any angle other
	 * than 0 or 90 returns an empty rect.
	 */
	public static Rect GetRotateRect(Rect rect, int rotate) {
		Rect retRect = new Rect();
		if (rotate == 0) {
			retRect.set(rect);
		} else if (rotate == 90) {
			retRect.left   = rect.top;
			retRect.top    = rect.left;
			retRect.right  = rect.bottom;
			retRect.bottom = rect.right;
		}
		return retRect;
	}

	/**
	 * 把裁剪框换算到原始帧的坐标
	 * @param frameWidth
	 * @param drameheight
	 * @param rotate
	 * @param rect
	 * @return
	 */
	public static Rect getOrgCropRect(int frameWidth, int drameheight, int rotate, Rect rect) {
		// For 90, a rect in rotated (portrait) coordinates is mapped back onto the raw frame by
		// flipping against the frame height. With height 480, (100,200,300,260) becomes left 200,
		// top 179, right 260, bottom 379. Other angles give an empty rect.
		Rect retRect = new Rect();
		if (rotate == 0) {
			retRect.set(rect);
		} else if (rotate == 90) {
			retRect.left   = rect.top;
			retRect.top    = drameheight - 1 - rect.right;
			retRect.right  = rect.bottom;
			retRect.bottom = drameheight - 1 - rect.left;
		}
		return retRect;
	}
	
	public static Bitmap makeCropedGrayBitmap(byte[] yuv420, int frameWidth, int frameHeight, int rotate, Rect cropRect) {		
		int w, h;
		// Only luma bytes are read, indexed as row*frameWidth+col, so the crop must lie inside the
		// frame's Y plane.
		int   croppedWidth  = cropRect.width();
		int   croppedHeight = cropRect.height();
		int[] pixels        = new int[croppedWidth * croppedHeight];
		Bitmap bm;
		
		if (rotate == 0) {
			w = croppedWidth;
			h = croppedHeight;
			// Starts at the crop's top row and steps one frame row per output row.
			int yuv420_idx = cropRect.top * frameWidth;
			int idx        = 0;
			int value;
			for (int i = 0; i < h; i++) {
				for (int j = 0; j < w; j++) {
					value = (int)yuv420[yuv420_idx + j + cropRect.left];
					// Java bytes are signed, so a byte of -1 becomes 255.
					if (value < 0) value += 256;
					// The gray level is copied into R, G and B with full alpha, so 0x80 becomes
					// 0xFF808080.
					pixels[idx + j] = 0xFF000000 | ((value << 16)& 0x00FF0000) | ((value << 8)& 0x0000FF00) | (value& 0x000000FF);
				}
				idx += w;
				yuv420_idx += frameWidth;
			}
		} else if (rotate == 90) {
			// Output width and height are swapped. Source row i becomes output column w-1-i, and
			// idx advances by w to move down one output row, which rotates the image clockwise.
			// For a 4x2 crop, source pixel (0,0) lands at output (row 0, col 1).
			w = croppedHeight;
			h = croppedWidth;

			int value;
			for (int i = 0; i < w; i++) {
				int yuv420_idx = (i + cropRect.top) * frameWidth + cropRect.left;
				int idx        = w - i - 1;
				for (int j = 0; j < h; j++, idx+=w, yuv420_idx++) {
					value = (int)yuv420[yuv420_idx];
					if (value < 0) value += 256;
					pixels[ idx ] = 0xFF000000 | ((value << 16)& 0x00FF0000) | ((value << 8)& 0x0000FF00) | (value& 0x000000FF);
				}
			}
		} else {
			// For other angles the bitmap keeps the crop size, but every pixel stays 0, which is
			// transparent black.
			w = croppedWidth;
			h = croppedHeight;
		}
		bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bm.setPixels(pixels, 0, w, 0, 0, w, h);
		return bm;
	}	

	/**
	 * Counts chars up to the first NUL, capped at length.
	 */
	public static int getByteLength(char[] data, int length) {
		int len = 0;
		while (len < length && data[len] != 0)
			len++;
		return len;
	}

	/**
	 * Returns "0" when the device id is null or empty. getDeviceId throws SecurityException
	 * without the phone-state permission.
	 */
	public static String getIMEI(Context context) {
		String IMEI = "0";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		IMEI        = tm.getDeviceId();
		if (IMEI == null || IMEI.equals(""))
			IMEI = "0";
		return IMEI;
	}

	/**
	 * Same fallback to "0" as getIMEI, applied to the subscriber id.
	 */
	public static String getIMSI(Context context) {
		String IMSI = "0";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		IMSI        = tm.getSubscriberId();
		if (IMSI == null || IMSI.equals(""))
			IMSI = "0";
		return IMSI;
	}

	public static String getCurTimeString() {
		// The pattern has no path separators, so the result can be used in a file name, but two
		// calls in the same second return the same string.
		SimpleDateFormat df     = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeFormatString = df.format(new Date());
		return timeFormatString;
	}

	/**
	 * Returns the absolute path written, or "" if the directory can't be made or the write fails.
	 * An empty name gets a timestamp name, so saves within one second overwrite each other.
	 */
	public static String SaveRecogImage(String sImageFileName, Bitmap bitmap) {
		File myPath = new File(Environment.getExternalStorageDirectory().toString(), "/aPhoneNumber/PreviewImages/");
		if (!myPath.exists()) {
			boolean bExist = myPath.mkdirs();
			if (!bExist) {
				Log.d("App", "failed to create directory");
				return "";
			}
		}
		if (sImageFileName.isEmpty())
			sImageFileName = getCurTimeString() + ".jpg";
		myPath = new File(myPath.getAbsolutePath(), sImageFileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(myPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
			fos.flush();
			// On an exception before this point, the catch closes the stream instead.
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			return "";
		}
		return myPath.getAbsolutePath();
	}
}
