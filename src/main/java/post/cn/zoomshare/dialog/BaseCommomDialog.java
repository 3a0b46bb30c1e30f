/*
 * Fluent dialog base: each setter stores its value and returns the concrete subtype through
 * self(), and onCreate copies the stored values onto the views when the dialog is first shown. A
 * setter called after that first show changes only the field, not the screen. Subclasses choose
 * the theme through the constructor and can set dismissOnConfirm to close on submit.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * Message dialog with a title and two buttons, shared by CommomDialog, TowCommomDialog,
 * TowCommomDialog3 and TowShopCommomDialog. Submit reports true and cancel false to the listener;
 * cancel always closes the dialog, submit only when dismissOnConfirm is set (else the listener
 * decides).
 */
public abstract class BaseCommomDialog<D extends BaseCommomDialog<D>> extends Dialog implements View.OnClickListener {
    /**
     * content is fixed at construction and always applied, unlike title and button texts, which
     * are optional.
     */
    private final String content;
    private final OnCloseListener listener;
    private String title, positiveName, negativeName;
    /**
     * positiveColor is an Integer so null can mean keep the layout's color while any int, even 0,
     * is still a color to apply.
     */
    private Integer positiveColor;
    /**
     * Protected and false by default, so a submit press leaves the dialog open unless a subclass
     * turns this on.
     */
    protected boolean dismissOnConfirm;

    /**
     * The constructor is package-private, so only classes in this package can extend this dialog.
     */
    BaseCommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    private D self() {
        return (D) this;
    }

    public D setTitle(String title) {
        this.title = title;
        return self();
    }

    public D setPositiveButton(String name) {
        this.positiveName = name;
        return self();
    }

    public D setNegativeButton(String name) {
        this.negativeName = name;
        return self();
    }

    public D setPositiveButtonColor(int color) {
        this.positiveColor = color;
        return self();
    }

    /**
     * Color.parseColor accepts forms like "#ff0000" and throws IllegalArgumentException for text
     * it cannot parse.
     */
    public D setPositiveButtonColor(String color) {
        return setPositiveButtonColor(Color.parseColor(color));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tow_commom);
        setCanceledOnTouchOutside(false);
        TextView titleTxt = findViewById(R.id.title);
        TextView contentTxt = findViewById(R.id.content);
        TextView submitTxt = findViewById(R.id.submit);
        TextView cancelTxt = findViewById(R.id.cancel);
        contentTxt.setText(content);
        // A null or empty title or button name keeps the text defined in the layout.
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }
        if (positiveColor != null) {
            submitTxt.setTextColor(positiveColor);
        }
        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than submit counts as cancel, and only submit and cancel get this
        // listener.
        boolean confirm = v.getId() == R.id.submit;
        if (listener != null) {
            // The listener runs before any dismiss and receives the dialog, so it can close the
            // dialog itself when it keeps it open.
            listener.onClick(this, confirm);
        }
        // Cancel always closes; submit closes when dismissOnConfirm is set or when there is no
        // listener, so a dialog without one cannot stay stuck open; submit with a listener and no
        // flag stays open.
        if (!confirm || dismissOnConfirm || listener == null) {
            dismiss();
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
