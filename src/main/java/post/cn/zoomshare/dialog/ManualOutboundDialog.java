/*
 * Collects a typed waybill number and hands it, trimmed, to the caller's listener together with
 * which button was pressed. Closing is the listener's job; the dialog closes itself only when no
 * listener was given.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * Lets the user type a waybill number instead of scanning it. Submit (with a number) and cancel
 * report to the listener, which closes the dialog.
 */
public class ManualOutboundDialog extends Dialog implements View.OnClickListener {
    private final OnCloseListener listener;
    private EditText et_number;

    public ManualOutboundDialog(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_manual_outbound);
        // Taps outside are ignored, so a stray touch does not throw away the typed number; the
        // back key still cancels as usual for a Dialog.
        setCanceledOnTouchOutside(false);
        et_number = findViewById(R.id.et_number);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String number = et_number.getText().toString().trim();
        // Any click other than submit counts as cancel. Cancel is reported even when the field is
        // empty, while submit with an empty or all-space field only shows a toast and keeps the
        // dialog open.
        boolean confirm = v.getId() == R.id.submit;
        if (confirm && number.isEmpty()) {
            Toast.makeText(getContext(), "请输入运单号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (listener != null) {
            listener.onClick(this, confirm, number);
        } else {
            dismiss();
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm, String content);
    }
}
