package post.cn.zoomshare.util;

/**
 * Size conversions; dip2px is the one of ScreenUtils.
 */
public class DataTools extends ScreenUtils {
}
