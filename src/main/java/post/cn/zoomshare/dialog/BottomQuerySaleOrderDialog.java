/*
 * Bottom-sheet filter dialog for sale-order queries that collects a date range, sender name,
 * sender phone, waybill number and print status, then passes them to an OnDialogClickListener. A
 * caller may call setData before the dialog is first shown, because onCreate runs initData, which
 * copies those fields into the views. Dates are held internally as slash-separated year/month/day
 * strings. They are converted back to dash form only when the confirm button hands the values to
 * the listener. The date-picker and wheel-picker callbacks update the same startTime, endTime and
 * printStatus fields that the confirm handler validates and sends.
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
import java.util.Date;
import java.util.List;

import post.cn.zoomshare.util.DateUtil;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 *  订单查询 筛选
 */
public class BottomQuerySaleOrderDialog extends Dialog {
    private Context mContext;
    private LinearLayout ll_close, ll_start_time, ll_end_time, ll_print;
    private TextView tv_start_time, tv_end_time, tv_print, tv_sure, tv_reset;
    private EditText et_waybill, et_name, et_phone;
    private OnDialogClickListener listener;
    private Calendar calendar;
    private int currentYear;
    private int day;
    /**
     * Start and end of the range in slash-separated form. They stay empty until setData or
     * initData fills them, and the confirm handler splits them on "/".
     */
    private String startTime = "";
    private String endTime = "";

    /**
     * Snapshot of the default seven-day range taken in initData. The confirm handler compares the
     * current range with it to decide whether to send empty dates.
     */
    private String defaultStartTime;
    private String defaultEndTime;

    /**
     * Options shown in the print-status wheel. printStr holds the label shown, and printStatus
     * holds the code sent: "" for all, "0" for not printed, "1" for printed.
     */
    private List<String> printList = new ArrayList<>();
    private String printStr = "全部";
    private String printStatus = "";

    private String senderName, senderPhone,waybillNo;

