/*
 * Offers a static writeLog2File method whose call has no effect.
 */
package post.cn.zoomshare.util;

public class FileLogUtils {
    public static void writeLog2File() {
    }

}
