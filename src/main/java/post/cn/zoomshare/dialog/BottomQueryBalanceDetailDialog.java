/*
 * Shows a bottom-anchored filter sheet for a balance-detail list that lets the user pick a start
 * date, an end date and a record type, then passes the choice to an OnDialogClickListener. setData
 * may seed dash-separated dates and a type code before the dialog is first shown. onCreate then
 * fills any empty date with a default range ending today and starting 30 days earlier, and shows
 * the label for the type. Dates are held as slash-separated strings and edited through DateDialog
 * pickers that refuse an end before the start. On confirm the range is checked against ten-year
 * and one-year limits and, unless it still equals the default range, turned back into dashes for
 * the listener.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 筛选对话框
 */
public class BottomQueryBalanceDetailDialog extends Dialog {

    private LinearLayout ll_close;
    private OnDialogClickListener listener;
    private TextView tv_start_time, tv_end_time, tv_pink_type;
    private LinearLayout ll_start_time, ll_end_time, ll_pink_type;
    private String startTime = "";
    /**
     * Default range bounds, recomputed in initData; the confirm handler compares against them to
     * decide whether to send empty strings instead of dates.
     */
    private String defaultStartTime;
    private String endTime = "";
    private String defaultEndTime;
    /**
     * Scratch result of the last DateUtil.getGapCount call in the pickers; only its sign is
     * checked.
     */
    private int day;
    private Context mContext;
    private TextView tv_sure,tv_reset;
    private Calendar calendar;
    /**
     * Year read once in initData; the confirm handler rejects start years more than 10 below it.
     */
    private int currentYear;
    private List<String> mPinkList=new ArrayList<>();
    /**
     * pinkStr is the label shown for the type and pinkType the code sent to the listener; every
     * handler sets them together, with code "" pairing with the all-records label.
     */
    private String pinkStr="全部";
    private String pinkType="";
    private int type;

    /**
     * A null listener is allowed: confirm then only closes the sheet, and setOnItemClickListener
     * can supply one later.
     */
    public BottomQueryBalanceDetailDialog(Context context, OnDialogClickListener listener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.listener = listener;
    }

    /**
     * Runs on first show: the content view is stretched to the screen width and the window is
     * pinned to the bottom with a slide animation. initView must run before initData and
     * initEvent, since both use the looked-up views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_query_balance_detailr, null);
        setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        setCanceledOnTouchOutside(true);
        initView(view);
        initData();
        initEvent();
    }

    /**
     * Converts dash-separated dates, e.g. 2023-05-01 into 2023/05/01, the form the confirm handler
     * splits on. Call before the first show: initData reads these fields only during onCreate and
     * keeps non-empty dates instead of defaults. An input with fewer than two dashes throws
     * ArrayIndexOutOfBoundsException and a null one throws NullPointerException.
     */
    public void setData(String startTime, String endTime,String type) {
        this.startTime = startTime.split("-")[0] + "/" + startTime.split("-")[1] + "/" + startTime.split("-")[2];
        this.endTime = endTime.split("-")[0] + "/" + endTime.split("-")[1] + "/" + endTime.split("-")[2];
        this.pinkType=type;
    }

    private void initView(View view) {
        ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        ll_start_time = (LinearLayout) view.findViewById(R.id.ll_start_time);
        ll_end_time = (LinearLayout) view.findViewById(R.id.ll_end_time);
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        tv_pink_type = (TextView) view.findViewById(R.id.tv_pink_type);
        ll_pink_type = (LinearLayout) view.findViewById(R.id.ll_pink_type);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_reset = (TextView) view.findViewById(R.id.tv_reset);
    }

