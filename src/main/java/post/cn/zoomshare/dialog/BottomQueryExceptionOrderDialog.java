/*
 * Presents a bottom-anchored filter form with a date range, a status picker and four text fields,
 * and hands the chosen filter to an OnDialogClickListener. A caller creates the dialog, may call
 * setData to preload earlier values, then shows it. onCreate inflates the layout and runs
 * initView, initData and initEvent in that order, so the views exist before they are filled and
 * wired. Dates are held as slash-separated year/month/day strings, and the status as a code plus a
 * display label. The confirm handler validates these and converts the dates back to dash form
 * before calling the listener.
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class BottomQueryExceptionOrderDialog extends Dialog{
    private Context mContext;
    private OnDialogClickListener listener;

    private int type;
    private LinearLayout ll_close;
    private LinearLayout ll_pink_type;
    private LinearLayout ll_start_time;
    private LinearLayout ll_end_time;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private LinearLayout ll_status;
    private TextView tv_status;
    private EditText et_company;
    private EditText et_order;
    private EditText et_contacts;
    private EditText et_tel;
    private TextView tv_sure;
    private TextView tv_reset;
    /**
     * startTime and endTime hold the selected range as slash-separated year/month/day text; empty
     * means unset, and the confirm handler accepts only both set or neither.
     */
    private String startTime = "";
    private String endTime = "";
    private String defaultStartTime = "";
    private String defaultEndTime = "";
    /**
     * status is the code passed to the listener ("" for the all choice, "0" to "4" for the other
     * five), while statusStr is the matching label shown in tv_status and used to preselect the
     * picker.
     */
    private String status = "";
    private int day;
    private Calendar calendar;
    /**
     * Read in initData; the confirm handler uses it as the reference year for its ten-year limit.
     */
    private int currentYear;

    /**
     * Values preloaded by setData. initData copies them into the views, and the confirm handler
     * overwrites the four text ones from the edit fields.
     */
    private String applyState;
    private String company;
    private String orderNum;
    private String contacts;
    private String tel;

    private String statusStr = "全部";

    /**
     * Labels offered by the status picker; filled in initData, which runs from onCreate, and
     * Dialog calls onCreate once per instance.
     */
    private List<String> statusList = new ArrayList<>();

    /**
     * The listener may be null, in which case confirming only dismisses the dialog.
     */
    public BottomQueryExceptionOrderDialog(Context context, OnDialogClickListener listener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.dialog_bottom_query_exception_order, null);
        setContentView(view);
        // setContentView has attached the view, so its layout params exist here; widening them to
        // the screen's pixel width together with bottom gravity makes the form span the bottom
        // edge.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        this.setCanceledOnTouchOutside(true);
        // initData and initEvent both use the view fields that initView looks up, so this order is
        // required.
        initView(view);
        initData();
        initEvent();
    }

    /**
     * Must be called before the first show, because initData reads these fields only once, from
     * onCreate. Dates arrive dash-separated and are rebuilt with slashes, so a-b-c becomes a/b/c;
     * each must have at least three dash parts or the split indexing throws. The range is taken
     * only when both dates are non-empty. Note that the argument order is company then orderNum,
     * the reverse of the listener's order.
     */
    public void setData(String startTime, String endTime, String applyState, String company, String orderNum, String contacts, String tel) {
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)){
            String start = startTime.split("-")[0] + "/" + startTime.split("-")[1] + "/" + startTime.split("-")[2];
            String end = endTime.split("-")[0] + "/" + endTime.split("-")[1] + "/" + endTime.split("-")[2];
            this.startTime = start;
            this.endTime = end;
        }
        this.applyState = applyState;
        this.company = company;
        this.orderNum = orderNum;
        this.contacts = contacts;
        this.tel = tel;

    }

    private void initView(View view) {
        ll_close = view.findViewById(R.id.ll_close);
        ll_start_time = view.findViewById(R.id.ll_start_time);
        ll_end_time = view.findViewById(R.id.ll_end_time);
        tv_start_time = view.findViewById(R.id.tv_start_time);
        tv_end_time = view.findViewById(R.id.tv_end_time);
        ll_status = view.findViewById(R.id.ll_status);
        tv_status = view.findViewById(R.id.tv_status);
        et_company = view.findViewById(R.id.et_company);
        et_order = view.findViewById(R.id.et_order);
        et_contacts = view.findViewById(R.id.et_contacts);
        et_tel = view.findViewById(R.id.et_tel);
        tv_sure = view.findViewById(R.id.tv_sure);
        tv_reset = view.findViewById(R.id.tv_reset);
    }

    private void initData() {
        statusList.add("全部");
        statusList.add("未接单");
        statusList.add("已接单");
        statusList.add("已入库");
        statusList.add("已出库");
        statusList.add("已取消");
        try {
            //获取当前日期
            calendar = Calendar.getInstance();
            currentYear = calendar.get(Calendar.YEAR);
            // An empty applyState means no status filter; the codes "0" to "4" select a label and
            // keep the code in status. Any other value sets neither tv_status nor status, so both
            // keep what they held.
            if (TextUtils.isEmpty(applyState)){
                tv_status.setText("全部");
                statusStr = "全部";
            }else {
                if ("0".equals(applyState)){
                    tv_status.setText("未接单");
                    statusStr = "未接单";
                    status = applyState;
                }else if ("1".equals(applyState)){
                    tv_status.setText("已接单");
                    statusStr = "已接单";
                    status = applyState;
                }else if ("2".equals(applyState)){
                    tv_status.setText("已入库");
                    statusStr = "已入库";
                    status = applyState;
                }else if ("3".equals(applyState)){
                    tv_status.setText("已出库");
                    statusStr = "已出库";
                    status = applyState;
                }else if ("4".equals(applyState)){
                    tv_status.setText("已取消");
                    statusStr = "已取消";
                    status = applyState;
                }
            }
            // Empty preloaded values leave the edit fields as the layout defines them.
            if (!TextUtils.isEmpty(orderNum)){
                et_order.setText(orderNum);
            }
            if (!TextUtils.isEmpty(company)){
                et_company.setText(company);
            }
            if (!TextUtils.isEmpty(contacts)){
                et_contacts.setText(contacts);
            }
            if (!TextUtils.isEmpty(tel)){
                et_tel.setText(tel);
            }
            // Shows the slash form produced by setData, or empty text when no range was preloaded.
            tv_start_time.setText(startTime);
            tv_end_time.setText(endTime);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initEvent() {
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ll_start_time.setOnClickListener(new View.OnClickListener() {//开始时间
            @Override
            public void onClick(View view) {
                // Opens a date picker preset to the current start. On confirm, a non-null date is
                // stored only if it passes the check against endTime; a rejected date or a parse
                // failure leaves startTime unchanged.
                new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String currentDate) {
                        if (confirm){
                            if (currentDate != null){
                                try {
                                    if (!TextUtils.isEmpty(endTime)){
                                        // getGapCount is given start then end, so a negative
                                        // result is treated as the end lying before the new start,
                                        // and that start is refused with a toast.
                                        day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(currentDate), DateUtil.getDateForYYYY_MM_DD2(endTime));
                                        if (day < 0){
                                            Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                    startTime = currentDate;
                                    tv_start_time.setText(startTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).setCurrentDate(startTime).show();
            }
        });
        ll_end_time.setOnClickListener(new View.OnClickListener() {//结束时间
            @Override
            public void onClick(View view) {
                // Mirror of the start picker: the new end is checked against an existing
                // startTime, again passing start first, so a negative gap means the end would
                // precede the start.
                new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String currentDate) {
                        if (confirm){
                            if (currentDate != null){
                                try {
                                    if (!TextUtils.isEmpty(startTime)){
                                        day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(startTime), DateUtil.getDateForYYYY_MM_DD2(currentDate));
                                        if (day < 0){
                                            Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                    endTime = currentDate;
                                    tv_end_time.setText(endTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).setCurrentDate(endTime).show();
            }
        });
        ll_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker hands back a label; the callback below maps it to its code.
                WheelViewDialog dialog = new WheelViewDialog(mContext, statusList);
                dialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String type) {
                        if ("全部".equals(type)) {
                            status = "";
                            statusStr = "全部";
                        } else if ("未接单".equals(type)) {
                            status = "0";
                            statusStr = "未接单";
                        } else if ("已接单".equals(type)) {
                            status = "1";
                            statusStr = "已接单";
                        } else if ("已入库".equals(type)) {
                            status = "2";
                            statusStr = "已入库";
                        } else if ("已出库".equals(type)) {
                            status = "3";
                            statusStr = "已出库";
                        } else if ("已取消".equals(type)) {
                            status = "4";
                            statusStr = "已取消";
                        }
                        // A label outside the six known ones leaves status and statusStr unchanged
                        // and just redisplays the old label.
                        tv_status.setText(statusStr);
                    }
                });
                dialog.show();
                // Marks the label currently held in statusStr, so the picker opens on the active
                // choice.
                dialog.setSelectItem(statusStr);
            }
        });
        // Clears every filter and returns the status to the all label. It neither calls the
        // listener nor dismisses, so the caller sees the cleared values only after confirming.
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    endTime = "";
                    startTime = "";
                    tv_start_time.setText(startTime);
                    tv_end_time.setText(endTime);
                }catch (Exception e){
                    e.printStackTrace();
                }
                et_tel.setText("");
                et_contacts.setText("");
                et_company.setText("");
                status = "";
                statusStr = "全部";
                tv_status.setText(statusStr);
                et_order.setText("");
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every failed check below returns before dismiss, so the form stays open with the
                // user's input; with no listener the dialog simply closes.
                if (listener != null){
                    // Date checks run only when both dates are set. Setting exactly one is
                    // rejected by the two branches further down, and setting neither skips date
                    // validation.
                    if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)){
                        String startYear = startTime.split("/")[0];
                        String startMonth = startTime.split("/")[1];
                        String startDay = startTime.split("/")[2];
                        String endYear = endTime.split("/")[0];
                        String endMonth = endTime.split("/")[1];
                        String endDay = endTime.split("/")[2];
                        // A start year more than ten years before currentYear is rejected: with
                        // currentYear Y, a start in Y-11 fails and one in Y-10 passes. Start years
                        // at or after currentYear skip this check.
                        if (Integer.parseInt(startYear) < currentYear){//开始时间早于当前年
                            if (currentYear - Integer.parseInt(startYear) > 10){
                                Toast.makeText(mContext, "最长查询时间为近十年", Toast.LENGTH_SHORT).show();
                                return;
                            }

                        }

                        // Same year: the end must not come before the start by month, or by day
                        // within the same month; equal dates pass.
                        if ((Integer.parseInt(endYear) - Integer.parseInt(startYear)) == 0){//结束时间和开始时间在同年
                            if ((Integer.parseInt(endMonth) - Integer.parseInt(startMonth)) < 0){//结束月份早于开始月份
                                Toast.makeText(mContext, "结束日期需大于开始日期", Toast.LENGTH_SHORT).show();
                                return;
                            }else if ((Integer.parseInt(endMonth) - Integer.parseInt(startMonth)) == 0){//结束时间和开始时间在同月
                                if ((Integer.parseInt(endDay) - Integer.parseInt(startDay)) < 0){//结束日期早于开始日期
                                    Toast.makeText(mContext, "结束日期需大于开始日期", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }else if ((Integer.parseInt(endYear) - Integer.parseInt(startYear)) == 1){//结束时间大于开始时间一年

                            // End in the following year, where the span may be at most one year.
                            // Example: start month 3 day 15 and end month 3 day 10 give a day
                            // difference of -5, which is not positive, so the range passes. End
                            // day 20 would fail, as would any end month after 3. An end month
                            // before the start month passes.
                            if ((Integer.parseInt(endMonth) - Integer.parseInt(startMonth)) == 0){//结束时间和开始时间在同月
                                if ((Integer.parseInt(endDay) - Integer.parseInt(startDay)) > 0){//结束日期晚于开始日期,超出一年
                                    Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }else if ((Integer.parseInt(endMonth) - Integer.parseInt(startMonth)) > 0){//结束月份晚于开始月份
                                Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                                return;
                            }else {
                                int first = Integer.parseInt(endMonth);
                                int second = Integer.parseInt(startMonth);
                            }

                        }else {
                            // Reached when the year gap is above one or the end year is before the
                            // start year; both are rejected with the same over-a-year toast.
                            Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }else if (!TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)){
                        Toast.makeText(mContext, "请选择结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }else if (TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)){
                        Toast.makeText(mContext, "请选择开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The listener gets dash-separated dates, so a/b/c becomes a-b-c. It gets
                    // empty strings instead when no start is set or when both values equal the
                    // stored defaults. Because && binds tighter than ||, the two default
                    // comparisons act as one combined condition.
                    String startTime1 = TextUtils.isEmpty(startTime) || defaultStartTime.equals(startTime) && defaultEndTime.equals(endTime) ?
                            "" : startTime.split("/")[0] + "-" + startTime.split("/")[1] + "-" + startTime.split("/")[2];
                    String endTime1 = TextUtils.isEmpty(endTime) || defaultStartTime.equals(startTime) && defaultEndTime.equals(endTime) ?
                            "" : endTime.split("/")[0] + "-" + endTime.split("/")[1] + "-" + endTime.split("/")[2];
                    orderNum = et_order.getText().toString();
                    if (TextUtils.isEmpty(orderNum)){
                        orderNum = "";
                    }
                    // inputJudge returning true rejects the text. The fields are checked in the
                    // order orderNum, company, contacts, tel, and the first rejected one stops
                    // confirmation.
                    if (StringUtils.inputJudge(orderNum)){
                        Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    company = et_company.getText().toString();
                    if (TextUtils.isEmpty(company)){
                        company = "";
                    }
                    if (StringUtils.inputJudge(company)){
                        Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    contacts = et_contacts.getText().toString();
                    if (TextUtils.isEmpty(contacts)){
                        contacts = "";
                    }
                    if (StringUtils.inputJudge(contacts)){
                        Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    tel = et_tel.getText().toString();
                    if (TextUtils.isEmpty(tel)){
                        tel = "";
                    }
                    if (StringUtils.inputJudge(tel)){
                        Toast.makeText(mContext, "不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // status comes from setData's applyState when it is a code "0" to "4", and
                    // is then changed only by the wheel picker or reset.
                    listener.sure(startTime1, endTime1, status, orderNum, company, contacts, tel);
                }
                dismiss();
            }
        });
    }

    /**
     * Replaces the listener given to the constructor; passing null makes confirm only dismiss.
     */
    public void setOnItemClickListener(OnDialogClickListener listener){
        this.listener = listener;
    }

    /**
     * Receives the validated filter: empty strings stand for unset values, and status is the code,
     * not the label.
     */
    public interface OnDialogClickListener {
        void sure(String startTime, String endTime, String status, String orderNum, String company, String contacts, String tel);
    }
}
