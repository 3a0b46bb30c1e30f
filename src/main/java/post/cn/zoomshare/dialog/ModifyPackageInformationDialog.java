/*
 * Shows a dialog for editing a name and a phone number, pre-filled from the constructor, and
 * reports the result through OnCloseListener. The builder-style setters store button labels and
 * the isCheck flag. initView applies the labels when onCreate runs, so they must be set before the
 * dialog is first shown. Cancel reports false with empty strings and dismisses. Submit validates
 * both fields and reports true with the entered text without dismissing, leaving that to the
 * listener.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * 修改包裹信息弹框
 *
 */

public class ModifyPackageInformationDialog extends Dialog implements View.OnClickListener {
    private EditText xm,dh;
    private View cout;
    private TextView cancelTxt, submitTxt;
    private String title;
    private String positiveName;
    private String negativeName;
    /**
     * Selects the stricter submit validation and is read on every submit click, so it can be
     * changed at any time.
     */
    private boolean isCheck;
    private String name,phone;
    private Context mContext;
    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;
    private SharedPreferences mSharedPreferences;
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    private String mEngineType = "cloud";
    private boolean mTranslateEnable = false;
    private String resultType = "json";
    int ret = 0;
    public ModifyPackageInformationDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public ModifyPackageInformationDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public ModifyPackageInformationDialog(Context context, int themeResId, String name, String phone, OnCloseListener listener) {
        super(context, themeResId);
        this.mContext = context;
        this.listener = listener;
        this.name = name;
        this.phone = phone;
    }

    protected ModifyPackageInformationDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    public ModifyPackageInformationDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ModifyPackageInformationDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public ModifyPackageInformationDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    public ModifyPackageInformationDialog setIsCheck(boolean flag) {
        this.isCheck = flag;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_package_information);
        setCanceledOnTouchOutside(false);
        initView();
    }
    /**
     * Set only by the three-argument constructor; without it, cancel still dismisses but submit
     * reports nothing.
     */
    private OnCloseListener listener;

    private void initView() {
        xm = findViewById(R.id.xm);
        dh = findViewById(R.id.dh);
        submitTxt = findViewById(R.id.submit);
        submitTxt.setOnClickListener(this);
        cancelTxt = findViewById(R.id.cancel);
        cancelTxt.setOnClickListener(this);
        cout = findViewById(R.id.cout);
        xm.setText(name);
        dh.setText(phone);

        // A null or empty label keeps the text defined in the layout.
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                if (listener != null) {
                    listener.onClick(this, false,"","");
                }
                dismiss();
                break;
            case R.id.submit:
                // Checks run in order and stop at the first failure, so only one toast appears per
                // click.
                if (isCheck) {
                    if (xm.getText().toString().length() == 0) {
                        Toast.makeText(mContext,"姓名不能为空",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Limits the name to 8 characters; a 9-character name is rejected.
                    if (xm.getText().toString().length() > 8) {
                        Toast.makeText(mContext,"无法输入超过8位的姓名",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (dh.getText().toString().length() == 0) {
                        Toast.makeText(mContext,"电话不能为空",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only the character count is tested, so any 11-character entry passes, while
                    // a 10-character one is rejected.
                    if (dh.getText().toString().length() != 11) {
                        Toast.makeText(mContext,"电话格式不正确",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (listener != null) {
                        listener.onClick(this, true, xm.getText().toString(), dh.getText().toString());
                    }
                } else {
                    // On this path validation runs only when a listener exists, the name has no
                    // length cap, and an empty phone is caught by the 11-character test.
                    if (listener != null) {
                        if (xm.getText().toString().length() == 0) {
                            Toast.makeText(mContext,"姓名不能为空",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (dh.getText().toString().length() != 11) {
                            Toast.makeText(mContext,"电话格式不正确",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        listener.onClick(this, true, xm.getText().toString(), dh.getText().toString());
                    }
                }
                break;
        }
    }


    /**
     * Receives the dialog itself so the caller can dismiss it after a confirmed submit.
     */
    public interface OnCloseListener {
        /**
         * 点击事件监听
         *
         * @param confirm true 确定；false 取消
         */
        void onClick(Dialog dialog, boolean confirm, String name,String phone);
    }
}
