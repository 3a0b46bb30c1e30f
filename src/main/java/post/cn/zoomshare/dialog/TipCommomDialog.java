/*
 * Modal notice dialog from dialog_commom_tip that shows a content text and an optional title, and
 * closes only through its cancel view. initView copies the title and content into the views once,
 * during onCreate. Because of that, setTitle must be called before the first show. Touching
 * outside the dialog does not close it.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import post.cn.zoomshare.zoomsharepost.R;

public class TipCommomDialog extends Dialog implements View.OnClickListener {
  private Context mContext;
  private String content;

  String positiveButtonColor = "#000000";
  private String positiveName;

  private TextView titleTxt;

  private TextView contentTxt;
  private TextView cancelTxt;
  private String negativeName;
  private String title;
  private OnCloseListener listener;
  private View cout;

  public TipCommomDialog(Context context, int themeResId,
                         String content) {
    super(context, themeResId);
    this.mContext = context;
    this.content = content;
  }
  protected TipCommomDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    this.mContext = context;
  }

  public interface OnCloseListener {
    void onClick(Dialog dialog, int confirm);
  }

  public TipCommomDialog(Context context) {
    super(context, R.style.dialog);
    this.mContext = context;
  }

  /**
   * Uses the R.style.dialog theme and keeps the listener; the other constructors leave listener
   * null.
   */
  public TipCommomDialog(Context context, String content, OnCloseListener listener) {
    super(context, R.style.dialog);
    this.mContext = context;
    this.content=content;
    this.listener = listener;
  }

  /**
   * Overloads Dialog.setTitle(CharSequence). A String argument binds here and is stored for the
   * custom title view, not the window title. It returns this for chaining, e.g. new
   * TipCommomDialog(ctx, text, l).setTitle(t).show().
   */
  public TipCommomDialog setTitle(String title) {
    this.title = title;
    return this;
  }

  public TipCommomDialog setPositiveButton(String name) {
    this.positiveName = name;
    return this;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_commom_tip);
    setCanceledOnTouchOutside(false);
    initView();
  }

  private void initView() {
    contentTxt = findViewById(R.id.content);
    titleTxt = findViewById(R.id.title);
    cancelTxt = findViewById(R.id.cancel);
    cancelTxt.setOnClickListener(this);
    // A null or empty content or title leaves whatever text the layout defines.
    if (!TextUtils.isEmpty(content)) {
      contentTxt.setText(content);
    }
    if (!TextUtils.isEmpty(title)) {
      titleTxt.setText(title);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.cancel:
        // Cancel closes the dialog without calling any listener.
        this.dismiss();
        break;
    }
  }

}
