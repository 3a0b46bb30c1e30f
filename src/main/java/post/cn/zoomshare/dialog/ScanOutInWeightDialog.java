package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * Shows a parcel's weight for the user to confirm or change. isEdit marks a change to a parcel
 * already in the list (as opposed to confirming a newly scanned one). Submit (with a weight) and
 * cancel report to the listener, which closes the dialog.
 */
public class ScanOutInWeightDialog extends Dialog implements View.OnClickListener {
    private final String weight;
    private final boolean isEdit;
    private final OnCloseListener listener;
    private EditText et_weight;

    public ScanOutInWeightDialog(Context context, String weight, boolean isEdit, OnCloseListener listener) {
        super(context, R.style.dialog);
        this.weight = weight;
        this.isEdit = isEdit;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scan_out_in_weight);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.title)).setText(isEdit ? "修改重量" : "请确认包裹重量");
        et_weight = findViewById(R.id.et_weight);
        if (weight != null) {
            et_weight.setText(weight);
            et_weight.setSelection(weight.length());
        }
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String w = et_weight.getText().toString().trim();
        boolean confirm = v.getId() == R.id.submit;
        if (confirm && w.isEmpty()) {
            Toast.makeText(getContext(), "请输入重量", Toast.LENGTH_SHORT).show();
            return;
        }
        if (listener != null) {
            listener.onClick(this, confirm, w);
        } else {
            dismiss();
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm, String weight);
    }
}