    /**
     * Fills empty dates with today and today minus 30 days, stores that same pair as the defaults,
     * and maps the type code to its label. Any other code, including "", shows the all-records
     * label. A ParseException skips the rest of the try block but not the list fill below.
     */
    private void initData() {
        try {
            calendar = Calendar.getInstance();
            currentYear = calendar.get(Calendar.YEAR);
            if (TextUtils.isEmpty(endTime)) {
                endTime = DateUtil.getDateForYYYY_MM_DD2(new Date());
            }
            if (TextUtils.isEmpty(startTime)) {
                startTime = DateUtil.getDateForYYYY_MM_DD2(DateUtil.offsetDay(new Date(), -30));
            }
            defaultEndTime = DateUtil.getDateForYYYY_MM_DD2(new Date());
            defaultStartTime = DateUtil.getDateForYYYY_MM_DD2(DateUtil.offsetDay(new Date(), -30));
            tv_start_time.setText(startTime);
            tv_end_time.setText(endTime);
            if("0".equals(pinkType)){
                tv_pink_type.setText("余额充值");
            }else  if("1".equals(pinkType)){
                tv_pink_type.setText("短信充值");
            }else  if("2".equals(pinkType)){
                tv_pink_type.setText("余额提现");
            }else  if("3".equals(pinkType)){
                tv_pink_type.setText("驿站佣金");
            }else{
                tv_pink_type.setText("全部");
            }
            // pinkStr is read back from the view so the wheel picker later preselects the label
            // actually displayed.
            pinkStr = tv_pink_type.getText().toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Sets the wheel's display order; these labels must match the strings tested in the wheel
        // handler, or a pick falls through to all records.
        mPinkList.add("全部");
        mPinkList.add("余额充值");
        mPinkList.add("短信充值");
        mPinkList.add("余额提现");
        mPinkList.add("驿站佣金");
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
                // A picked start is kept only if the gap from it to the current end is not
                // negative. Otherwise a toast appears and the old start stays. A ParseException
                // also leaves the old value.
                DateDialog dateDialog = new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String startTimeStr) {
                        if (confirm) {
                            if (startTimeStr != null) {
                                try {
                                    //判断开始时间不能大于结束时间
                                    if (!TextUtils.isEmpty(endTime)) {

                                        day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(startTimeStr), DateUtil.getDateForYYYY_MM_DD2(endTime));
                                        if (day < 0) {
                                            Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                    startTime = startTimeStr;
                                    tv_start_time.setText(startTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                // The picker opens preset to the current start date.
                dateDialog.setCurrentDate(startTime).show();

            }
        });

        ll_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the start picker: the new end is checked against the current start,
                // and a negative gap keeps the old end.
                DateDialog dateDialog = new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String endTimeStr) {
                        if (confirm) {
                            if (endTimeStr != null) {
                                try {
                                    //判断结束时间不能小于开始时间
                                    if (!TextUtils.isEmpty(startTime)) {
                                        day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(startTime), DateUtil.getDateForYYYY_MM_DD2(endTimeStr));
                                        if (day < 0) {
                                            Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                    endTime = endTimeStr;
                                    tv_end_time.setText(endTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                dateDialog.setCurrentDate(endTime).show();

            }
        });

        //类型选择
        ll_pink_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WheelViewDialog wheelViewDialog = new WheelViewDialog(mContext, mPinkList);
                wheelViewDialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String selectItem) {
                        // Maps the chosen label to its code; anything other than the four specific
                        // labels, such as the all entry, resets the code to "".
                        if ("余额充值".equals(selectItem)) {
                            pinkType = "0";
                            pinkStr = "余额充值";
                        } else if ("短信充值".equals(selectItem)) {
                            pinkType = "1";
                            pinkStr = "短信充值";
                        } else if ("余额提现".equals(selectItem)) {
                            pinkType = "2";
                            pinkStr = "余额提现";
                        } else if ("驿站佣金".equals(selectItem)) {
                            pinkType = "3";
                            pinkStr = "驿站佣金";
                        }else{
                            pinkType = "";
                            pinkStr = "全部";
                        }
                        tv_pink_type.setText(pinkStr);
                    }
                });
                wheelViewDialog.show();
                // Preselects the label currently in force.
                wheelViewDialog.setSelectItem(pinkStr);
            }
        });

