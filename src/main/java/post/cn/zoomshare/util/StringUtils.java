package post.cn.zoomshare.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern SPECIAL = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘’；：“”。，、？]");
    private static final Pattern NOT_CODE = Pattern.compile("[^A-Za-z0-9-]");
    private static final Pattern CELLPHONE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern TELNUM = Pattern.compile("1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}");

    /** True when the text holds a special character (punctuation or symbols). */
    public static boolean inputJudge(String str) {
        return str != null && SPECIAL.matcher(str).find();
    }

    /** True when a scanned code holds anything besides letters, digits and '-', which format removes. */
    public static boolean inputJudgeCode(String str) {
        return str != null && NOT_CODE.matcher(str).find();
    }

    /** The code with everything but letters, digits and '-' removed. */
    public static String format(String str) {
        return str == null ? "" : NOT_CODE.matcher(str).replaceAll("");
    }

    /** The mobile numbers (11 digits) found in the text. */
    public static List<String> checkCellphone(String str) {
        return findAll(CELLPHONE, str);
    }

    /** The mobile and landline numbers found in the text. */
    public static List<String> getTelnum(String str) {
        return findAll(TELNUM, str);
    }

    private static List<String> findAll(Pattern pattern, String str) {
        List<String> list = new ArrayList<>();
        if (str != null) {
            Matcher m = pattern.matcher(str);
            while (m.find()) {
                list.add(m.group());
            }
        }
        return list;
    }
}
