/*
 * Collects a waybill number and, optionally, a size label picked from radio buttons built at
 * runtime, then reports both with the pressed button to the listener. setLayoutSizeHidden and
 * setMessageTip are read in onCreate, so they only take effect when called before the dialog is
 * first shown.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * Manual entry of a waybill number, with a choice of package size when sizes are given. Submit
 * (with a number) reports the number and the chosen size, cancel reports false; the listener
 * closes the dialog.
 */
public class ScanlnManuallyDialog extends Dialog implements View.OnClickListener {
    private final OnCloseListener listener;
    /**
     * Set only by the constructor that takes sizes. With the theme-only constructor it stays null,
     * and the size row is hidden.
     */
    private List<String> sizeList;
    private boolean sizeHidden;
    private String messageTip;
    private EditText et_number;
    private RadioGroup rg_size;

    public ScanlnManuallyDialog(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    public ScanlnManuallyDialog(Context context, List<String> sizeList, OnCloseListener listener) {
        this(context, R.style.dialog, listener);
        this.sizeList = sizeList;
    }

    /** Hides the size choice; the listener then gets an empty size. */
    public void setLayoutSizeHidden() {
        sizeHidden = true;
    }

    /** Replaces the prompt above the input (default: enter the waybill number). */
    public void setMessageTip(String tip) {
        messageTip = tip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scanln_manually);
        setCanceledOnTouchOutside(false);
        et_number = findViewById(R.id.et_number);
        rg_size = findViewById(R.id.rg_size);
        // A custom tip replaces both the label and the input hint, and onClick also uses it as the
        // empty-input toast text.
        if (!TextUtils.isEmpty(messageTip)) {
            ((TextView) findViewById(R.id.tv_tip)).setText(messageTip);
            et_number.setHint(messageTip);
        }
        // The size row is shown only when it was not hidden and at least one size exists; a null
        // or empty list hides it.
        if (sizeHidden || sizeList == null || sizeList.isEmpty()) {
            findViewById(R.id.ll_size).setVisibility(View.GONE);
        } else {
            for (int i = 0; i < sizeList.size(); i++) {
                RadioButton rb = new RadioButton(getContext());
                // RadioGroup needs distinct child ids to keep a single selection, and
                // generateViewId gives each button a unique one.
                rb.setId(View.generateViewId());
                rb.setText(sizeList.get(i));
                rg_size.addView(rb);
                // The first size is preselected, so a size is reported even if the user taps none;
                // with sizes [small, large] and no tap, small is reported.
                if (i == 0) {
                    rg_size.check(rb.getId());
                }
            }
        }
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String number = et_number.getText().toString().trim();
        boolean confirm = v.getId() == R.id.submit;
        // Cancel is reported even when the field is empty. Submit with an empty or all-space field
        // shows the tip and keeps the dialog open.
        if (confirm && number.isEmpty()) {
            Toast.makeText(getContext(), TextUtils.isEmpty(messageTip) ? "请输入运单号" : messageTip, Toast.LENGTH_SHORT).show();
            return;
        }
        String size = "";
        // When nothing is checked the id is -1, and the lookup yields null. The visibility test
        // also keeps a size from being reported while the row is hidden.
        RadioButton checked = rg_size.findViewById(rg_size.getCheckedRadioButtonId());
        if (checked != null && findViewById(R.id.ll_size).getVisibility() == View.VISIBLE) {
            size = checked.getText().toString();
        }
        if (listener != null) {
            listener.onClick(this, confirm, number, size);
        } else {
            dismiss();
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm, String number, String size);
    }
}
