/*
 * Two-choice confirmation dialog built from dialog_commom2, with a title, a content text, submit
 * and cancel views, and a separate tv_finish view. The chained setters store the title, the button
 * labels and the submit colour. initView applies them once in onCreate, so they must be called
 * before the first show. Submit reports confirm=true and tv_finish reports false to the listener,
 * and neither closes the dialog, so the listener decides whether to dismiss. Cancel dismisses
 * without notifying anyone.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import post.cn.zoomshare.zoomsharepost.R;

public class TowCommomDialog2 extends Dialog implements View.OnClickListener {
  private Context mContext;
  private String content;

  /**
   * Passed to Color.parseColor in initView, so it must be a form such as "#RRGGBB" or "#AARRGGBB";
   * an unparseable value throws IllegalArgumentException when the dialog is created.
   */
  String positiveButtonColor = "#000000";
  private String positiveName;

  private TextView titleTxt;
  private TextView submitTxt;
  private TextView contentTxt;
  private TextView cancelTxt;
  private String negativeName;
  private String title;
  private OnCloseListener listener;
  private TextView tv_finish;


  public TowCommomDialog2(Context context, int themeResId,
                          String content) {
    super(context, themeResId);
    this.mContext = context;
    this.content = content;
  }

  public TowCommomDialog2(Context context, int themeResId,
                          String content, OnCloseListener listener) {
    super(context, themeResId);
    this.mContext = context;
    this.content = content;
    this.listener = listener;
  }

  protected TowCommomDialog2(Context context, boolean cancelable,
                             DialogInterface.OnCancelListener cancelListener) {
    super(context, cancelable, cancelListener);
    this.mContext = context;
  }

  public interface OnCloseListener {
    /**
     * The Dialog argument lets the receiver dismiss this dialog itself, since submit and tv_finish
     * leave it open.
     */
    void onClick(Dialog dialog0, boolean confirm);
  }

  /**
   * Uses the platform default dialog theme, unlike the constructor below, which applies
   * R.style.dialog.
   */
  public TowCommomDialog2(Context context) {
    super(context);
    this.mContext = context;
  }

  public TowCommomDialog2(Context context, String content, OnCloseListener listener) {
    super(context, R.style.dialog);
    this.mContext = context;
    this.content=content;
    this.listener = listener;
  }

  public TowCommomDialog2 setTitle(String title) {
    this.title = title;
    return this;
  }

  public TowCommomDialog2 setPositiveButton(String name) {
    this.positiveName = name;
    return this;
  }

  public TowCommomDialog2 setNegativeButton(String name) {
    this.negativeName = name;
    return this;
  }

  public TowCommomDialog2 setPositiveButtonColor(String positiveButtonColor) {
    this.positiveButtonColor = positiveButtonColor;
    return this;
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_commom2);
    setCanceledOnTouchOutside(false);
    initView();
  }

  private void initView() {
    contentTxt = findViewById(R.id.content);
    titleTxt = findViewById(R.id.title);
    submitTxt = findViewById(R.id.submit);
    submitTxt.setOnClickListener(this);
    cancelTxt = findViewById(R.id.cancel);
    cancelTxt.setOnClickListener(this);

    tv_finish=findViewById(R.id.tv_finish);

    // Set unconditionally, so a null content shows as empty text rather than the layout's default.
    contentTxt.setText(content);
    tv_finish.setOnClickListener(this);
    if (!TextUtils.isEmpty(positiveName)) {
      submitTxt.setText(positiveName);
    }
    // The colour is applied even when no custom positive label was given.
    submitTxt.setTextColor(Color.parseColor(positiveButtonColor));

    if (!TextUtils.isEmpty(negativeName)) {
      cancelTxt.setText(negativeName);
    }

    if (!TextUtils.isEmpty(title)) {
      titleTxt.setText(title);
    }

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.submit:
        if(listener!=null){
          // The dialog stays open after this call, so the listener must dismiss it if needed.
          listener.onClick(this, true);
        }
        break;
      case R.id.cancel:
        // Cancel closes the dialog without calling the listener.
        this.dismiss();
        break;
      case R.id.tv_finish:
        if(listener!=null){
          listener.onClick(this, false);
        }
        break;
    }
  }
}
