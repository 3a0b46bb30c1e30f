/*
 * Shows one same-city delivery order, identified by the "sendId" intent extra, and lets the
 * station user act on it. onCreate binds the views in initUI, then initDate wires the click
 * handlers and finally calls GetDate, whose Volley callback redraws the status timeline, buttons,
 * parties, weights, fees and station block from the returned sendBO and toPost data. That callback
 * also fills the fields the handlers read later (sendId, bean, the phone numbers, waybillNo, tab,
 * both city names, realName, idcard), so a handler that runs before it returns sees their starting
 * null or empty values. On success, cancelling posts a CityDetailEvent on EventBus and closes the
 * screen, accepting posts one and reloads through GetDate, and weight or price edits reload
 * through GetDate. Route lookup feeds either a bottom route dialog or a WeChat share, and the
 * camera or gallery flow yields the image path that accepting sends along.
 */
package post.cn.zoomshare.shop.send.mailCity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.BaseBean;
import post.cn.zoomshare.bean.CityDetailEvent;
import post.cn.zoomshare.bean.CityLogisicsDetailBean;
import post.cn.zoomshare.bean.MailWaitingRouteBean;
import post.cn.zoomshare.bean.RealNameInfoBean;
import post.cn.zoomshare.bean.RouteWXBean;
import post.cn.zoomshare.dialog.BottomQueryMailRouteDialog;
import post.cn.zoomshare.dialog.BottomShareDialog;
import post.cn.zoomshare.dialog.CommomDialog;
import post.cn.zoomshare.dialog.SendFreightDialog;
import post.cn.zoomshare.dialog.SharePhoneDialog;
import post.cn.zoomshare.dialog.ShowPickDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.lateralspreads.ShowOriginPicActivity;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.shop.send.mail.MailAuthInfoActivity;
import post.cn.zoomshare.shop.send.mail.TakePhoneMailActivity;
import post.cn.zoomshare.util.ImageUtils;
import post.cn.zoomshare.util.ImageViewUtils;
import post.cn.zoomshare.util.ScreenUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;
import post.cn.zoomshare.zoomsharepost.wxapi.WXEntryActivity;

/**
 * 同城快递-详情
 */

