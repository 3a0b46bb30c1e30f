/*
 * Bottom sheet that lists a mail item's logistics route entries through MailRoutingAdapter and
 * shows a take time above them. The constructor stores the data. onCreate then places the window
 * at the bottom with full screen width, binds the views, builds the adapter from the stored list
 * and wires the close button.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import post.cn.zoomshare.adapter.MailRoutingAdapter;
import post.cn.zoomshare.bean.MailWaitingRouteBean;
import post.cn.zoomshare.zoomsharepost.R;

public class BottomQueryMailRouteDialog extends Dialog {
    private Context mContext;
    private LinearLayout ll_close;
    private ListView shop_list;
    private MailRoutingAdapter deliveryroutingadapter;
    private List<MailWaitingRouteBean.DataBean.LogisticsListBean> EntryData;
    private TextView tv_time;
    private String takeTime;

    /**
     * The list and take time are only stored here; they are used when onCreate runs on the first
     * show.
     */
    public BottomQueryMailRouteDialog(Context context, List<MailWaitingRouteBean.DataBean.LogisticsListBean> EntryData, String takeTime) {
        super(context, R.style.dialog);
        mContext = context;
        this.EntryData = EntryData;
        this.takeTime = takeTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_query_mail_route, null);
        setContentView(view);

        /**
         * 宽度设置为屏幕宽度
         */
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Set after setContentView because the view, inflated with a null root, gets layout params
        // only once it is attached.
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);

        /**
         * 获取窗体对象
         */
        Window dialogWindow = this.getWindow();

        /**
         * 设置窗口在屏幕底部展示
         */
        dialogWindow.setGravity(Gravity.BOTTOM);

        /**
         * 设置弹出动画
         */
        dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);

        /**
         * 设置对话框是否可以取消，当点击外部时对话框消失
         */
        this.setCanceledOnTouchOutside(true);

        /**
         * 初始化控件
         */
        initView(view);

        /**
         * 初始化数据
         */
        initData();

        /**
         * 初始化事件绑定
         */
        initEvent();
    }

    private void initView(View view) {
        ll_close = (LinearLayout) view.findViewById(R.id.ll_close);
        shop_list = (ListView) view.findViewById(R.id.shop_list);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
    }

    /**
     * Only swaps the stored list; the adapter is built once in initData, so a call after the
     * dialog was first shown does not change what is displayed.
     */
    public void setData(List<MailWaitingRouteBean.DataBean.LogisticsListBean> EntryData) {
        this.EntryData = EntryData;
    }

    private void initData() {
        // The adapter is built from whatever list is stored at this point.
        deliveryroutingadapter = new MailRoutingAdapter(mContext, EntryData);
        shop_list.setAdapter(deliveryroutingadapter);
        // An empty take time leaves the label's layout text unchanged.
        if (!TextUtils.isEmpty(takeTime)) {
            tv_time.setText(takeTime);
        }
    }

    private void initEvent() {
        // Close only dismisses; a touch outside does the same because of
        // setCanceledOnTouchOutside.
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
