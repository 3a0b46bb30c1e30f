/*
 * Single-method callback that hands one string result back to its caller.
 */
package post.cn.zoomshare.ocr;

public interface SimpleCallback {
    void response(String str);
}
