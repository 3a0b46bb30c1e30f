/*
 * Shows a bottom-sheet filter for a message detail query: a start date, an end date and a message
 * type, which are passed back through OnDialogClickListener.sure when confirmed. setData, if
 * called, seeds the fields before onCreate runs, and initData fills in whatever is still empty.
 * The click handlers in initEvent share the startTime, endTime, pinkType and pinkStr fields; they
 * open DateDialog and WheelViewDialog to edit them. The confirm button checks the range and
 * converts dates from the slash form held here back to dash form. When the range is left at its
 * default, it sends empty strings instead.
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

public class BottomQueryMessageDetailDialog extends Dialog {
    private TextView tv_sure, tv_reset,tv_start_time, tv_end_time, tv_pink_type;
    private LinearLayout ll_close,ll_start_time, ll_end_time,ll_pink_type;
    private Context mContext;
    private OnDialogClickListener listener;
    /**
     * Held as slash-separated year/month/day text, because the confirm handler splits on "/" and
     * setData converts incoming dashes to slashes.
     */
    private String startTime = "";
    private String endTime = "";
    private Calendar calendar;
    private List<String> mPinkList = new ArrayList<>();
    /**
     * Label of the selected type; it preselects the wheel and is shown in tv_pink_type.
     */
    private String pinkStr = "全部";
    /**
     * Type code "0" to "7", or empty for the label meaning all types.
     */
    private String pinkType = "";
    /**
     * currentYear is captured in initData and used by the ten-year check; day holds the last gap
     * computed by a date picker handler.
     */
    private int currentYear, day;
    /**
     * Today and today minus 30 days, formatted once in initData; the confirm handler compares
     * against them to detect an untouched range.
     */
    private String defaultStartTime,defaultEndTime;


    public BottomQueryMessageDetailDialog(Context context, OnDialogClickListener listener){
        super(context, R.style.dialog);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is then stretched to the full display width and pinned to the bottom,
        // so it slides up like an action sheet.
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
     * Must be called before the dialog is first shown, since initData keeps only non-empty values.
     * Both dates must be non-null and hold at least three dash-separated parts, or split throws.
     * For example "Y-M-D" becomes "Y/M/D".
     */
    public void setData(String start, String end , String type){
       this.startTime = start.split("-")[0]+"/"+start.split("-")[1]+"/"+start.split("-")[2];
       this.endTime = end.split("-")[0]+"/"+end.split("-")[1]+"/"+end.split("-")[2];
       pinkType = type;

    }


    private void initView(View view){
        ll_close = (LinearLayout)view.findViewById(R.id.ll_close);
        ll_start_time = (LinearLayout)view.findViewById(R.id.ll_start_time);
        ll_end_time = (LinearLayout)view.findViewById(R.id.ll_end_time);
        tv_start_time = (TextView)view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView)view.findViewById(R.id.tv_end_time);
        tv_pink_type = (TextView)view.findViewById(R.id.tv_pink_type);
        ll_pink_type = (LinearLayout)view.findViewById(R.id.ll_pink_type);
        tv_sure = (TextView)view.findViewById(R.id.tv_sure);
        tv_reset = (TextView)view.findViewById(R.id.tv_reset);
    }

    private void initData(){
        try {
             calendar = Calendar.getInstance();
             currentYear = calendar.get(Calendar.YEAR);

             // Empty fields fall back to a range from 30 days ago through today. Fields already
             // set by setData are kept.
             if (TextUtils.isEmpty(endTime)){
                 endTime = DateUtil.getDateForYYYY_MM_DD2(new Date());
             }
             if (TextUtils.isEmpty(startTime)){
                 startTime = DateUtil.getDateForYYYY_MM_DD2(DateUtil.offsetDay(new Date(), -30));
             }
           defaultEndTime = DateUtil.getDateForYYYY_MM_DD2(new Date());
           defaultStartTime = DateUtil.getDateForYYYY_MM_DD2(DateUtil.offsetDay(new Date(), -30));
             tv_start_time.setText(startTime);
             tv_end_time.setText(endTime);

             // Maps the incoming type code to its label; any other code, including empty, shows
             // the all-types label. The label is copied into pinkStr so the wheel opens on it.
             if ("0".equals(pinkType)){
                 tv_pink_type.setText("系统赠送");
             }else if ("1".equals(pinkType)){
                 tv_pink_type.setText("短信充值");
             }else if ("2".equals(pinkType)){
                 tv_pink_type.setText("入库提醒");
             }else if ("3".equals(pinkType)){
                 tv_pink_type.setText("出库提醒");
             }else if ("4".equals(pinkType)){
                 tv_pink_type.setText("订单提醒");
             }else if ("5".equals(pinkType)){
                 tv_pink_type.setText("拒收出库");
             }else if ("6".equals(pinkType)){
                 tv_pink_type.setText("异常入库");
             }else if ("7".equals(pinkType)){
                 tv_pink_type.setText("短信分享");
             }else {
                 tv_pink_type.setText("全部");
             }
             pinkStr = tv_pink_type.getText().toString();

        } catch (ParseException e) {
            e.printStackTrace();
        }
      // The wheel shows these labels in this order; the selection handler matches on the text, not
      // the position, so reordering changes only the display.
      mPinkList.add("全部");
      mPinkList.add("短信充值");
      mPinkList.add("入库提醒");
      mPinkList.add("出库提醒");
      mPinkList.add("订单提醒");
      mPinkList.add("系统赠送");
      mPinkList.add("拒收出库");
      mPinkList.add("异常入库");
      mPinkList.add("短信分享");

    }

    private void initEvent(){

        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });

        ll_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // On confirm with a date, the date is rejected with a toast when the gap from it to
              // endTime is negative. Otherwise it becomes the new start. The picker opens on the
              // current startTime.
              new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String date) {

                        if (confirm){

                            if (date!=null) {
                                try {

                                    if (!TextUtils.isEmpty(endTime)) {
                                        day = DateUtil.getGapCount(DateUtil.getDateForYYYY_MM_DD2(date), DateUtil.getDateForYYYY_MM_DD2(endTime));
                                        if (day < 0) {
                                            Toast.makeText(mContext, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }

                                    startTime  = date;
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

        ll_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors the start picker: the gap from startTime to the chosen date must not be
                // negative. Only then is endTime replaced.
                new DateDialog(mContext, R.style.dialog, new DateDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String date) {

                        if (confirm){
                            if (date!=null){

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
                    }
                }).setCurrentDate( endTime).show();
            }
        });

        ll_pink_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WheelViewDialog dialog = new WheelViewDialog(mContext,
                        mPinkList);
                dialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String select) {


                        // Converts the picked label back to its type code, the reverse of the
                        // mapping in initData. Any label not listed, such as the all-types label,
                        // clears pinkType to empty.
                        if ("系统赠送".equals(select)){
                            pinkType = "0";
                            pinkStr = "系统赠送";
                        }else if ("短信充值".equals(select)){
                            pinkType = "1";
                            pinkStr = "短信充值";
                        }else if ("入库提醒".equals(select)){
                            pinkType = "2";
                            pinkStr = "入库提醒";
                        }else if ("出库提醒".equals(select)){
                            pinkType = "3";
                            pinkStr = "出库提醒";
                        }else if ("订单提醒".equals(select)){
                            pinkType = "4";
                            pinkStr = "订单提醒";
                        }else if ("拒收出库".equals(select)){
                            pinkType = "5";
                            pinkStr = "拒收出库";
                        }else if ("异常入库".equals(select)){
                            pinkType = "6";
                            pinkStr = "异常入库";
                        }else if ("短信分享".equals(select)){
                            pinkType = "7";
                            pinkStr = "短信分享";
                        }else {
                            pinkType = "";
                            pinkStr = "全部";
                        }

                        tv_pink_type.setText(pinkStr);
                    }
                });
                dialog.show();
                // Preselects the label currently stored in pinkStr.
                dialog.setSelectItem(pinkStr);
            }
        });

        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Restores the default 30-day range and the all-types filter. The confirm handler
                // compares against the same range, so a reset range is sent as empty strings.
                try {
                    endTime =  DateUtil.getDateForYYYY_MM_DD2(new Date());
                    startTime = DateUtil.getDateForYYYY_MM_DD2(DateUtil.offsetDay(new Date(), -30));
                    tv_start_time.setText(startTime);
                    tv_end_time.setText(endTime);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
               pinkType = "";
               pinkStr = "全部";
               tv_pink_type.setText(pinkStr);
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener!=null){

                    // Range must lie within the last ten years and span at most one year
                    if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)){

                        String sYear = startTime.split("/")[0];
                        String sMonth = startTime.split("/")[1];
                        String sDay = startTime.split("/")[2];
                        String eYear = endTime.split("/")[0];
                        String eMonth = endTime.split("/")[1];
                        String eDay = endTime.split("/")[2];

                        // Rejects a start year more than ten years before the current year. For
                        // example, current minus 11 fails and current minus 10 passes. The end
                        // year is not checked here.
                        if (Integer.parseInt(sYear) < currentYear && (currentYear - Integer.parseInt(sYear)) > 10){

                            Toast.makeText(mContext,"最长查询时间为近十年",Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Same year: the end must not fall on an earlier month, or on an earlier
                        // day within the same month. Equal dates pass.
                        if (Integer.parseInt(eYear) - Integer.parseInt(sYear) == 0){

                            if ((Integer.parseInt(eMonth) - Integer.parseInt(sMonth)) < 0){
                                Toast.makeText(mContext,"结束日期需大于开始日期",Toast.LENGTH_SHORT).show();
                                return;
                            }else if ((Integer.parseInt(eMonth) - Integer.parseInt(sMonth)) == 0){
                                if ((Integer.parseInt(eDay) - Integer.parseInt(sDay)) < 0){
                                    Toast.makeText(mContext,"结束日期需大于开始日期",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }else if ((Integer.parseInt(eYear) - Integer.parseInt(sYear)) == 1){

                            if ((Integer.parseInt(eMonth) - Integer.parseInt(sMonth)) == 0){

                                if ((Integer.parseInt(eDay) - Integer.parseInt(sDay)) > 0){
                                    Toast.makeText(mContext,"查询时间不能超过一年",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }else if ((Integer.parseInt(eMonth) - Integer.parseInt(sMonth)) > 0){
                                Toast.makeText(mContext,"查询时间不能超过一年",Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }else{
                            Toast.makeText(mContext,"查询时间不能超过一年",Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    String start,end;

                    // If the range still equals the defaults from initData, both start and end are
                    // sent as empty strings. Otherwise the slash form is turned back into dash
                    // form, so "Y/M/D" becomes "Y-M-D".
                    start = TextUtils.isEmpty(startTime) || (defaultStartTime.equals(startTime) && defaultEndTime.equals(endTime))?
                            "" : startTime.split("/")[0]+"-"+startTime.split("/")[1]+"-"+startTime.split("/")[2];

                    end = TextUtils.isEmpty(endTime)  || (defaultStartTime.equals(startTime) && defaultEndTime.equals(endTime))?
                            "" : endTime.split("/")[0]+"-"+endTime.split("/")[1]+"-"+endTime.split("/")[2];

                    listener.sure(start, end, pinkType);
                }
                // Runs after a successful confirm and also when no listener is set. A failed check
                // returns early and keeps the dialog open.
                dismiss();
            }
        });




    }

    /**
     * sure receives dash-separated dates or empty strings, plus a type code from "0" to "7" or an
     * empty string for all types.
     */
    public interface OnDialogClickListener {
        void sure(String start, String end, String pinkType);
    }

    /**
     * Replaces the listener passed to the constructor. With null, the confirm button only
     * dismisses the dialog.
     */
    public void setOnItemClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }
}
