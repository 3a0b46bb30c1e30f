/*
 * Dialog for typing in a weight or a freight amount by hand, where the title chooses which input
 * limit and which submit checks apply. The setters and the five-argument constructor store their
 * values in fields, and initView reads them once from onCreate. On submit the text is validated by
 * title, formatted to two decimals and passed to OnCloseListener with confirm set to true. Cancel
 * reports false with empty content and closes the dialog.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.util.EditInputFilter;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 手动编辑运费和商品重量的弹窗
 */
public class SendFreightDialog extends Dialog implements View.OnClickListener {


    /**
     * Context used for the validation toasts shown on submit.
     */
    private Context mContext;

    private TextView submitTxt, cancelTxt;

    private TextView TXtitle;

    /*标题*/
    private String title;

    /*确定按钮--名字*/
    private String positiveName;

    /*取消按钮--名字*/
    private String negativeName;

    /*弹窗中间的编辑框*/
    private EditText et_nr;

    /*单位*/
    private TextView tx_unit;

    /**
     * Shown as the edit box hint, not as its text. Only the five-argument constructor sets this
     * field and txUnit.
     */
    private String etNr;

    /**
     * Text for the unit label beside the edit box. If it is empty, the layout's own text stays.
     */
    private String txUnit;

    private View cout;

    //按钮点击监听
    private OnCloseListener listener;

    /**
     * Created only when the title is exactly "重量" or "运费". For any other title it stays null and
     * no input filter is installed.
     */
    private post.cn.zoomshare.util.EditInputFilter editInputFilter;


    public SendFreightDialog(Context context) {
        super(context);
        mContext = context;
    }

    public SendFreightDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public SendFreightDialog(Context context, int themeResId, String etNr,String txUnit, OnCloseListener listener) {
        super(context, themeResId);
        mContext = context;
        this.listener = listener;
        this.etNr = etNr;
        this.txUnit = txUnit;
    }

    protected SendFreightDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * 设置标题
     */
    public SendFreightDialog setTitle(String title) {
        // The title also selects the rules: only the exact strings "重量" (weight) and "运费"
        // (freight) get an input cap and submit checks. Returning this lets the calls be chained.
        this.title = title;
        return this;
    }

    /**
     * 设置确定按钮 -的名字
     */
    public SendFreightDialog setPositiveButton(String positiveName) {
        this.positiveName = positiveName;
        return this;
    }

    /**
     * 取消按钮-名字
     */
    public SendFreightDialog setNegativeButton(String negativeName) {
        this.negativeName = negativeName;
        return this;
    }

    /**
     * Dialog calls onCreate once, when the dialog is first created or shown, so the title, button
     * names, hint and unit must be set before that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_send_freight);
        // Outside taps do not close the dialog, so the two buttons are the way the result is
        // reported.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        tx_unit = findViewById(R.id.tx_unit);
        TXtitle = findViewById(R.id.title);
        /*中间的编辑框*/
        et_nr = findViewById(R.id.et_nr);
        //*提交按钮*//
        submitTxt = findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        //*取消按钮*//
        cancelTxt = findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
        cout = findViewById(R.id.cout);