public class CityLogisicsDetailsActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private TextView pattern;
    private ImageView iv_wait_pay;
    private TextView tv_wait_pay;
    private ImageView iv_wait_send;
    private TextView tv_wait_send;
    private ImageView iv_has_send;

    private TextView tv_has_send;
    private LinearLayout ll_update_weight;
    private LinearLayout ll_sumit_order;
    private LinearLayout ll_query_route;
    private LinearLayout ll_update_price;
    private LinearLayout ll_reload;
    private TextView tv_send_name;
    private TextView tv_send_address;
    private ImageView iv_call_sender;
    private TextView tv_received_name;
    private TextView tv_received_address;
    private ImageView iv_call_receieder;
    private TextView tv_mail_type;
    private TextView tv_mail_weight;
    private TextView tv_mail_price;
    private TextView tv_remark;
    private TextView tv_order_num;
    private TextView tv_waybill_num;
    private TextView tv_create_time;
    private LinearLayout ll_post_info;
    private ImageView iv_call_post;
    private TextView tv_post_num;
    private TextView tv_post_info;
    private TextView tv_post_name;
    private TextView tv_post_phone;
    private TextView tv_post_person;
    private TextView tv_post_address;
    private TextView tv_clear_way;
    private TextView tv_delivery_away;
    private TextView tv_took_way;
    private LinearLayout ll_took_away;
    private LinearLayout ll_take_image;
    private TextView tv_order_copy;
    private TextView tv_waybill_copy;
    /**
     * Order id from the launch intent. GetDate later replaces it with the id in the server
     * response, and every later request, the camera screen and the share page use whatever value
     * it holds at that moment.
     */
    private String sendId;
    private Context context;
    private Context mContext;
    /**
     * Parsed detail response. GetDate assigns it as soon as the JSON parses, whatever the response
     * code, so a non-zero response also leaves it non-null. The re-submit button serializes it for
     * the add screen and does nothing while it is still null.
     */
    private CityLogisicsDetailBean bean;
    private Get2Api server;
    /**
     * Number dialled by the sender call button. GetDate copies it from the consigner phone, so it
     * always holds the same value as sendPhone once a detail response has been drawn.
     */
    private String jjPhone;
    /**
     * Weight kept as text. GetDate seeds it from cargoWeight, a double, so a weight of 2 becomes
     * "2.0". The weight dialog overwrites it before the update request, and that request's success
     * handler shows it with a KG suffix.
     */
    private String mailWeight = "";
    private LinearLayout ll_mail_weight_current;
    private TextView tv_mail_weight_current;
    private LinearLayout ll_mail_price_current;
    private TextView tv_mail_price_current;

    private TextView tv_useCoupon;
    private TextView tv_cancel_reason;
    private LinearLayout ll_cancel_reason;
    private View view_cancel_line;
    /**
     * Consignee phone from the detail response. The receiver call button dials it and the SMS
     * share dialog offers it as one of the two choices.
     */
    private String receivedPhone = "";
    /**
     * Station phone dialled by the station call button. GetDate sets it from the sending station
     * or the receiving station, matching the block being shown, and leaves it unchanged when the
     * station block is hidden.
     */
    private CharSequence postPhone = "";
    private TextView tv_mail_price_tip;
    private TextView tv_mail_price_current_tip;
    private TextView tv_mail_weight_tip;
    private TextView tv_mail_weight_current_tip;
    /**
     * Consigner phone from the detail response, passed both to the SMS share dialog and to the
     * real-name screen.
     */
    private String sendPhone = "";
    /**
     * realName and idcard come from sendBO and are forwarded to the real-name screen; a non-empty
     * idcard is also one of the two conditions for showing ll_auth.
     */
    private String realName = "";
    private String idcard = "";
    private LinearLayout ll_auth;
    private LinearLayout ll_share;
    /**
     * Kept as a field so uploadimg can see whether its confirmation dialog is already open and
     * skip opening a second one.
     */
    private TowCommomDialog commomDialog;
    /**
     * Sender and receiver cities saved by GetDate; only the WeChat share card reads them.
     */
    private String sender_city = "";
    private String recipients_city = "";
    /**
     * Raw waybill number from the server, which may be empty or null, unlike the "-" shown on
     * screen. It goes into the share page url and the share card.
     */
    private String waybillNo;
    /**
     * Starts as "1". GetDate sets "1" for statuses 1 to 3 and "2" for status 4 and leaves it alone
     * for other statuses; only the WeChat share url reads it.
     */
    private String tab = "1";
    /**
     * Sets up the screen in a fixed order: the context fields, the layout, the order id from the
     * intent, then initUI before initDate, because initDate attaches listeners to the views that
     * initUI looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        context = this;
        setContentView(R.layout.activity_city_logisics_details);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // The launch intent must carry an extras bundle; without one getExtras returns null and
        // this line throws a NullPointerException. A bundle without the key gives a null sendId.
        sendId = getIntent().getExtras().getString("sendId");
        mContext = this;
        initUI();
        initDate();

    }

    /**
     * Looks up each view field by id in activity_city_logisics_details. It must run before
     * initDate and before any GetDate callback, since both dereference these fields; each cast
     * assumes the layout uses the stated widget type, otherwise a ClassCastException is thrown.
     */
    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        pattern = (TextView) findViewById(R.id.pattern);
        iv_wait_pay = (ImageView) findViewById(R.id.iv_wait_pay);
        tv_wait_pay = (TextView) findViewById(R.id.tv_wait_pay);
        iv_wait_send = (ImageView) findViewById(R.id.iv_wait_send);
        tv_wait_send = (TextView) findViewById(R.id.tv_wait_send);
        iv_has_send = (ImageView) findViewById(R.id.iv_has_send);
        tv_has_send = (TextView) findViewById(R.id.tv_has_send);
        ll_update_weight = (LinearLayout) findViewById(R.id.ll_update_weight);
        ll_sumit_order = (LinearLayout) findViewById(R.id.ll_sumit_order);
        ll_query_route = (LinearLayout) findViewById(R.id.ll_query_route);
        ll_update_price = (LinearLayout) findViewById(R.id.ll_update_price);
        ll_reload = (LinearLayout) findViewById(R.id.ll_reload);
        tv_send_name = (TextView) findViewById(R.id.tv_send_name);
        tv_send_address = (TextView) findViewById(R.id.tv_send_address);
        iv_call_sender = (ImageView) findViewById(R.id.iv_call_sender);
        ll_auth = (LinearLayout) findViewById(R.id.ll_auth);
        tv_received_name = (TextView) findViewById(R.id.tv_received_name);
        tv_received_address = (TextView) findViewById(R.id.tv_received_address);
        iv_call_receieder = (ImageView) findViewById(R.id.iv_call_receieder);
        tv_mail_type = (TextView) findViewById(R.id.tv_mail_type);
        tv_mail_weight = (TextView) findViewById(R.id.tv_mail_weight);
        tv_mail_price = (TextView) findViewById(R.id.tv_mail_price);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_waybill_num = (TextView) findViewById(R.id.tv_waybill_num);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        ll_post_info = (LinearLayout) findViewById(R.id.ll_post_info);
        iv_call_post = (ImageView) findViewById(R.id.iv_call_post);
        tv_post_num = (TextView) findViewById(R.id.tv_post_num);
        tv_post_info = (TextView) findViewById(R.id.tv_post_info);
        tv_post_name = (TextView) findViewById(R.id.tv_post_name);
        tv_post_phone = (TextView) findViewById(R.id.tv_post_phone);
        tv_post_person = (TextView) findViewById(R.id.tv_post_person);
        tv_post_address = (TextView) findViewById(R.id.tv_post_address);
        tv_clear_way = (TextView) findViewById(R.id.tv_clear_way);
        tv_delivery_away = (TextView) findViewById(R.id.tv_delivery_away);
        tv_took_way = (TextView) findViewById(R.id.tv_took_way);
        ll_took_away = (LinearLayout) findViewById(R.id.ll_took_away);
        ll_take_image = (LinearLayout) findViewById(R.id.ll_take_image);
        tv_order_copy = (TextView) findViewById(R.id.tv_order_copy);
        tv_waybill_copy = (TextView) findViewById(R.id.tv_waybill_copy);
        ll_mail_weight_current = (LinearLayout) findViewById(R.id.ll_mail_weight_current);
        tv_mail_weight_current = (TextView) findViewById(R.id.tv_mail_weight_current);
        ll_mail_price_current = (LinearLayout) findViewById(R.id.ll_mail_price_current);
        tv_mail_price_current = (TextView) findViewById(R.id.tv_mail_price_current);
        tv_useCoupon = (TextView) findViewById(R.id.tv_useCoupon);
        tv_cancel_reason = (TextView) findViewById(R.id.tv_cancel_reason);
        ll_cancel_reason = (LinearLayout) findViewById(R.id.ll_cancel_reason);
        view_cancel_line = findViewById(R.id.view_cancel_line);
        tv_mail_price_tip = (TextView) findViewById(R.id.tv_mail_price_tip);
        tv_mail_price_current_tip = (TextView) findViewById(R.id.tv_mail_price_current_tip);
        tv_mail_weight_tip = (TextView) findViewById(R.id.tv_mail_weight_tip);
        tv_mail_weight_current_tip = (TextView) findViewById(R.id.tv_mail_weight_current_tip);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
    }

    /**
     * Fills the title bar and attaches every click handler, then starts the first detail load. The
     * handlers read fields that GetDate fills, so taps made before the response arrives work with
     * null or empty values.
     */
    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("详情");
        pattern.setText("取消订单");
        pattern.setTextColor(Color.parseColor("#E02020"));
        // The title-bar text acts as the cancel button and starts hidden; GetDate shows it for
        // status 0, and for status 1 only when the logged-in user is the order's station.
        pattern.setVisibility(View.GONE);
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirmation text warns that online payments are refunded along the original
                // route once cancellation succeeds.
                new CommomDialog(context, false, R.style.dialog, "请确认是否取消该订单？                    「线上支付：取消成功后将原路返回」", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // Only a confirmed choice sends the cancel request, and the dialog is
                            // dismissed right after the request is queued, before the server
                            // answers.
                            cancenOrder(3);
                            dialog.dismiss();
                        }
                    }
                }).setTitle("重要提醒")
                        .setPositiveButton("确认").setPositiveButtonColor(getResources().getColor(R.color.blue_2))
                        .setNegativeButton("取消").show();
            }
        });


        iv_call_sender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jjPhone stays null until GetDate has drawn a response, so a tap before that
                // lands in the toast branch.
                if (!TextUtils.isEmpty(jjPhone)) {
                    // 创建 Intent
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + jjPhone));
                    // 检查是否有 CALL_PHONE 权限
                    if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        showToast("请开启拨打电话权限");
                    } else {
                        mContext.startActivity(intent);
                    }
                } else {
                    Toast.makeText(mContext, "没有门店电话", Toast.LENGTH_SHORT).show();
                }
            }
        });

        iv_call_receieder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the sender button, using the consignee phone saved by GetDate.
                if (!TextUtils.isEmpty(receivedPhone)) {
                    // 创建 Intent
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + receivedPhone));
                    // 检查是否有 CALL_PHONE 权限
                    if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        showToast("请开启拨打电话权限");
                    } else {
                        mContext.startActivity(intent);
                    }
                } else {
                    Toast.makeText(mContext, "没有门店电话", Toast.LENGTH_SHORT).show();
                }
            }
        });


        iv_call_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // postPhone is a CharSequence, so TextUtils.isEmpty treats both null and a
                // zero-length value as missing.
                if (!TextUtils.isEmpty(postPhone)) {
                    // 创建 Intent
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + postPhone));
                    // 检查是否有 CALL_PHONE 权限
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        showToast("请开启拨打电话权限");
                    } else {
                        mContext.startActivity(intent);
                    }
                } else {
                    Toast.makeText(mContext, "没有驿站电话", Toast.LENGTH_SHORT).show();
                }
            }
        });


        ll_sumit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "takeOrderImageSwitch" preference, false when absent, decides whether
                // accepting needs a photo. When on, the picker leads either to the gallery (result
                // handled under PHOTO_REQUEST_GALLERY, then uploaded) or to the camera screen
                // (result under RQUEST_CODE_TAKE_PHONE); both end in a confirmation and
                // orderReceiving with an image path. When off, the order is accepted with an empty
                // image, which orderReceiving leaves out of the request.
                if (SpUtils.getBooolean(getApplication(), "takeOrderImageSwitch", false)) {
                    showPickDialog = new ShowPickDialog(mContext);
                    showPickDialog.setOnItemClickListener(new ShowPickDialog.OnItemClickListener() {
                        @Override
                        public void choosePhone() {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");  //相片类型
                            // The picker is dismissed after the gallery is launched; the chosen
                            // image comes back through onActivityResult.
                            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                            showPickDialog.dismiss();
                        }

                        @Override
                        public void pickPhone() {
                            //拍照
                            MPermissionUtils.requestPermissionsResult(CityLogisicsDetailsActivity.this, 1, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new MPermissionUtils.OnPermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent intent = new Intent(CityLogisicsDetailsActivity.this, TakePhoneMailActivity.class);
                                    // The camera screen receives the current order id under "id"
                                    // and reports back under RQUEST_CODE_TAKE_PHONE.
                                    intent.putExtra("id", sendId);
                                    startActivityForResult(intent, RQUEST_CODE_TAKE_PHONE);

                                }

                                @Override
                                public void onPermissionDenied() {
                                    showToast("缺少拍照权限，请在设置中开启权限");
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    // Opens this app's system settings page with request code 1.
                                    // onActivityResult handles neither branch for that code, so
                                    // coming back from settings changes nothing on screen.
                                    startActivityForResult(intent, 1);
                                }
                            });

                        }
                    });
                    showPickDialog.show();
                } else {
                    new CommomDialog(CityLogisicsDetailsActivity.this, false, R.style.dialog, "接单成功后请及时联系寄件人进行付款", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // An empty image path means orderReceiving sends no takeOrderImage
                                // parameter.
                                orderReceiving(sendId, "");
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("重要提醒")
                            .setPositiveButton("确认").setPositiveButtonColor(getResources().getColor(R.color.blue_2))
                            .setNegativeButton("取消").show();
                }
            }
        });


        ll_update_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SendFreightDialog(context, R.style.dialog, "请输入物品重量", "KG", new SendFreightDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String message) {
                        if (confirm) {
                            // The new weight is stored before the request so the update's success
                            // handler can show it; getEstimatedCost then chains to a price query
                            // and a price update.
                            mailWeight = message;
                            getEstimatedCost(mailWeight);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("重量").show();
            }
        });

        ll_update_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SendFreightDialog(context, R.style.dialog, "请输入配送费用", "元", new SendFreightDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm, String message) {
                        if (confirm) {
                            // The typed fee is sent as the order's actual cost; on success the
                            // screen reloads through GetDate.
                            updateSendActualCosts(message);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("运费").show();
            }
        });


        ll_query_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false makes routeDetails show the route list in a bottom dialog instead of
                // sharing it.
                routeDetails(false);
            }
        });

        ll_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the whole detail bean, serialized as JSON under "jsonData", to the add
                // screen so a cancelled order can be submitted again with its old data.
                if (bean != null) {
                    Intent intent = new Intent(mContext, CityLogisicsAddActivity.class);
                    intent.putExtra("jsonData", BaseApplication.mGson.toJson(bean));
                    startActivity(intent);
                }
            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BottomShareDialog(mContext,new BottomShareDialog.OnActionListener() {
                    @Override
                    public void onActionWX() {
                        // WeChat sharing goes through routeDetails(true), which fetches the route
                        // first and builds the share card from its first entry.
                        routeDetails(true);
                    }

                    @Override
                    public void onActionMessage() {
                        // The SMS dialog offers the sender and the receiver phone, and the phone
                        // it returns is sent to the server as the message recipient.
                        new SharePhoneDialog(mContext, sendPhone, receivedPhone, new SharePhoneDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm, String phone) {
                                shareMessage(sendId, "2", phone);
                            }
                        }).show();

                    }
                }).show();
            }
        });

        tv_waybill_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the trimmed waybill number. When there is no waybill the copy button is
                // hidden, so the "-" placeholder cannot be copied.
                cmb.setText(tv_waybill_num.getText().toString().trim());
                CharSequence text = tv_waybill_num.getText();
                Toast.makeText(context, "运单号:" + tv_waybill_num.getText().toString() + "复制成功!", Toast.LENGTH_SHORT).show();
            }
        });

        tv_order_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //得到剪贴板管理器
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Same copy pattern for the order id; the copy button is hidden when GetDate gets
                // an empty id.
                cmb.setText(tv_order_num.getText().toString().trim());
                Toast.makeText(context, "订单号:" + tv_order_num.getText().toString() + "复制成功!", Toast.LENGTH_SHORT).show();
            }
        });

        // The row is visible only when GetDate found the real-name switch on and a non-empty
        // idcard; it passes the sender's phone, name and id number on to the real-name screen.
        ll_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CityLogisicsDetailsActivity.this, MailAuthInfoActivity.class);
                intent.putExtra("phone", sendPhone);
                intent.putExtra("realName", realName);
                intent.putExtra("idcard", idcard);
                startActivity(intent);
            }
        });

        // The first detail load comes after all listeners are set, so the response can safely
        // reveal buttons that already have handlers.
        GetDate();
    }

    /**
     * Posts an SMS share request to SMSSHARE with the order id as "ptawayId", the chosen phone and
     * a fixed "shareType" of "2". Code 0 shows a success toast and any other code shows the server
     * message. A parse failure is only logged, and the loading dialog is closed in either case
     * because the dismiss sits after the try.
     */
    public void shareMessage(String ptawayId, String shareType, String telephone) {
        showLoadingDialog("");
        Map<String, String> params = new HashMap<>();
        params.put("shareType", "2");
        params.put("ptawayId", ptawayId);
        params.put("telephone", telephone);
        VolleyRequest.requestPost(getApplication(), IPAPI.SMSSHARE, "smsshare", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        BaseBean bean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                        int code = bean.getCode();
                        if (code == 0) {
                            Toast.makeText(getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
                        } else {
                            String message = bean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }

        });
    }


    /**
     * Asks GETREALNAMEPHONE about a phone number and shows ll_auth only when a code of "0" comes
     * back with a real-name record that has a non-empty realId. Here the code is a String compared
     * with "0", unlike the int codes elsewhere. A missing data object throws, is caught and
     * logged, and leaves ll_auth as it was.
     */
    public void getRealNamePhone(String phone) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.getRealNamePhone(phone);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETREALNAMEPHONE, "getrealname", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        RealNameInfoBean bean = BaseApplication.mGson.fromJson(result, RealNameInfoBean.class);
                        String code = bean.getCode();
                        if (code.equals("0")) {
                            RealNameInfoBean.DataBean.RealNameBean realName = bean.getData().getRealName();
                            if (realName != null && !TextUtils.isEmpty(realName.getRealId())) {
                                ll_auth.setVisibility(View.VISIBLE);
                            } else {
                                ll_auth.setVisibility(View.GONE);
                            }
                        } else {
                            String message = bean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the order detail for the stored userId (empty when absent) and the current sendId,
     * then redraws the whole screen. The success callback first resets the status-dependent
     * widgets to their defaults, then applies the branch for postSendStatus, then fills the fields
     * every status shares. The reset matters because accepting or editing calls GetDate again on
     * the same views, and views shown by an earlier status would otherwise stay visible.
     */
    public void GetDate() {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.getCityLocalSendDetails(SpUtils.getString(getApplication(), "userId", ""), sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETCITYLOCALSENDDETAILS, "senduserorderdetails", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // The loading dialog is closed before parsing, so a parse failure leaves no
                // spinner behind, only a partly filled screen.
                dismissLoadingDialog();
                if (result != null) {
                    try {
                        // bean is assigned before the code is checked, so even an error response
                        // replaces the previous detail.
                        bean = BaseApplication.mGson.fromJson(result, CityLogisicsDetailBean.class);
                        int code = bean.getCode();
                        if (code == 0) {
                            CityLogisicsDetailBean.DataBean.SendBOBean sendBO = bean.getData().getSendBO();

                            int postSendStatus = sendBO.getPostSendStatus();
                            // Defaults for every reload: cancel button, cancel reason and share
                            // hidden, and the four weight and fee tags in their normal blue and
                            // orange styles. Status 5 alone restyles the tags afterwards.
                            pattern.setVisibility(View.GONE);
                            ll_cancel_reason.setVisibility(View.GONE);
                            view_cancel_line.setVisibility(View.GONE);
                            tv_mail_price_tip.setBackgroundResource(R.drawable.bg_round_blue_less_1);
                            tv_mail_price_tip.setTextColor(Color.parseColor("#0091FF"));
                            tv_mail_price_current_tip.setBackgroundResource(R.drawable.bg_round_pink_1);
                            tv_mail_price_current_tip.setTextColor(Color.parseColor("#FA6400"));
                            tv_mail_weight_tip.setBackgroundResource(R.drawable.bg_round_blue_less_1);
                            tv_mail_weight_tip.setTextColor(Color.parseColor("#0091FF"));
                            tv_mail_weight_current_tip.setBackgroundResource(R.drawable.bg_round_pink_1);
                            tv_mail_weight_current_tip.setTextColor(Color.parseColor("#FA6400"));
                            ll_share.setVisibility(View.GONE);
                            // Both flags default to 1, so a status outside 0 to 5 shows the actual
                            // weight and fee rows and skips every branch below, leaving button
                            // visibility as the previous draw set it.
                            int showActualWeight = 1, showActualFreight = 1;

                            // Status 0, waiting to be accepted: cancelling, editing weight and
                            // fee, and accepting are offered, route lookup and re-submit are
                            // hidden, the first timeline step is marked, and only estimated values
                            // are shown.
                            if (postSendStatus == 0) {
                                pattern.setVisibility(View.VISIBLE);
                                ll_update_weight.setVisibility(View.VISIBLE);
                                ll_update_price.setVisibility(View.VISIBLE);
                                ll_sumit_order.setVisibility(View.VISIBLE);
                                ll_query_route.setVisibility(View.GONE);
                                ll_reload.setVisibility(View.GONE);
                                iv_wait_pay.setImageResource(R.drawable.icon_mail_detail_dzf);
                                tv_wait_pay.setTextColor(Color.parseColor("#000000"));
                                tv_wait_pay.setText("待接单");
                                iv_wait_send.setImageResource(R.drawable.icon_mail_detail_djc);
                                tv_wait_send.setTextColor(Color.parseColor("#979797"));
                                tv_wait_send.setText("已接单");
                                iv_has_send.setImageResource(R.drawable.icon_city_detail_ysz);
                                tv_has_send.setTextColor(Color.parseColor("#979797"));
                                tv_has_send.setText("运输中");
                                ll_post_info.setVisibility(View.GONE);
                                showActualWeight = 0;
                                showActualFreight = 0;
                            } else if (postSendStatus == 1) {
                                tab = "1";
                                ll_post_info.setVisibility(View.GONE);
                                ll_update_weight.setVisibility(View.GONE);
                                ll_update_price.setVisibility(View.GONE);
                                ll_sumit_order.setVisibility(View.GONE);
                                ll_query_route.setVisibility(View.VISIBLE);
                                ll_reload.setVisibility(View.GONE);
                                ll_share.setVisibility(View.VISIBLE);
                                iv_wait_pay.setImageResource(R.drawable.icon_mail_detail_dzf);
                                tv_wait_pay.setTextColor(Color.parseColor("#000000"));
                                tv_wait_pay.setText("待接单");
                                iv_wait_send.setImageResource(R.drawable.icon_mail_detail_djc_select);
                                tv_wait_send.setTextColor(Color.parseColor("#000000"));
                                tv_wait_send.setText("已接单");
                                iv_has_send.setImageResource(R.drawable.icon_city_detail_ysz);
                                tv_has_send.setTextColor(Color.parseColor("#979797"));
                                tv_has_send.setText("运输中");
                                if (SpUtils.getString(mContext, "userId", "").equals(sendBO.getPostId())) {
                                    ll_update_weight.setVisibility(View.GONE);
                                    ll_update_price.setVisibility(View.GONE);
                                    pattern.setVisibility(View.VISIBLE);
                                } else {
                                    ll_update_weight.setVisibility(View.GONE);
                                    ll_update_price.setVisibility(View.GONE);
                                }
                                showActualWeight = 0;
                                showActualFreight = 0;
                            } else if (postSendStatus == 2) {
                                tab = "1";
                                ll_update_weight.setVisibility(View.GONE);
                                ll_update_price.setVisibility(View.GONE);
                                ll_sumit_order.setVisibility(View.GONE);
                                ll_query_route.setVisibility(View.VISIBLE);
                                ll_reload.setVisibility(View.GONE);
                                ll_share.setVisibility(View.VISIBLE);
                                iv_wait_pay.setImageResource(R.drawable.icon_city_detail_ysz_select);
                                tv_wait_pay.setTextColor(Color.parseColor("#000000"));
                                tv_wait_pay.setText("运输中");
                                iv_wait_send.setImageResource(R.drawable.icon_city_detail_ytf);
                                tv_wait_send.setTextColor(Color.parseColor("#979797"));
                                tv_wait_send.setText("已投放");
                                iv_has_send.setImageResource(R.drawable.icon_city_detail_yqs);
                                tv_has_send.setTextColor(Color.parseColor("#979797"));
                                tv_has_send.setText("已签收");
                                showActualWeight = 1;
                                showActualFreight = 1;
                            } else if (postSendStatus == 3) {
                                tab = "1";
                                ll_update_weight.setVisibility(View.GONE);
                                ll_update_price.setVisibility(View.GONE);
                                ll_sumit_order.setVisibility(View.GONE);
                                ll_query_route.setVisibility(View.VISIBLE);
                                ll_reload.setVisibility(View.GONE);
                                ll_share.setVisibility(View.VISIBLE);
                                iv_wait_pay.setImageResource(R.drawable.icon_city_detail_ysz_select);
                                tv_wait_pay.setTextColor(Color.parseColor("#000000"));
                                tv_wait_pay.setText("运输中");
                                iv_wait_send.setImageResource(R.drawable.icon_city_detail_ytf_select);
                                tv_wait_send.setTextColor(Color.parseColor("#000000"));
                                tv_wait_send.setText("已投放");
                                iv_has_send.setImageResource(R.drawable.icon_city_detail_yqs);
                                tv_has_send.setTextColor(Color.parseColor("#979797"));
                                tv_has_send.setText("已签收");
                                showActualWeight = 1;
                                showActualFreight = 1;

                            } else if (postSendStatus == 4) {
                                tab = "2";
                                ll_update_weight.setVisibility(View.GONE);
                                ll_update_price.setVisibility(View.GONE);
                                ll_sumit_order.setVisibility(View.GONE);
                                ll_query_route.setVisibility(View.VISIBLE);
                                ll_reload.setVisibility(View.GONE);
                                ll_share.setVisibility(View.VISIBLE);
                                iv_wait_pay.setImageResource(R.drawable.icon_city_detail_ysz_select);
                                tv_wait_pay.setTextColor(Color.parseColor("#000000"));
                                tv_wait_pay.setText("运输中");
                                iv_wait_send.setImageResource(R.drawable.icon_city_detail_ytf_select);
                                tv_wait_send.setTextColor(Color.parseColor("#000000"));
                                tv_wait_send.setText("已投放");
                                iv_has_send.setImageResource(R.drawable.icon_city_detail_yqs_select);
                                tv_has_send.setTextColor(Color.parseColor("#000000"));
                                tv_has_send.setText("已签收");
                                showActualWeight = 1;
                                showActualFreight = 1;
                            } else if (postSendStatus == 5) {
                                ll_post_info.setVisibility(View.GONE);
                                ll_took_away.setVisibility(View.GONE);
                                ll_update_weight.setVisibility(View.GONE);
                                ll_update_price.setVisibility(View.GONE);
                                ll_sumit_order.setVisibility(View.GONE);
                                ll_query_route.setVisibility(View.GONE);
                                ll_reload.setVisibility(View.VISIBLE);
                                iv_wait_pay.setImageResource(R.drawable.icon_mail_detail_cancel);
                                tv_wait_pay.setTextColor(Color.parseColor("#000000"));
                                tv_wait_pay.setText("已取消");
                                iv_wait_send.setImageResource(R.drawable.icon_city_detail_djd);
                                tv_wait_send.setTextColor(Color.parseColor("#000000"));
                                tv_wait_send.setText("待接单");
                                iv_has_send.setImageResource(R.drawable.icon_mail_detail_djc);
                                tv_has_send.setTextColor(Color.parseColor("#979797"));
                                tv_has_send.setText("已接单");
                                ll_cancel_reason.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(sendBO.getCancelReason())) {
                                    tv_cancel_reason.setText(sendBO.getCancelReason());
                                } else {
                                    tv_cancel_reason.setText("无");
                                }
                                view_cancel_line.setVisibility(View.VISIBLE);

                                tv_mail_price_tip.setBackgroundResource(R.drawable.bg_round_cancel_less_1);
                                tv_mail_price_tip.setTextColor(Color.parseColor("#FFFFFF"));
                                tv_mail_price_current_tip.setBackgroundResource(R.drawable.bg_round_cancel_less_1);
                                tv_mail_price_current_tip.setTextColor(Color.parseColor("#FFFFFF"));
                                tv_mail_weight_tip.setBackgroundResource(R.drawable.bg_round_cancel_less_1);
                                tv_mail_weight_tip.setTextColor(Color.parseColor("#FFFFFF"));
                                tv_mail_weight_current_tip.setBackgroundResource(R.drawable.bg_round_cancel_less_1);
                                tv_mail_weight_current_tip.setTextColor(Color.parseColor("#FFFFFF"));
                                tv_mail_weight.setTextColor(Color.parseColor("#BBBEC3"));
                                tv_mail_price.setTextColor(Color.parseColor("#BBBEC3"));
                                tv_mail_weight_current.setTextColor(Color.parseColor("#BBBEC3"));
                                tv_mail_price_current.setTextColor(Color.parseColor("#BBBEC3"));
                                showActualWeight = sendBO.getShowActualWeight();
                                showActualFreight = sendBO.getShowActualFreight();
                            }
                            // An empty waybill number is shown as "-" and its copy button is
                            // hidden; waybillNo below still keeps the raw value.
                            tv_waybill_num.setText(sendBO.getWaybillNo());
                            if (TextUtils.isEmpty(sendBO.getWaybillNo())) {
                                tv_waybill_copy.setVisibility(View.GONE);
                                tv_waybill_num.setText("-");
                            } else {
                                tv_waybill_copy.setVisibility(View.VISIBLE);
                            }
                            waybillNo = sendBO.getWaybillNo();
                            sendPhone = sendBO.getConsignerPhone();
                            tv_send_name.setText(sendBO.getConsignerName() + " " + sendBO.getConsignerPhone());



                            jjPhone = sendBO.getConsignerPhone();
                            // The address is plain concatenation of province, city, county and
                            // street, so a null part would appear as the text "null".
                            tv_send_address.setText(sendBO.getConsignerProvince() + sendBO.getConsignerCity() + sendBO.getConsignerCounty() + sendBO.getConsignerAddress());

                            tv_received_name.setText(sendBO.getConsigneeName() + " " + sendBO.getConsigneePhone());
                            receivedPhone = sendBO.getConsigneePhone();
                            tv_received_address.setText(sendBO.getConsigneeProvince() + sendBO.getConsigneeCity() + sendBO.getConsigneeCounty() + sendBO.getConsigneeAddress());
                            tv_mail_type.setText(sendBO.getCargoType());
                            // Resets mailWeight to the server's estimated weight on every reload,
                            // discarding any typed value.
                            mailWeight = sendBO.getCargoWeight() + "";
                            sender_city = sendBO.getConsignerCity();
                            recipients_city = sendBO.getConsigneeCity();


                            // Estimated weight always shows; the actual weight row appears only
                            // when showActualWeight is 1. A double prints with a decimal, so an
                            // actual weight of 2.5 and an estimate of 2 show as "2.5KG" and
                            // "2.0KG".
                            double actualWeight = sendBO.getActualWeight();
                            double cargoWeight = sendBO.getCargoWeight();
                            if (showActualWeight == 1) {
                                ll_mail_weight_current.setVisibility(View.VISIBLE);
                                tv_mail_weight_current.setText(actualWeight + "KG");
                                tv_mail_weight.setText(cargoWeight + "KG");
                            } else {
                                tv_mail_weight.setText(cargoWeight + "KG");
                                ll_mail_weight_current.setVisibility(View.GONE);
                            }

                            // Fees follow the same rule as weights. Both values are local and
                            // never reassigned, so the click listeners can capture them and show
                            // the exact amount in a toast when the text is cut short.
                            double actualFreight = sendBO.getActualFreight();
                            double cargoFreight = sendBO.getCargoFreight();
                            if (showActualFreight == 1) {
                                ll_mail_price_current.setVisibility(View.VISIBLE);
                                tv_mail_price_current.setText(actualFreight + "元");
                                tv_mail_price_current.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showToast("实际运费" + actualFreight + "元");
                                    }
                                });
                                tv_mail_price.setText(cargoFreight + "元");
                                tv_mail_price.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showToast("预估运费" + cargoFreight + "元");
                                    }
                                });
                            } else {
                                tv_mail_price.setText(cargoFreight + "元");
                                tv_mail_price.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showToast("预估运费" + cargoFreight + "元");
                                    }
                                });
                                ll_mail_price_current.setVisibility(View.GONE);
                            }

                            if (TextUtils.isEmpty(sendBO.getCargoRemark())) {
                                tv_remark.setText("无");
                            } else {
                                tv_remark.setText("" + sendBO.getCargoRemark());
                            }
                            // From here on sendId is the server's id, which the accept, cancel,
                            // update and route requests use.
                            sendId = sendBO.getSendId();
                            tv_order_num.setText(sendId);
                            tv_create_time.setText(sendBO.getCreateTime());
                            if (TextUtils.isEmpty(sendId)) {
                                tv_order_copy.setVisibility(View.GONE);
                                tv_order_num.setText("-");
                            } else {
                                tv_order_copy.setVisibility(View.VISIBLE);
                            }

                            // toPost is the receiving station. Without it postIdn is empty, and
                            // the check below then falls to the receiving-station branch, which
                            // hides the block.
                            CityLogisicsDetailBean.DataBean.ToPostBean toPost = bean.getData().getToPost();
                            String postIdn;
                            if (toPost != null) {
                                postIdn = toPost.getPostId();
                            } else {
                                postIdn = "";
                            }

                            // When the logged-in user is the receiving station, the block shows
                            // the sending station from sendBO; otherwise it shows the receiving
                            // station from toPost. postPhone follows whichever station is shown so
                            // the call button dials that one.
                            if (SpUtils.getString(context, "userId", "").equals(postIdn)) {
                                tv_post_info.setText("寄件驿站");
                                tv_post_name.setText(sendBO.getPostName());
                                tv_post_num.setText(sendBO.getPostNumber());
                                tv_post_phone.setText(sendBO.getPostPhone());
                                postPhone = sendBO.getPostPhone();
                                tv_post_person.setText(sendBO.getPostUser());
                                tv_post_address.setText(sendBO.getPostLocation());
                            } else {
                                if (toPost != null) {
// 收件驿站
                                    tv_post_info.setText("收件驿站");
                                    tv_post_name.setText(toPost.getPostName());
                                    tv_post_num.setText(toPost.getPostNumber());
                                    tv_post_phone.setText(toPost.getPostPhone());
                                    postPhone = toPost.getPostPhone();
                                    tv_post_person.setText(toPost.getPostUser());
                                    tv_post_address.setText(toPost.getPostLocation());
                                } else {
                                    ll_post_info.setVisibility(View.GONE);
                                }
                            }
                            // Settlement type: 1 is pay now, 2 is pay on delivery, and any other
                            // value, including 0, is shown as monthly.
                            int clearingType = sendBO.getClearingType();
                            if (clearingType == 1) {
                                tv_clear_way.setText("现付");
                            } else if (clearingType == 2) {
                                tv_clear_way.setText("到付");
                            } else {
                                tv_clear_way.setText("月结");
                            }
                            // Delivery type 1 means pickup at the station; any other value means
                            // delivery to the door.
                            int deliveryType = sendBO.getDeliveryType();
                            if (deliveryType == 1) {
                                tv_took_way.setText("驿站自提");
                            } else {
                                tv_took_way.setText("送货上门");
                            }
                            // Pickup type 1 means the sender drops off at the station, in black
                            // text; any other value means a door pickup, shown in red with the
                            // scheduled date and time slot appended.
                            int tookType = sendBO.getTookType();
                            if (tookType == 1) {
                                tv_delivery_away.setText("驿站寄件");
                                tv_delivery_away.setTextColor(Color.parseColor("#000000"));
                            } else {
                                tv_delivery_away.setText("上门取件" + sendBO.getScheduleDate() + " " + sendBO.getScheduleDuration());
                                tv_delivery_away.setTextColor(Color.parseColor("#E02020"));
                            }
                            if (!TextUtils.isEmpty(sendBO.getCouponWay())) {
                                tv_useCoupon.setText(sendBO.getCouponWay());
                                tv_useCoupon.setTextColor(Color.parseColor("#EE0A24"));
                            } else {
                                tv_useCoupon.setText("无");
                                tv_useCoupon.setTextColor(Color.parseColor("#000000"));
                            }

                            // The order photo is stored as a path relative to the "ftpPath"
                            // preference, so the viewer gets ftpPath plus that path, both as the
                            // opening image and as the only list entry.
                            if (!TextUtils.isEmpty(sendBO.getTakeOrderImage())) {
                                ll_take_image.setVisibility(View.VISIBLE);
                                ll_take_image.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String ftpPath = SpUtils.getString(getApplication(), "ftpPath", "");
                                        ArrayList<String> mUrlList = new ArrayList<String>();
                                        mUrlList.add(ftpPath + sendBO.getTakeOrderImage());
                                        ShowOriginPicActivity.navigateTo(CityLogisicsDetailsActivity.this, ftpPath + sendBO.getTakeOrderImage(), mUrlList);
                                    }
                                });
                            } else {
                                ll_take_image.setVisibility(View.GONE);
                            }
                            realName = sendBO.getRealName();
                            idcard = sendBO.getIdcard();
                            // The real-name row needs both the "realNameSwitch" preference, false
                            // when absent, and a non-empty idcard.
                            if (SpUtils.getBooolean(getApplication(), "realNameSwitch", false)) {
                                if (!TextUtils.isEmpty(idcard)) {
                                    ll_auth.setVisibility(View.VISIBLE);
                                } else {
                                    ll_auth.setVisibility(View.GONE);
                                }
                            } else {
                                ll_auth.setVisibility(View.GONE);
                            }

                        } else {
                            // A non-zero code only shows the server message; the views keep what
                            // the previous draw set, though bean already holds the new response.
                            String message = bean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any exception while drawing, such as a missing sendBO, is logged and
                        // stops the redraw partway, leaving the screen partly updated.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Sends the cancel request to CITYCANCELORDER with params built from the stored userId (null
     * when absent), sendId and empty remaining fields. Code "0" shows a toast, posts
     * CityDetailEvent(0, ...) on the default EventBus so subscribers can refresh, and closes the
     * screen; any other code shows the server message. A JSON error is only logged, and the
     * loading dialog is closed after the try either way.
     */
    public void cancenOrder(int waybillStatus) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.updateSendInfo(
                SpUtils.getString(getApplication(), "userId", null), sendId, "", "",
                "");

        VolleyRequest.requestPost(getApplication(), IPAPI.CITYCANCELORDER,
                "citycancelorder", params, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                if (object.getString("code").equals("0")) {
                                    Toast.makeText(getApplication(), "订单取消成功！", Toast.LENGTH_SHORT).show();
                                    EventBus.getDefault().post(new CityDetailEvent(0, "订单取消成功"));
                                    finish();
                                } else {
                                    String message = object.getString("message");
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 修改重量
     */

    public void getEstimatedCost(String cargoWeight) {
        // First step of a three-request chain that shares one loading dialog: save the new weight,
        // query the estimated price for it, then save that price as the actual cost. Each failure
        // path closes the dialog itself, while success leaves it open for the next step;
        // updateSendActualCosts finally closes it and reloads through GetDate.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.updateSendInfo(
                SpUtils.getString(getApplication(), "userId", null), sendId, cargoWeight, "",
                "", "", "");
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATESENDINFO,
                "updatesendinfo", params, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                if (object.getString("code").equals("0")) {
                                    // mailWeight still holds the text typed into the weight
                                    // dialog, so the label shows it before the reload replaces it
                                    // with the server value.
                                    tv_mail_weight.setText(mailWeight + "KG");
                                    getSendEstimatedPrice(sendId,cargoWeight);
                                } else {
                                    Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT)
                                            .show();
                                    dismissLoadingDialog();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                dismissLoadingDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //更据重量获取配送费用
    public void getSendEstimatedPrice(String sendId,String weight) {
        // Does not show its own loading dialog, since it runs only inside the chain started by
        // getEstimatedCost. The price query sends just the stored userId and the weight.
        server = BaseApplication.gatService();
        Map<String, String> params = server.querySendEstimatedPrice(SpUtils.getString(getApplication(), "userId", null),
                weight);

        VolleyRequest.requestPost(getApplication(), IPAPI.QUERYSENDESTIMATEDPRICE,
                "querySendEstimatedPrice", params, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String code = object.getString("code");
                                if ("0".equals(code)) {
                                    JSONObject data = object.getJSONObject("data");
                                    // estimatedPrice is read as a string and passed unchanged as
                                    // the new actual cost, so updateSendActualCosts sends it
                                    // exactly as the server wrote it.
                                    String estimatedPrice = data.getString("estimatedPrice");
                                    updateSendActualCosts(estimatedPrice);
                                } else {
                                    dismissLoadingDialog();
                                    showToast(object.getString("message"));
                                }
                            } catch (Exception e) {
                                dismissLoadingDialog();
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, getApplication()),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Saves a fee as the order's actual cost through UPDATESENDINFO, reached from the fee dialog
     * or from the end of the weight chain. On code "0" the fee label is updated at once and
     * GetDate reloads the full detail; other codes show the server message. The loading dialog is
     * closed after the try on every success path.
     */
    public void updateSendActualCosts(String ActualCost) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = server.updateSendInfo(
                SpUtils.getString(getApplication(), "userId", null), sendId, "", "",
                ActualCost, "", "");
        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATESENDINFO,
                "updatesendinfo", params, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                if (object.getString("code").equals("0")) {
                                    Toast.makeText(getApplication(), "修改成功！", Toast.LENGTH_SHORT).show();
                                    tv_mail_price.setText(ActualCost + "元");
                                    GetDate();
                                } else {
                                    Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Accepts the order through CITYORDERRECEIVING. The id goes as a JSON array of one entry
     * (sendId "S1" becomes ["S1"]), and takeOrderImage is added only when non-empty. On code "0"
     * it shows a toast, posts a CityDetailEvent, and reloads through GetDate so the status-1
     * layout appears.
     */
    public void orderReceiving(String sendId, String takeOrderImage) {
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> params = new HashMap();
        List<String> ids = new ArrayList<String>();
        ids.add(sendId);
        params.put("sendIds", BaseApplication.mGson.toJson(ids));
        if (!TextUtils.isEmpty(takeOrderImage)) {
            params.put("takeOrderImage", takeOrderImage);
        }
        params.put("userId", SpUtils.getString(getApplication(), "userId", ""));

        VolleyRequest.requestPost(getApplication(), IPAPI.CITYORDERRECEIVING,
                "cityorderreceiving", params, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // Closed before parsing because a successful accept starts GetDate, which
                        // opens its own loading dialog.
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                if (object.getString("code").equals("0")) {
                                    Toast.makeText(getApplication(), "订单接单成功！", Toast.LENGTH_SHORT).show();
                                    EventBus.getDefault().post(new CityDetailEvent(0, "订单接单成功"));
                                    GetDate();
                                } else {
                                    Toast.makeText(getApplicationContext(), object.getString("message"), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(getApplicationContext(),
                                VolleyErrorHelper.getMessage(error, mContext),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 查询轨迹
     */
    public void routeDetails(boolean isShareWX) {
        // Fetches the route for the current sendId from GETSENDLOGISTICS. With a non-empty route
        // list it either opens the bottom route dialog or, when isShareWX is true, builds a WeChat
        // share card. An empty list shows nothing, only closing the spinner, and a non-zero code
        // shows the server message.
        showLoadingDialog("正在加载....");
        Map<String, String> params = BaseApplication.gatService().senduserorderdetails(sendId);
        VolleyRequest.requestPost(getApplication(), IPAPI.GETSENDLOGISTICS, "getsendlogistics", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        MailWaitingRouteBean bean = BaseApplication.mGson.fromJson(result, MailWaitingRouteBean.class);
                        int code = bean.getCode();
                        if (code == 0) {
                            MailWaitingRouteBean.DataBean data = bean.getData();
                            String takeTime = data.getTakeTime();
                            List<MailWaitingRouteBean.DataBean.LogisticsListBean> logisticsList = data.getLogisticsList();
                            if (logisticsList.size() > 0) {
                                if (isShareWX) {
                                    // Mini-program path for the share card, built by plain
                                    // concatenation. With id S1, tab "1" and waybill W1 it reads
                                    // pages/orderDetail/orderDetail?id=S1&source=sendCity&tab=1&numbers=W1&pname=
                                    // followed by the fixed name. The values are not URL-encoded.
                                    String pageUrl = "pages/orderDetail/orderDetail?" + "id=" + sendId + "&source=sendCity&tab=" + tab + "&numbers=" + waybillNo + "&pname=" + "示例快递";
                                    RouteWXBean wxBean = new RouteWXBean();
                                    wxBean.setNumber(waybillNo);
                                    // The card shows the content and shipping time of the list's
                                    // first entry together with the take time and both cities
                                    // saved by GetDate.
                                    wxBean.setContent(logisticsList.get(0).getContent());
                                    wxBean.setTakeTime(takeTime);
                                    wxBean.setTime(logisticsList.get(0).getShippingTime());
                                    wxBean.setPageUrl(pageUrl);
                                    wxBean.setSender_city(sender_city);
                                    wxBean.setRecipients_city(recipients_city);
                                    // WXEntryActivity receives the card as JSON under "jsonData",
                                    // with isShareWX true and type 1.
                                    Intent intent = new Intent(context, WXEntryActivity.class);
                                    intent.putExtra("isShareWX", true);
                                    intent.putExtra("jsonData", BaseApplication.mGson.toJson(wxBean));
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                } else {
                                    new BottomQueryMailRouteDialog(CityLogisicsDetailsActivity.this, logisticsList, data.getTakeTime()).show();
                                }


                            }
                        } else {
                            String message = bean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }

        });

    }

    /**
     * Gallery image after rotation and compression, held only until it is converted to base64 for
     * upload.
     */
    private Bitmap outStockBitmap;
    /**
     * Request codes for the gallery and for the camera screen. They differ from each other and
     * from code 1, which the settings and permission calls use.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2222;
    private ShowPickDialog showPickDialog;
    private static final int RQUEST_CODE_TAKE_PHONE = 1111;


    /**
     * Handles the two photo flows for accepting. The camera screen reports success with result
     * code 1, not RESULT_OK, and returns the saved image path under "url", which goes to
     * orderReceiving after a confirmation. A gallery pick is handled separately by uploading the
     * image first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1 && requestCode == RQUEST_CODE_TAKE_PHONE) {
            String url = data.getExtras().getString("url");
            String id = data.getExtras().getString("id");
            new CommomDialog(CityLogisicsDetailsActivity.this, false, R.style.dialog, "接单成功后请及时联系寄件人进行付款", new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        // The returned "id" extra is read but the accept uses the field sendId.
                        orderReceiving(sendId, url);
                        dialog.dismiss();
                    }
                }
            }).setTitle("重要提醒")
                    .setPositiveButton("确认").setPositiveButtonColor(getResources().getColor(R.color.blue_2))
                    .setNegativeButton("取消").show();

        } else if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    try {
                        // Reads the EXIF rotation of the picked file and turns the bitmap upright
                        // before compressing, so the uploaded image is not sideways.
                        String path = ImageUtils.getPath(mContext, uri);
                        int degree = ImageUtils.readPictureDegree(path);

                        outStockBitmap = ImageUtils.returnRotatePhoto(mContext, uri, degree);
                        String ScreenCapturing = "";
                        if (outStockBitmap != null) {
                            outStockBitmap = ImageViewUtils.compressImage800(outStockBitmap);
                            // The upload is a data URI, "data:image/jpg;base64," followed by the
                            // encoded compressed bitmap. If decoding gave no bitmap, the string
                            // stays empty and is still passed to uploadimg.
                            ScreenCapturing = "data:image/jpg;base64," + ScreenUtils.Bitmapisconvertedtoabytestream(outStockBitmap);
                        }
                        uploadimg(ScreenCapturing);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Uploads a base64 image with the stored userId to UPDATEOPERATIONIMAGE. On code "0" with a
     * non-empty fileUrl it shows a confirmation whose approval accepts the order with that url; an
     * empty url shows an upload-failed toast, and other codes show the server message. The UI work
     * is posted to the UI thread.
     */
    public void uploadimg(String base64str) {
        showLoadingDialog("");
        server = BaseApplication.gatService();
        Map<String, String> map = server.updateOperationImage(base64str, SpUtils.getString(getApplication(), "userId", ""));

        VolleyRequest.requestPost(getApplication(), IPAPI.UPDATEOPERATIONIMAGE,
                "updateOperationImage", map, new VolleyInterface(getApplication(),
                        VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        // Closed first because the next step is a dialog waiting for the user, not
                        // another request.
                        dismissLoadingDialog();
                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String code = object.getString("code");
                                if (code.equals("0")) {
                                    JSONObject data = object.getJSONObject("data");
                                    String scanImg = data.getString("fileUrl");
                                    if (!TextUtils.isEmpty(scanImg)) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Returns early when a confirmation from an earlier
                                                // upload is still showing, so repeated uploads never
                                                // stack two accept dialogs.
                                                if (commomDialog != null && commomDialog.isShowing()) {
                                                    return;
                                                }
                                                commomDialog = new TowCommomDialog(context, R.style.dialog, "接单成功后请及时联系寄件人进行付款", new TowCommomDialog.OnCloseListener() {
                                                    @Override
                                                    public void onClick(Dialog dialog, boolean confirm) {
                                                        if (confirm) {
                                                            // scanImg is the server-side file url, so the accept
                                                            // request refers to the uploaded copy rather than
                                                            // the local image.
                                                            orderReceiving(sendId, scanImg);
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                });
                                                commomDialog.setTitle("重要提醒");
                                                commomDialog.setPositiveButtonColor("#3388FF");
                                                commomDialog.show();


                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showToast("图片上传失败");
                                            }
                                        });
                                    }
                                } else {
                                    String error = object.getString("message");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplication(), error, Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    });

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Network failures show the Volley error text and close the loading dialog
                        // on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),
                                        VolleyErrorHelper.getMessage(error, mContext),
                                        Toast.LENGTH_SHORT).show();
                                dismissLoadingDialog();
                            }
                        });

                    }
                });
    }

}
