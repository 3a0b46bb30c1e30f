/*
 * Shows one send order, fetched by the "sendId" intent extra, and lets the user act on it.
 * onCreate runs initUI, initDate and initEvent in that order: it binds views, starts the detail
 * request in GetDate, then attaches the action listeners. GetDate's response sets the status views
 * and the order fields, and its send_status string decides which actions stay visible. Each action
 * is a POST that carries sendId: confirming payment closes the screen, cancelling reloads the
 * details, weight and price edits patch only the shown text, and the re-order and edit buttons
 * hand a server-built order to another screen.
 */
package post.cn.zoomshare.shop;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.MailWaitSendDetailBean;
import post.cn.zoomshare.bean.ResetSendOrderBean;
import post.cn.zoomshare.dialog.SendFreightDialog;
import post.cn.zoomshare.dialog.TowShopCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * All view fields are bound once in initUI and then written by the network callbacks, so the
 * callbacks rely on initUI having run first.
 */
public class MailWaitingListDetailsActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title;
    private Get2Api server;
    private ImageView zt;
    private ImageView bddh;
    private ImageView xgzl;
    private TextView zt_name;
    private TextView zt_tx;
    private TextView qxdd;
    private TextView name;
    private TextView dh;
    private TextView dz;
    private TextView sj_name;
    private TextView sj_dh;
    private TextView sj_dz;
    private TextView wplx;
    private TextView wpzl;
    private TextView bz;
    private TextView kdgs;
    private TextView ydbh;
    private TextView ddbh;
    private TextView time;
    private TextView yf;
    private TextView jd;
    /**
     * Order id read from the launching intent; every request below sends it, and resetSendOrder
     * also writes it into the returned order before passing it on.
     */
    private String sendId;
    /**
     * Kept as a field so the click handler can check whether the confirm dialog is already showing
     * and skip building a second one.
     */
    private TowShopCommomDialog towShopCommomDialog;
    private Context context;
    private TextView yjd_yf;
    private TextView xgjg;
    private TextView tx_cxkl;
    /**
     * Set only when a GetDate response succeeds; the dial button reads it at click time, so it
     * holds whatever the last successful load returned.
     */
    private String jjPhone;
    private LinearLayout ll_yd;
    private LinearLayout ll_qjtime;
    private TextView qj_time;
    private TowShopCommomDialog cancelDialog;
    /**
     * Comes from the intent extras and defaults to "1". It is read only for cancelled orders
     * (status "3" or "4"), where "1" or "3" shows bottom_again and any other value hides it.
     */
    private String type = "1";
    /**
     * Separate dialog fields for weight and price let each prompt track its own showing state.
     */
    private SendFreightDialog sendFreightDialog;
    private RelativeLayout bottom_again;
    private LinearLayout bottom_ll;
    private TextView tv_again_order;
    private TextView tv_update_info;
    private SendFreightDialog updatePriceDialog;


    /**
     * Reads the extras before initUI, initDate and initEvent, because GetDate and the click
     * handlers need sendId and type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        context=this;
        setContentView(R.layout.activity_mail_waiting_list_details);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // getExtras() is dereferenced directly, so the launcher must always pass a Bundle that
        // contains "sendId".
        sendId = this.getIntent().getExtras().getString("sendId");
        // The two-argument getString returns "1" when the key is missing.
        type = this.getIntent().getExtras().getString("type","1");
        // initUI must come first, because initDate and initEvent both dereference the view fields
        // it fills.
        initUI();
        initDate();
        initEvent();
    }

    /**
     * 初始化view
     */
    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        zt = (ImageView) findViewById(R.id.zt);
        bddh = (ImageView) findViewById(R.id.bddh);
        xgzl = (ImageView) findViewById(R.id.xgzl);
        zt_name = (TextView) findViewById(R.id.zt_name);
        zt_tx = (TextView) findViewById(R.id.zt_tx);
        qxdd = (TextView) findViewById(R.id.qxdd);
        name = (TextView) findViewById(R.id.name);
        dh = (TextView) findViewById(R.id.dh);
        dz = (TextView) findViewById(R.id.dz);
        sj_name = (TextView) findViewById(R.id.sj_name);
        sj_dh = (TextView) findViewById(R.id.sj_dh);
        sj_dz = (TextView) findViewById(R.id.sj_dz);
        wplx = (TextView) findViewById(R.id.wplx);
        wpzl = (TextView) findViewById(R.id.wpzl);
        bz = (TextView) findViewById(R.id.bz);
        kdgs = (TextView) findViewById(R.id.kdgs);
        ydbh = (TextView) findViewById(R.id.ydbh);
        ddbh = (TextView) findViewById(R.id.ddbh);
        time = (TextView) findViewById(R.id.time);
        yf = (TextView) findViewById(R.id.yf);
        yjd_yf = (TextView) findViewById(R.id.yjd_yf);
        jd = (TextView) findViewById(R.id.jd);
        xgjg = (TextView) findViewById(R.id.xgjg);
        tx_cxkl = (TextView) findViewById(R.id.tx_cxkl);
        bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
        ll_yd = (LinearLayout) findViewById(R.id.ll_yd);
        ll_qjtime = (LinearLayout) findViewById(R.id.ll_qjtime);
        qj_time = (TextView) findViewById(R.id.qj_time);
        bottom_again = (RelativeLayout) findViewById(R.id.bottom_again);
        tv_again_order = (TextView) findViewById(R.id.tv_again_order);
        tv_update_info = (TextView) findViewById(R.id.tv_update_info);

        // Set once here rather than in a status branch, so jd keeps this background whatever the
        // order status is.
        jd.setBackgroundResource(R.drawable.amap_navi_lbs_sou3);
    }

    /**
     * 实例化data
     */
    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only finishes this screen and sends no request.
                finish();
            }
        });
        // The title is fixed text, set before the load starts.
        title.setText("订单详情");
        //获取数据
        GetDate();
    }

    private void initEvent(){
        bddh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + jjPhone));
                startActivity(intent);
            }
        });
        // 确认收款
        jd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built only when none exists or the last one is closed, so
                // repeated taps do not stack confirm dialogs.
                if (towShopCommomDialog == null || !towShopCommomDialog.isShowing()) {
                    towShopCommomDialog = new TowShopCommomDialog(context, R.style.dialog, "确认该订单已收款？", new TowShopCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // orderReceiving is asynchronous, so the dialog closes at once
                                // while the request is still pending.
                                orderReceiving();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("提示");
                    towShopCommomDialog.show();
                }

            }
        });
        // 取消订单
        qxdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same duplicate-tap guard as the payment confirm, but with its own
                // cancelDialog field.
                if (cancelDialog == null || !cancelDialog.isShowing()) {
                    cancelDialog = new TowShopCommomDialog(context, R.style.dialog, "确认取消该订单？", new TowShopCommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // cancenOrder reloads the details through GetDate on success, so
                                // the status views change after the server confirms.
                                cancenOrder();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("提示");
                    cancelDialog.show();
                }

            }
        });
        // 修改重量
        xgzl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same duplicate guard; the dialog passes the typed text back as the quantity
                // string.
                if (sendFreightDialog == null || !sendFreightDialog.isShowing()) {
                    sendFreightDialog = new SendFreightDialog(context, R.style.dialog, "请输入物品重量", "KG", new SendFreightDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm, String quantity) {
                            if (confirm) {
                                // The entered text goes as-is to getEstimatedCost, which sends it
                                // as the new weight and shows it with a "KG" suffix on success.
                                getEstimatedCost(quantity);
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("重量");
                    sendFreightDialog.show();

                }
            }
        });
        //修改价格
        xgjg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price prompt reuses SendFreightDialog with a yuan unit; its entered text
                // becomes the new amount.
                if (updatePriceDialog == null || !updatePriceDialog.isShowing()) {
                    updatePriceDialog = new SendFreightDialog(context, R.style.dialog, "请输入配送费用", "元", new SendFreightDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm, String quantity) {
                            if (confirm) {
                                // updateSendActualCosts sends the amount and, on success, shows it
                                // in yf without reloading the order.
                                updateSendActualCosts(quantity);
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("运费");
                    updatePriceDialog.show();

                }
            }
        });

        tx_cxkl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route screen gets only the same sendId, wrapped in a new Bundle.
                Bundle bundle = new Bundle();
                bundle.putString("sendId", sendId);
                // The screen is started through UiStartUtil using the application context rather
                // than this activity.
                UiStartUtil.getInstance().startToActivity(getApplication(), MailWaitingListRouteDetailsActivity.class, bundle);

            }
        });

        ll_yd.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Any non-empty text is copied, including the placeholder that GetDate shows when
                // the order has no waybill number yet.
                if (!TextUtils.isEmpty(ydbh.getText().toString())) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clipboard gets the trimmed text, while the toast below shows the
                    // untrimmed text.
                    cmb.setText(ydbh.getText().toString().trim());
                    ydbh.getText();
                    Toast.makeText(context, "运单号:" + ydbh.getText().toString() + "复制成功!", Toast.LENGTH_SHORT).show();
                }


                // Returning true marks the long press as consumed.
                return true;
            }
        });

        tv_again_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 selects the re-order flow in resetSendOrder; 285 passes 2 for the edit flow.
                // Both fetch the same reset data first.
                resetSendOrder(1);
            }
        });
        tv_update_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSendOrder(2);
            }
        });
    }
    /**
     * @Method: GetDate
     * @Description: 获取数据
     */
    public void GetDate() {
        // The loading dialog opened here is closed at the end of onSuccess whatever happens inside
        // it, and in onError.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // Get2Api builds the POST form map for this sendId; the URL constant and tag string below
        // choose the endpoint.
        Map<String, String> params = server.senduserorderdetails(sendId);

        VolleyRequest.requestPost(getApplication(), IPAPI.SENDUSERORDERDETAILS, "senduserorderdetails", params,
                new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        //请求成功
                        if (result != null) {
                            try {
                                // Any exception while parsing or filling views, including a
                                // missing data object or a null status, is caught and printed, and
                                // the views keep their earlier content.
                                MailWaitSendDetailBean bean = BaseApplication.mGson.fromJson(result, MailWaitSendDetailBean.class);
                                int code = bean.getCode();
                                // A numeric code of 0 means success. Any other code only shows the
                                // server message, and the views are left as they were.
                                if (code == 0) {
                                    MailWaitSendDetailBean.DataBean.SendOrderBean sendOrder = bean.getData().getSendOrder();
                                    String send_status = sendOrder.getSend_status();
                                    // The status strings map as follows: "1" waiting to be
                                    // accepted, "2" waiting for dispatch, "3" and "4" cancelled,
                                    // "5" in delivery. Any other value skips every branch but
                                    // still fills the common fields. Each branch changes only the
                                    // views it names, so on a reload the other views keep the
                                    // visibility an earlier response gave them.
                                    if (send_status.equals("1")) {
                                        zt.setImageResource(R.drawable.landfront_33);
                                        zt_name.setText("提交成功，等待接单");
                                        zt_tx.setText("请联系客户及时前往驿站，并在称重后付款");
                                        // In status "1" every action view keeps its layout
                                        // visibility; only the route link is hidden.
                                        tx_cxkl.setVisibility(View.GONE);
                                    } else if (send_status.equals("3")) {
                                        zt.setImageResource(R.drawable.landfront_43);
                                        zt_name.setText("很抱歉，该订单已取消");
                                        zt_tx.setText("请联系客户重新下单");
                                        // In a cancelled order, cancel, weight edit and the bottom
                                        // bar are hidden, so only re-order or edit through
                                        // bottom_again can remain.
                                        qxdd.setVisibility(View.GONE);
                                        xgzl.setVisibility(View.GONE);
                                        bottom_ll.setVisibility(View.GONE);

                                        // The launch type decides whether a cancelled order can be
                                        // re-ordered or edited from here; for example, type "2"
                                        // hides bottom_again.
                                        if ("1".equals(type) || "3".equals(type)) {
                                            bottom_again.setVisibility(View.VISIBLE);
                                        } else {
                                            bottom_again.setVisibility(View.GONE);
                                        }
                                        tx_cxkl.setVisibility(View.GONE);

                                    } else if (send_status.equals("4")) {
                                        zt.setImageResource(R.drawable.landfront_43);
                                        zt_name.setText("很抱歉，该订单已取消");
                                        zt_tx.setText("请联系客户重新下单");
                                        qxdd.setVisibility(View.GONE);
                                        xgzl.setVisibility(View.GONE);
                                        bottom_ll.setVisibility(View.GONE);
                                        if ("1".equals(type) || "3".equals(type)) {
                                            bottom_again.setVisibility(View.VISIBLE);
                                        } else {
                                            bottom_again.setVisibility(View.GONE);
                                        }
                                        tx_cxkl.setVisibility(View.GONE);
                                        // Status "4" differs from "3" only in also showing yjd_yf
                                        // and the waybill row.
                                        yjd_yf.setVisibility(View.VISIBLE);
                                        ll_yd.setVisibility(View.VISIBLE);


                                        // Only null gets the placeholder text; an empty waybill
                                        // string shows a blank value and is not copied on long
                                        // press.
                                        if (sendOrder.getWaybill_no() != null) {
                                            ydbh.setText(sendOrder.getWaybill_no());
                                        } else {
                                            ydbh.setText("暂未生成运单号");
                                        }
                                    } else if (send_status.equals("2")) {
                                        zt.setImageResource(R.drawable.landfront_22);
                                        zt_name.setText("提交成功，等待派送");
                                        zt_tx.setText("如有相关问题，请联系的负责人");
                                        // Status "2" hides the weight edit and the bottom bar but
                                        // leaves qxdd, so the order can still be cancelled.
                                        xgzl.setVisibility(View.GONE);
                                        bottom_ll.setVisibility(View.GONE);
                                        // The route link appears only in statuses "2" and "5".
                                        tx_cxkl.setVisibility(View.VISIBLE);
                                        yjd_yf.setVisibility(View.VISIBLE);
                                        ll_yd.setVisibility(View.VISIBLE);

                                        if (sendOrder.getWaybill_no() != null) {
                                            ydbh.setText(sendOrder.getWaybill_no());
                                        } else {
                                            ydbh.setText("暂未生成运单号");
                                        }
                                    } else if (send_status.equals("5")) {
                                        zt.setImageResource(R.drawable.landfront_40);
                                        zt_name.setText("太开心啦，该订单派送中");
                                        zt_tx.setText("如有相关问题，请联系的负责人");
                                        // Status "5" also hides qxdd, so an order in delivery
                                        // cannot be cancelled from this screen.
                                        qxdd.setVisibility(View.GONE);
                                        xgzl.setVisibility(View.GONE);
                                        bottom_ll.setVisibility(View.GONE);
                                        tx_cxkl.setVisibility(View.VISIBLE);
                                        yjd_yf.setVisibility(View.VISIBLE);
                                        ll_yd.setVisibility(View.VISIBLE);

                                        if (sendOrder.getWaybill_no() != null) {
                                            ydbh.setText(sendOrder.getWaybill_no());
                                        } else {
                                            ydbh.setText("暂未生成运单号");
                                        }
                                    }

                                    // The common fields are filled for every successful response,
                                    // whatever the status branch.
                                    name.setText(sendOrder.getSender_id());
                                    dh.setText(sendOrder.getSender_phone());
                                    // The phone is kept for the dial button, which reads jjPhone
                                    // rather than the dh text.
                                    jjPhone = sendOrder.getSender_phone();
                                    dz.setText(sendOrder.getSender_address());
                                    sj_name.setText(sendOrder.getRecipients_id());
                                    sj_dh.setText(sendOrder.getRecipients_phone());
                                    sj_dz.setText(sendOrder.getRecipients_address());
                                    wplx.setText(sendOrder.getGoods_type());
                                    // Weight is shown with a "KG" suffix, matching the text
                                    // getEstimatedCost writes after an edit.
                                    wpzl.setText(sendOrder.getGoods_weight() + "KG");
                                    bz.setText(sendOrder.getRemark());
                                    // An is_schedule value of exactly "0" hides the time row. Any
                                    // other value shows the date and duration joined by four
                                    // spaces, so a date D and a duration T display as "D    T".
                                    if (sendOrder.getIs_schedule().equals("0")) {

                                        ll_qjtime.setVisibility(View.GONE);
                                    } else {
                                        ll_qjtime.setVisibility(View.VISIBLE);
                                        qj_time.setText(sendOrder.getSchedule_date() + "    " + sendOrder.getSchedule_duration());
                                    }
                                    kdgs.setText(sendOrder.getExpress_id());

                                    ddbh.setText(sendOrder.getSend_id());
                                    time.setText(sendOrder.getCreate_time());
                                    // yf and yjd_yf both start from future_prices with the
                                    // currency prefix. Later weight and price edits update only
                                    // yf, so the two can differ until the next reload.
                                    yf.setText(getString(R.string.rmb) + sendOrder.getFuture_prices());
                                    yjd_yf.setText(getString(R.string.rmb) + sendOrder.getFuture_prices());


                                } else {
                                    String error = bean.getMessage();
                                    // The server message is shown through the application context,
                                    // so the toast does not depend on this activity.
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();

                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                        }
                        // Placed outside the null check and the try, so the loading dialog closes
                        // even when the result is null or parsing fails.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On a network error the views keep their current content and only a toast
                        // explains the failure.
                        dismissLoadingDialog();
                        // 网络错误
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                }

        );
    }
    /**
     * 取消订单
     */
    public void cancenOrder() {
        // Sends the order id and the stored "userId", which is an empty string when none was
        // saved.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.cancenorder(sendId, SpUtils.getString(getApplication(), "userId", ""));

        VolleyRequest.requestPost(getApplication(), IPAPI.CANCENORDER, "cancenorder", params,
                new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // Closed first, because a successful cancel calls GetDate, which opens its
                        // own loading dialog.
                        dismissLoadingDialog();
                        //请求成功
                        if (result != null) {
                            try {
                                JSONObject results = new JSONObject(result);
                                // The code is read as a string, so a JSON number 0 is accepted
                                // because getString converts it to "0".
                                String code = results.getString("code");
                                if (code.equals("0")) {
                                    Toast.makeText(getApplicationContext(), "订单取消成功！", Toast.LENGTH_SHORT).show();

                                    // The reload runs the cancelled branch of GetDate, which hides
                                    // the cancel and weight controls.
                                    GetDate();
                                } else {
                                    String error = results.getString("message");
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {

                                // Only JSON errors are caught here; any other exception from this
                                // callback is not handled in this method.
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        // 网络错误
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                }

        );
    }
    /**
     * The type parameter shadows the type field: here 1 means re-order and any other value means
     * edit. The field that came from the intent is not used.
     */
    public void resetSendOrder(final int type) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        // The request carries only sendId; the server returns the order data that the next screen
        // will start from.
        Map<String, String> params = server.resetSendOrder(sendId);

        VolleyRequest.requestPost(getApplication(), IPAPI.RESETSENDORDER, "resetSendOrder", params,
                new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoadingDialog();
                        //请求成功
                        if (result != null) {
                            try {
                                ResetSendOrderBean orderBean = BaseApplication.mGson.fromJson(result, ResetSendOrderBean.class);

                                // A successful code without a sendOrder object falls to the else
                                // branch below and shows a data-error toast.
                                if (orderBean.getCode() == 0) {
                                    ResetSendOrderBean.DataEntity.SendOrderEntity sendOrder = orderBean.getData().getSendOrder();
                                    if (sendOrder != null) {
                                        // The returned entity is stamped with this screen's sendId
                                        // before serialization, so the target screen sees the same
                                        // order id.
                                        sendOrder.setSendId(sendId);

                                        Bundle bundle = new Bundle();
                                        // The order travels as a Gson JSON string under
                                        // "sendOrder", and the flow number travels under
                                        // "sendOrderType".
                                        bundle.putString("sendOrder", BaseApplication.mGson.toJson(sendOrder));
                                        bundle.putInt("sendOrderType", type);

                                        // Only the value 1 opens MailSendEntryActivity; 2, or any
                                        // other value, opens MailSendUpdateEntryActivity. This
                                        // screen stays open under either one.
                                        if (type == 1) {
                                            // 再次下单跳转
                                            UiStartUtil.getInstance().startToActivity(getApplication(), MailSendEntryActivity.class, bundle);
                                        } else {
                                            // 修改跳转
                                            UiStartUtil.getInstance().startToActivity(getApplication(), MailSendUpdateEntryActivity.class, bundle);

                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "数据错误", Toast.LENGTH_SHORT).show();

                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), orderBean.getMessage(), Toast.LENGTH_SHORT).show();

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure while parsing the response or starting the next
                                // screen ends here with the same data-error toast.
                                Toast.makeText(getApplicationContext(), "数据错误", Toast.LENGTH_SHORT).show();
                            }


                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        // 网络错误
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                }

        );
    }
    /**
     * 修改物品重量并获取预计运费
     */
    public void getEstimatedCost(final String weight) {
        // The entered weight string is sent without changes, and the same string is reused for
        // display on success.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.updateSendGoodsWeight(sendId, weight);

        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATESENDGOODSWEIGHT, "updateSendGoodsWeight", params,
                new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        //请求成功
                        if (result != null) {
                            try {
                                JSONObject results = new JSONObject(result);
                                // The same string comparison of code as the other JSON-based
                                // callbacks.
                                String code = results.getString("code");
                                if (code.equals("0")) {
                                    // The estimated price comes from data.futurePrices in the
                                    // response, not from anything worked out on the device.
                                    JSONObject jsonObject = results.getJSONObject("data");
                                    // For example, entering "2.5" shows "2.5KG". yf then shows the
                                    // currency prefix plus the server's price, while yjd_yf keeps
                                    // its old value.
                                    wpzl.setText(weight + "KG");
                                    yf.setText(getString(R.string.rmb) + jsonObject.getString("futurePrices"));
                                    Toast.makeText(getApplicationContext(), "修改物品重量成功！", Toast.LENGTH_SHORT).show();
                                } else {
                                    String error = results.getString("message");
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }

                        }
                        // Closed after the update so the dialog stays up while the views change.
                        // Like GetDate, it also closes when the result is null or parsing fails.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        // 网络错误

                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                }

        );
    }

    /**
     * 修改实际运费
     */
    public void updateSendActualCosts(final String futurePrices) {
        // The amount typed in the price dialog is sent as futurePrices for this order.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.updateSendFuturePrices(sendId, futurePrices);

        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATESENDFUTUREPRICES, "updateSendFuturePrices", params,
                new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        //请求成功
                        if (result != null) {
                            try {
                                JSONObject results = new JSONObject(result);
                                String code = results.getString("code");
                                if (code.equals("0")) {
                                    // The displayed amount is the entered text and not a value
                                    // echoed by the server; for example, "12" shows the currency
                                    // prefix plus "12". Only yf changes.
                                    yf.setText(getString(R.string.rmb) + futurePrices);
                                    Toast.makeText(getApplicationContext(), "修改订单金额成功！", Toast.LENGTH_SHORT).show();
                                } else {
                                    String error = results.getString("message");
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }

                        }
                        // Runs on every success path, including a null result or a JSON error, so
                        // the loading dialog never stays open after a response.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        // 网络错误
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                }

        );
    }

    /**
     * 驿站接单
     */
    public void orderReceiving() {
        // Sent after the user confirms payment in the jd dialog, with only the sendId.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.orderreceiving(sendId);

        VolleyRequest.requestPost(getApplication(), IPAPI.ORDERRECEIVING, "orderreceiving", params,
                new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        //请求成功
                        if (result != null) {
                            try {
                                JSONObject results = new JSONObject(result);
                                String code = results.getString("code");
                                // Success shows a toast and leaves this screen, so no reload of
                                // the details happens here.
                                if (code.equals("0")) {
                                    Toast.makeText(getApplicationContext(), "订单接单成功！", Toast.LENGTH_SHORT).show();
                                   // finish() does not stop the rest of this callback, so
                                   // dismissLoadingDialog below still runs before the activity is
                                   // destroyed.
                                   finish();
                                } else {
                                    String error = results.getString("message");
                                    // On a non-zero code the screen stays open, and the user can
                                    // confirm again from the same jd button.
                                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }

                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On a network error the screen stays open with the loading dialog closed,
                        // so the confirm can be tried again.
                        dismissLoadingDialog();
                        // 网络错误
                        Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                }

        );
    }

}
