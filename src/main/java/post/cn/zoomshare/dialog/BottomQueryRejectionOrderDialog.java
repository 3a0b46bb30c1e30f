/*
 * A bottom-sheet filter form for querying rejection orders, with a date range, an approval status
 * and four text fields. The caller may pass earlier criteria through setData before the dialog is
 * first shown; onCreate then builds the views, loads those values into them and wires the click
 * handlers. Both date pickers and the status wheel write into shared fields (startTime, endTime,
 * status, statusStr), which the confirm button validates and hands to OnDialogClickListener.sure.
 * Dates are held with slashes inside the dialog, but they arrive from setData and leave through
 * sure with dashes.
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
import android.view.Window;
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

public class BottomQueryRejectionOrderDialog extends Dialog {

    /**
     * Used to inflate the layout, show toasts and open the child date and wheel dialogs.
     */
    private Context mContext;

    private LinearLayout ll_close;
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

    private OnDialogClickListener listener;

    /**
     * Set in initData, so currentYear is the year when the dialog was created, not when confirm is
     * pressed.
     */
    private Calendar calendar;
    private int currentYear;
    /**
     * Scratch value shared by both date pickers, holding the day gap from the last comparison.
     */
    private int day;

    /**
     * Both range ends are stored in slash form; an empty string means that end is not chosen.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Only ever empty in this class; used in the confirm handler to blank out a range equal to the
     * default pair.
     */
    private String defaultStartTime = "";
    private String defaultEndTime = "";
    private String applyState;
    private String company;
    private String orderNum;
    private String contacts;
    private String tel;
    /**
     * Status code sent to the listener: "" for all, or "0" to "3" matching the labels in
     * statusList; statusStr holds the label that is shown.
     */
    private String status = "";
    private String statusStr = "全部";
    private List<String> statusList = new ArrayList<>();

    /**
     * The listener can be replaced later through setOnItemClickListener.
     */
    public BottomQueryRejectionOrderDialog(Context context, OnDialogClickListener listener) {
        super(context,R.style.dialog);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the width set below comes from the layout params after
        // setContentView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_query_rejection_order, null);
        setContentView(view);
        //调整dialog背景大小
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Stretches the sheet to the full screen width; together with bottom gravity it sits along
        // the bottom edge.
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        //获得window窗口的属性
        Window window = getWindow();
        //设置窗口底部
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);     //设置窗口弹出动画
        this.setCanceledOnTouchOutside(true);
        // The order matters: initData writes into views that initView looks up, and initEvent
        // reads the fields that initData fills.
        initView(view);
        initData();
        initEvent();
    }

    /**
     * initData copies these fields into the views when onCreate runs, which happens on the first
     * show(), so call this before showing. Dates are given with dashes and turned into slashes,
     * e.g. YYYY-MM-DD becomes YYYY/MM/DD. They are kept only when both are non-empty, and each
     * must have at least three dash parts or the index lookup throws.
     */
    public void setData(String startTime,String endTime,String applyState,String company,String orderNumber,
                        String contacts,String tel){
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)){
            this.startTime = startTime.split("-")[0]+"/"+startTime.split("-")[1]+"/"+startTime.split("-")[2];
            this.endTime = endTime.split("-")[0]+"/"+endTime.split("-")[1]+"/"+endTime.split("-")[2];
        }
        this.applyState = applyState;
        this.company = company;
        this.orderNum = orderNumber;
        this.contacts = contacts;
        this.tel = tel;
    }

    private void initView(View view) {
        ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        ll_start_time = (LinearLayout) view.findViewById(R.id.ll_start_time);
        ll_end_time = (LinearLayout) view.findViewById(R.id.ll_end_time);
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        ll_status = (LinearLayout) view.findViewById(R.id.ll_status);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        et_company = (EditText) view.findViewById(R.id.et_company);
        et_order = (EditText) view.findViewById(R.id.et_order);
        et_contacts = (EditText) view.findViewById(R.id.et_contacts);
        et_tel = (EditText) view.findViewById(R.id.et_tel);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        tv_reset = (TextView) view.findViewById(R.id.tv_reset);

    }

    /**
     * Called once from onCreate. Each call adds the five labels again, and their order decides the
     * order in the status wheel.
     */
    private void initData() {
        statusList.add("全部");
        statusList.add("待审核");
        statusList.add("已审核");
        statusList.add("已拒收");
        statusList.add("已取消");
        try {
            calendar = Calendar.getInstance();
            currentYear = calendar.get(Calendar.YEAR);

            // Maps the incoming code to its label and code. A non-empty code other than "0" to "3"
            // leaves status as "" and the label as the layout set it.
            if (!TextUtils.isEmpty(applyState)){
                if ("0".equals(applyState)) {
                    tv_status.setText("待审核");
                    statusStr = "待审核";
                    status = "0";
                } else if ("1".equals(applyState)) {
                    tv_status.setText("已审核");
                    statusStr = "已审核";
                    status = "1";
                } else if ("2".equals(applyState)) {
                    tv_status.setText("已拒收");
                    statusStr = "已拒收";
                    status = "2";
                } else if ("3".equals(applyState)) {
                    tv_status.setText("已取消");
                    statusStr = "已取消";
                    status = "3";
                }
            }else {
                tv_status.setText("全部");
                statusStr = "全部";
            }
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
            // Empty strings clear the labels when setData gave no complete range.
            tv_start_time.setText(startTime);
            tv_end_time.setText(endTime);
        }catch (Exception e){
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
                // A new picker opens each time, preset to the current start value through
                // setCurrentDate.
                new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String time) {
                        if (confirm && time != null) {
                            try {
                                // With an end already chosen, the DateUtil helper counts days from
                                // the picked start to that end. A negative count, meaning the
                                // start is after the end, is refused with a toast and the old
                                // start stays. An equal day gives 0 and is accepted.
                                if (!TextUtils.isEmpty(endTime)){
                                    day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(time), DateUtil.getDateForYYYY_MM_DD2(endTime));
                                    if (day < 0){
                                        Toast.makeText(mContext,"结束时间必须大于开始时间",Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                startTime = time;
                                tv_start_time.setText(startTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).setCurrentDate(startTime).show();
            }
        });

        ll_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String time) {
                        if (confirm && time != null) {
                            try {
                                // Mirror of the start picker: a picked end earlier than the chosen
                                // start gives a negative gap and is refused.
                                if (!TextUtils.isEmpty(startTime)){
                                    day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(startTime), DateUtil.getDateForYYYY_MM_DD2(time));
                                    if (day < 0){
                                        Toast.makeText(mContext,"结束时间必须大于开始时间",Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                endTime = time;
                                tv_end_time.setText(endTime);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).setCurrentDate(endTime).show();
            }
        });

        ll_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WheelViewDialog dialog = new WheelViewDialog(mContext, statusList);
                dialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String itemName) {
                        if ("全部".equals(itemName)) {
                            status = "";
                            statusStr = "全部";
                        } else if ("待审核".equals(itemName)) {
                            status = "0";
                            statusStr = "待审核";
                        } else if ("已审核".equals(itemName)) {
                            status = "1";
                            statusStr = "已审核";
                        } else if ("已拒收".equals(itemName)) {
                            status = "2";
                            statusStr = "已拒收";
                        } else if ("已取消".equals(itemName)) {
                            status = "3";
                            statusStr = "已取消";
                        }
                        tv_status.setText(statusStr);
                    }
                });
                dialog.show();
                // Preselects the label that is currently chosen, so the wheel opens at the active
                // filter.
                dialog.setSelectItem(statusStr);
            }
        });

        // Clears every criterion back to all and empty without telling the listener or closing the
        // dialog.
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onClick(View v) {
                // Without a listener nothing is checked and the dialog just closes. Every toast
                // branch below returns before dismiss, so a refused query keeps the sheet open.
                if (listener != null) {
                    if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)){
                        String y1 = startTime.split("/")[0];
                        String m1 = startTime.split("/")[1];
                        String d1 = startTime.split("/")[2];
                        String y2 = endTime.split("/")[0];
                        String m2 = endTime.split("/")[1];
                        String d2 = endTime.split("/")[2];
                        // The start year may be at most ten years back: with a gap of 11 from
                        // currentYear it is refused, a gap of 10 passes.
                        if (Integer.parseInt(y1) < currentYear && (currentYear - Integer.parseInt(y1)) > 10){
                            Toast.makeText(mContext,"最长查询时间为近十年",Toast.LENGTH_SHORT).show();
                            return;
                        }

                        //比较大小
                        if ((Integer.parseInt(y2) - Integer.parseInt(y1)) == 0){
                            if ((Integer.parseInt(m2) - Integer.parseInt(m1)) < 0){
                                Toast.makeText(mContext,"结束日期需大于开始日期",Toast.LENGTH_SHORT).show();
                                return;
                            }else if ((Integer.parseInt(m2) - Integer.parseInt(m1)) == 0){
                                if ((Integer.parseInt(d2) - Integer.parseInt(d1)) < 0){
                                    Toast.makeText(mContext,"结束日期需大于开始日期",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }else if ((Integer.parseInt(y2) - Integer.parseInt(y1)) == 1){
                            if ((Integer.parseInt(m2) - Integer.parseInt(m1)) == 0){
                                if ((Integer.parseInt(d2) - Integer.parseInt(d1)) > 0){
                                    Toast.makeText(mContext,"查询时间不能超过一年",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }else if ((Integer.parseInt(m2) - Integer.parseInt(m1)) > 0){
                                Toast.makeText(mContext,"查询时间不能超过一年",Toast.LENGTH_SHORT).show();
                                return;
                            }else if ((Integer.parseInt(m2) - Integer.parseInt(m1)) < 0){
                                //结束月份早于开始月份
                            }
                        }else {//间隔超过一年
                            Toast.makeText(mContext,"查询时间不能超过一年",Toast.LENGTH_SHORT).show();
                            return;
                        }




                    }else if (!TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)){
                        Toast.makeText(mContext,"请选择结束时间",Toast.LENGTH_SHORT).show();
                        return;
                    }else if (TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)){
                        Toast.makeText(mContext,"请选择开始时间",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //查询使用
                    String sTime = TextUtils.isEmpty(startTime) ? "" : (
                            defaultStartTime.equals(startTime) && defaultEndTime.equals(endTime) ? "" : startTime.split("/")[0] + "-" + startTime.split("/")[1] + "-" + startTime.split("/")[2]
                    );
                    String eTime = TextUtils.isEmpty(endTime) ? "" : (
                            defaultStartTime.equals(startTime) &&  defaultEndTime.equals(endTime)? "" : endTime.split("/")[0] + "-" + endTime.split("/")[1] + "-" + endTime.split("/")[2]
                    );
                    // Each text field is written back to its member before it is checked, so a
                    // refused submit still updates these fields. A true result from
                    // StringUtils.inputJudge blocks the query with a toast, checking order number,
                    // company, contacts and phone in that order.
                    orderNum = et_order.getText().toString();
                    if (TextUtils.isEmpty(orderNum)){
                        orderNum = "";
                    }
                    if (StringUtils.inputJudge(orderNum)){
                        Toast.makeText(mContext,"不能输入特殊字符",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    company = et_company.getText().toString();
                    if (TextUtils.isEmpty(company)){
                        company = "";
                    }
                    if (StringUtils.inputJudge(company)){
                        Toast.makeText(mContext,"不能输入特殊字符",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    contacts = et_contacts.getText().toString();
                    if (TextUtils.isEmpty(contacts)){
                        contacts = "";
                    }
                    if (StringUtils.inputJudge(contacts)){
                        Toast.makeText(mContext,"不能输入特殊字符",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    tel = et_tel.getText().toString();
                    if (TextUtils.isEmpty(tel)){
                        tel = "";
                    }
                    if (StringUtils.inputJudge(tel)){
                        Toast.makeText(mContext,"不能输入特殊字符",Toast.LENGTH_SHORT).show();
                        return;
                    }


                    // Criteria that were not set reach the listener as empty strings, and status
                    // is "" when all is selected.
                    listener.sure(sTime, eTime, status, orderNum, company, contacts, tel);
                }
                dismiss();
            }
        });
    }

    /**
     * Replaces the listener given to the constructor; passing null makes confirm just close the
     * dialog.
     */
    public void setOnItemClickListener(OnDialogClickListener listener){
        this.listener = listener;
    }

    /**
     * Receives the confirmed criteria. The dates are dash-separated or empty, and status is "" or
     * "0" to "3".
     */
    public interface OnDialogClickListener{
        void sure(String startTime, String endTime, String status, String orderNumber, String company,
                  String contacts, String tel);
    }


}