        //重置
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Restores the same 30-day range initData stores as the default, so confirming
                    // straight after a reset sends empty dates.
                    endTime=DateUtil.getDateForYYYY_MM_DD2(new Date());
                    startTime=DateUtil.getDateForYYYY_MM_DD2(DateUtil.offsetDay(new Date(),-30));
                    tv_start_time.setText(startTime);
                    tv_end_time.setText(endTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The type is reset even if the date computation above throws.
                pinkType="";
                pinkStr="全部";
                tv_pink_type.setText(pinkStr);

            }
        });

        //确定
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, validation and the callback are skipped and the sheet just
                // closes.
                if (BottomQueryBalanceDetailDialog.this.listener != null) {
                    if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                        //判断时间在一年以内
                        String year1 = startTime.split("/")[0];
                        String month1 = startTime.split("/")[1];
                        String day1 = startTime.split("/")[2];

                        String year2 = endTime.split("/")[0];
                        String month2 = endTime.split("/")[1];
                        String day2 = endTime.split("/")[2];

                        // With current year Y, a start in Y-11 is rejected (difference 11) and
                        // Y-10 passes. Each rejection returns before dismiss, so the sheet stays
                        // open for correction.
                        if(Integer.parseInt(year1)<currentYear){
                            if(currentYear-Integer.parseInt(year1)>10){
                                Toast.makeText(mContext,"最长查询时间为近十年",Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // Fields are compared as numbers, not as dates. Within one year, a later
                        // start month, or the same month with a later start day, is rejected.
                        if (Integer.parseInt(year2) - Integer.parseInt(year1) == 0) { //同一年
                            if (Integer.parseInt(month2) - Integer.parseInt(month1) <0) { //前一个日期不能大于后一个日期
                                Toast.makeText(mContext, "结束日期需大于开始日期", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (Integer.parseInt(month2) - Integer.parseInt(month1) == 0) { //同一个月
                                if (Integer.parseInt(day2) - Integer.parseInt(day1) < 0) { //前一个日期不能大于后一个日期
                                    Toast.makeText(mContext, "结束日期需大于开始日期", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        } else if (Integer.parseInt(year2) - Integer.parseInt(year1) == 1) { //不同年
                            if (Integer.parseInt(month2) - Integer.parseInt(month1) == 0) { //同一个月
                                if (Integer.parseInt(day2) - Integer.parseInt(day1) > 0) { //间隔不能超过一年
                                    Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else if (Integer.parseInt(month2) - Integer.parseInt(month1) > 0) {
                                Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                Integer.parseInt(month2);
                                Integer.parseInt(month1);
                            }
                        } else {
                            // A year difference of two or more, or an end year before the start
                            // year, ends here with the over-one-year toast.
                            Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    }

                    String start;
                    String end;

                    // If the range still equals the defaults, both bounds go out as empty strings;
                    // otherwise the slashes become dashes again, the inverse of setData. For
                    // example, an untouched range yields sure("", "", pinkType).
                    if (TextUtils.isEmpty(startTime) || (defaultStartTime.equals(startTime) && defaultEndTime.equals(endTime))) {
                        start = "";
                    } else {

                        start = startTime.split("/")[0] + "-" + startTime.split("/")[1] + "-" + startTime.split("/")[2];
                    }

                    if (TextUtils.isEmpty(endTime) || ((defaultStartTime.equals(startTime) && defaultEndTime.equals(endTime)))) {
                        end = "";
                    } else {
                        end = endTime.split("/")[0] + "-" + endTime.split("/")[1] + "-" + endTime.split("/")[2];
                    }
                    BottomQueryBalanceDetailDialog.this.listener.sure(start, end, pinkType);
                }
                // Reached after a successful confirm, or directly when there is no listener.
                dismiss();
            }
        });
    }


    /**
     * The confirm handler reads this field at click time, so a replacement takes effect on the
     * next confirm.
     */
    public void setOnItemClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives dash-separated dates, or empty strings when the default range was kept, together
     * with the type code.
     */
    public interface OnDialogClickListener {
        void sure(String start, String end, String type);

    }
}
