/*
 * Collects a parcel's weight, goods category, free-text remark and price, and hands them back to
 * the calling screen as JSON. The caller may pass a MailSendInfoBean as JSON plus province,
 * upExpressId and sendType extras, which prefill the fields and shape the cost query. A server
 * cost estimate is fetched once on start and again 800 ms after the weight text stops changing,
 * using MyHandler to debounce. The fields goodsType, estimatedCost and costPrice are shared
 * between the click handler, the text watchers and the network callback. Confirming checks the
 * input, writes it into the bean, returns it with setResult and finishes.
 */
package post.cn.zoomshare.mail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.EstimatedCostBean;
import post.cn.zoomshare.bean.MailSendInfoBean;
import post.cn.zoomshare.dialog.BottomForbidTipDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.EditInputFilter;
import post.cn.zoomshare.util.MathUtils;
import post.cn.zoomshare.util.SoftKeyBoardListener;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Owns all view references and the selection state, and serves as the click listener for the
 * confirm, stepper and category buttons.
 */
public class MailGoodsInfoActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout img_back;
    private TextView title;
    private EditText et_remark;
    private LinearLayout ll_tip;
    private RelativeLayout rl_decrease;
    private EditText et_number;
    private RelativeLayout rl_add;
    private TextView tv_daily_use;
    private TextView tv_food;
    private TextView tv_cloth;
    private TextView tv_other;
    private EditText et_product_name;
    private MailSendInfoBean mailSendInfoBean;
    /**
     * Category code: 0 means none chosen, 1 to 6 match the category buttons, and 4 is the
     * free-text case that uses et_product_name.
     */
    private int goodsType = 0;
    private TextView tv_sure;
    private EditText et_price;
    /**
     * Scratch value for the stepper buttons, recomputed from the weight text on each click, so its
     * starting value of 1 only matters when the field is empty.
     */
    private double weightNum = 1;
    /**
     * Boxed and null until a cost query succeeds or the price field is read when the keyboard
     * hides. While null, confirming leaves the bean's prices unset.
     */
    private Double estimatedCost;
    private ImageView iv_decrease;
    private ImageView iv_add;
    /**
     * Only set at its declaration in this code, so confirm always requires a category.
     */
    private boolean isCheckGoodType = true;
    /**
     * These three values are sent unchanged in each cost query and default to empty strings or "0"
     * when the caller passes no extras.
     */
    private String province = "";
    private String upExpressId = "";
    /**
     * Message code for the debounced cost query, so at most one query request is pending at a
     * time.
     */
    private final int REQUEST_ADD_WEIGHT = 1002;
    /**
     * Created during field initialisation, so it posts to the looper of the thread building the
     * activity.
     */
    private MyHandler myHandler = new MyHandler(this);
    private String sendType = "0";
    private TextView tv_file;
    private TextView tv_digital;
    /**
     * Cost price from the last successful query, 0.0 until one succeeds.
     */
    private double costPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_mail_goods_info);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // The order matters: initUI binds the views that initData fills, and initData creates
        // editInputFilter, which initEvent installs on the weight field.
        initUI();
        initData();
        initEvent();
    }

    private void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        ll_tip = findViewById(R.id.ll_tip);

        tv_sure = findViewById(R.id.tv_sure);

        rl_decrease = findViewById(R.id.rl_decrease);
        // Decrease starts disabled because the default weight is 1; initData enables it again when
        // a stored weight is above 1.
        rl_decrease.setClickable(false);
        rl_add = findViewById(R.id.rl_add);
        et_number = findViewById(R.id.et_number);
        iv_add = findViewById(R.id.iv_add);
        iv_decrease = findViewById(R.id.iv_decrease);
        tv_daily_use = findViewById(R.id.tv_daily_use);
        tv_food = findViewById(R.id.tv_food);
        tv_cloth = findViewById(R.id.tv_cloth);
        tv_other = findViewById(R.id.tv_other);
        tv_file = findViewById(R.id.tv_file);
        tv_digital = findViewById(R.id.tv_digital);

        et_product_name = findViewById(R.id.et_product_name);
        // Hidden until the free-text category (code 4) is chosen.
        et_product_name.setVisibility(View.GONE);

        et_remark = findViewById(R.id.et_remark);
        et_price = findViewById(R.id.et_price);

    }

    private void initData() {
        title.setText("物品信息");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String jsonData = bundle.getString("jsonData");
            if (!TextUtils.isEmpty(jsonData)) {
                mailSendInfoBean = BaseApplication.mGson.fromJson(jsonData, MailSendInfoBean.class);
            }
            // Missing extras fall back to the defaults given here.
            province = bundle.getString("province", "");
            upExpressId = bundle.getString("upExpressId", "");
            sendType = bundle.getString("sendType", "0");
        }
        if (mailSendInfoBean != null) {
            String weight = mailSendInfoBean.getWeight();
            if (!TextUtils.isEmpty(weight)) {
                // Runs before initEvent adds the watcher, so prefilling the weight queues no
                // debounced query; initData queries directly instead.
                et_number.setText(weight);
                if (Double.parseDouble(weight) > 1) {
                    rl_decrease.setClickable(true);
                    iv_decrease.setImageResource(R.drawable.cruise_sharp_turn_right);
                }
            }
            String remark = mailSendInfoBean.getRemark();
            if (!TextUtils.isEmpty(remark)) {
                et_remark.setText(remark);
            }
            // Maps the stored category label back to its code. Any other non-empty label is
            // treated as a custom name: a stored label "pens" gives goodsType 4 and puts "pens" in
            // the name field.
            String goodsTypeName = mailSendInfoBean.getGoodsType();
            if (!TextUtils.isEmpty(goodsTypeName)) {
                if ("生活用品".equals(goodsTypeName)) {
                    goodsType = 1;
                    updataTypeUI(1);
                } else if ("食品".equals(goodsTypeName)) {
                    goodsType = 2;
                    updataTypeUI(2);
                } else if ("服饰".equals(goodsTypeName)) {
                    goodsType = 3;
                    updataTypeUI(3);
                } else if ("文件".equals(goodsTypeName)) {
                    goodsType = 5;
                    updataTypeUI(5);
                } else if ("数码产品".equals(goodsTypeName)) {
                    goodsType = 6;
                    updataTypeUI(6);
                } else {
                    goodsType = 4;
                    updataTypeUI(4);
                    et_product_name.setText(goodsTypeName);
                }
            }
        } else {
            // Without a bean the weight defaults to 1; the category stays 0 and the remark stays
            // empty.
            et_number.setText("1");
        }


        // Caps the weight at 500. When input would go over, the listener shows a toast and
        // replaces the text with max + "", which is "500.0"; the watcher then disables the add
        // button.
        editInputFilter = new EditInputFilter();
        editInputFilter.setMaxValue(500);
        editInputFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double max) {
                Toast.makeText(BaseApplication.getBaseApplicationContext(), "不能超过" + max, Toast.LENGTH_SHORT).show();
                et_number.setText(max + "");
                et_number.setSelection(et_number.getText().length());
            }
        });

        // Initial query with whatever the field holds, either "1" or the stored weight, sent at
        // once rather than through the debounce.
        getEstimatedCost(et_number.getText().toString() + "");
    }

    private EditInputFilter editInputFilter;

    private void initEvent() {

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_sure.setOnClickListener(this);
        rl_decrease.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        tv_daily_use.setOnClickListener(this);
        tv_food.setOnClickListener(this);
        tv_cloth.setOnClickListener(this);
        tv_other.setOnClickListener(this);
        tv_file.setOnClickListener(this);
        tv_digital.setOnClickListener(this);
        // Input passes the 500 cap and then a six-character limit, so a value such as "499.99"
        // still fits.
        et_number.setFilters(new InputFilter[]{editInputFilter, new InputFilter.LengthFilter(6)});
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String editStr = s.toString().trim();
                if (!TextUtils.isEmpty(editStr)) {
                    // The watcher only ever enables decrease. It is disabled only by the decrease
                    // button once the value reaches 1 or less. Text that Double.parseDouble
                    // rejects, such as a lone ".", is ignored here.
                    try {
                        Double.parseDouble(editStr);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (Double.parseDouble(editStr) > 1) {
                        rl_decrease.setClickable(true);
                        iv_decrease.setImageResource(R.drawable.cruise_sharp_turn_right);
                    }
                    // At exactly 500 add is disabled; below 500 it is enabled again; above 500
                    // neither branch runs and the add state is left as it was.
                    if (Double.parseDouble(editStr) == 500) {
                        rl_add.setClickable(false);
                        iv_add.setImageResource(R.drawable.btn_broadcast_silence_day);
                    }

                    if (Double.parseDouble(editStr) < 500) {
                        rl_add.setClickable(true);
                        iv_add.setImageResource(R.drawable.btn_broadcast_silence_night);
                    }

                    // Text such as "001" still updates the buttons but queues no cost query.
                    if (editStr.length() > 2 && editStr.startsWith("00")) {
                        return;
                    }
                    // Debounce: each edit cancels the pending query and schedules a new one 800 ms
                    // later. Typing "1", "12", "125" within that window sends a single query with
                    // "125".
                    if (myHandler.hasMessages(REQUEST_ADD_WEIGHT)) {
                        myHandler.removeMessages(REQUEST_ADD_WEIGHT);
                    }
                    Message message = myHandler.obtainMessage();
                    message.what = REQUEST_ADD_WEIGHT;
                    message.obj = editStr;
                    myHandler.sendMessageDelayed(message, 800);

                }
            }
        });
        // Keeps the confirm button's look in step with the custom name while category 4 is
        // selected.
        et_product_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBtn();
            }
        });
        ll_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomForbidTipDialog tipDialog = new BottomForbidTipDialog(MailGoodsInfoActivity.this);
                tipDialog.show();
            }
        });


        // Registered here and removed in onDestroy.
        SoftKeyBoardListener.setListener(MailGoodsInfoActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                // Copies a hand-edited price into estimatedCost when the keyboard closes.
                // Confirm reads the price field again.
                readPrice();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Checks run in order: empty, zero, a "00" prefix, over 500, then no category; the
            // first failure shows a toast and stops. For example "0.0" parses to 0 and stops at
            // the second check.
            case R.id.tv_sure:
                String num = et_number.getText().toString();
                if (TextUtils.isEmpty(num)) {
                    showToast("请输入重量");
                    return;
                }
                if (Double.parseDouble(num) == 0) {
                    showToast("重量不能为0");
                    return;
                }
                if (num.length() > 2 && num.startsWith("00")) {
                    showToast("数值输入错误");
                    return;
                }
                if (Double.parseDouble(num) > 500) {
                    showToast("重量不能大于500kg");
                    return;
                }
                if (isCheckGoodType) {
                    if (goodsType == 0) {
                        showToast("请选择物品类型");
                        return;
                    }

                }
                // Reads the price field again so a hand-edited price counts even if the keyboard
                // is still open.
                readPrice();
                if (mailSendInfoBean == null) {
                    // A fresh bean is created when the caller passed none, so confirm always
                    // returns a bean.
                    mailSendInfoBean = new MailSendInfoBean();
                }
                if (goodsType == 1) {
                    mailSendInfoBean.setGoodsType("生活用品");
                } else if (goodsType == 2) {
                    mailSendInfoBean.setGoodsType("食品");
                } else if (goodsType == 3) {
                    mailSendInfoBean.setGoodsType("服饰");
                } else if (goodsType == 4) {
                    // Category 4 needs a non-empty name. When StringUtils.inputJudge returns true
                    // for it, the fixed other-label is stored instead of the typed name.
                    String goodsName = et_product_name.getText().toString();
                    if (TextUtils.isEmpty(goodsName)) {
                        showToast("请输入其他商品");
                        return;
                    }
                    if (StringUtils.inputJudge(goodsName)) {
                        mailSendInfoBean.setGoodsType("其他");
                    } else {
                        mailSendInfoBean.setGoodsType(goodsName);
                    }
                } else if (goodsType == 5) {
                    mailSendInfoBean.setGoodsType("文件");
                } else if (goodsType == 6) {
                    mailSendInfoBean.setGoodsType("数码产品");
                }

                //备注
                String remark = et_remark.getText().toString();
                // An empty remark field leaves any remark already in the bean unchanged.
                if (!TextUtils.isEmpty(remark)) {
                    mailSendInfoBean.setRemark(remark);
                }

                if (TextUtils.isEmpty(num)) {
                    mailSendInfoBean.setWeight("1");
                } else {
                    if (num.length() > 1 && num.endsWith(".")) {
                        num.substring(0, num.length() - 2);
                    }

                    try {
                        // Normalises the weight through Double, so "2" is stored as "2.0"; text
                        // that fails to parse is stored as typed.
                        mailSendInfoBean.setWeight(Double.parseDouble(num) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        mailSendInfoBean.setWeight(num + "");
                    }
                }

                // The estimated and actual price are both set from estimatedCost, when there is
                // one. The cost price comes from the last successful query and is 0.0 if none
                // succeeded.
                if (estimatedCost != null) {
                    mailSendInfoBean.setEstimatedCost(estimatedCost + "");
                    mailSendInfoBean.setActualPrice(estimatedCost + "");
                }
                // Always written, as "0.0" when no query has succeeded.
                mailSendInfoBean.setCostPrice(costPrice + "");

                Intent intent = new Intent();
                // The caller gets the whole bean as JSON plus the numeric category code.
                intent.putExtra("jsonData", BaseApplication.mGson.toJson(mailSendInfoBean));
                intent.putExtra("goodsType", goodsType);

                setResult(RESULT_OK, intent);
                finish();
                break;

            // Each category button stores its code and then redraws the selection, which also
            // refreshes the confirm button.
            case R.id.tv_other:
                goodsType = 4;
                updataTypeUI(4);
                break;
            case R.id.tv_file:
                goodsType = 5;
                updataTypeUI(5);
                break;
            case R.id.tv_cloth:
                goodsType = 3;
                updataTypeUI(3);
                break;
            case R.id.tv_food:
                goodsType = 2;
                updataTypeUI(2);
                break;
            case R.id.tv_digital:
                goodsType = 6;
                updataTypeUI(6);
                break;
            case R.id.tv_daily_use:
                goodsType = 1;
                updataTypeUI(1);
                break;
            // Steps down by 1 only when the value exceeds 1, e.g. 3 becomes 2.0. At 1 or below,
            // the typed value is kept.
            case R.id.rl_decrease:
                // An empty field resets to 1. Stepping to 1 or below disables the button, e.g. 2
                // becomes 1.0 and disables it; a typed 0 gives 0.0, also disabled.
                String s = et_number.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    weightNum = 1;
                } else {
                    double inputWeight = Double.parseDouble(s);
                    if (inputWeight > 1) {
                        weightNum = MathUtils.sub(inputWeight, Double.parseDouble("1"));
                    } else {
                        weightNum = inputWeight;
                    }
                    if (weightNum <= 1) {
                        rl_decrease.setClickable(false);
                        iv_decrease.setImageResource(R.drawable.cruise_sharp_turn_left);
                    }
                    if (weightNum <= 0) {
                        weightNum = 0;
                        rl_decrease.setClickable(false);
                        iv_decrease.setImageResource(R.drawable.cruise_sharp_turn_left);
                    }
                }
                // setText fires the weight watcher, so each step also schedules a debounced cost
                // query.
                et_number.setText(weightNum + "");
                et_number.setSelection(et_number.getText().length());
                break;
            case R.id.rl_add:
                // Adds 1 via MathUtils.add and clamps at 500: 499.5 becomes 500.5 and then 500,
                // shown as "500.0", which the watcher turns into a disabled add button.
                String s1 = et_number.getText().toString();
                if (TextUtils.isEmpty(s1)) {
                    weightNum = 1;
                } else {
                    double inputWeight = Double.parseDouble(s1);
                    weightNum = MathUtils.add(inputWeight, Double.parseDouble("1"));
                }
                if (weightNum >= 500) {
                    weightNum = 500;
                }
                et_number.setText(weightNum + "");
                et_number.setSelection(et_number.getText().length());
                break;

        }

    }

    /**
     * Gives the chosen category button the selected background and all others the unselected one,
     * and shows the name field only for code 4. A code outside 1 to 6 changes no backgrounds but
     * still refreshes the confirm button.
     */
    private void updataTypeUI(int i) {
        if (i == 1) {
            tv_daily_use.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_slow);
            tv_food.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_cloth.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_other.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_digital.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
        } else if (i == 2) {

            tv_daily_use.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_food.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_slow);
            tv_cloth.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_other.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_digital.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
        } else if (i == 3) {
            tv_daily_use.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_food.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_cloth.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_slow);
            tv_other.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_digital.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
        } else if (i == 4) {
            tv_daily_use.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_food.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_cloth.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_other.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_slow);
            et_product_name.setVisibility(View.VISIBLE);
            tv_file.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_digital.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
        } else if (i == 5) {
            tv_daily_use.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_food.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_cloth.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_other.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_slow);
            tv_digital.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
        } else if (i == 6) {
            tv_daily_use.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_food.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_cloth.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_other.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_digital.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_lbs_custtexture_slow);
        }
        updateBtn();
    }

    /**
     * Changes only the confirm button's background: the active look when a category is chosen, and
     * for code 4 only once a name is typed. Clicks still go through the checks in onClick.
     */
    public void updateBtn() {

        if (goodsType != 0) {
            if (goodsType == 4) {
                if (TextUtils.isEmpty(et_product_name.getText().toString())) {
                    tv_sure.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_icon_back_black_press);
                } else {
                    tv_sure.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_icon_back_black);
                }
            } else {
                tv_sure.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_icon_back_black);
            }

        } else {
            tv_sure.setBackgroundResource(com.amap.api.navi.R.drawable.amap_navi_icon_back_black_press);
        }
    }


    private void readPrice() {
        // Empty or unparsable text leaves estimatedCost as it was.
        String price = et_price.getText().toString();
        if (!TextUtils.isEmpty(price)) {
            try {
                estimatedCost = Double.parseDouble(price);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    //查询预估费用
    public void getEstimatedCost(String weight) {

        // Builds a one-element JSON array holding province, weight as text, upExpressId and
        // sendType; the weight is sent as given, even "1." or "500.0".
        JSONArray arr = new JSONArray();
        try {
            JSONObject json = new JSONObject();
            json.put("province", province);
            json.put("weight", weight);
            json.put("upExpressId", upExpressId);
            json.put("sendType", sendType);
            arr.put(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shown for every query and dismissed on both the success path and the error path.
        showLoadingDialog("正在加载....");
        Get2Api server = BaseApplication.gatService();
        // The user id comes from stored preferences and falls back to an empty string.
        Map<String, String> params = server.queryEstimatedCost(SpUtils.getString(getApplication(), "userId", ""), arr.toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.QUERYESTIMATEDCOST, "queryEstimatedCost", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        EstimatedCostBean bean = BaseApplication.mGson.fromJson(result, EstimatedCostBean.class);
                        // On code 0, the first element of each list is used. Each successful query
                        // overwrites estimatedCost and the price field, replacing any hand-entered
                        // price.
                        if (bean.getCode() == 0) {
                            List<Double> estimatedCostList = bean.getData().getEstimatedCostList();
                            List<Double> costPriceList = bean.getData().getCostPriceList();
                            estimatedCost = estimatedCostList.get(0);
                            costPrice = costPriceList.get(0);
                            et_price.setText("" + String.valueOf(estimatedCostList.get(0)));

                        } else {
                            String error = bean.getMessage();
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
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
     * Holds the activity weakly, so a delayed query message does not keep a finished activity
     * alive; a message arriving after collection is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<MailGoodsInfoActivity> mActivityReference;

        MyHandler(MailGoodsInfoActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MailGoodsInfoActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Turns a debounced message into a cost query using the weight text stored in obj. MyHandler
     * ignores the return value.
     */
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case REQUEST_ADD_WEIGHT:
                String weight = (String) message.obj;
                getEstimatedCost(weight);
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending cost query so none fires after the screen is destroyed.
        if (myHandler.hasMessages(REQUEST_ADD_WEIGHT)) {
            myHandler.removeMessages(REQUEST_ADD_WEIGHT);
        }

        SoftKeyBoardListener.removeGlobalOnLayoutListener();
    }
}