        //*弹窗按钮名字*//
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        //*取消按钮*//
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }
        //*弹窗标题*//
        if (!TextUtils.isEmpty(title)) {
            TXtitle.setText(title);
        }

        if (!TextUtils.isEmpty(txUnit)){
            tx_unit.setText(txUnit);
        }

        //*弹窗中间的编辑框*//
        if (!TextUtils.isEmpty(etNr)){
            et_nr.setHint(etNr);
        }

        if (!TextUtils.isEmpty(title)){
            // The weight field is capped at 500 with a callback. Freight is capped at 999999.99
            // without one.
            if (title.equals("重量")){

                editInputFilter = new post.cn.zoomshare.util.EditInputFilter();
                editInputFilter.setMaxValue(500); // 设置最大值
                editInputFilter.setOnOutMaxValueListener(new post.cn.zoomshare.util.EditInputFilter.OnOutMaxValueListener() {
                    @Override
                    public void outMaxValue(double number) {
                        // When EditInputFilter invokes this with a number, the user is told the
                        // limit and the field is rewritten to it. For example, 500 becomes the
                        // text "500.0" because of the double-to-string conversion, and the cursor
                        // moves to the end.
                        Toast.makeText(BaseApplication.getBaseApplicationContext(), "不能超过" + number, Toast.LENGTH_SHORT).show();
                        et_nr.setText(number+"");
                        et_nr.setSelection(et_nr.getText().length());
                    }
                });
                // setFilters replaces any filters the layout defined for this field.
                et_nr.setFilters(new InputFilter[]{editInputFilter});
            }else if(title.equals("运费")){

                editInputFilter = new post.cn.zoomshare.util.EditInputFilter();
                editInputFilter.setMaxValue(999999.99); // 设置最大值
                et_nr.setFilters(new InputFilter[]{editInputFilter});
            }

        }

        et_nr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // The weight checks run in order: empty, equal to zero, above 500. Each failure
                // shows a toast and returns with the dialog still open. Example: "0.0" parses to 0
                // and is rejected as zero weight.
                if ("重量".equals(title)){
                    if (et_nr.getText().toString().length()==0){
                        Toast.makeText(mContext, "请传入商品重量", Toast.LENGTH_SHORT).show();
                        return;
                    }else if (Double.parseDouble(et_nr.getText().toString())==0){
                        Toast.makeText(mContext, "输入的重量不能为0", Toast.LENGTH_SHORT).show();
                        return;
                    }else if (Double.parseDouble(et_nr.getText().toString())>500){
                        Toast.makeText(mContext, "输入的重量不能大于500KG", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else if ("运费".equals(title)){
                    // The freight checks run in order: empty, above 10000000, then more than two
                    // decimal places.
                    if (et_nr.getText().toString().length()==0){
                        Toast.makeText(mContext, "请传入订单实际金额", Toast.LENGTH_SHORT).show();
                        return;
                    }else if (Double.parseDouble(et_nr.getText().toString())>10000000){
                        Toast.makeText(mContext, "运费不能大于10000000", Toast.LENGTH_SHORT).show();
                        return;
                    }else if (et_nr.getText().toString().contains(".")&&!et_nr.getText().toString().endsWith(".")){
                        try {
                            int dotIndex = et_nr.getText().toString().indexOf(".");
                            String decimalPart = et_nr.getText().toString().substring(dotIndex + 1, et_nr.getText().toString().length());
                            // Example: "12.345" has its dot at index 2, so decimalPart is "345",
                            // its length 3 exceeds 2, and the value is rejected.
                            if (decimalPart.length() > 2) {
                                Toast.makeText(mContext, "输入的运费不能超过两位小数", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // With any title other than the two above, only empty input is rejected and the
                // raw text is parsed directly.
                if (et_nr.getText().toString().length()==0){
                    return;
                }
                // The result always carries two decimals. For example, "3" becomes "3.00" and
                // "12.5" becomes "12.50".
                DecimalFormat df = new DecimalFormat("0.00");
                // Submit does not dismiss the dialog itself. The listener receives the dialog and
                // decides whether to close it.
                if (null != listener) {
                    listener.onClick(this, true, df.format(Double.parseDouble(et_nr.getText().toString()))+"");
                }
                break;
            case R.id.cancel:
                if (null != listener) {
                    // Cancel reports confirm false with empty content, and the dialog then closes
                    // whether or not a listener is set.
                    listener.onClick(this, false,"");
                }
                dismiss();
                break;
        }
    }


    public interface OnCloseListener {
        /**
         * content is the two-decimal string on submit and "" on cancel.
         */
        void onClick(Dialog dialog, boolean confirm,String content);
    }


}
