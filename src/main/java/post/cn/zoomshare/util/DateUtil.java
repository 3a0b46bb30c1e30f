package post.cn.zoomshare.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtil {
    private static final String YYYY_MM_DD = "yyyy-MM-dd";
    private static final String YYYY_MM_DD2 = "yyyy/MM/dd";
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Date parse(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
    }

    /** "yyyy-MM-dd". Declares ParseException like the parsing overload; its callers handle both alike. */
    public static String getDateForYYYY_MM_DD(Date date) throws ParseException {
        return format(date, YYYY_MM_DD);
    }

    public static Date getDateForYYYY_MM_DD(String date) throws ParseException {
        return parse(date, YYYY_MM_DD);
    }

    /** "yyyy/MM/dd" */
    public static String getDateForYYYY_MM_DD2(Date date) throws ParseException {
        return format(date, YYYY_MM_DD2);
    }

    public static Date getDateForYYYY_MM_DD2(String date) throws ParseException {
        return parse(date, YYYY_MM_DD2);
    }

    public static String getStringForYYYY_MM_DD(Date date) {
        return format(date, YYYY_MM_DD);
    }

    public static String getStringForHH_MI(Date date) {
        return format(date, "HH:mm");
    }

    public static String getStringForHH_MI_SS(Date date) {
        return format(date, "HH:mm:ss");
    }

    /** Date and time, "yyyy-MM-dd HH:mm:ss". */
    public static String getStringForHHMISS(Date date) {
        return format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return format(new Date(), YYYY_MM_DD);
    }

    public static String getNowDate(String pattern) {
        return format(new Date(), pattern);
    }

    public static String getNowDateMonth(String pattern) {
        return format(new Date(), pattern);
    }

    /** The current year, "yyyy". */
    public static String getNowDateYear() {
        return format(new Date(), "yyyy");
    }

    /** The first day of the current month in the given pattern. */
    public static String getThisMonthStart(String pattern) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return format(c.getTime(), pattern);
    }

    public static String getWeekday(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** The date moved by the given number of days (negative for earlier). */
    public static Date offsetDay(Date date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    /** Whole calendar days from start to end: positive when end is later. */
    public static int getGapCount(Date start, Date end) {
        Calendar from = dayStart(start);
        Calendar to = dayStart(end);
        return (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / (24d * 60 * 60 * 1000));
    }

    private static Calendar dayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Compares two "HH:mm" times: 1 when the first is later, -1 when earlier, 0 when equal or unreadable. */
    public static int compare_date(String date1, String date2) {
        try {
            return Integer.signum(parse(date1, "HH:mm").compareTo(parse(date2, "HH:mm")));
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Start of the day that lies the given number of days before today, in milliseconds. */
    public static long getTimesmorning(int daysAgo) {
        return dayStart(offsetDay(new Date(), -daysAgo)).getTimeInMillis();
    }

    /** End (last millisecond) of the day that lies the given number of days before today. */
    public static long getTimesnight(int daysAgo) {
        return getTimesmorning(daysAgo) + 24L * 60 * 60 * 1000 - 1;
    }

    /** The given day and the days before it, count in all, as "yyyy-MM-dd", newest first. */
    public static List<String> getDateList(Date date, int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(format(offsetDay(date, -i), YYYY_MM_DD));
        }
        return list;
    }

    private static String move(String date, String pattern, int field, int amount) throws ParseException {
        Calendar c = Calendar.getInstance();
        c.setTime(parse(date, pattern));
        c.add(field, amount);
        return format(c.getTime(), pattern);
    }

    public static String getPastDate(String date, int days, String pattern) throws ParseException {
        return move(date, pattern, Calendar.DAY_OF_MONTH, -days);
    }

    public static String getFutureDate(String date, int days, String pattern) throws ParseException {
        return move(date, pattern, Calendar.DAY_OF_MONTH, days);
    }

    public static String getPastDateMonth(String date, int months, String pattern) throws ParseException {
        return move(date, pattern, Calendar.MONTH, -months);
    }

    public static String getFutureDateMonth(String date, int months, String pattern) throws ParseException {
        return move(date, pattern, Calendar.MONTH, months);
    }

    public static String getPastDateYear(String year, int years) throws ParseException {
        return move(year, "yyyy", Calendar.YEAR, -years);
    }

    public static String getFutureDateYear(String year, int years) throws ParseException {
        return move(year, "yyyy", Calendar.YEAR, years);
    }
}
