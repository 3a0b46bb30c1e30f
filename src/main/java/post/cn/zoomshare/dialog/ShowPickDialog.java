/*
 * A bottom sheet that offers two actions, choosePhoto and takePhoto, plus a dismiss row. onCreate
 * inflates bottom_dialog, stretches it to the screen width, anchors the window to the bottom with
 * a slide animation, then finds the three views and attaches click handlers. The two action rows
 * forward to an OnItemClickListener set through setOnItemClickListener. They do not close the
 * sheet themselves.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import post.cn.zoomshare.zoomsharepost.R;

public class ShowPickDialog extends Dialog {
    private Context mContext;
    private TextView choosePhoto, takePhoto, dismmPhoto;
    private OnItemClickListener mListener;

    public ShowPickDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.bottom_dialog, null);
        setContentView(view);
        // The view is inflated with a null parent and only then passed to setContentView, which is
        // what gives it layout params that can be read here.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Setting the width to the full display width in pixels makes the sheet span the screen
        // edge to edge.
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        // 设置弹出的动画效果
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        initView(view);
        initEvent();
    }

    private void initView(View view) {
        choosePhoto= view.findViewById(R.id.choosePhoto);
        takePhoto = (TextView) view.findViewById(R.id.takePhoto);
        dismmPhoto = (TextView) view.findViewById(R.id.dismmPhoto);
    }

    private void initEvent() {
        dismmPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        // The choosePhoto row calls choosePhone. The sheet stays open, so the listener has to
        // dismiss it if needed.
        choosePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.choosePhone();
                }
            }
        });

        // The takePhoto row calls pickPhone. Note the crossed naming against the row ids.
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.pickPhone();
                }
            }
        });
    }


    public interface OnItemClickListener {
        public void pickPhone();
        public void choosePhone();
    }

    /**
     * This can be called before or after show(). The handlers read mListener at click time, and a
     * null listener makes both rows do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
}
