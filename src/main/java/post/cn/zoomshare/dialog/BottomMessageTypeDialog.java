/*
 * Shows a caller-supplied list of SMS entries in a full-width sheet at the bottom of the screen.
 * The constructor keeps the list reference without copying it. onCreate builds and positions the
 * window, then calls initData, which binds the list to a vertical RecyclerView. The close icon is
 * the only control, and it just dismisses the dialog.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import post.cn.zoomshare.adapter.MessageTypeListAdapter;
import post.cn.zoomshare.bean.SmsListBean;
import post.cn.zoomshare.zoomsharepost.R;

public class BottomMessageTypeDialog extends Dialog {
    private final Context mContext;

    private RecyclerView recycleView;
    private ImageView iv_close;
    /**
     * Held by reference, so the adapter built in initData sees whatever the caller's list contains
     * when onCreate runs.
     */
    private List<SmsListBean.DataBean.ListBean> mListData;

    public BottomMessageTypeDialog(Context context, List<SmsListBean.DataBean.ListBean> mListData) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mContext = context;
        this.mListData=mListData;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        View view = LayoutInflater.from(mContext).inflate(R.layout.message_type_dialog, null);
        setContentView(view);
        // Looked up before initData runs, because initData attaches the close listener to it.
        iv_close = (ImageView) findViewById(R.id.iv_close);
        //设置属性
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Sets the width to the display width in pixels, so the sheet spans the screen whatever
        // width the inflated root declares.
        params.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);

        initData();
    }

    private void initData() {
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        //取消
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // With only a context, LinearLayoutManager lays the items out vertically, one per row.
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        MessageTypeListAdapter messageTypeListAdapter=new MessageTypeListAdapter(mContext,mListData,R.layout.item_message_type);
        recycleView.setAdapter(messageTypeListAdapter);
    }
}
