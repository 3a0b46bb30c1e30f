package post.cn.zoomshare.util;

import java.util.regex.Pattern;

public class ExampleUtil {
    private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

    /** JPush accepts tags and aliases made of letters, digits, Chinese characters and _!@#$&*+=.| only. */
    public static boolean isValidTagAndAlias(String s) {
        return s != null && TAG_ALIAS.matcher(s).matches();
    }
}
