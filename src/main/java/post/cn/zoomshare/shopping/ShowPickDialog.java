/*
 * Shows a full-width dialog anchored to the bottom of the screen with three text options, passing
 * each tap to an optional OnItemClickListener. onCreate inflates the bottom_dialog layout, widens
 * it to the display width, and sets bottom gravity and the ActionSheetDialogAnimation window
 * animation. It then looks up the three views before wiring their click handlers, an order that
 * initEvent depends on.
 */
package post.cn.zoomshare.shopping;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * 底部弹窗dialog
 */

public class ShowPickDialog extends Dialog {
    /**
     * May stay null; every click handler checks it, so the dialog also works without a listener.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)  {
        this.mListener = onItemClickListener;
    }

    public  interface OnItemClickListener {
        void choosePhone();
        void pickPhone();
        void cancel();
    }

    private Context mContext;
    private TextView choosePhoto;
    private TextView takePhoto;
    private TextView dismmPhoto;
    public ShowPickDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.bottom_dialog, null);
        setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The width is set in pixels from the current display metrics, so the sheet spans the
        // screen edge to edge in the orientation active when it is created.
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        initView(view);
        initEvent();
    }

    private void initView(View view){
        choosePhoto= (TextView) view.findViewById(R.id.choosePhoto);
        takePhoto= (TextView) view.findViewById(R.id.takePhoto);
        dismmPhoto= (TextView) view.findViewById(R.id.dismmPhoto);
    }
    private void initEvent(){
        // Only the cancel option dismisses the dialog itself, after notifying the listener; the
        // other two leave it open, so the caller must dismiss it.
        dismmPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.cancel();
                }
                dismiss();
            }
        });
        // The choosePhoto view maps to choosePhone() and the takePhoto view maps to pickPhone(),
        // so these pairings must be kept when either side changes.
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.choosePhone();
                }
            }
        });
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.pickPhone();
                }
            }
        });
    }
}