    /**
     * The listener may be null or replaced later through setOnItemClickListener. With no listener,
     * confirm only validates the dates and dismisses.
     */
    public BottomQuerySaleOrderDialog(Context context, OnDialogClickListener listener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //填充对话框的布局
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_query_sale_order, null);
        //将布局设置给Dialog
        setContentView(inflate);
        //宽度铺满屏幕
        ViewGroup.LayoutParams layoutParams = inflate.getLayoutParams();
        // Forces the inflated root to the full screen width in pixels, so the bottom sheet spans
        // edge to edge.
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        inflate.setLayoutParams(layoutParams);
        /*
        底层dialog设置
         */  //获得窗体对象
        Window window = getWindow();
        //设置窗体在底部
        window.setGravity(Gravity.BOTTOM);
        //设置窗体动画，在styles中编写
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        //设置点击外侧Dialog消失
        setCanceledOnTouchOutside(true);
        // The three init steps must run in this order: initData and initEvent both use the view
        // fields that initView assigns.
        initView(inflate);
        initData();
        initEvent();

    }

    private void initView(View inflate) {
        ll_close = (LinearLayout) inflate.findViewById(R.id.ll_close);
        ll_start_time = (LinearLayout) inflate.findViewById(R.id.ll_start_time);
        ll_end_time = (LinearLayout) inflate.findViewById(R.id.ll_end_time);
        tv_start_time = (TextView) inflate.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) inflate.findViewById(R.id.tv_end_time);
        et_waybill = (EditText) inflate.findViewById(R.id.et_waybill);
        et_name = (EditText) inflate.findViewById(R.id.et_name);
        et_phone = (EditText) inflate.findViewById(R.id.et_phone);
        ll_print = (LinearLayout) inflate.findViewById(R.id.ll_print);
        tv_print = (TextView) inflate.findViewById(R.id.tv_print);
        tv_sure = (TextView) inflate.findViewById(R.id.tv_sure);
        tv_reset = (TextView) inflate.findViewById(R.id.tv_reset);
    }

    /**
     * 设置查询条件
     * @param st
     * @param et
     */
    public void setData(String st,String et,String name,String phone,String waybill,String printStatus) {
        // Dates are taken only when both are non-empty, and each must split on "-" into at least
        // three parts. For example, "Y-M-D" becomes "Y/M/D", which matches the format the confirm
        // handler splits on "/".
        if (!TextUtils.isEmpty(st) && !TextUtils.isEmpty(et)) {
            startTime = st.split("-")[0]+"/"+st.split("-")[1]+"/"+st.split("-")[2];
            endTime = et.split("-")[0]+"/"+et.split("-")[1]+"/"+et.split("-")[2];
        }
        senderName = name;
        senderPhone = phone;
        waybillNo = waybill;
        // A value other than "0" or "1" is later normalised to "" by initData.
        this.printStatus = printStatus;
    }
    private void initData() {
        try {
            calendar = Calendar.getInstance();
            currentYear = calendar.get(Calendar.YEAR);
            // Values supplied through setData take precedence. Otherwise the range defaults to
            // today and the six days before it, which is seven calendar days including today.
            if(TextUtils.isEmpty(endTime))endTime = DateUtil.getDateForYYYY_MM_DD2(new Date());
            if(TextUtils.isEmpty(startTime))startTime = DateUtil.getDateForYYYY_MM_DD2(DateUtil.offsetDay(new Date(), -6));
            // The defaults are computed separately from startTime and endTime. This lets confirm
            // tell an untouched default range from one passed in or picked.
            defaultEndTime = DateUtil.getDateForYYYY_MM_DD2(new Date());
            defaultStartTime = DateUtil.getDateForYYYY_MM_DD2(DateUtil.offsetDay(new Date(), -6));
            if (!TextUtils.isEmpty(senderName)) {
                et_name.setText(senderName);
            }
            if (!TextUtils.isEmpty(senderPhone)) {
                et_phone.setText(senderPhone);
            }
            if (!TextUtils.isEmpty(waybillNo)) {
                et_waybill.setText(waybillNo);
            }
            tv_start_time.setText(startTime);
            tv_end_time.setText(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Labels are added on each initData call. That runs once per onCreate, so the list holds
        // three entries for a dialog created once.
        printList.add("全部");
        printList.add("未打印");
        printList.add("已打印");
        // Normalises printStatus so it is always "", "0" or "1", and derives the matching label.
        if ("0".equals(printStatus)) {
            printStatus = "0";
            printStr = "未打印";
        } else if ("1".equals(printStatus)) {
            printStatus = "1";
            printStr = "已打印";
        } else {
            printStatus = "";
            printStr = "全部";
        }
        tv_print.setText(printStr);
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
                DateDialog dialog = new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String date) {
                        // A cancelled picker or a null date leaves the current start date
                        // unchanged.
                        if (confirm) {
                            if (date ==null) return;
                            try {
                                if (!TextUtils.isEmpty(endTime)) {
                                    // The gap is measured from the picked start to the current
                                    // end. A negative gap means the start falls after the end, so
                                    // the pick is rejected with a toast and startTime is not
                                    // updated.
                                    day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(date), DateUtil.getDateForYYYY_MM_DD2(endTime));
                                    if (day < 0) {
                                        Toast.makeText(mContext,"结束时间必须大于开始时间",Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                startTime = date;
                                tv_start_time.setText(startTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // The picker opens on the currently held start date.
                dialog.setCurrentDate(startTime).show();
            }
        });
        ll_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateDialog dialog = new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String date) {
                        if (confirm) {
                            if ( date ==null) return;
                            try {
                                if (!TextUtils.isEmpty(startTime)) {
                                    // Mirror of the start-date check, with the current start and
                                    // the picked end. The same day gives a gap that is not
                                    // negative in that comparison, so only an end before the start
                                    // is refused here.
                                    day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(startTime),DateUtil.getDateForYYYY_MM_DD2(date));
                                    if (day < 0) {
                                        Toast.makeText(mContext,"结束时间必须大于开始时间",Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                endTime = date;
                                tv_end_time.setText(endTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                dialog.setCurrentDate(endTime).show();
            }
        });
        ll_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               WheelViewDialog dialog = new WheelViewDialog(mContext, printList);
               dialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                   @Override
                   public void wheelViewSelect(String content) {
                       // Maps the chosen label back to its status code. An unknown label changes
                       // neither field, but the label is still re-applied.
                       if ("全部".equals(content)) {
                           printStatus = "";
                           printStr = "全部";
                       } else if ("未打印".equals(content)) {
                           printStatus = "0";
                           printStr = "未打印";
                       } else if ("已打印".equals(content)) {
                           printStatus = "1";
                           printStr = "已打印";
                       }
                       tv_print.setText(printStr);
                   }
               });
               // The current label is passed to setSelectItem after show, so the wheel opens
               // positioned on the current choice.
               dialog.show();
               dialog.setSelectItem(printStr);
            }
        });
        // 重置
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reset restores the default seven-day range and clears the text and print
                    // filters. It neither notifies the listener nor closes the dialog.
                    endTime = DateUtil.getDateForYYYY_MM_DD2(new Date());
                    startTime = DateUtil.getDateForYYYY_MM_DD2(DateUtil.offsetDay(new Date(), -6));
                    tv_start_time.setText(startTime);
                    tv_end_time.setText(endTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                et_name.setText("");
                et_phone.setText("");
                et_waybill.setText("");
                printStatus = "";
                printStr = "全部";
                tv_print.setText(printStr);
            }
        });
        // 确定
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 时间判断
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    // Splits both dates into year, month and day strings. Each must have three
                    // numeric parts, or the split indexing and parseInt below would throw.
                    String startY = startTime.split("/")[0];
                    String startM = startTime.split("/")[1];
                    String startD = startTime.split("/")[2];

                    String endY = endTime.split("/")[0];
                    String endM = endTime.split("/")[1];
                    String endD = endTime.split("/")[2];

                    // 1.查询时间判断，最长查询时间为近十年
                    if (Integer.parseInt(startY) < currentYear && (currentYear - Integer.parseInt(startY)) > 10) {
                        Toast.makeText(mContext,"最长查询时间为近十年",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 2.查询时间判断
                    if ((Integer.parseInt(endY) - Integer.parseInt(startY)) == 0) {
                        // 结束年-开始年=0 时，结束月-开始月 < 0
                        if ((Integer.parseInt(endM) - Integer.parseInt(startM)) < 0) {
                            Toast.makeText(mContext,"结束日期需大于开始日期",Toast.LENGTH_SHORT).show();
                            return;
                        } else if ((Integer.parseInt(endM) - Integer.parseInt(startM)) == 0) {
                            // 结束月-开始月 = 0 时，结束日-开始日 < 0
                            if ((Integer.parseInt(endD) - Integer.parseInt(startD)) < 0) {
                                Toast.makeText(mContext,"结束日期需大于开始日期",Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    } else if ((Integer.parseInt(endY) - Integer.parseInt(startY)) == 1) {
                        // 结束年-开始年=1 时，月只能小于等于 0
                        if ((Integer.parseInt(endM) - Integer.parseInt(startM)) == 0) {
                            // 结束月-开始月 = 0 时，结束日-开始日 > 0
                            if ((Integer.parseInt(endD) - Integer.parseInt(startD)) > 0) {
                                Toast.makeText(mContext,"查询时间不能超过一年",Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else if ((Integer.parseInt(endM) - Integer.parseInt(startM)) > 0) {
                            Toast.makeText(mContext,"查询时间不能超过一年",Toast.LENGTH_SHORT).show();
                            return;
                        } else if ((Integer.parseInt(endM) - Integer.parseInt(startM)) < 0) {
                            // 已满足条件了
                        }
                    } else {
                        // Any other year difference is refused, either two or more years apart or
                        // an end year before the start year.
                        Toast.makeText(mContext,"查询时间不能超过一年",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (listener != null) {
                    String start = "";
                    String end = "";
                    // 开始和结束时间都是默认值时，不传时间
                    if (TextUtils.isEmpty(startTime) || (defaultStartTime.equals(startTime) && defaultEndTime.equals(endTime))) {
                        start = "";
                    } else {
                        start = startTime.split("/")[0] + "-" + startTime.split("/")[1] + "-" + startTime.split("/")[2];
                    }
                    if (TextUtils.isEmpty(endTime) || (defaultStartTime.equals(startTime) && defaultEndTime.equals(endTime))) {
                        end = "";
                    } else {
                        end = endTime.split("/")[0] + "-" + endTime.split("/")[1] + "-" + endTime.split("/")[2];
                    }
                    senderName = et_name.getText().toString();
                    if (TextUtils.isEmpty(senderName)) senderName = "";
                    // StringUtils.inputJudge returning true blocks confirmation with a toast. The
                    // dialog stays open so the user can edit the name.
                    if (StringUtils.inputJudge(senderName)) {
                        Toast.makeText(mContext,"联系人员不能输入特殊字符",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    senderPhone = et_phone.getText().toString();
                    // The phone number is passed through without the special-character check that
                    // the name and waybill fields get.
                    if (TextUtils.isEmpty(senderPhone)) senderPhone = "";
                    waybillNo = et_waybill.getText().toString();
                    if (StringUtils.inputJudge(waybillNo)) {
                        Toast.makeText(mContext,"运单编号不能输入特殊字符",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The listener receives the dash-form dates or empty strings, the three text
                    // fields and the print-status code "", "0" or "1".
                    listener.sure(start,end,senderName,senderPhone,waybillNo,printStatus );
                }
                // Dismissal happens only after every check above has passed, or when there is no
                // listener.
                dismiss();
            }
        });
    }

    /**
     * 设置监听
     */
    public void setOnItemClickListener(OnDialogClickListener listener) {
        // Replaces the listener passed to the constructor. Setting it before confirm is pressed
        // decides who receives the result.
        this.listener = listener;
    }

    /**
     * 监听
     */
    public interface OnDialogClickListener {
        /**
         * Called once per successful confirm, with empty st and et when the default range was left
         * unchanged.
         */
        void sure(String st,String et,String senderName,String senderPhone,String waybillNo,String printStatus);
    }
}
