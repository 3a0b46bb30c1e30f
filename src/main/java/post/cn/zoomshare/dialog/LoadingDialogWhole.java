/*
 * Shows a rotating progress image with an optional caption and second line of text. The texts come
 * from the constructor. onCreate sets the loading_container_whole layout, lets initView fill the
 * text views, then attaches a linear rotation loaded from loading_rotate to the progress image.
 * setShowContent takes effect only if called before the dialog is first created, and setMessage
 * works only after, since the views are looked up in initView.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.R;

public class LoadingDialogWhole extends Dialog {
	private ImageView iv_progress;
	private TextView tv_text,tv_text2;

	private String content;
	private String content2;

	private Context context;


	private boolean isShowContent = false;// 是否显示文字

	/**
	 * content is the caption used by initView; the four-argument form adds the second line, and
	 * the form without a theme uses the default one.
	 */
	public LoadingDialogWhole(Context context, int theme, String content) {
		super(context, theme);

		this.context = context;
		this.content = content;
	}
	public LoadingDialogWhole(Context context, int theme, String content,String content2) {
		super(context, theme);

		this.context = context;
		this.content = content;
		this.content2 = content2;
	}
	public LoadingDialogWhole(Context context, String content) {
		super(context);

		this.context = context;
		this.content = content;
	}
	/**
	 * This constructor leaves both texts unset.
	 */
	public LoadingDialogWhole(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	/* 是否显示文字 */
	public void setShowContent() {
		isShowContent = true;
	}

	private void initView() {
		tv_text = (TextView)findViewById(R.id.text);
		tv_text2 = (TextView)findViewById(R.id.text2);
		iv_progress = (ImageView)findViewById(post.cn.zoomshare.zoomsharepost.R.id.progress);
		// The caption text is always set, but it is made visible only when setShowContent was
		// called; otherwise the layout decides its visibility.
		tv_text.setText(content);
		if (isShowContent) {
			tv_text.setVisibility(View.VISIBLE);
			// The second line is filled only when content2 is non-empty and setShowContent was
			// called; its visibility is never changed here.
			if(!TextUtils.isEmpty(content2)){
				tv_text2.setText(content2);
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setContentView(post.cn.zoomshare.zoomsharepost.R.layout.loading_container_whole);

		initView();

		Animation animation = AnimationUtils.loadAnimation(this.context, post.cn.zoomshare.zoomsharepost.R.anim.loading_rotate);
		LinearInterpolator mLinearInterpolator = new LinearInterpolator();
		// A linear interpolator keeps the rotation speed constant rather than easing at the ends
		// of each cycle.
		animation.setInterpolator(mLinearInterpolator);
		iv_progress.setAnimation(animation);
	}

	public void setMessage(String msg){
		tv_text.setText(msg);
	}
}
