/*
 * Collects the weight, goods type and remark for a large mail item, shows a server price estimate,
 * and returns everything as JSON through the activity result. onCreate runs initUI, then initData,
 * then initEvent. initData reads the intent extras, prefills the views from a MailSendInfoBean and
 * requests an estimate for the starting weight. initEvent wires the listeners; each weight edit
 * goes through MyHandler with an 800 ms delay into getEstimatedCost. Its success callback copies
 * the template whose biztypeId matches into shared fields, which the confirm branch of onClick
 * validates against and writes into the bean before calling setResult and finish.
 */
package post.cn.zoomshare.shop.send.mail;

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
import post.cn.zoomshare.bean.ExpressEstimatedCostBean;
import post.cn.zoomshare.bean.MailSendInfoBean;
import post.cn.zoomshare.dialog.BottomForbidTipDialog;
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
 * A single onClick serves the weight stepper, the six type tiles and the confirm button. The back
 * arrow and the tip row have their own anonymous listeners.
 */
public class MailBigGoodsInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout img_back;
    private TextView title;
    private LinearLayout ll_tip;
    private TextView tv_sure;
    private RelativeLayout rl_decrease;
    private RelativeLayout rl_add;
    private TextView tv_daily_use;
    private TextView tv_food;
    private TextView tv_cloth;
    private TextView tv_other;
    private TextView tv_file;
    private TextView tv_digital;
    private EditText et_number;
    private ImageView iv_add;
    private ImageView iv_decrease;
    private EditText et_product_name;
    private EditText et_remark;
    /**
     * Built and capped at 500 in initData, then installed on et_number in initEvent. initData must
     * run before initEvent, or the filter array would hold null.
     */
    private EditInputFilter editInputFilter;
    /**
     * Parsed from the "jsonData" extra and null when that extra is absent or empty. Confirm then
     * creates a new instance, so the returned JSON always comes from a non-null bean.
     */
    private MailSendInfoBean mailSendInfoBean;
    /**
     * Message code for the delayed estimate request. afterTextChanged removes any pending message
     * with this code before posting, so at most one estimate request is queued.
     */
    private final int REQUEST_ADD_WEIGHT = 1002;
    /**
     * 0 means no type is chosen, and confirm rejects it while isCheckGoodType is true. Codes 1 to
     * 6 match the six tiles in onClick; code 4 is the free-text type that shows et_product_name.
     */
    private int goodsType = 0;//默认物品类型
    /**
     * Scratch value for the plus and minus buttons. Each press rereads the text field first, so
     * nothing carries over between presses. For example, "25" minus gives 24.0, which is written
     * back as "24.0".
     */
    private double weightNum = 1;

    /**
     * Nothing in this class changes it, so a goods type must be chosen before confirm succeeds.
     */
    private boolean isCheckGoodType = true;

    /**
     * The full template list from the last response with code 0, including entries for other
     * biztypeIds. Confirm returns it as JSON under "template", or "" when it is null.
     */
    private List<ExpressEstimatedCostBean.DataBean.TemplateResultBean> templateResult;
    /**
     * These four values are copied from the matching template and stay 0.0 until one matches. A
     * later response without a match leaves the old values in place, and confirm writes them
     * whatever they are.
     */
    private double costPrice;
    private double firstHeavyWeight;
    private double firstHeavyPrice;
    private double continuedHeavyPrice;

    /**
     * The weight returned by the server with the matching template. This value, not the typed
     * text, is what gets stored as the weight on confirm. It is null until a template matches the
     * current weight, and while it is null the typed text is stored.
     */
    private Double templateWeight;
    /**
     * Shows the matched estimate and can be edited. An edited value reaches estimatedCost only
     * when the keyboard-hide listener fires.
     */
    private EditText et_price;
    /**
     * Boxed and null until a matching estimate arrives or the keyboard-hide listener parses
     * et_price. While null, confirm leaves the prices unset.
     */
    private Double estimatedCost;
    /**
     * province, upExpressId and sendType go into every estimate request. biztypeId only picks
     * which returned template to use; with no extras at all it stays null and no template matches.
     */
    private String province = "";
    private String upExpressId = "";
    /**
     * Holds the activity through a weak reference, so a delayed estimate message does not keep a
     * finished activity reachable. onDestroy also removes the pending message.
     */
    private MyHandler myHandler = new MyHandler(this);
    private String sendType = "0";
    private String biztypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run before initData, which writes into the views. initData must run before
        // initEvent, which installs the filter that initData creates.
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_mail_goods_info_big);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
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
        // The minus button starts disabled. initData enables it only when a prefilled weight is
        // above 1.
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
        // The free-text name field stays hidden until type 4 is selected in updataTypeUI.
        et_product_name.setVisibility(View.GONE);
        et_remark = findViewById(R.id.et_remark);
        et_price = findViewById(R.id.et_price);
    }

    private void initData() {
        title.setText("物品信息");
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            String jsonData = extras.getString("jsonData");
            if (!TextUtils.isEmpty(jsonData)) {
                mailSendInfoBean = BaseApplication.mGson.fromJson(jsonData, MailSendInfoBean.class);
            }
            province = extras.getString("province", "");
            upExpressId = extras.getString("upExpressId", "");
            sendType = extras.getString("sendType", "0");
            biztypeId = extras.getString("biztypeId", "");
        }
        if (null != mailSendInfoBean) {
            String weight = mailSendInfoBean.getWeight();
            if (!TextUtils.isEmpty(weight)) {
                // This setText runs before initEvent attaches the TextWatcher, so the prefill
                // triggers no delayed request. The direct call at the end of initData covers it
                // instead.
                et_number.setText(weight);
                if (Double.parseDouble(weight) > 1){
                    rl_decrease.setClickable(true);
                    iv_decrease.setImageResource(R.drawable.icon_decrease_check);
                }

            }

            String remark = mailSendInfoBean.getRemark();
            if (!TextUtils.isEmpty(remark)) {
                et_remark.setText(remark);
            }

            // Maps a stored label back to its code, using the same five labels that confirm writes
            // for codes 1, 2, 3, 5 and 6, so these round-trip. Any other label, including the
            // fixed label confirm stores for some type 4 names, becomes code 4 with the label
            // placed in et_product_name.
            String goodsTypeStr = mailSendInfoBean.getGoodsType();
            if (!TextUtils.isEmpty(goodsTypeStr)) {
                if ("家具家电".equals(goodsTypeStr)) {
                    goodsType = 1;
                    updataTypeUI(goodsType);
                } else if ("设备材料".equals(goodsTypeStr)) {
                    goodsType = 2;
                    updataTypeUI(goodsType);
                } else if ("服装鞋帽".equals(goodsTypeStr)) {
                    goodsType = 3;
                    updataTypeUI(goodsType);
                } else if ("日用品".equals(goodsTypeStr)) {
                    goodsType = 5;
                    updataTypeUI(goodsType);
                } else if ("数码产品".equals(goodsTypeStr)) {
                    goodsType = 6;
                    updataTypeUI(goodsType);
                } else {
                    goodsType = 4;
                    updataTypeUI(goodsType);
                    et_product_name.setText(goodsTypeStr);
                }
            }
        }else {
            // With no incoming bean the weight starts at 20, the smallest value confirm accepts.
            et_number.setText("20");
        }
        editInputFilter = new EditInputFilter();
        editInputFilter.setMaxValue(500);
        // When the filter rejects a value over the cap, the field is set to the cap as a double
        // string, e.g. "500.0". The watcher then sees 500 and disables the plus button.
        editInputFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double maxNum) {
                Toast.makeText(BaseApplication.getBaseApplicationContext(), "不能超过" + maxNum, Toast.LENGTH_SHORT).show();

                et_number.setText(maxNum + "");
                et_number.setSelection(et_number.getText().length());
            }
        });
        // Requests an estimate for whatever the field now shows, either the prefilled weight or
        // "20". This runs directly because the watcher is not attached yet.
        getEstimatedCost( et_number.getText().toString());
    }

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
        // The value filter is followed by a 6-character length limit, so even a value under the
        // cap cannot exceed 6 characters.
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
                // Button states follow the value. At 20 or less the minus button is disabled,
                // above 20 it is enabled. At exactly 500 the plus button is disabled, below 500 it
                // is enabled; above 500 the plus state is left unchanged. An empty field changes
                // nothing and sends no request.
                String trim = s.toString().trim();
                if (TextUtils.isEmpty(trim))
                    return;
                if (Double.parseDouble(trim) <= 20) {
                    rl_decrease.setClickable(false);
                    iv_decrease.setImageResource(R.drawable.icon_decrease);
                }
                if (Double.parseDouble(trim) > 20) {
                    rl_decrease.setClickable(true);
                    iv_decrease.setImageResource(R.drawable.icon_decrease_check);
                }
                if (Double.parseDouble(trim) == 500) {
                    rl_add.setClickable(false);
                    iv_add.setImageResource(R.drawable.icon_add);
                }
                if (Double.parseDouble(trim) < 500) {
                    rl_add.setClickable(true);
                    iv_add.setImageResource(R.drawable.icon_add_check);
                }
                // Values like "005" and values under 20 return before any request is scheduled.
                // They also leave any message already pending for an earlier value in the queue.
                if (trim.length() > 2 && trim.startsWith("00")) {
                    return;
                }
                if (Double.parseDouble(trim) < 20){
                    return;
                }
                // 输入停顿后再查询预估费用
                if (myHandler.hasMessages(REQUEST_ADD_WEIGHT)) {
                    myHandler.removeMessages(REQUEST_ADD_WEIGHT);
                }
                // Cleared so that a confirm made before the new response arrives stores the typed
                // weight rather than the server weight for the old value. estimatedCost is not
                // cleared here.
                templateWeight = null;
                Message message = myHandler.obtainMessage();
                message.what = REQUEST_ADD_WEIGHT;
                message.obj = trim;
                myHandler.sendMessageDelayed(message, 800);
            }
        });

        et_product_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a name only matters for type 4, but updateBtn re-evaluates the button
                // background for every change.
                updateBtn();
            }
        });

        ll_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is created on each tap of the tip row.
                BottomForbidTipDialog tipDialog = new BottomForbidTipDialog(MailBigGoodsInfoActivity.this);
                tipDialog.show();
            }
        });

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }

            @Override
            public void keyBoardHide(int height) {
                // An empty price field leaves estimatedCost unchanged. Otherwise the parsed value
                // replaces the server estimate that confirm will store.
                if (!TextUtils.isEmpty(et_price.getText().toString())) {
                    estimatedCost = Double.parseDouble(et_price.getText().toString());

                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_decrease:
                // Subtracts 1 only when the value is above 1. Results of 1 or less disable the
                // button, and results below 0 are clamped to 0; an empty field becomes "1.0".
                // Writing the text also runs the watcher, which reapplies the 20 threshold: "21"
                // becomes "20.0", the minus button is disabled, and no request is sent because 20
                // is not below 20.
                String s = et_number.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    weightNum = 1;
                }else {
                    double parseDouble = Double.parseDouble(s);
                    weightNum = parseDouble;
                    if (parseDouble > 1) {
                        weightNum = MathUtils.sub(parseDouble, Double.parseDouble("1"));
                    }
                    if(weightNum <= 1){
                        rl_decrease.setClickable(false);
                        iv_decrease.setImageResource(R.drawable.icon_decrease);
                    }
                    if (weightNum <= 0) {
                        weightNum = 0;
                        rl_decrease.setClickable(false);
                        iv_decrease.setImageResource(R.drawable.icon_decrease);
                    }
                }
                et_number.setText(weightNum+"");
                et_number.setSelection(et_number.getText().length());
                break;
            case R.id.rl_add:
                // Adds 1 and caps the result at 500; an empty field becomes "1.0". For example,
                // "499.5" becomes 500.5, is capped to 500 and is written as "500.0", and the
                // watcher then disables the plus button.
                String s1 = et_number.getText().toString();
                if (TextUtils.isEmpty(s1)) {
                    weightNum = 1;
                }else {
                    weightNum = MathUtils.add(Double.parseDouble(s1), Double.parseDouble("1"));
                }
                if (weightNum >= 500) {
                    weightNum = 500;
                }
                et_number.setText(weightNum+"");
                et_number.setSelection(et_number.getText().length());
                break;
            case R.id.tv_daily_use:
                goodsType = 1;
                updataTypeUI(goodsType);
                break;
            case R.id.tv_food:
                goodsType = 2;
                updataTypeUI(goodsType);
                break;
            case R.id.tv_cloth:
                goodsType = 3;
                updataTypeUI(goodsType);
                break;
            case R.id.tv_other:
                goodsType = 4;
                updataTypeUI(goodsType);
                break;
            case R.id.tv_file:
                goodsType = 5;
                updataTypeUI(goodsType);
                break;
            case R.id.tv_digital:
                goodsType = 6;
                updataTypeUI(goodsType);
                break;
            case R.id.tv_sure:
                // The checks run in a fixed order, each with its own toast: empty, zero, leading
                // "00", above 500, below 20, then no type chosen. So "0" hits the zero check
                // before the minimum check, while "10" fails only at the minimum.
                String weight = et_number.getText().toString();
                if (TextUtils.isEmpty(weight)) {
                    showToast("请输入重量");
                    return;
                }
                if (Double.parseDouble(weight) == 0){
                    showToast("重量不能为0");
                    return;
                }
                if (weight.length() > 2 && weight.startsWith("00")) {
                    showToast("数值输入错误");
                    return;
                }
                if (Double.parseDouble(weight) > 500) {
                    showToast("重量不能大于500kg");
                    return;
                }
                if (Double.parseDouble(weight) < 20) {
                    showToast("重量不能小于20kg");
                    return;
                }
                if (isCheckGoodType && goodsType == 0) {
                    showToast("请选择物品类型");
                    return;
                }
                // Created here when no bean arrived, so the result always carries a bean even when
                // the screen started empty.
                if (null == mailSendInfoBean) {
                    mailSendInfoBean = new MailSendInfoBean();
                }

                // Writes the fixed label for codes 1, 2, 3, 5 and 6. Code 4 needs a typed name;
                // when StringUtils.inputJudge returns true for it, the fixed label is stored
                // instead of the text.
                if (goodsType == 1) {
                    mailSendInfoBean.setGoodsType("家具家电");
                } else if (goodsType == 2) {
                    mailSendInfoBean.setGoodsType("设备材料");

                } else if (goodsType == 3) {
                    mailSendInfoBean.setGoodsType("服装鞋帽");

                } else if (goodsType == 4) {
                    String trim = et_product_name.getText().toString();
                    if (TextUtils.isEmpty(trim)) {
                        showToast("请输入其他商品");
                        return;
                    }
                    if (StringUtils.inputJudge(trim)) {
                        mailSendInfoBean.setGoodsType("其他");
                    } else {
                        mailSendInfoBean.setGoodsType(trim);
                    }
                } else if (goodsType == 5) {
                    mailSendInfoBean.setGoodsType("日用品");

                } else if (goodsType == 6) {
                    mailSendInfoBean.setGoodsType("数码产品");

                }

                // An empty remark keeps whatever remark the incoming bean already had.
                String userRemark = et_remark.getText().toString();
                if (!TextUtils.isEmpty(userRemark)) {
                    mailSendInfoBean.setRemark(userRemark);
                }

                if (TextUtils.isEmpty(weight)) {
                    mailSendInfoBean.setWeight("1");
                } else {
                    if (weight.length() > 1 && weight.endsWith(".")) {
                        weight.substring(0, weight.length() - 2);
                    }
                    // Stores the weight through parseDouble, so "30" becomes "30.0". If parsing
                    // throws, the raw text is stored.
                    try {
                        mailSendInfoBean.setWeight(Double.parseDouble(weight) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        mailSendInfoBean.setWeight(weight);
                    }
                }
                // The cost fields come from the last matching server response. If none has
                // arrived, the numbers stay 0.0 and the prices are left unset. The actual price
                // starts equal to the estimate.
                if (estimatedCost != null) {
                    mailSendInfoBean.setEstimatedCost(estimatedCost + "");
                    mailSendInfoBean.setActualPrice(estimatedCost + "");
                }
                // Written even when no template has matched, in which case all three numbers are
                // 0.0.
                mailSendInfoBean.setCostPrice(costPrice + "");
                mailSendInfoBean.setFirstHeavyPrice(firstHeavyPrice);//首磅价格
                mailSendInfoBean.setFirstHeavyWeight(firstHeavyWeight);//首磅重量
                mailSendInfoBean.setContinuedHeavyPrice(continuedHeavyPrice);//续磅价格
                // This replaces the weight set just above with the server-echoed weight, once a
                // template has matched the current weight.
                if (templateWeight != null) {
                    mailSendInfoBean.setWeight(templateWeight + "");
                }
                Intent data = new Intent();
                // goodsType is sent as the int code alongside the bean JSON, which holds only the
                // label.
                data.putExtra("jsonData", BaseApplication.mGson.toJson(mailSendInfoBean));
                data.putExtra("goodsType", goodsType);
                if (null != templateResult) {
                    data.putExtra("template", BaseApplication.mGson.toJson(templateResult));
                } else {
                    data.putExtra("template", "");
                }
                // RESULT_OK is returned only from this branch. Leaving through the back arrow
                // finishes without setting a result.
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    /**
     * Highlights the tile for the given code with the red background and text colour and resets
     * the other five to gray and black. et_product_name is visible only for code 4. A code outside
     * 1 to 6 changes no tile but still calls updateBtn.
     */
    private void updataTypeUI(int type) {
        if (type == 1) {
            tv_daily_use.setTextColor(Color.parseColor("#E02020"));
            tv_food.setTextColor(Color.parseColor("#000000"));
            tv_cloth.setTextColor(Color.parseColor("#000000"));
            tv_other.setTextColor(Color.parseColor("#000000"));
            tv_digital.setTextColor(Color.parseColor("#000000"));
            tv_file.setTextColor(Color.parseColor("#000000"));
            tv_daily_use.setBackgroundResource(R.drawable.bg_red_3);
            tv_food.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_cloth.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_other.setBackgroundResource(R.drawable.bg_line_gray_13);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_digital.setBackgroundResource(R.drawable.bg_line_gray_13);
        } else if (type == 2) {
            tv_daily_use.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_food.setBackgroundResource(R.drawable.bg_red_3);
            tv_cloth.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_other.setBackgroundResource(R.drawable.bg_line_gray_13);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_digital.setBackgroundResource(R.drawable.bg_line_gray_13);

            tv_daily_use.setTextColor(Color.parseColor("#000000"));
            tv_food.setTextColor(Color.parseColor("#E02020"));
            tv_cloth.setTextColor(Color.parseColor("#000000"));
            tv_other.setTextColor(Color.parseColor("#000000"));
            tv_digital.setTextColor(Color.parseColor("#000000"));
            tv_file.setTextColor(Color.parseColor("#000000"));

        } else if (type == 3) {
            tv_daily_use.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_food.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_cloth.setBackgroundResource(R.drawable.bg_red_3);
            tv_other.setBackgroundResource(R.drawable.bg_line_gray_13);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_digital.setBackgroundResource(R.drawable.bg_line_gray_13);

            tv_daily_use.setTextColor(Color.parseColor("#000000"));
            tv_food.setTextColor(Color.parseColor("#000000"));
            tv_cloth.setTextColor(Color.parseColor("#E02020"));
            tv_other.setTextColor(Color.parseColor("#000000"));
            tv_digital.setTextColor(Color.parseColor("#000000"));
            tv_file.setTextColor(Color.parseColor("#000000"));
        } else if (type == 4) {
            tv_daily_use.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_food.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_cloth.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_other.setBackgroundResource(R.drawable.bg_red_3);
            et_product_name.setVisibility(View.VISIBLE);
            tv_file.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_digital.setBackgroundResource(R.drawable.bg_line_gray_13);

            tv_daily_use.setTextColor(Color.parseColor("#000000"));
            tv_food.setTextColor(Color.parseColor("#000000"));
            tv_cloth.setTextColor(Color.parseColor("#000000"));
            tv_other.setTextColor(Color.parseColor("#E02020"));
            tv_digital.setTextColor(Color.parseColor("#000000"));
            tv_file.setTextColor(Color.parseColor("#000000"));
        } else if (type == 5) {
            tv_daily_use.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_food.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_cloth.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_other.setBackgroundResource(R.drawable.bg_line_gray_13);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(R.drawable.bg_red_3);
            tv_digital.setBackgroundResource(R.drawable.bg_line_gray_13);

            tv_daily_use.setTextColor(Color.parseColor("#000000"));
            tv_food.setTextColor(Color.parseColor("#000000"));
            tv_cloth.setTextColor(Color.parseColor("#000000"));
            tv_other.setTextColor(Color.parseColor("#000000"));
            tv_digital.setTextColor(Color.parseColor("#000000"));
            tv_file.setTextColor(Color.parseColor("#E02020"));
        } else if (type == 6) {
            tv_daily_use.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_food.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_cloth.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_other.setBackgroundResource(R.drawable.bg_line_gray_13);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_digital.setBackgroundResource(R.drawable.bg_red_3);

            tv_daily_use.setTextColor(Color.parseColor("#000000"));
            tv_food.setTextColor(Color.parseColor("#000000"));
            tv_cloth.setTextColor(Color.parseColor("#000000"));
            tv_other.setTextColor(Color.parseColor("#000000"));
            tv_digital.setTextColor(Color.parseColor("#E02020"));
            tv_file.setTextColor(Color.parseColor("#000000"));
        }
        updateBtn();
    }


    /**
     * Changes only the confirm button background. No type, or type 4 with a name typed, gets the
     * _cancel_3 drawable; every other case gets _blue_3. The button stays clickable either way,
     * and the confirm branch runs its own checks.
     */
    public void updateBtn() {
        if (goodsType != 0) {
            if (goodsType == 4) {
                String userProduct = et_product_name.getText().toString();
                if (TextUtils.isEmpty(userProduct)) {
                    tv_sure.setBackgroundResource(R.drawable.bg_btn_round_driver_blue_3);
                } else {
                    tv_sure.setBackgroundResource(R.drawable.bg_btn_round_driver_blue_cancel_3);
                }
            } else {
                tv_sure.setBackgroundResource(R.drawable.bg_btn_round_driver_blue_3);
            }
        } else {
            tv_sure.setBackgroundResource(R.drawable.bg_btn_round_driver_blue_cancel_3);

        }
    }

    /**
     * Sends the weight as the string it was given, e.g. "24.0", inside a one-element JSON array
     * together with province, upExpressId and sendType. The user id from SpUtils is wrapped into
     * the form params by queryEstimatedCost. The loading dialog shown here is dismissed by both
     * callbacks.
     */
    public void getEstimatedCost(String weight) {
        JSONArray array = new JSONArray();

        try {
            JSONObject object = new JSONObject();
            object.put("province", province);
            object.put("weight", weight);
            object.put("upExpressId", upExpressId);
            object.put("sendType", sendType);

            array.put(object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        showLoadingDialog("正在加载....");

        // If building the JSON object throws, the request still goes out with whatever the array
        // holds.
        Map<String, String> params = BaseApplication.gatService().queryEstimatedCost(SpUtils.getString(getApplication(), "userId", ""), array.toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.GETEXPRESSBIZTYPEESTIMATEDCOST, "getexpressbiztypeestimatedcost", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // A null result skips parsing, but the dialog is still dismissed. Parse errors are
                // caught so that the dismiss below always runs.
                if (null != result) {
                    try {
                        ExpressEstimatedCostBean expressEstimatedCostBean = BaseApplication.mGson.fromJson(result, ExpressEstimatedCostBean.class);
                        if (expressEstimatedCostBean.getCode() == 0) {
                            // The list is replaced even when none of its entries matches
                            // biztypeId, so the "template" extra can come from a newer response
                            // than the copied prices.
                            templateResult = expressEstimatedCostBean.getData().getTemplateResult();
                            if (null != templateResult) {
                                for (int i = 0; i < templateResult.size(); i++) {
                                    ExpressEstimatedCostBean.DataBean.TemplateResultBean templateResultBean = templateResult.get(i);
                                    // Every entry is checked. If several share the biztypeId, the
                                    // last one's values win.
                                    if (templateResultBean.getBiztypeId().equals(biztypeId)) {
                                        et_price.setText(templateResultBean.getEstimatedCost()+"");
                                        estimatedCost = templateResultBean.getEstimatedCost();
                                        costPrice = templateResultBean.getCostPrice();
                                        templateWeight = templateResultBean.getWeight();

                                        continuedHeavyPrice = templateResultBean.getContinuedHeavyPrice();
                                        firstHeavyPrice = templateResultBean.getFirstHeavyPrice();//首磅价格
                                        firstHeavyWeight = templateResultBean.getFirstHeavyWeight();//首磅重量
                                    }
                                }
                            }
                        } else {
                            // With a non-zero code the server message is shown, and all earlier
                            // estimate fields keep their values.
                            String message = expressEstimatedCostBean.getMessage();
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
                // The Volley error is turned into a message by VolleyErrorHelper and shown; the
                // cost fields are left unchanged.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();

            }

        });
    }

    /**
     * Called by MyHandler on the thread that created it, the main thread, since the field is set
     * during construction. The return value is not read by MyHandler.
     */
    public boolean handleMessage(Message msg) {
        if (msg.what == REQUEST_ADD_WEIGHT) {
            String  weight = (String) msg.obj;
            getEstimatedCost(weight);

        }
        return false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending message prevents an estimate request from starting after the
        // activity is destroyed.
        if (myHandler.hasMessages(REQUEST_ADD_WEIGHT)) {
            myHandler.removeMessages(REQUEST_ADD_WEIGHT);
        }

        // Detaches the global layout listener that drives the keyboard-hide callback, so it no
        // longer writes estimatedCost after the activity is gone.
        SoftKeyBoardListener.removeGlobalOnLayoutListener();

    }

    /**
     * A static nested class has no implicit reference to the activity, so only the weak reference
     * links them.
     */
    private static class MyHandler extends Handler {
        WeakReference<MailBigGoodsInfoActivity> mActivityReference;

        MyHandler(MailBigGoodsInfoActivity activity) {
            this.mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            // If the activity has already been collected, get returns null and the message is
            // dropped without a request.
            final MailBigGoodsInfoActivity activity = mActivityReference.get();
            if (null != activity) {
                activity.handleMessage(msg);
            }
        }

    }
}
