/*
 * Lets the user choose how to pay a given amount, then reports the choice as an int code through
 * OnPayListener.payType, where code 3 is the wallet. The field type holds the current choice. Each
 * row click marks its own check icon as selected, resets the others and updates type. In normal
 * mode onCreate requests the wallet balance. If the balance is below money, the wallet row is
 * greyed out, made unclickable and the choice moves to type 1. In top-up mode only the ll_wx row
 * stays visible. The pay button sends wallet payments through checkPin first; other types are
 * reported at once.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.HashMap;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.BalanceBean;
import post.cn.zoomshare.bean.BaseBean;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.shop.me.AccountSafeActivity;
import post.cn.zoomshare.zoomsharepost.R;

public class BottomPayTypeDialog extends Dialog {
    private final Context mContext;
    private ImageView iv_close;
    private LinearLayout ll_zfb, ll_wx, ll_qb;
    private Boolean isWX = true;
    private TextView zf, tv_money, tv_qb, tv_wx_status;
    private ImageView iv_wx, iv_zfb, iv_qb, iv_qb_logo;
    private OnPayListener listener;
    private String money;
    private boolean isTopUp = false;
    /**
     * Starts at 3, so the wallet is preselected unless top-up mode or a short balance changes it.
     */
    private int type = 3;  //默认钱包

    /**
     * Cleared only when the balance response shows less than money. The ll_wx and ll_zfb handlers
     * read it to draw the wallet icon as unavailable rather than merely unselected.
     */
    private boolean isCanUseQB = true;

    public BottomPayTypeDialog(Context context, String money, OnPayListener listener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mContext = context;
        this.listener = listener;
        this.money = money;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        View view = LayoutInflater.from(mContext).inflate(R.layout.pay_type_dialog, null);
        setContentView(view);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        //设置属性
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = mContext.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);

        initData();
    }

    private void initData() {
        iv_qb_logo = (ImageView) findViewById(R.id.iv_qb_logo);
        iv_wx = (ImageView) findViewById(R.id.iv_wx);
        iv_zfb = (ImageView) findViewById(R.id.iv_zfb);
        zf = (TextView) findViewById(R.id.zf);
        ll_zfb = (LinearLayout) findViewById(R.id.ll_zfb);
        ll_wx = (LinearLayout) findViewById(R.id.ll_wx);
        tv_money = (TextView) findViewById(R.id.tv_money);

        //取消
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ll_qb = (LinearLayout) findViewById(R.id.ll_qb);
        tv_qb = (TextView) findViewById(R.id.tv_qb);
        iv_qb = (ImageView) findViewById(R.id.iv_qb);
        tv_wx_status = (TextView) findViewById(R.id.tv_wx_status);



        // Once the balance check calls setClickable(false) on ll_qb, this row no longer responds
        // to clicks.
        ll_qb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_wx.setVisibility(View.VISIBLE);
                iv_zfb.setVisibility(View.VISIBLE);
                iv_qb.setVisibility(View.VISIBLE);
                iv_qb.setImageResource(R.drawable.sms_xz);

                iv_wx.setImageResource(R.drawable.icon_item_unselect);
                iv_zfb.setImageResource(R.drawable.icon_item_unselect);
                isWX = true;
                type = 3;
            }
        });


        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_wx.setVisibility(View.VISIBLE);
                iv_zfb.setVisibility(View.VISIBLE);
                iv_qb.setVisibility(View.VISIBLE);


                // Choosing another row keeps the wallet's unavailable look if the balance was too
                // low, so the icon keeps matching the wallet's clickability.
                if (isCanUseQB) {
                    iv_qb.setImageResource(R.drawable.icon_item_unselect);
                } else {
                    iv_qb.setImageResource(R.drawable.icon_item_noselect);
                }

                iv_wx.setImageResource(R.drawable.sms_xz);
                iv_zfb.setImageResource(R.drawable.icon_item_unselect);
                isWX = true;
                type = 1;
            }
        });

        ll_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_wx.setVisibility(View.VISIBLE);
                iv_zfb.setVisibility(View.VISIBLE);
                iv_qb.setVisibility(View.VISIBLE);
                if (isCanUseQB) {
                    iv_qb.setImageResource(R.drawable.icon_item_unselect);
                } else {
                    iv_qb.setImageResource(R.drawable.icon_item_noselect);
                }

                iv_wx.setImageResource(R.drawable.icon_item_unselect);
                iv_zfb.setImageResource(R.drawable.sms_xz);
                isWX = false;
                type = 2;
            }
        });

        zf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener the button does nothing. Wallet payments (type 3) wait for
                // checkPin, which reports and dismisses only after the server accepts. Types 1 and
                // 2 are reported and dismissed at once.
                if (listener != null) {
                    if (type == 3) {  //检查是否有设置密码
                        checkPin();
                    } else {
                        listener.payType(type);
                        dismiss();
                    }
                }
            }
        });

        // Appends the 元 suffix, so a money of "30" shows as "30元".
        tv_money.setText(money + "元");
        // isTopUp is read here during onCreate, so setTopUp must be called before the dialog is
        // first shown. In top-up mode the balance request is skipped entirely.
        if (isTopUp) {
            ll_qb.setVisibility(View.GONE);
            ll_zfb.setVisibility(View.GONE);
            iv_wx.setVisibility(View.VISIBLE);
            tv_wx_status.setVisibility(View.GONE);
            iv_wx.setImageResource(R.drawable.sms_xz);
            isWX = true;
            type = 1;
        } else {
            postwalletbalance();
        }


    }


    /**
     * Only takes effect if called before show, since onCreate reads the flag once to lay out the
     * rows.
     */
    public void setTopUp(boolean isTopUp) {
        this.isTopUp = isTopUp;
    }

    /**
     * Sends an empty parameter map, and the reply is handled asynchronously. Until it arrives, the
     * wallet stays the selectable default.
     */
    public void postwalletbalance() {
        BaseApplication.gatService();

        HashMap<String, String> map = new HashMap<String, String>();
        VolleyRequest.requestPost(mContext, IPAPI.POSTWALLETBALANCE, "postwalletbalance", map,
                new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result == null) {
                            return;
                        }
                        // Any exception in this block is printed and otherwise ignored, such as
                        // from a malformed body, a missing data object or a non-numeric amount.
                        // The dialog then keeps its current state.
                        try {
                            BalanceBean bean = BaseApplication.mGson.fromJson(result, BalanceBean.class);
                            // A code of 0 means success. Any other code shows the server's message
                            // in a toast and changes nothing.
                            if (bean.getCode() == 0) {
                                String walletBalance = bean.getData().getPostWallet().getWalletBalance();
                                tv_qb.setText("钱包（余额：" + walletBalance + "）");
                                // The check needs both strings to be non-empty. For example, a
                                // balance of "20.00" and money of "35" gives 20.0 < 35.0, which
                                // disables the wallet and selects type 1. Because the comparison
                                // is strict, an equal balance keeps the wallet usable.
                                if (!TextUtils.isEmpty(walletBalance) && !TextUtils.isEmpty(money)) {
                                    if (Double.parseDouble(walletBalance) < Double.parseDouble(money)) {
                                        isCanUseQB = false;
                                        iv_wx.setVisibility(View.VISIBLE);
                                        iv_zfb.setVisibility(View.VISIBLE);
                                        iv_qb.setVisibility(View.VISIBLE);

                                        iv_qb.setImageResource(R.drawable.icon_item_noselect);
                                        iv_wx.setImageResource(R.drawable.sms_xz);
                                        iv_zfb.setImageResource(R.drawable.icon_item_unselect);
                                        iv_qb_logo.setImageResource(R.drawable.icon_qb_unselect);
                                        isWX = true;
                                        type = 1;
                                        tv_qb.setTextColor(Color.parseColor("#979797"));
                                        // Disabling clicks keeps the row's listener from resetting
                                        // type to 3 after the choice has been moved away from the
                                        // wallet.
                                        ll_qb.setClickable(false);
                                    }
                                }
                            } else {
                                String msg = bean.getMessage();
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On network failure a toast shows the helper's message. The wallet row
                        // stays as it was.
                        Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });


    }


    /**
     * Checks with the server whether a transaction password is set before a wallet payment goes
     * ahead. A response code of 0 reports type and dismisses the dialog. Any other code opens a
     * TowCommomDialog prompt, and the pay dialog stays open. Confirming the prompt opens
     * AccountSafeActivity. Either choice closes the prompt.
     */
    public void checkPin() {
        BaseApplication.gatService();

        HashMap<String, String> map = new HashMap<String, String>();
        VolleyRequest.requestPost(mContext, IPAPI.CHECKPIN, "checkpin", map,
                new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListener) {

                    @Override
                    public void onSuccess(String result) {
                        if (result == null) {
                            return;
                        }
                        try {
                            BaseBean baseBean = BaseApplication.mGson.fromJson(result, BaseBean.class);
                            if (baseBean.getCode() == 0) {
                                // type is read when the response arrives, so it reflects any row
                                // the user picked while the request was in flight.
                                listener.payType(type);
                                dismiss();
                            } else {
                                TowCommomDialog towCommomDialog = new TowCommomDialog(mContext, "保障您的账户安全，请设置交易密码", new TowCommomDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            mContext.startActivity(new Intent(mContext, AccountSafeActivity.class));
                                        }
                                        dialog.dismiss();
                                    }
                                });
                                towCommomDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A failed request only shows a toast; the payment is not reported and the
                        // dialog stays open.
                        Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });


    }


    public void setOnPayListener(OnPayListener listener) {
        this.listener = listener;
    }

    /**
     * @param type 1 微信  2 支付宝  3钱包
     */
    public interface OnPayListener {
        void payType(int type);
    }

}
