/*
 * A filter sheet pinned to the bottom of the screen. It lets the user pick a binding status, a
 * risk flag and a notify setting from wheel pickers, type a contact name and phone, and returns
 * the chosen codes through a callback. Callers pass earlier values through setData before the
 * first show, and onCreate then runs initView, initData and initEvent in that order so the labels
 * match those values. Every picker keeps a code ("", "0" or "1") and its label in paired fields.
 * Confirm checks the two text fields, calls sure and dismisses; reset returns every choice to
 * "全部".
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

import java.util.ArrayList;
import java.util.List;

import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class BottomQueryClientInfoDialog extends Dialog {

    private Context mContext;
    private LinearLayout ll_close,ll_risk,ll_notify,ll_status;
    private TextView tv_notify,tv_risk_client,tv_status,tv_sure,tv_reset;
    private EditText et_tel, et_contacts;
    /**
     * status, risk and notify hold the codes passed to the listener, with "" meaning no filter.
     * statusStr, riskStr and notifyStr hold the matching labels shown in the views and used to
     * preselect the wheels, so each pair must change together.
     */
    private String status = "",contacts,tel,statusStr = "全部",applyState;
    private List<String> statusList = new ArrayList<>();
    private List<String> selectType = new ArrayList<>();  //是、否
    private String riskStr = "全部",risk = "";   //高危客户。是、否
    private List<String> notifyType = new ArrayList<>();
    private String notifyStr = "全部",notify = "";
    private OnDialogClickListener listener;

    /**
     * The listener may be null; confirm then only dismisses without reading the inputs.
     */
    public BottomQueryClientInfoDialog(Context mContext, OnDialogClickListener listener) {
        super(mContext, R.style.dialog);
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the view has no layout params until setContentView
        // attaches it to the window.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_query_client_info, null);//引用自定义布局View
        setContentView(view);
        // Must come after setContentView; before that getLayoutParams would return null and the
        // width change below would fail.
        android.view.ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Makes the sheet span the full screen width instead of the width the dialog style would
        // give it.
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        setCanceledOnTouchOutside(true);

        // initData writes into the views found by initView, so these calls must stay in this
        // order.
        initView(view);
        initData();
        initEvent();

    }

    /**
     * Only takes effect on the labels if called before the first show, because initData runs once
     * from onCreate. Null codes become "", which initData shows as "全部"; contacts and tel may stay
     * null and are simply not filled in.
     */
    public void setData(String status, String risk, String notify, String contacts, String tel) {
        this.risk = risk == null ? "" : risk;
        this.notify = notify == null ? "" : notify;
        this.status = status == null ? "" : status;
        this.contacts = contacts;
        this.tel = tel;
    }

    private void initView(View view) {
        ll_close = view.findViewById(R.id.ll_close);
        ll_risk = view.findViewById(R.id.ll_risk);
        ll_notify = view.findViewById(R.id.ll_notify);
        tv_notify = view.findViewById(R.id.tv_notify);
        tv_risk_client = view.findViewById(R.id.tv_risk_client);
        ll_status = view.findViewById(R.id.ll_status);
        tv_status = view.findViewById(R.id.tv_status);
        et_contacts =  view.findViewById(R.id.et_contacts);
        et_tel = view.findViewById(R.id.et_tel);
        tv_sure = view.findViewById(R.id.tv_sure);
        tv_reset = view.findViewById(R.id.tv_reset);
    }

    private void initData() {
        // The order of these lists is the order on the wheels, and each string must match the
        // equals checks in the picker callbacks exactly.
        statusList.add("全部");
        statusList.add("已绑定");
        statusList.add("未绑定");

        selectType.add("全部");
        selectType.add("是");
        selectType.add("否");

        notifyType.add("全部");
        notifyType.add("通知");
        notifyType.add("不通知");
        try {
            // Only "0" and "1" are mapped to labels. Any other non-empty code leaves the label and
            // statusStr at their defaults, while status keeps that code.
            if(!TextUtils.isEmpty(status)){
                if("0".equals(status)){
                    tv_status.setText("未绑定");
                    statusStr = "未绑定";
                }else if("1".equals(status)){
                    tv_status.setText("已绑定");
                    statusStr = "已绑定";
                }
            }else{
                tv_status.setText("全部");
                statusStr = "全部";
            }

            if(!TextUtils.isEmpty(risk)){
                if("0".equals(risk)){
                    tv_risk_client.setText("否");
                    riskStr = "否";
                }else if("1".equals(risk)){
                    tv_risk_client.setText("是");
                    riskStr = "是";
                }
            }else{
                tv_risk_client.setText("全部");
                riskStr = "全部";
            }


            if(!TextUtils.isEmpty(notify)){
                if("0".equals(notify)){
                    tv_notify.setText("不通知");
                    notifyStr = "不通知";
                }else if("1".equals(notify)){
                    tv_notify.setText("通知");
                    notifyStr = "通知";
                }
            }else{
                tv_notify.setText("全部");
                notifyStr = "全部";
            }
            // Empty or null values are skipped so the fields keep their hints.
            if(!TextUtils.isEmpty(contacts))
            et_contacts.setText(contacts);
            if(!TextUtils.isEmpty(tel))
            et_tel.setText(tel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        // Closing discards the choices without calling the listener.
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ll_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker is built on each tap from the fixed list, so no picker state
                // carries over between taps.
                WheelViewDialog dialog = new WheelViewDialog(mContext, statusList);
                dialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String content) {
                        // Turns the picked label back into a code. For example, choosing "已绑定"
                        // sets status to "1" and statusStr to "已绑定", and the label view updates at
                        // once.
                        if("全部".equals(content)){
                            status = "";
                            statusStr = "全部";
                        }else if("未绑定".equals(content)){
                            status = "0";
                            statusStr = "未绑定";
                        }else if("已绑定".equals(content)){
                            status = "1";
                            statusStr = "已绑定";
                        }
                        tv_status.setText(statusStr);
                    }
                });
                dialog.show();
                // Runs after show, so the wheel opens on the current choice. For example, with
                // statusStr "未绑定" it starts on the third entry.
                dialog.setSelectItem(statusStr);
            }
        });
        ll_risk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the status picker: "是" maps to "1", "否" to "0" and "全部" to "".
                WheelViewDialog dialog = new WheelViewDialog(mContext, selectType);
                dialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String content) {
                        if("全部".equals(content)){
                            risk = "";
                            riskStr = "全部";
                        }else if("否".equals(content)){
                            risk = "0";
                            riskStr = "否";
                        }else if("是".equals(content)){
                            risk = "1";
                            riskStr = "是";
                        }
                        tv_risk_client.setText(riskStr);
                    }
                });
                dialog.show();
                dialog.setSelectItem(riskStr);
            }
        });
        ll_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern again: "通知" maps to "1", "不通知" to "0" and "全部" to "".
                WheelViewDialog dialog = new WheelViewDialog(mContext, notifyType);
                dialog.setOnWheelViewClickListener(new WheelViewDialog.OnWheelViewClickListener() {
                    @Override
                    public void wheelViewSelect(String content) {
                        if("全部".equals(content)){
                            notify = "";
                            notifyStr = "全部";
                        }else if("不通知".equals(content)){
                            notify = "0";
                            notifyStr = "不通知";
                        }else if("通知".equals(content)){
                            notify = "1";
                            notifyStr = "通知";
                        }
                        tv_notify.setText(notifyStr);
                    }
                });
                dialog.show();
                dialog.setSelectItem(notifyStr);
            }
        });
        // Reset only clears the fields and labels. It neither calls the listener nor dismisses, so
        // the user must still confirm for the cleared filter to apply.
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_tel.setText("");
                et_contacts.setText("");
                status = "";
                statusStr = "全部";
                tv_status.setText(statusStr);
                tv_notify.setText("全部");
                notifyStr = "全部";
                notify = "";
                tv_risk_client.setText("全部");
                riskStr = "全部";
                risk = "";
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text fields are read only when someone is listening. With no listener, the
                // dialog just closes.
                if (listener != null) {
                    contacts = et_contacts.getText().toString();
                    if (TextUtils.isEmpty(contacts)) {
                        contacts = "";
                    }
                    // When inputJudge returns true, the toast is shown and the return keeps the
                    // dialog open so the user can edit. contacts is checked before tel, so only
                    // the first bad field is reported.
                    if(StringUtils.inputJudge(contacts)){
                        Toast.makeText(mContext, "不能输入特殊字符",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    tel = et_tel.getText().toString();
                    if (TextUtils.isEmpty(tel)) {
                        tel = "";
                    }
                    if(StringUtils.inputJudge(tel)){
                        Toast.makeText(mContext, "不能输入特殊字符",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Receives codes rather than labels. For example, "全部" everywhere with empty
                    // fields sends five empty strings.
                    listener.sure(status,risk,notify,contacts,tel);
                }
                dismiss();
            }
        });
    }

    /**
     * Replaces the listener given to the constructor. It can be swapped while the dialog is open,
     * because the confirm handler reads the field at click time.
     */
    public void setOnItemClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for confirm; status, risk and notify are each "", "0" or "1", and contacts and tel
     * are never null here.
     */
    public interface OnDialogClickListener {
       void sure(String status,String risk,String notify,String contacts,String tel);
    }
}
