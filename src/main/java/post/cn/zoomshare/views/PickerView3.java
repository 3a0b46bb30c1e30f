/*
 * Composite date-time picker: it inflates layout_picker3, finds seven wheels (year through
 * millisecond) and their label views, seeds int fields from the current time, and keeps those
 * fields in step with each wheel's selection. Construction runs initView(context), then
 * initView(), which calls initData, initPIV and initWidth in that order. A wheel change parses the
 * selected text into its field. Year and month changes also rebuild the day list. The registered
 * listener is then notified. Public setters write a field and push all seven fields back to the
 * wheels through update(), without notifying the listener.
 */
package post.cn.zoomshare.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * 时间控件
 */
public class PickerView3 extends RelativeLayout {
    /**
     * Wheels and labels are looked up by id in layout_picker3; a missing id leaves the field null
     * and the later calls on it fail.
     */
    private PickerItemView pivYear;
    private PickerItemView pivMonth;
    private PickerItemView pivDay;
    private PickerItemView pivHour;
    private PickerItemView pivMinute;
    private PickerItemView pivSecond;
    private PickerItemView pivMillisecond;
    private TextView tvYear;
    private TextView tvMonth;
    private TextView tvDay;
    private TextView tvHour;
    private TextView tvMinute;
    private TextView tvSecond;
    private TextView tvMillisecond;

    /**
     * Current value of each unit. Month is 1-based (1..12). initData rounds millisecond down to a
     * multiple of 50, but the setters store whatever they are given.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    private int millisecond;

    /**
     * Lists handed to the wheels. Entries are zero-padded (month 3 is "03", millisecond 50 is
     * "050"), and update() formats values with the same helpers.
     */
    private List<String> years;
    private List<String> months;
    private List<String> days;
    private List<String> hours;
    private List<String> minutes;
    private List<String> seconds;
    private List<String> milliseconds;

    /**
     * May stay null; onChange() checks before calling it.
     */
    private OnPickerViewListener onPickerViewChangeListener;

    public PickerView3(Context context) {
        super(context);
        initView(context);
    }

