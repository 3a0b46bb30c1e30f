/*
 * Year-and-month picker built like the date-time picker: it inflates layout_picker_month, seeds
 * year and month from the current date, and fills the two wheels. A wheel change parses the
 * selection into its field and notifies the listener. Setters write the field and reselect both
 * wheels through update() without notifying. setHideMonth hides the container that holds the month
 * wheel.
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

public class PickerViewMonth extends RelativeLayout {
    private PickerItemView pivYear;
    private PickerItemView pivMonth;
    private TextView tvYear;
    private TextView tvMonth;
    /**
     * Container hidden by setHideMonth().
     */
    private RelativeLayout rl_month;

    private int year;
    private int month;

    private List<String> years;
    private List<String> months;

    private OnPickerViewListener onPickerViewChangeListener;

    public PickerViewMonth(Context context) {
        super(context);
        initView(context);
    }

    public PickerViewMonth(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PickerViewMonth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_picker_month, this);
        pivYear = findViewById(R.id.piv_year);
        pivMonth = findViewById(R.id.piv_month);

        tvYear = findViewById(R.id.tv_year);
        tvMonth = findViewById(R.id.tv_month);
        rl_month = findViewById(R.id.rl_month);
        // The views must be found before initView() touches the wheels.
        initView();
    }

    /**
     * initData runs before initPIV, so selections reach the wheels before their lists; initWidth
     * then waits for layout.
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
        post(new Runnable() {
            @Override
            public void run() {
                // With integer division, a height of 300 gives 100 * 0.65 = 65.0, so the year
                // width is 195 and the month width is 110.
                float height = (float) (getHeight() / 3 * 0.65);
                RelativeLayout.LayoutParams param = (LayoutParams) pivYear.getLayoutParams();
                param.width = (int) (height * 3);
                pivYear.setLayoutParams(param);

                param = (LayoutParams) pivMonth.getLayoutParams();
                param.width = (int) (height * 1.7);
                pivMonth.setLayoutParams(param);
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
        pivYear.setOnPitchOnChangeListener(new OnStringListener() {
            @Override
            public void onClick(String s) {
                // A failed parse is swallowed, leaving the field unchanged and skipping the
                // callback; year changes here rebuild no other list.
                try {
                    year = Integer.parseInt(pivYear.getPitchOn());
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
        years = new ArrayList<>();
        // 1970 to 2100 inclusive gives 131 unpadded entries; month entries are "01" to "12".
        for (int i = 1970; i < 2101; i++) {
            years.add("" + i);
        }
        pivYear.setList(years);

        months = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            months.add(int2Str2(i));
        }
        pivMonth.setList(months);

        initOnChange();
    }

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
        // Calendar.MONTH is 0-based, hence +1.
        month = calendar.get(Calendar.MONTH) + 1;

        update();
    }

    /**
     * 更新数据
     */
    private void update() {
        // Year is written unpadded and month as two digits, the same formats as the lists.
        pivYear.setPitchOn("" + year);
        pivMonth.setPitchOn(int2Str2(month));
    }

    public void setOnPickerViewChangeListener(OnPickerViewListener onPickerViewChangeListener) {
        this.onPickerViewChangeListener = onPickerViewChangeListener;
    }

    public interface OnPickerViewListener {
        void onChange(PickerViewMonth view);
    }

    /**
     * Only the year and month strings are read. Each empty or null one hides its label and wheel;
     * otherwise its text becomes the label.
     */
    public void setNameFormat(String yearFormat, String monthFormat, String dayFormat, String hourFormat, String minuteFormat, String secondFormat, String millisecondFormat) {
        if (TextUtils.isEmpty(yearFormat)) {
            tvYear.setVisibility(GONE);
            pivYear.setVisibility(GONE);
        } else {
            tvYear.setText(yearFormat);
            tvYear.setVisibility(VISIBLE);
            pivYear.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(monthFormat)) {
            tvMonth.setVisibility(GONE);
            pivMonth.setVisibility(GONE);
        } else {
            tvMonth.setText(monthFormat);
            tvMonth.setVisibility(VISIBLE);
            pivMonth.setVisibility(VISIBLE);
        }

    }

    public void setFontSize(int normal, int selected){
        pivYear.setFontSize(normal, selected);
        pivMonth.setFontSize(normal, selected);
    }

    public void setFontColor(int normal, int selected){
        pivYear.setFontColor(normal, selected);
        pivMonth.setFontColor(normal, selected);
    }

    /**
     * A null argument leaves that property unchanged; the size is in sp.
     */
    public void setSeparateTvStyle(Integer textSize, Integer color) {
        if (textSize != null) {
            tvYear.setTextSize(textSize);
            tvMonth.setTextSize(textSize);
        }
        if(color != null){
            tvYear.setTextColor(color);
            tvMonth.setTextColor(color);
        }
    }

    private boolean getLeapYear(String year) {
        int yearNumber = Integer.parseInt(year);
        return yearNumber % 4 == 0
                && yearNumber % 100 != 0
                || yearNumber % 400 == 0;
    }

    /**
     * Pads 0..9 to two digits, so month 3 becomes "03".
     */
    public static String int2Str2(int n) {
        if (n < 10) {
            return "0" + n;
        }
        return "" + n;
    }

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
     * Setters only store and reselect; they do not notify the listener.
     */
    public void setYear(int year) {
        this.year = year;
        update();
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
        update();
    }

    /**
     * Hides the whole month container, label included, while the month field keeps its value.
     */
    public void setHideMonth() {
        rl_month.setVisibility(GONE);
    }
}
