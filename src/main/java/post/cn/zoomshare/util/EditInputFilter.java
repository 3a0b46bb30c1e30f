/*
 * Restricts an Android text field to a non-negative amount with at most two decimal places and a
 * configurable ceiling. Android calls filter on each edit. It returns "" to reject the new text, a
 * rewrite such as "0." or "0", or the accepted text. When the resulting number would exceed
 * MAX_VALUE, the edit is dropped and the optional OnOutMaxValueListener is told the limit.
 */
package post.cn.zoomshare.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 主要实现输入金额规则
 */
public class EditInputFilter implements InputFilter {
    /**
     * 限制最大输入金额
     */
    public double MAX_VALUE = 500;
    /**
     * 小数点后的位数
     */
    public static final int POINTER_LENGTH = 2;
    /**
     * Decimal separator; its position in the old text is how the rules below tell the integer part
     * from the fraction.
     */
    private static final String POINTER = ".";
    /**
     * Accepts only strings made entirely of digits and points, so signs, letters and spaces are
     * refused; several points still match, and the branches below limit them.
     */
    Pattern numberPattern = Pattern.compile("([0-9]|\\.)*");
    /**
     * Optional; when null, exceeding the limit just drops the edit without notice.
     */
    OnOutMaxValueListener maxValueListener;

    /**
     * source    新输入的字符串
     * start     新输入的字符串起始下标，一般为0
     * end       新输入的字符串结束下标，一般为source长度
     * dest      输入之前文本框内容
     * dstart    原内容中被替换部分的起始下标
     * dend      原内容中被替换部分的结束下标
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();

        //验证删除等按键
        //不允许第二个位数为0的情况出现
        if (TextUtils.isEmpty(sourceText)) {
            // Deleting all that stands before the point, as in "5.2" or "12.", yields "0.2" or "0."
            // rather than ".2" or a lone ".".
            if (dstart == 0 && destText.indexOf(POINTER) == dend) {
                return "0";
            }
            // Any other deletion is let through, since an empty replacement leaves the removal as
            // Android made it.
            return "";
        }
        Matcher matcher = numberPattern.matcher(source);
        //验证输入
        if (destText.contains(POINTER)) {
            //更改也用新字符串替换旧的字符，未匹配到
            if (!matcher.matches()) {
                return "";
            } else {
                //已经输入过小数点的情况下
                if (sourceText.contains(POINTER)) { //已经输入过小数点，再输入小数点不做处理
                    // With a point already present, a second one is refused, whether typed alone
                    // or inside a pasted string.
                    return "";
                }
            }
            int index = destText.indexOf(POINTER);
            // Example: old text "12.34" has the point at 2 and length 5, so 5 − 2 = 3 > 2 and any
            // insertion after the point is refused; with "12.3" the difference is 2, so a second
            // decimal is still allowed. Edits before the point pass this check.
            if (destText.trim().length() - index > POINTER_LENGTH && dstart > index) {
                //保证小数点后面只有两个位数
                return "";
            }
        } else {
            //未输入过小数点的情况下
            //匹配第一位，不为数字，不为小数点
            if (!matcher.matches()) {
                return "";
            }
            //判断首位
            if (POINTER.equals(source) && dstart == 0) {
                //首位为小数点 设为0.
                return "0.";
            } else if ("0".equals(source) && dstart == 0) {
                //保证不会出现00的情况
                if (destText.length() > dend) {
                    // A leading zero in front of other digits is refused, so "00" or "05" cannot appear.
                    return "";
                }
                return "0";
            } else if ("0".equals(source) && dstart == 1) {
                //保证不会出现00的情况
                if (destText.indexOf("0") == 0) {
                    // The first character is already 0, so another 0 right after it would make
                    // "00".
                    return "";
                }
            } else if (!"0".equals(source) && !POINTER.equals(source) && dstart == 1) {
                //结合上面 0不为首位的情况等于可以输入
                if (destText.indexOf("0") == 0) {
                    // Any other digit straight after a leading 0, as in "05", is refused; only a
                    // point may follow it.
                    return "";
                }
            }

        }
        //大于设定区间的数
        if (Double.parseDouble(destText.substring(0, dstart) + sourceText + destText.substring(dstart,
                destText.length())) > MAX_VALUE) {
            if (maxValueListener != null) {
                maxValueListener.outMaxValue(MAX_VALUE);
            }
            // Returning the replaced range unchanged leaves the field as it was.
            return dest.subSequence(dstart, dend);
        }
        //通过验证后返回源字符
        return dest.subSequence(dstart, dend) + sourceText;
    }

    /**
     * 设置输入金额超过限制时的监听
     *
     * @param listener
     */
    public void setOnOutMaxValueListener(OnOutMaxValueListener listener) {
        this.maxValueListener = listener;
    }

    /**
     * Callback given the current limit each time an edit is refused for exceeding it.
     */
    public interface OnOutMaxValueListener {
        void outMaxValue(double MAX_COUNT);
    }

    /**
     * 设置控制最大值
     *
     * @param maxValue
     */
    public void setMaxValue(double maxValue) {
        // Takes effect on the next edit; text already in the field is not rechecked.
        this.MAX_VALUE = maxValue;
    }

}