    public PickerView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PickerView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated into this view itself, and every findViewById must run before
     * initView() touches the wheels.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_picker3, this);
        pivYear = findViewById(R.id.piv_year);
        pivMonth = findViewById(R.id.piv_month);
        pivDay = findViewById(R.id.piv_day);
        pivHour = findViewById(R.id.piv_hour);
        pivMinute = findViewById(R.id.piv_minute);
        pivSecond = findViewById(R.id.piv_second);
        pivMillisecond = findViewById(R.id.piv_millisecond);

        tvYear = findViewById(R.id.tv_year);
        tvMonth = findViewById(R.id.tv_month);
        tvDay = findViewById(R.id.tv_day);
        tvHour = findViewById(R.id.tv_hour);
        tvMinute = findViewById(R.id.tv_minute);
        tvSecond = findViewById(R.id.tv_second);
        tvMillisecond = findViewById(R.id.tv_millisecond);
        initView();
    }

    /**
     * Order matters: initPIV builds the first day list from the year and month that initData set.
     * Run first, it would see year 0 and month 0, and getDayNumber("0", "00") falls to the 30-day
     * branch. Calling this again resets all fields to the current time and rebuilds every list.
     */
    public void initView(){
        initData();
        initPIV();
        initWidth();
    }

    /**
     * 设置两边控件宽度
     */
    private void initWidth() {
        // Posted so it runs after layout, when getHeight() has a real value. getHeight()/3 is
        // integer division: a height of 301 gives 100 * 0.65 = 65.0. The year width is then 195
        // and the month/day width is 110 (110.5 truncated).
        post(new Runnable() {
            @Override
            public void run() {
                float height = (float) (getHeight() / 3 * 0.65);
                RelativeLayout.LayoutParams param = (LayoutParams) pivYear.getLayoutParams();
                param.width = (int) (height * 3);
                pivYear.setLayoutParams(param);

                param = (LayoutParams) pivMonth.getLayoutParams();
                param.width = (int) (height * 1.7);
                pivMonth.setLayoutParams(param);
                // pivDay is given the very same params object as pivMonth, so it takes the month
                // width; the time wheels keep their layout widths.
                pivDay.setLayoutParams(param);
            }
        });
    }

    /**
     * 回调
     */
    private void onChange() {
        if (onPickerViewChangeListener != null) {
            onPickerViewChangeListener.onChange(this);
        }
    }

    /**
     * 回调设置
     */
    private void initOnChange() {
        // Each listener parses the wheel's current selection via getPitchOn() rather than trusting
        // s. Any exception is swallowed, which leaves the field unchanged and skips the callback.
        pivYear.setOnPitchOnChangeListener(new OnStringListener() {
            @Override
            public void onClick(String s) {
                try {
                    year = Integer.parseInt(pivYear.getPitchOn());
                    // The new year goes with the month wheel's selection so February follows leap
                    // years: moving from 2024 to 2023 with "02" selected shrinks the list from 29
                    // to 28 days.
                    updateDay(s, pivMonth.getPitchOn());
                    onChange();
                } catch (Exception e) {

                }
            }
        });
        pivMonth.setOnPitchOnChangeListener(new OnStringListener() {
            @Override
            public void onClick(String s) {
                try {
                    month = Integer.parseInt(pivMonth.getPitchOn());
                    // Same for a month change, paired with the year wheel's selection; for
                    // example, "01" to "04" gives 30 days.
                    updateDay(pivYear.getPitchOn(), s);
                    onChange();
                } catch (Exception e) {

                }
            }
        });
        pivDay.setOnPitchOnChangeListener(new OnStringListener() {
            @Override
            public void onClick(String s) {
                try {
                    // The day, hour, minute, second and millisecond listeners only store their
                    // value and notify; they leave the other wheels alone.
                    day = Integer.parseInt(pivDay.getPitchOn());
                    onChange();
                } catch (Exception e) {

                }
            }
        });
        pivHour.setOnPitchOnChangeListener(new OnStringListener() {
            @Override
            public void onClick(String s) {
                try {
                    hour = Integer.parseInt(pivHour.getPitchOn());
                    onChange();
                } catch (Exception e) {

                }
            }
        });
        pivMinute.setOnPitchOnChangeListener(new OnStringListener() {
            @Override
            public void onClick(String s) {
                try {
                    minute = Integer.parseInt(pivMinute.getPitchOn());
                    onChange();
                } catch (Exception e) {

                }
            }
        });
        pivSecond.setOnPitchOnChangeListener(new OnStringListener() {
            @Override
            public void onClick(String s) {
                try {
                    second = Integer.parseInt(pivSecond.getPitchOn());
                    onChange();
                } catch (Exception e) {

                }
            }
        });
        pivMillisecond.setOnPitchOnChangeListener(new OnStringListener() {
            @Override
            public void onClick(String s) {
                try {
                    millisecond = Integer.parseInt(pivMillisecond.getPitchOn());
                    onChange();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initPIV() {
        // 1970 to 2100 inclusive gives 131 unpadded entries, so setYear values outside that range
        // have no matching entry.
        years = new ArrayList<>();
        for (int i = 1970; i < 2101; i++) {
            years.add("" + i);
        }
        pivYear.setList(years);

        months = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            months.add(int2Str2(i));
        }
        pivMonth.setList(months);

        // The day list starts as the days of the current month, taken from the fields that
        // initData() filled. Only updateDay() changes it afterwards.
        days = getDayNumber("" + year, int2Str2(month));
        pivDay.setList(days);

        hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add(int2Str2(i));
        }
        pivHour.setList(hours);

        minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minutes.add(int2Str2(i));
        }
        pivMinute.setList(minutes);

        seconds = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            seconds.add(int2Str2(i));
        }
        pivSecond.setList(seconds);

        milliseconds = new ArrayList<>();
        // Step of 50 gives 20 entries, "000", "050" … "950", which matches the rounding in
        // initData.
        for (int i = 0; i < 1000;) {
            milliseconds.add(int2Str3(i));
            i += 50;
        }
        pivMillisecond.setList(milliseconds);

        // Listeners are attached only after every wheel has its list.
        initOnChange();
    }

    /**
     * The day list is replaced only when its length changes: January to March (31 to 31) keeps it,
     * while January to April (31 to 30) replaces it. The day field is not touched here, and
     * failures are printed rather than thrown.
     */
    public void updateDay(String yearStr, String monthStr) {
        try {
            List<String> dates = getDayNumber(yearStr, monthStr);
            if (dates.size() != pivDay.getList().size()) {
                pivDay.setList(dates);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The month may be padded ("02") or not ("2"), since parseInt accepts both. Any other number,
     * such as 0 or 13, gets 30 days. getLeapYear runs inside the try, so an unparseable year in
     * February, like an unparseable month, falls back to 31.
     */
    private List<String> getDayNumber(String yearStr, String monthStr) {
        int end;
        try {
            int monthInt = Integer.parseInt(monthStr);
            if (monthInt == 1 || monthInt == 3 || monthInt == 5 || monthInt == 7
                    || monthInt == 8 || monthInt == 10 || monthInt == 12)
                end = 31;
            else if (monthInt == 2) {
                if (getLeapYear(yearStr))
                    end = 29;
                else
                    end = 28;
            } else {
                end = 30;
            }
        } catch (Exception e) {
            end = 31;
        }

        List<String> number = new ArrayList<>();
        for (int i = 1; i <= end; i++) {
            number.add(int2Str2(i));
        }
        return number;
    }

    /**
     * 根据当前时间初始化数据
     */
    private void initData() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, hence +1: January gives 0 + 1 = 1.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        // Rounds down to a 50 ms step: 987 / 50 = 19, then * 50 = 950.
        millisecond = calendar.get(Calendar.MILLISECOND) % 1000 / 50 * 50;

        // Selections are pushed to the wheels here, before initPIV gives them their lists.
        update();
    }

    /**
     * 更新数据
     */
    private void update() {
        // Year is written unpadded, millisecond as three digits and the rest as two, matching the
        // list formats built in initPIV.
        pivYear.setPitchOn("" + year);
        pivMonth.setPitchOn(int2Str2(month));
        pivDay.setPitchOn(int2Str2(day));
        pivHour.setPitchOn(int2Str2(hour));
        pivMinute.setPitchOn(int2Str2(minute));
        pivSecond.setPitchOn(int2Str2(second));
        pivMillisecond.setPitchOn(int2Str3(millisecond));
    }

    public void setOnPickerViewChangeListener(OnPickerViewListener onPickerViewChangeListener) {
        this.onPickerViewChangeListener = onPickerViewChangeListener;
    }

    public interface OnPickerViewListener {
        void onChange(PickerView3 view);
    }

    /**
     * An empty or null format hides both the label and its wheel. For year, month and day the
     * label shows a single space whatever text is passed; hour through millisecond show the given
     * text.
     */
    public void setNameFormat(String yearFormat, String monthFormat, String dayFormat, String hourFormat, String minuteFormat, String secondFormat, String millisecondFormat) {
        if (TextUtils.isEmpty(yearFormat)) {
            tvYear.setVisibility(GONE);
            pivYear.setVisibility(GONE);
        } else {
            tvYear.setText(" ");
            tvYear.setVisibility(VISIBLE);
            pivYear.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(monthFormat)) {
            tvMonth.setVisibility(GONE);
            pivMonth.setVisibility(GONE);
        } else {
            tvMonth.setText(" ");
            tvMonth.setVisibility(VISIBLE);
            pivMonth.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(dayFormat)) {
            tvDay.setVisibility(GONE);
            pivDay.setVisibility(GONE);
        } else {
            tvDay.setText(" ");
            tvDay.setVisibility(VISIBLE);
            pivDay.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(hourFormat)) {
            tvHour.setVisibility(GONE);
            pivHour.setVisibility(GONE);
        } else {
            tvHour.setText(hourFormat);
            tvHour.setVisibility(VISIBLE);
            pivHour.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(minuteFormat)) {
            tvMinute.setVisibility(GONE);
            pivMinute.setVisibility(GONE);
        } else {
            tvMinute.setText(minuteFormat);
            tvMinute.setVisibility(VISIBLE);
            pivMinute.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(secondFormat)) {
            tvSecond.setVisibility(GONE);
            pivSecond.setVisibility(GONE);
        } else {
            tvSecond.setText(secondFormat);
            tvSecond.setVisibility(VISIBLE);
            pivSecond.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(millisecondFormat)) {
            tvMillisecond.setVisibility(GONE);
            pivMillisecond.setVisibility(GONE);
        } else {
            tvMillisecond.setText(millisecondFormat);
            tvMillisecond.setVisibility(VISIBLE);
            pivMillisecond.setVisibility(VISIBLE);
        }
    }

    /**
     * Forwards the same normal/selected pair to all seven wheels.
     */
    public void setFontSize(int normal, int selected){
        pivYear.setFontSize(normal, selected);
        pivMonth.setFontSize(normal, selected);
        pivDay.setFontSize(normal, selected);
        pivHour.setFontSize(normal, selected);
        pivMinute.setFontSize(normal, selected);
        pivSecond.setFontSize(normal, selected);
        pivMillisecond.setFontSize(normal, selected);
    }

    public void setFontColor(int normal, int selected){
        pivYear.setFontColor(normal, selected);
        pivMonth.setFontColor(normal, selected);
        pivDay.setFontColor(normal, selected);
        pivHour.setFontColor(normal, selected);
        pivMinute.setFontColor(normal, selected);
        pivSecond.setFontColor(normal, selected);
        pivMillisecond.setFontColor(normal, selected);
    }

    /**
     * A null argument leaves that property unchanged. TextView.setTextSize with a single argument
     * is in sp.
     */
    public void setSeparateTvStyle(Integer textSize, Integer color) {
        if (textSize != null) {
            tvYear.setTextSize(textSize);
            tvMonth.setTextSize(textSize);
            tvDay.setTextSize(textSize);
            tvHour.setTextSize(textSize);
            tvMinute.setTextSize(textSize);
            tvSecond.setTextSize(textSize);
            tvMillisecond.setTextSize(textSize);
        }
        if(color != null){
            tvYear.setTextColor(color);
            tvMonth.setTextColor(color);
            tvDay.setTextColor(color);
            tvHour.setTextColor(color);
            tvMinute.setTextColor(color);
            tvSecond.setTextColor(color);
            tvMillisecond.setTextColor(color);
        }
    }

    /**
     * 判断是否闰年
     *
     * @param year 年份数值
     * @return true：闰年
     */
    private boolean getLeapYear(String year) {
        // Gregorian rule: 2024 is a leap year, 1900 is not, and 2000 is. A non-numeric string
        // throws NumberFormatException, which getDayNumber catches.
        int yearNumber = Integer.parseInt(year);
        return yearNumber % 4 == 0
                && yearNumber % 100 != 0
                || yearNumber % 400 == 0;
    }

    /**
     * Pads 0..9 to two digits: 7 gives "07", 12 gives "12".
     */
    public static String int2Str2(int n) {
        if (n < 10) {
            return "0" + n;
        }
        return "" + n;
    }

    /**
     * Pads to three digits: 5 gives "005", 50 gives "050", 950 stays "950".
     */
    public static String int2Str3(int n) {
        if (n < 10) {
            return "00" + n;
        } else if (n < 100) {
            return "0" + n;
        }
        return "" + n;
    }

    public int getYear() {
        return year;
    }

    /**
     * Recomputes the day list for the current month, so the February length follows the year.
     */
    public void setYear(int year) {
        this.year = year;
        update();
        // The month is passed unpadded (for example "2"), which getDayNumber accepts; the day
        // field and the day wheel's selection are left as they are.
        updateDay(""+year,""+month);
    }

    public int getMonth() {
        return month;
    }

    /**
     * The day count uses the year wheel's selection, not the year field.
     */
    public void setMonth(int month) {
        this.month = month;
        update();
        updateDay(pivYear.getPitchOn(),""+month);
    }

    /**
     * The year argument sets the year field and wheel and feeds the day count.
     */
    public void setMonthAndYear(int year, int month) {
        this.year = year;
        this.month = month;
        update();
        updateDay(""+year,""+month);
    }

    public int getDay() {
        return day;
    }

    /**
     * These setters store and reselect without checking the value against the wheel's list. The
     * millisecond list holds only multiples of 50 in 0..950, so 120 formats as "120", which is not
     * among its entries.
     */
    public void setDay(int day) {
        this.day = day;
        update();
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
        update();
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
        update();
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
        update();
    }

    public int getMillisecond() {
        return millisecond;
    }

    public void setMillisecond(int millisecond) {
        this.millisecond = millisecond;
        update();
    }
}
