/*
 * Lazily creates one shared object holding a Handler bound to the main looper, so execute posts
 * any Runnable to run later on the UI thread, whichever thread calls it.
 */
package post.cn.zoomshare.ocr;

import android.os.Handler;
import android.os.Looper;

public class MainThread {

    private static volatile MainThread mPlatform;
    private Handler handler;

    private MainThread() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static MainThread getInstance() {
        if (mPlatform == null) {
            synchronized (MainThread.class) {
                if (mPlatform == null) {
                    mPlatform = new MainThread();
                }
            }
        }
        return mPlatform;
    }

    public void execute(Runnable runnable) {
        this.handler.post(runnable);
    }
}
