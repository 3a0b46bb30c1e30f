/*
 * A bottom-sheet filter dialog for querying city sale orders: it collects a date range, sender
 * name, sender phone, waybill number and a print-status choice, then hands them to an
 * OnDialogClickListener. Callers may call setData before the dialog is first shown; onCreate then
 * runs initView, initData and initEvent in that order, and initData copies those fields into the
 * views. Dates are held internally in slash form and converted to dash form when passed back, and
 * the confirm handler rejects ranges longer than one year or reaching back more than ten years.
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

public class BottomQueryCitySaleOrderDialog extends Dialog {
    /**
     * Used for inflating the layout, sizing the dialog to the screen and showing toasts and child
     * pickers.
     */
    private Context mContext;
    private OnDialogClickListener listener;
    private LinearLayout ll_close, ll_start_time, ll_end_time, ll_print;
    private TextView tv_start_time, tv_end_time, tv_print, tv_sure, tv_reset;
    private EditText et_name, et_phone, et_waybill;
    /**
     * Dates are held in slash-separated year/month/day form; an empty string means no date has
     * been chosen.
     */
    private String startTime = "", endTime = "", senderName, senderPhone, waybillNo;
    private List<String> printList = new ArrayList<>();
    /**
     * printStatus is the code passed to the listener ("" for all, "0" or "1"), and printStr is the
     * matching label shown in tv_print and preselected in the wheel picker.
     */
    private String printStatus = "", printStr = "全部";
    private Calendar calendar;
    /**
     * currentYear is the reference for the ten-year limit; day holds the most recent gap computed
     * between the start and end dates.
     */
    private int currentYear, day;
    /**
     * Both are set to empty strings in initData, so the check in the confirm handler that compares
     * against them matches only when both dates are empty.
     */
    private String defaultEndTime, defaultStartTime;

    public BottomQueryCitySaleOrderDialog(Context context, OnDialogClickListener listener) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is sized, placed at the bottom of the window and given an animation; its layout
        // params are read only after setContentView has attached it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_query_city_sale_order, null);
        setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        setCanceledOnTouchOutside(true);
        // The order matters: initData writes into views that initView looks up, and initEvent
        // attaches listeners to those same views.
        initView(view);
        initData();
        initEvent();
    }

    private void initView(View view) {
        ll_close = view.findViewById(R.id.ll_close);
        ll_start_time = view.findViewById(R.id.ll_start_time);
        ll_end_time = view.findViewById(R.id.ll_end_time);
        tv_start_time = view.findViewById(R.id.tv_start_time);
        tv_end_time = view.findViewById(R.id.tv_end_time);
        et_waybill = view.findViewById(R.id.et_waybill);
        et_name = view.findViewById(R.id.et_name);
        et_phone = view.findViewById(R.id.et_phone);
        ll_print = view.findViewById(R.id.ll_print);
        tv_print = view.findViewById(R.id.tv_print);
        tv_sure = view.findViewById(R.id.tv_sure);
        tv_reset = view.findViewById(R.id.tv_reset);
    }

    /**
     * Only has an effect if called before the first show, because initData reads these fields only
     * once, in onCreate. Both dates must be non-empty for either to be used, and each must split
     * on "-" into at least three parts; for example, a value in yyyy-MM-dd form becomes
     * yyyy/MM/dd.
     */
    public void setData(String startDate, String endDate, String senderName, String senderPhone, String waybillNo, String statue) {
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            startTime = startDate.split("-")[0] + "/" + startDate.split("-")[1] + "/" + startDate.split("-")[2];
            endTime = endDate.split("-")[0] + "/" + endDate.split("-")[1] + "/" + endDate.split("-")[2];

        }
        this.senderName = senderName;
        this.senderPhone = senderPhone;
        this.waybillNo = waybillNo;
        // The status is kept as given; initData later maps "0" and "1" to their labels and turns
        // any other value, including null, into "" (all).
        this.printStatus = statue;

    }

    private void initData() {
        try {
            calendar = Calendar.getInstance();
            currentYear = calendar.get(Calendar.YEAR);
            // Empty dates show the placeholder label instead of a value.
            if (TextUtils.isEmpty(endTime)) {
                endTime = "";
                tv_end_time.setText("请选择");
            } else {
                tv_end_time.setText(endTime);
            }
            if (TextUtils.isEmpty(startTime)) {
                startTime = "";
                tv_start_time.setText("请选择");
            } else {
                tv_start_time.setText(startTime);
            }
            defaultEndTime = "";
            defaultStartTime = "";
            if (!TextUtils.isEmpty(senderName)) {
                et_name.setText(senderName);
            }

            if (!TextUtils.isEmpty(senderPhone)) {
                et_phone.setText(senderPhone);
            }

            if (!TextUtils.isEmpty(waybillNo)) {
                et_waybill.setText(waybillNo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The three labels must match the strings checked in the wheel callback below; the first
        // stands for all orders and maps to an empty status.
        printList.add("全部");
        printList.add("未打印");
        printList.add("已打印");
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
                // When the picked start date is confirmed and an end date already exists, the gap
                // from start to end is computed; a negative gap shows a toast and leaves the old
                // start date unchanged.
                DateDialog dateDialog = new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean isSure, String date) {
                        if (isSure && date != null) {
                            try {
                                if (!TextUtils.isEmpty(endTime)) {
                                    day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(date), DateUtil.getDateForYYYY_MM_DD2(endTime));
                                    if (day < 0) {
                                        Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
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
                // The picker opens at the currently held start date, which may be empty.
                dateDialog.setCurrentDate(startTime).show();
            }
        });


        ll_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the start-date handler: the gap is measured from the held start date
                // to the picked end date, and a negative gap rejects the pick.
                DateDialog dateDialog = new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean isSure, String date) {
                        if (isSure && date != null) {
                            try {
                                if (!TextUtils.isEmpty(startTime)) {
                                    day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(startTime), DateUtil.getDateForYYYY_MM_DD2(date));
                                    if (day < 0) {
                                        Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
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
                dateDialog.setCurrentDate(endTime).show();
            }
        });

        ll_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap opens a new wheel picker over printList; the chosen label sets both the
                // status code and the displayed text, and a label that matches none of the three
                // leaves both unchanged.
                WheelViewDialog wd = new WheelViewDialog(mContext, printList);
                wd.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String wheelView) {
                        if ("全部".equals(wheelView)) {
                            printStatus = "";
                            printStr = "全部";
                        } else if ("未打印".equals(wheelView)) {
                            printStatus = "0";
                            printStr = "未打印";
                        } else if ("已打印".equals(wheelView)) {
                            printStatus = "1";
                            printStr = "已打印";
                        }
                        tv_print.setText(printStr);
                    }
                });
                wd.show();
                // After the picker is shown, its selection is set to the currently shown label.
                wd.setSelectItem(printStr);
            }

        });

        // Restores the state initData produces when no data was supplied: empty dates with
        // placeholders, empty text fields and the all status.
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTime = "";
                startTime = "";
                tv_start_time.setText("请选择");
                tv_end_time.setText("请选择");
                et_name.setText("");
                et_phone.setText("");
                et_waybill.setText("");
                printStatus = "";
                printStr = "全部";
                tv_print.setText(printStr);
            }

        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击确认按钮的时候，时间选择超过一年的，弹出提示
                //超过近 10 年的提示
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                    String firstYear = startTime.split("/")[0];
                    String firstMonth = startTime.split("/")[1];
                    String firstDay = startTime.split("/")[2];
                    String secondYear = endTime.split("/")[0];
                    String secondMonth = endTime.split("/")[1];
                    String secondDay = endTime.split("/")[2];
                    // Compares only years. For example, with current year Y, a start year of Y-11
                    // gives a difference of 11 and is rejected, while Y-10 passes.
                    if (Integer.parseInt(firstYear) < currentYear && currentYear - Integer.parseInt(firstYear) > 10) {
                        Toast.makeText(mContext, "最长查询时间为近十年", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //年相同
                    if (Integer.parseInt(secondYear) - Integer.parseInt(firstYear) == 0) {
                        if (Integer.parseInt(secondMonth) - Integer.parseInt(firstMonth) < 0) {
                            Toast.makeText(mContext, "结束日期需大于开始日期", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (Integer.parseInt(secondMonth) - Integer.parseInt(firstMonth) == 0) {
                            if (Integer.parseInt(secondDay) - Integer.parseInt(firstDay) < 0) {
                                Toast.makeText(mContext, "结束日期需大于开始日期", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        //年差为1
                    } else if (Integer.parseInt(secondYear) - Integer.parseInt(firstYear) == 1) {
                        //月相同
                        if (Integer.parseInt(secondMonth) - Integer.parseInt(firstMonth) == 0) {
                            if (Integer.parseInt(secondDay) - Integer.parseInt(firstDay) > 0) {
                                Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else if (Integer.parseInt(secondMonth) - Integer.parseInt(firstMonth) > 0) {
                            Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        // Any year difference other than 0 or 1, including a negative one, ends up
                        // here and is reported as longer than one year.
                        Toast.makeText(mContext, "查询时间不能超过一年", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if (listener != null) {
                    // Converts back from slash form to dash form. For example, yyyy/MM/dd becomes
                    // yyyy-MM-dd, and an unset date is passed as "".
                    String startTimeText = (TextUtils.isEmpty(startTime) || (defaultStartTime.equals(startTime) && defaultEndTime.equals(endTime))) ? "" : startTime.split("/")[0] + "-" + startTime.split("/")[1] + "-" + startTime.split("/")[2];
                    String endTimeText = (TextUtils.isEmpty(endTime) || (defaultStartTime.equals(startTime) && defaultEndTime.equals(endTime))) ? "" : endTime.split("/")[0] + "-" + endTime.split("/")[1] + "-" + endTime.split("/")[2];
                    senderName = et_name.getText().toString();
                    if (TextUtils.isEmpty(senderName)) {
                        senderName = "";
                    }
                    // A true result from StringUtils.inputJudge blocks confirmation and keeps the
                    // dialog open; the phone field gets no such check.
                    if (StringUtils.inputJudge(senderName)) {
                        Toast.makeText(mContext, "联系人员不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    senderPhone = et_phone.getText().toString();
                    if (TextUtils.isEmpty(senderPhone)) {
                        senderPhone = "";
                    }
                    waybillNo = et_waybill.getText().toString();
                    if (StringUtils.inputJudge(waybillNo)) {
                        Toast.makeText(mContext, "运单编号不能输入特殊字符", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The text fields are read and checked only when a listener is set; with no
                    // listener the dialog simply closes.
                    listener.sure(startTimeText, endTimeText, senderName, senderPhone, waybillNo, printStatus);
                }
                // Every early return above leaves the dialog open so the user can correct the
                // input.
                dismiss();
            }

        });
    }


    /**
     * Replaces the listener given to the constructor; the confirm handler reads the field at the
     * time it is clicked.
     */
    public void setOnItemClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public interface OnDialogClickListener {
        /**
         * Dates arrive as dash-separated strings or "", and printStatus is "", "0" or "1" as
         * mapped from the picker labels.
         */
        void sure(String startTime, String endTime, String senderName, String senderPhone, String waybillNo, String printStatus);
    }
}
