/*
 * Lists SMS packages in a bottom sheet and reports the tapped one through OnMessageClick. The
 * constructor copies the entries into its own list. onCreate builds the full-width window, and
 * initData binds that list to a ListView through SmsSetMealAdapter2. Item clicks are turned back
 * into entries by position. Set the callback with setOnMessageClick; without one, taps do nothing.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import post.cn.zoomshare.adapter.SmsSetMealAdapter2;
import post.cn.zoomshare.bean.SmsListBean;
import post.cn.zoomshare.zoomsharepost.R;

public class BottomPayMessageDialog extends Dialog {
    private final Context mContext;
    private ImageView iv_close;
    private SmsSetMealAdapter2 adapter2;
    private ListView list_view;
    private OnMessageClick onMessageClick;
    /**
     * A private copy filled by addAll, so later changes to the caller's list do not reach the
     * dialog. A null argument throws a NullPointerException in the constructor.
     */
    private List<SmsListBean.DataBean.ListBean> EntryData = new ArrayList<>();

    public BottomPayMessageDialog(Context context, List<SmsListBean.DataBean.ListBean> EntryData) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mContext = context;
        this.EntryData.addAll(EntryData);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        View view = LayoutInflater.from(mContext).inflate(R.layout.pay_message_dialog, null);
        setContentView(view);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        list_view = (ListView) findViewById(R.id.list_view);
        //设置属性
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);

        initData();
    }

    private void initData() {
        //取消
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The adapter and the click handler use the same list, so a row position maps directly to
        // its entry.
        adapter2 = new SmsSetMealAdapter2(mContext, EntryData);
        list_view.setAdapter(adapter2);

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // With no callback set, a tap neither reports anything nor closes the dialog.
                if (onMessageClick != null) {
                    // Tapping the third row gives position 2, which passes EntryData.get(2) and
                    // then dismisses the dialog.
                    onMessageClick.messageItem(EntryData.get(position));
                    dismiss();
                }
            }
        });
    }

    public void setOnMessageClick(OnMessageClick onMessageClick) {
        this.onMessageClick = onMessageClick;
    }

    public interface OnMessageClick {
        void messageItem(SmsListBean.DataBean.ListBean pos);
    }
}
