/*
 * Static helpers for app files: fixed image paths in the app's cache directory, a timestamped
 * append-only log on external storage, and reading a file into a Base64 string. No state is kept
 * between calls, and the log and Base64 helpers each open and close their own stream.
 */
package post.cn.zoomshare.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {

    /**
     * Log path at the root of external storage, fixed when the class loads.
     */
    private final static String FILE_NAME = Environment.getExternalStorageDirectory() + "/my_phone_log.txt";

    public static File getSaveFile(Context context) {
        return new File(context.getCacheDir(), "pic.jpg");
    }

    public static File getSaveFile(Context context, long orderId) {
        // orderId is joined directly to the name, so id 42 gives "42pic.jpg"; the same id always
        // maps to the same file.
        return new File(context.getCacheDir(), orderId + "pic.jpg");
    }
    public static File getSaveFile2(Context context) {
        return new File(context.getCacheDir(), "pic2.jpg");
    }
    public static File getSaveFile2(Context context, long orderId) {
        return new File(context.getCacheDir(), orderId + "pic2.jpg");
    }




    //写日志到文件
    public static final void write2Log(String msg) {
        try {
            File logF = new File(FILE_NAME);
            if (!logF.exists()) {
                logF.createNewFile();
            } else {
                // Above 20 × 1024 × 1024 = 20,971,520 bytes the log is deleted and recreated
                // before writing, so it stays near 20 MB at most.
                if (logF.length() > 20 * 1024 * 1024) {         //文件超出20m，删除重建
                    logF.delete();
                    logF.createNewFile();
                }

            }
            // The true flag opens in append mode, so each call adds one line "yyyy-MM-dd HH:mm:ss
            // msg" after earlier ones.
            FileWriter fileWritter = new FileWriter(logF, true);
            PrintWriter printWriter = new PrintWriter(fileWritter);
            SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = formate.format(new Date());
            printWriter.println(time + " " + msg);
            printWriter.flush();
            fileWritter.flush();
            printWriter.close();
            fileWritter.close();

        } catch (Exception e) {
            // Any failure is printed and swallowed; the caller gets no signal.
            e.printStackTrace();
        }
    }


    public static String imageToBase64(String path){
        if(TextUtils.isEmpty(path)){
            // A null or empty path gives null, the same result as a failed read, so callers can't
            // tell the two apart.
            return null;
        }
        FileInputStream is = null;
        byte[] data = null;
        String result = null;
        try{
            is = new FileInputStream(path);
            //创建一个字符流大小的数组。
            data = new byte[is.available()];
            //写入数组
            is.read(data);
            //用默认的编码格式进行编码
            result = Base64.encodeToString(data,Base64.DEFAULT);
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            if(null !=is){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Base64.DEFAULT inserts line breaks into the output, so callers needing a single-line
        // string must strip them.
        return result;
    }
}
