package post.cn.zoomshare.util;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception to the log and the log file, then hands it on to the handler that was
 * installed before (or, with none, prints it as the JVM would).
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final MyCrashHandler INSTANCE = new MyCrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static MyCrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        Log.e("MyCrashHandler", "crash in " + thread.getName() + ": " + sw);
        FileUtil.write2Log("crash in " + thread.getName() + ": " + sw);
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        } else {
            System.err.println("Exception in thread \"" + thread.getName() + "\" " + sw);
        }
    }
}
