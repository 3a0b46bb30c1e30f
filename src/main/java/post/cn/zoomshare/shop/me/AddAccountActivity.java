/*
 * Binds a debit card for withdrawals. It shows the user's masked verified name and ID number,
 * formats the typed card number into groups of four, and submits the card to the server. The bank
 * is identified in one of two ways: the server identifies it once at least 15 digits are typed, or
 * the user picks it through AddBankActivity. Both paths write the shared bankId field, and
 * updateBtn recolours the next button from the card text, bankId and the authorization checkbox.
 * The next button repeats those three checks with toasts before calling addBank. On success, the
 * returned account id is stored under "bankId", an AddBankEvent is posted and the screen closes.
 */
package post.cn.zoomshare.shop.me;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.AddBankEvent;
import post.cn.zoomshare.bean.AddBankInfoBean;
import post.cn.zoomshare.bean.AuthInfoBean;
import post.cn.zoomshare.bean.BaseBean;
import post.cn.zoomshare.bean.CashBankInfoBean;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class AddAccountActivity extends BaseActivity {
    private LinearLayout img_back;
    private TextView title;
    private Get2Api server;
    private EditText et_bank_card;
    private LinearLayout ll_bank;
    private TextView tv_bank_name;
    private TextView tv_idCard;
    private TextView tv_next;
    private LinearLayout ll_select;
    private ImageView iv_select;
    /**
     * State of the personal-information authorization checkbox, toggled by ll_select. It must be
     * true before submission.
     */
    private boolean isSelect = false;
    private TextView tv_info_tip;
    /**
     * Null until the server identifies the bank or the user picks one, and a later result
     * overwrites an earlier one. It is also passed to AddBankActivity so the current choice can be
     * preselected.
     */
    private String bankId;
    /**
     * Request code used to recognise the bank-picker result in onActivityResult.
     */
    private static final int CODE_REQUEST = 112;
    private TextView tv_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        setContentView(R.layout.activity_add_account);
        initUI();
        initData();
        initEvent();
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(androidx.loader.R.id.title);
        ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_idCard = (TextView) findViewById(R.id.tv_idCard);
        et_bank_card = (EditText) findViewById(R.id.et_bank_card);
        tv_next = (TextView) findViewById(R.id.tv_next);
        ll_select = (LinearLayout) findViewById(R.id.ll_select);
        iv_select = (ImageView) findViewById(R.id.iv_select);
        tv_info_tip = (TextView) findViewById(R.id.tv_info_tip);
    }

    public void initData() {
        getRealNamePhone();
    }

    private void initEvent() {
        // The watcher field is initialised with the instance, before onCreate runs, so it is
        // non-null here.
        et_bank_card.addTextChangedListener(watcher);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_info_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddBankInfoTipActivity.class);
                startActivity(intent);
            }
        });
        ll_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddBankActivity.class);
                intent.putExtra("bankId", bankId);
                // The picked bank comes back through onActivityResult under CODE_REQUEST.
                startActivityForResult(intent, CODE_REQUEST);
            }
        });
        ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelect = !isSelect;
                if (isSelect) {
                    iv_select.setImageResource(R.drawable.icon_item_select);
                } else {
                    iv_select.setImageResource(R.drawable.icon_item_unselect);
                }
                updateBtn();
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button colour is only visual, so every click reaches these checks. They run
                // in order: card number, bank, authorization, and only the first failure is
                // reported.
                if (TextUtils.isEmpty(et_bank_card.getText().toString())) {
                    showToast("请输入储蓄卡账户");
                    return;
                }
                if (TextUtils.isEmpty(bankId)) {
                    showToast("请选择储蓄卡类型");
                    return;
                }
                if (!isSelect) {
                    showToast("请勾选个人信息授权书");
                    return;
                }
                addBank(bankId);
            }
        });
    }

    public void getRealNamePhone() {
        // The loading dialog is dismissed at the end of onSuccess whatever the outcome, and in
        // onError.
        showLoadingDialog("正在加载....");
        server = BaseApplication.gatService();
        Map<String, String> map = new HashMap<>();
        VolleyRequest.requestPost(getApplication(), IPAPI.GETREALNAME, "getrealname", map, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        AuthInfoBean baseBean = BaseApplication.mGson.fromJson(result, AuthInfoBean.class);
                        // This response's code is compared as the string "0", unlike the integer
                        // comparisons in the other requests.
                        if (baseBean.getCode().equals("0")) {
                            AuthInfoBean.DataBean.WalletRealNameBean walletRealName = baseBean.getData().getWalletRealName();
                            if (null != walletRealName) {
                                //姓名脱敏，只显示末尾的字
                                if (!TextUtils.isEmpty(walletRealName.getIdCardName())) {
                                    String name = walletRealName.getIdCardName();
                                    String substringName = "";
                                    // Masks all but the last two characters: "ABC" becomes "*BC",
                                    // and a two-character "AB" becomes "*B". A one-character name
                                    // matches neither branch, so tv_name keeps its layout text.
                                    if (name.length() > 2) {
                                        substringName = "*" + name.substring(name.length() - 2, name.length());
                                        tv_name.setText(substringName);
                                    } else if (name.length() > 1) {
                                        substringName = "*" + name.substring(name.length() - 1, name.length());
                                        tv_name.setText(substringName);
                                    }
                                }
                                if (!TextUtils.isEmpty(walletRealName.getIdCardNo())) {
                                    // The ID number is displayed exactly as the server returns it.
                                    tv_idCard.setText(walletRealName.getIdCardNo());
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), baseBean.getMessage(), Toast.LENGTH_SHORT).show();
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
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void addBank(String bankId) {
        showLoadingDialog("");
        Map<String, String> map = new HashMap<>();
        map.put("cashBankId", bankId);
        // Strips the spaces added by the watcher, so "1234 5678 9012 3456" is sent as
        // "1234567890123456".
        map.put("bankCardNo", et_bank_card.getText().toString().replace(" ", ""));
        VolleyRequest.requestPost(context, IPAPI.ADDPOSTCASHBANKACCOUNT, "addPostCashBankAccount", map,
                new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                Type type = new TypeToken<BaseBean<AddBankInfoBean>>() {
                                }.getType();
                                BaseBean<AddBankInfoBean> baseBean = BaseApplication.mGson.fromJson(result, type);
                                if (baseBean.getCode() == 0) {
                                    showToast("添加成功");
                                    String data = baseBean.getData().getBankAccountId();
                                    // Persists the new account id so other screens can read the
                                    // bound card from preferences.
                                    SpUtils.setString(context, "bankId", data);
                                    //通知更新
                                    EventBus.getDefault().post(new AddBankEvent(1, ""));
                                    finish();
                                } else {
                                    showToast(baseBean.getMessage());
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
                        Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Sends the digits-only card number. On code 0 with an identified bank, it overwrites bankId
     * and the bank name and then refreshes the button. If identifyCashBank is null, the previous
     * bankId is kept.
     */
    public void identifyBank(String bankCardNumber) {
        Map<String, String> map = new HashMap<>();
        map.put("bankCardNumber", bankCardNumber);
        VolleyRequest.requestPost(context, IPAPI.IDENTIFYBANK, "identifybank", map,
                new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener) {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                CashBankInfoBean baseBean = BaseApplication.mGson.fromJson(result, CashBankInfoBean.class);
                                if (baseBean.getCode() == 0) {
                                    CashBankInfoBean.DataBean data = baseBean.getData();
                                    CashBankInfoBean.DataBean.IdentifyCashBankBean identifyCashBank =
                                            data.getIdentifyCashBank();
                                    if (null != identifyCashBank) {
                                        String bankName = identifyCashBank.getBankName();
                                        String id = identifyCashBank.getId();
                                        bankId = id;
                                        tv_bank_name.setText(bankName);
                                        updateBtn();
                                    }
                                } else {
                                    showToast(baseBean.getMessage());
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
                        Toast.makeText(mContext, VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for this request carries bank data. Any other result, such as backing
        // out with RESULT_CANCELED, leaves bankId and the label unchanged.
        if (requestCode == CODE_REQUEST && resultCode == 1) {
            bankId = data.getStringExtra("bankId");
            String bankName = data.getStringExtra("bankName");
            tv_bank_name.setText(bankName);
            updateBtn();
        }
    }

    // TextWatcher
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // digits per group
            int shouldEdit = 4;
            // get string
            String string = s.toString()
                    .trim();
            // The reformatted text is built from the space-free string, so existing spaces never
            // double up.
            String digits = "";
            // remove space
            string = string.replace(" ", "");
            // start to edit
            if (string.length() >= shouldEdit) {
                // remove watcher
                et_bank_card.removeTextChangedListener(watcher);
                // change UI
                // sample: 1234 1234 1234 1234
                for (int i = 0; i < string.length(); i++) {
                    digits += string.charAt(i);
                    // A space follows every fourth character. "12345" becomes "1234 5", and
                    // "12345678" first becomes "1234 5678 " before the trailing space is trimmed
                    // below.
                    if ((i + 1) % shouldEdit == 0) {
                        digits += " ";
                    }
                }
                // remove redundant space
                if (digits.endsWith(" ")) {
                    digits = digits.substring(0, digits.length() - 1);
                }
                // set text, then move cursor to the end
                et_bank_card.setText(digits);
                // The watcher is re-attached only after the formatted text is in place.
                et_bank_card.addTextChangedListener(watcher);
                // The cursor goes to the end because the setText call above resets the selection.
                et_bank_card.setSelection(et_bank_card.getText().toString().length());
                updateBtn();
                // Once there are 15 or more digits, every further edit sends another
                // identification request with the space-free number.
                if (string.length() >= 15) {
                    identifyBank(string);
                }
            }
        }
    };


    /**
     * Uses the lighter background when the card text is empty, no bank is chosen or the checkbox
     * is unticked, and the normal blue otherwise. It does not enable or disable clicks.
     */
    public void updateBtn() {
        if (TextUtils.isEmpty(et_bank_card.getText().toString())
                || TextUtils.isEmpty(bankId)
                || !isSelect) {
            tv_next.setBackgroundResource(R.drawable.bg_round_blue_new_3_e4efff);
        } else {
            tv_next.setBackgroundResource(R.drawable.bg_round_blue_4);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
