package post.cn.zoomshare.util;

import android.content.Context;
import android.graphics.Bitmap;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The bitmap as base64 JPEG text, the form the upload endpoints take after "data:image/jpg;base64,".
     */
    public static String Bitmapisconvertedtoabytestream(Bitmap bitmap) {
        return AppUtils.bitmapToString(bitmap);
    }
}
