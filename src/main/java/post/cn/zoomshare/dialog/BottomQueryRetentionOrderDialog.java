/*
 * Shows a full-width sheet at the bottom of the screen where the user picks a start and end date
 * and types a pickup code, company, order number, contact and phone, then validates them and
 * passes them to an OnDialogClickListener. Callers seed values through setData before the first
 * show, because onCreate runs initData, which copies those fields into the widgets; later setData
 * calls do not reach the views. Dates are held as slash-separated year/month/day text and are
 * turned back into dash form only when the listener is called. Each rejected input shows a toast
 * and returns early, so the sheet stays open; only a passed confirm or the close button dismisses
 * it.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.util.Calendar;

import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class BottomQueryRetentionOrderDialog extends Dialog {

    private Context mContext;
    private OnDialogClickListener listener;
    private int type;
    private LinearLayout ll_close, ll_start_time, ll_end_time, ll_pink_type;
    private TextView tv_start_time, tv_end_time, tv_sure, tv_reset;
    private EditText et_takeCode, et_company, et_order, et_contacts, et_tel;
    /**
     * startTime and endTime start as empty strings so that the pickers and the confirm check can
     * treat "no date chosen" as a normal state; once set, both hold slash-separated text.
     */
    private String startTime = "", endTime = "", takeCode, company, orderNum, contacts, tel;
    private Calendar calendar;
    /**
     * Read once in initData, so the ten-year limit on confirm is measured against the year at the
     * moment the sheet was first built.
     */
    private int currentYear;
    /**
     * Scratch result of the most recent gap check, shared by both date pickers; only its sign is
     * used.
     */
    private int day;
    private String defaultStartTime = "", defaultEndTime = "";

    /**
     * The listener may be null; confirm then only dismisses, with no validation and no callback.
     */
    public BottomQueryRetentionOrderDialog(Context context, OnDialogClickListener listener) {
        super(context, R.style.dialog);
        mContext = context;
        this.listener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_query_retention_order, null);
        setContentView(view);
        // Forces the width to the screen width in pixels so the sheet spans the display; this
        // relies on setContentView having given the inflated view layout params.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);// 设置弹窗位置
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);// 添加动画
        setCanceledOnTouchOutside(true);// 点击外部Dialog消失
        initView(view);
        initData();
        initEvent();


    }

    /**
     * Expects dash dates with at least three parts and rewrites each as slash text, so "Y-MM-DD"
     * becomes "Y/MM/DD". Dates are replaced only when both are non-empty, otherwise the earlier
     * values stay; the five text values are stored as given, null included.
     */
    public void setData(String startTime,String endTime, String takeCode, String company, String orderNum, String contacts, String tel) {
        if (!TextUtils.isEmpty(startTime)&&!TextUtils.isEmpty(endTime)){
            this.startTime = startTime.split("-")[0]+"/"+startTime.split("-")[1]+"/"+startTime.split("-")[2];
            this.endTime = endTime.split("-")[0]+"/"+endTime.split("-")[1]+"/"+endTime.split("-")[2];
        }
        this.takeCode = takeCode;
        this.company = company;
        this.orderNum = orderNum;
        this.contacts = contacts;
        this.tel = tel;
    }

    private void initView(View view) {
        ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        ll_start_time = (LinearLayout) view.findViewById(R.id.ll_start_time);
        ll_end_time = (LinearLayout) view.findViewById(R.id.ll_end_time);
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        et_takeCode = (EditText) view.findViewById(R.id.et_takeCode);
        et_company = (EditText) view.findViewById(R.id.et_company);
        et_order = (EditText) view.findViewById(R.id.et_order);
        et_contacts = (EditText) view.findViewById(R.id.et_contacts);
        et_tel = (EditText) view.findViewById(R.id.et_tel);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_reset = (TextView) view.findViewById(R.id.tv_reset);
    }

    /**
     * Text boxes are filled only for non-empty values, so a null leaves the layout's own content;
     * the date labels are always set and show nothing when no range was given.
     */
    private void initData() {
        try {
            calendar = Calendar.getInstance();
            currentYear = calendar.get(Calendar.YEAR);
            if (!TextUtils.isEmpty(takeCode)) {
                et_takeCode.setText(takeCode);
            }
            if (!TextUtils.isEmpty(orderNum)) {
                et_order.setText(orderNum);
            }
            if (!TextUtils.isEmpty(company)) {
                et_company.setText(company);
            }
            if (!TextUtils.isEmpty(contacts)) {
                et_contacts.setText(contacts);
            }
            if (!TextUtils.isEmpty(tel)) {
                et_tel.setText(tel);
            }
            tv_start_time.setText(startTime);
            tv_end_time.setText(endTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ll_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and a null date are ignored. When an end date exists, the gap from the
                // picked date to it is computed and a negative gap rejects the pick with a toast,
                // keeping the old start; a ParseException is logged and also leaves startTime
                // unchanged.
                new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String dateStr) {
                        if (confirm) {
                            if (dateStr == null) {
                                return;
                            }
                            try {
                                if (!TextUtils.isEmpty(endTime)) {
                                    //开启日期和结束日期比较日期
                                    day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(dateStr), DateUtil.getDateForYYYY_MM_DD2(endTime));
                                    if (day < 0) {
                                        Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                startTime = dateStr;
                                tv_start_time.setText(startTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).setCurrentDate(startTime).show();
            }
        });
        // Mirror of the start picker: the picked end is checked against an existing start, and a
        // negative gap or a parse failure keeps the previous end date.
        ll_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String dateStr) {
                        if (confirm) {
                            if (dateStr == null) {
                                return;
                            }
                            try {
                                if (!TextUtils.isEmpty(startTime)) {
                                    //比较结束时间与开始时间
                                    day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(startTime), DateUtil.getDateForYYYY_MM_DD2(dateStr));
                                    if (day < 0) {
                                        Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }

                                endTime = dateStr;
                                tv_end_time.setText(endTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).setCurrentDate(endTime).show();
            }
        });

        // Clears both dates and all five boxes inside the sheet only; the listener is not called
        // and the sheet stays open, so the caller's filter is unchanged until the next confirm.
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    endTime = "";
                    startTime = "";
                    tv_start_time.setText(startTime);
                    tv_end_time.setText(endTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                et_tel.setText("");
                et_contacts.setText("");
                et_company.setText("");
                et_takeCode.setText("");
                et_order.setText("");
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    //比较开始时间和结束时间
                    if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                        String start_year = startTime.split("/")[0];
                        String start_month = startTime.split("/")[1];
                        String start_day = startTime.split("/")[2];
                        String end_year = endTime.split("/")[0];
                        String end_month = endTime.split("/")[1];
                        String end_day = endTime.split("/")[2];
                        if (Integer.parseInt(start_year) < currentYear) {
                            if ((currentYear - Integer.parseInt(start_year))>10){
                                Toast.makeText(mContext,"最长查询时间为近十年",Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Same year: the end may not be in an earlier month, or in the same month
                        // on an earlier day; equal dates pass.
                        if ((Integer.parseInt(end_year)-Integer.parseInt(start_year))==0){
                            //年份相等
                            if ((Integer.parseInt(end_month)-Integer.parseInt(start_month))<0){
                                Toast.makeText(mContext,"结束日期需大于开始日期",Toast.LENGTH_SHORT).show();
                                return;
                            }else if ((Integer.parseInt(end_month)-Integer.parseInt(start_month)==0)){
                                //月份相等
                                if ((Integer.parseInt(end_day)-Integer.parseInt(start_day))<0){
                                    Toast.makeText(mContext,"结束日期需大于开始日期",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }else {
                                //结束月份大于开始月份  满足要求
                            }
                        }else if ((Integer.parseInt(end_year)-Integer.parseInt(start_year)==1)){
                            if ((Integer.parseInt(end_month)-Integer.parseInt(start_month)==0)){
                                //月份相等
                                if ((Integer.parseInt(end_day)-Integer.parseInt(start_day))>0){
                                    Toast.makeText(mContext,"查询时间不能超过一年",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }else if ((Integer.parseInt(end_month)-Integer.parseInt(start_month))>0){
                                Toast.makeText(mContext,"查询时间不能超过一年",Toast.LENGTH_SHORT).show();
                                return;
                            }else {
                                //结束月份小于开始月份 正确的时间选择
                            }
                        }else {
                            //年份相差1年以上
                            Toast.makeText(mContext,"查询时间不能超过一年",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        // Exactly one date set is rejected with a toast naming the missing one;
                        // with neither set, the query goes ahead with no date filter.
                        if (!TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
                            Toast.makeText(mContext, "请选择结束时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                            Toast.makeText(mContext, "请选择开始时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }


                    // Converts the slash dates back to dash form for the listener; an empty string
                    // is sent when no start, or no end, date is set.
                    String start = TextUtils.isEmpty(startTime)||(defaultStartTime.equals(startTime)&&defaultEndTime.equals(endTime))?"": startTime.split("/")[0] + "-" + startTime.split("/")[1] + "-" + startTime.split("/")[2];
                    String end = TextUtils.isEmpty(endTime)||(defaultStartTime.equals(startTime)&&defaultEndTime.equals(endTime))?"":endTime.split("/")[0] + "-" + endTime.split("/")[1] + "-" + endTime.split("/")[2];
                    // The pickup code is not run through inputJudge, unlike the other four boxes.
                    // Those are checked in the order order number, company, contacts, phone, and
                    // the first rejection stops before anything is reported.
                    takeCode = et_takeCode.getText().toString();
                    if (TextUtils.isEmpty(takeCode)) {
                        takeCode = "";
                    }
                    orderNum = et_order.getText().toString();
                    if (TextUtils.isEmpty(orderNum)) {
                        orderNum = "";
                    }

                    if (StringUtils.inputJudge(orderNum)) {
                        Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    company = et_company.getText().toString();
                    if (TextUtils.isEmpty(company)) {
                        company = "";
                    }

                    if (StringUtils.inputJudge(company)) {
                        Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    contacts = et_contacts.getText().toString();
                    if (TextUtils.isEmpty(contacts)) {
                        contacts = "";
                    }

                    if (StringUtils.inputJudge(contacts)) {
                        Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    tel = et_tel.getText().toString();
                    if (TextUtils.isEmpty(tel)) {
                        tel = "";
                    }
                    if (StringUtils.inputJudge(tel)) {
                        Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }


                    // The argument order puts orderNum before company, unlike setData, which takes
                    // company first.
                    listener.sure(start, end, takeCode, orderNum, company, contacts, tel);

                }
                // Reached after a passed confirm, or directly when no listener is set.
                dismiss();
            }
        });
    }

    /**
     * Replaces the listener given to the constructor; passing null turns confirm into a plain
     * close.
     */
    public void setOnItemClickListener(OnDialogClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    /**
     * Receives dash-form dates or empty strings, and the raw box text with empty strings in place
     * of blank fields.
     */
    public interface OnDialogClickListener {
        void sure(String startTime, String endTime, String takeCode, String orderNum, String company, String contacts, String tel);
    }
}
