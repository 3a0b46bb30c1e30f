/*
 * Collects goods details for a mail order and returns them to the calling screen. The user picks
 * one of six category codes, enters a weight in kg up to 500 and an optional remark, and sees a
 * server price estimate for the express id passed in. initUI must run before initData and
 * initEvent, because both use its views. initData pre-fills the fields from the launch extras and
 * requests a first estimate. Later weight edits post a delayed REQUEST_ADD_WEIGHT message to
 * MyHandler, which calls getEstimatedCost, whose callback stores the price fields that the confirm
 * branch of onClick copies into MailSendInfoBean and returns with setResult.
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

public class MailFreshGoodsInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout img_back;
    private TextView title;
    private LinearLayout ll_tip;
    private TextView tv_sure;
    private ImageView iv_add;
    private ImageView iv_decrease;
    private RelativeLayout rl_add;
    private RelativeLayout rl_decrease;
    private EditText et_number;
    private TextView tv_daily_use;
    private TextView tv_food;
    private TextView tv_cloth;
    private TextView tv_other;
    private TextView tv_file;
    private TextView tv_digital;
    private EditText et_product_name;
    private EditText et_remark;

    /**
     * Message code for the delayed estimate request. afterTextChanged uses it to replace a pending
     * request, and onDestroy uses it to drop one.
     */
    private final int REQUEST_ADD_WEIGHT = 1002;

    /**
     * Codes 1 to 6 are set by the six type views in onClick, in the order tv_daily_use to
     * tv_digital, and initData maps a saved label back to a code. Code 0 makes confirm refuse
     * while isCheckGoodType is true.
     */
    private int goodsType = 0;// 0-未选 1-海鲜水产 2-生鲜肉类 3-生鲜蔬菜 4-其他 5-水果 6-蟹类
    /**
     * Last value produced by the add or decrease button. It is written back through weightNum +
     * "", so a whole number shows as "2.0".
     */
    private double weightNum = 1;

    //editText过滤
    private EditInputFilter editInputFilter;

    /**
     * When true, confirm stops with a toast until a category other than 0 is chosen.
     */
    private boolean isCheckGoodType = true;
    private EditText et_price;

    /**
     * Boxed so that null means neither a matching estimate nor a typed price has been seen. In
     * that case confirm leaves the bean's price fields untouched.
     */
    private Double estimatedCost;
    /**
     * province, upExpressId and sendType come from the launch extras and are sent with every
     * estimate request. upExpressId also picks which template row fills the price fields.
     */
    private String province = "";
    private String upExpressId = "";

    private MailSendInfoBean mailSendInfoBean;
    private String sendType = "0";
    private String biztypeId;

    /**
     * List from the last successful estimate response. Confirm returns it as JSON under
     * "template", or an empty string if no response with code 0 has arrived.
     */
    private List<ExpressEstimatedCostBean.DataBean.TemplateResultBean> templateResult;
    /**
     * costPrice and the three heavy-weight fields stay 0 until a matching template row sets them.
     * Confirm always writes them into the bean, so with no match it returns zeros.
     */
    private double costPrice;

    /**
     * Created with the activity, so its Handler is bound to the thread that builds the activity.
     */
    private MyHandler myHandler = new MyHandler(this);
    /**
     * Weight string from the matching template row. afterTextChanged resets it to null on each
     * accepted edit, so a weight priced for an older input is not returned while a new estimate is
     * pending.
     */
    private String templateWeight;
    private double continuedHeavyPrice;
    private double firstHeavyPrice;
    private double firstHeavyWeight;


    /**
     * Sets up the layout, then runs initUI, initData and initEvent in that order: the views must
     * exist before data is loaded, and the input filter built in initData is installed in
     * initEvent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_fresh_mail_goods_info);
        setStatusBarColor(MailFreshGoodsInfoActivity.this, Color.parseColor("#FFFFFF"));
        initUI();
        initData();
        initEvent();
    }

    /**
     * Decrease starts disabled because the default weight is 1, and the product-name field stays
     * hidden until category 4 is chosen.
     */
    private void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        ll_tip = findViewById(R.id.ll_tip);
        tv_sure = findViewById(R.id.tv_sure);
        rl_decrease = findViewById(R.id.rl_decrease);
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
        et_product_name.setVisibility(View.GONE);
        et_remark = findViewById(R.id.et_remark);
        et_price = findViewById(R.id.et_price);
    }

    /**
     * Fills the screen from the extras and then requests the first estimate. The weight text set
     * here is placed before initEvent adds the TextWatcher, so it queues no delayed message. The
     * explicit getEstimatedCost call at the end is the only initial request.
     */
    private void initData() {
        title.setText("物品信息");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String jsonData = extras.getString("jsonData");
            if (!TextUtils.isEmpty(jsonData)) {
                // The bean is only parsed from a non-empty "jsonData" extra. Without it, the else
                // branch below sets the weight to "1".
                mailSendInfoBean = BaseApplication.mGson.fromJson(jsonData, MailSendInfoBean.class);
            }
            province = extras.getString("province", "");
            upExpressId = extras.getString("upExpressId", "");
            sendType = extras.getString("sendType", "0");
            biztypeId = extras.getString("biztypeId", "");
        }

        if (mailSendInfoBean != null) {
            String weight = mailSendInfoBean.getWeight();
            if (!TextUtils.isEmpty(weight)) {
                et_number.setText(weight);
                // For example, a saved weight of "2.5" is shown and decrease is enabled, since 2.5
                // > 1. A saved "1" leaves decrease disabled.
                if (Double.parseDouble(weight) > 1) {
                    rl_decrease.setClickable(true);
                    iv_decrease.setImageResource(R.drawable.icon_decrease_check);
                }
            }
            String remark = mailSendInfoBean.getRemark();
            if (!TextUtils.isEmpty(remark)) {
                et_remark.setText(remark);
            }

            // Maps a saved label back to its code. Any label other than the five fixed ones
            // becomes code 4, and the label itself is put into the product-name field so it can be
            // edited.
            String goodsType1 = mailSendInfoBean.getGoodsType();
            if (!TextUtils.isEmpty(goodsType1)) {
                if ("海鲜水产".equals(goodsType1)) {
                    goodsType = 1;
                    updataTypeUI(goodsType);
                } else if ("生鲜肉类".equals(goodsType1)) {
                    goodsType = 2;
                    updataTypeUI(goodsType);
                } else if ("生鲜蔬菜".equals(goodsType1)) {
                    goodsType = 3;
                    updataTypeUI(goodsType);
                } else if ("水果".equals(goodsType1)) {
                    goodsType = 5;
                    updataTypeUI(goodsType);
                } else if ("蟹类".equals(goodsType1)) {
                    goodsType = 6;
                    updataTypeUI(goodsType);
                } else {
                    goodsType = 4;
                    updataTypeUI(goodsType);
                    et_product_name.setText(goodsType1);
                }
            }
        } else {
            et_number.setText("1");
        }

        // Caps the weight at 500. When input goes past that, the listener shows a toast and writes
        // maxValue + "" (for example "500.0") back into the field.
        editInputFilter = new EditInputFilter();
        editInputFilter.setMaxValue(500);
        editInputFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double maxValue) {
                Toast.makeText(BaseApplication.getBaseApplicationContext(), "不能超过" + maxValue, Toast.LENGTH_SHORT).show();
                // This setText runs after the filter is installed, so it goes through the
                // TextWatcher and queues a fresh estimate for the capped value.
                et_number.setText(maxValue + "");
                et_number.setSelection(et_number.getText().length());
            }
        });

        // Sends the weight currently shown: the saved weight, "1" if there was no bean, or an
        // empty string if the bean had no weight.
        getEstimatedCost(et_number.getText().toString() + "");
    }

    /**
     * Wires the back, confirm, add, decrease and six type views to onClick. It then installs the
     * weight filters and the debounced estimate, refreshes the button when the product name
     * changes, opens the tip dialog, and tracks manual price edits when the keyboard hides.
     */
    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // The filter array applies EditInputFilter and then a 6-character limit, so "499.99" is
        // the longest value that fits.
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
                // An empty field returns before any button change or request. Clearing the weight
                // therefore leaves the buttons and the last estimate as they were.
                String number = s.toString().trim();
                if (TextUtils.isEmpty(number)) return;

                // Only enables decrease. Disabling it happens in the decrease branch of onClick,
                // when the result reaches 1 or below.
                if (Double.parseDouble(number) > 1) {
                    rl_decrease.setClickable(true);
                    iv_decrease.setImageResource(R.drawable.icon_decrease_check);
                }
                // The add button is disabled exactly at 500 and re-enabled for any value below it.
                if (Double.parseDouble(number) == 500) {
                    rl_add.setClickable(false);
                    iv_add.setImageResource(R.drawable.icon_add);
                }

                if (Double.parseDouble(number) < 500) {
                    rl_add.setClickable(true);
                    iv_add.setImageResource(R.drawable.icon_add_check);
                }

                // Inputs like "005" update the buttons but never trigger an estimate. Confirm
                // rejects the same pattern.
                if (number.length() > 2 && number.startsWith("00")) {
                    return;
                }
                // Debounce: each edit replaces the pending request. Typing "1", "12" and "125"
                // within 800 ms therefore sends one request, for "125".
                if (myHandler.hasMessages(REQUEST_ADD_WEIGHT)) {
                    myHandler.removeMessages(REQUEST_ADD_WEIGHT);
                }
                templateWeight = null;
                Message message = myHandler.obtainMessage();
                message.what = REQUEST_ADD_WEIGHT;
                message.obj = number;
                myHandler.sendMessageDelayed(message, 800);
            }
        });

        //修改其他商品名称时，更新确认按钮状态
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

        //禁寄提示
        ll_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap of the tip row.
                BottomForbidTipDialog dialog = new BottomForbidTipDialog(MailFreshGoodsInfoActivity.this);
                dialog.show();
            }
        });

        //添加软键盘监听
        SoftKeyBoardListener.setListener(MailFreshGoodsInfoActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                // A non-empty price field overrides estimatedCost each time the keyboard hides. A
                // price typed by hand is what confirm returns, even if a later estimate differs.
                if (!TextUtils.isEmpty(et_price.getText().toString())) {
                    estimatedCost = Double.parseDouble(et_price.getText().toString());
                }
            }
        });

    }

    /**
     * Dispatches on view id. The add and decrease branches only write text, and the TextWatcher
     * then debounces a new estimate. The type branches restyle the views, and tv_sure validates
     * the input and finishes with a result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add:
                // An empty field jumps to 1, not 2. Otherwise MathUtils.add adds 1 and the result
                // is capped, so "499.5" gives 500.5 and then 500.
                String s1 = et_number.getText().toString();
                if (TextUtils.isEmpty(s1)) {
                    weightNum = 1;
                } else {
                    weightNum = MathUtils.add(Double.parseDouble(s1), Double.parseDouble("1"));
                }
                if (weightNum >= 500) {
                    weightNum = 500;
                }
                et_number.setText(weightNum + "");
                // Moves the cursor to the end of the rewritten text so further typing appends.
                et_number.setSelection(et_number.getText().length());
                break;
            case R.id.rl_decrease:
                // An empty field becomes 1. A value of 2 becomes 1 and disables decrease. A value
                // of "0" stays 0 and hits the branch below, which keeps decrease disabled.
                String s = et_number.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    weightNum = 1;
                } else {
                    double value = Double.parseDouble(s);
                    weightNum = value;
                    // Subtracts only above 1, so 3.5 becomes 2.5. At or below 1 the field keeps
                    // its value, and decrease is turned off.
                    if (value > 1) {
                        weightNum = MathUtils.sub(value, Double.parseDouble("1"));
                    }
                    if (weightNum <= 1) {
                        rl_decrease.setClickable(false);
                        iv_decrease.setImageResource(R.drawable.icon_decrease);
                    }
                    if (weightNum <= 0) {
                        weightNum = 0;
                        rl_decrease.setClickable(false);
                        iv_decrease.setImageResource(R.drawable.icon_decrease);
                    }
                }
                et_number.setText(weightNum + "");
                et_number.setSelection(et_number.getText().length());
                break;
            // Each type view stores its code and restyles the group. Tapping the selected view
            // again only re-applies the same styling.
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

                // Weight checks run in this order: empty, zero, a leading "00", then above 500.
                // Each shows a toast and returns before the bean is touched.
                final String s2 = et_number.getText().toString();
                if (TextUtils.isEmpty(s2)) {
                    showToast("请输入重量");
                    return;
                } else {
                    if (Double.parseDouble(s2) == 0) {
                        showToast("重量不能为0");
                        return;
                    }
                    if (s2.length() > 2 && s2.startsWith("00")) {
                        showToast("数值输入错误");
                        return;
                    }
                    if (Double.parseDouble(s2) > 500) {
                        showToast("重量不能大于500kg");
                        return;
                    }
                }
                if (isCheckGoodType && goodsType == 0) {
                    showToast("请选择物品类型");
                    return;
                }

                // Without a bean from the extras, a new one is created, so fields not set here
                // stay at the bean's defaults.
                if (mailSendInfoBean == null) {
                    mailSendInfoBean = new MailSendInfoBean();
                }

                // Inverse of the mapping in initData: each code is turned back into the label
                // stored in the bean.
                if (goodsType == 1) {
                    mailSendInfoBean.setGoodsType("海鲜水产");
                } else if (goodsType == 2) {
                    mailSendInfoBean.setGoodsType("生鲜肉类");
                } else if (goodsType == 3) {
                    mailSendInfoBean.setGoodsType("生鲜蔬菜");
                } else if (goodsType == 4) {
                    // Category 4 needs a typed name. When StringUtils.inputJudge returns true for
                    // it, the generic label "其他" is stored in place of the typed text.
                    String productName = et_product_name.getText().toString();
                    if (TextUtils.isEmpty(productName)) {
                        showToast("请输入其他商品");
                        return;
                    }
                    if (StringUtils.inputJudge(productName)) {
                        mailSendInfoBean.setGoodsType("其他");
                    } else {
                        mailSendInfoBean.setGoodsType(productName);
                    }
                } else if (goodsType == 5) {
                    mailSendInfoBean.setGoodsType("水果");
                } else if (goodsType == 6) {
                    mailSendInfoBean.setGoodsType("蟹类");
                }
                // An empty remark leaves the bean's earlier remark in place, so clearing the field
                // does not clear a saved remark.
                String remark = et_remark.getText().toString();
                if (!TextUtils.isEmpty(remark)) {
                    mailSendInfoBean.setRemark(remark);
                }
                if (TextUtils.isEmpty(s2)) {
                    mailSendInfoBean.setWeight("1");
                } else {
                    if (s2.length() > 1 && s2.endsWith(".")) {
                        String substring = s2.substring(0, s2.length() - 2);
                    }
                    // Parsing normalizes the text, so "3" is stored as "3.0" and "2." as "2.0". If
                    // parsing throws, the raw text is stored.
                    try {
                        mailSendInfoBean.setWeight(Double.parseDouble(s2) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        mailSendInfoBean.setWeight(s2);
                    }
                }

                // Both the estimated and the actual price take estimatedCost, which may be a value
                // entered by hand after the keyboard closed. Without either, the prices are left
                // as they were.
                if (estimatedCost != null) {
                    mailSendInfoBean.setEstimatedCost(estimatedCost + "");
                    mailSendInfoBean.setActualPrice(estimatedCost + "");
                }
                // Written whether or not a template row matched, so without a match they carry
                // 0.0.
                mailSendInfoBean.setCostPrice(costPrice + "");
                mailSendInfoBean.setFirstHeavyPrice(firstHeavyPrice);
                mailSendInfoBean.setFirstHeavyWeight(firstHeavyWeight);
                mailSendInfoBean.setContinuedHeavyPrice(continuedHeavyPrice);
                // The weight sent back is replaced by templateWeight, which only a matching estimate
                // result sets, so the returned weight is the one the server priced rather than the
                // parsed input. If no template has matched since the last edit, templateWeight is
                // null and the parsed value is kept.
                if (templateWeight != null) {
                    mailSendInfoBean.setWeight(templateWeight);
                }

                // The caller receives the bean JSON under "jsonData", the numeric category under
                // "goodsType" and the template list under "template".
                Intent intent = new Intent();
                intent.putExtra("jsonData", BaseApplication.mGson.toJson(mailSendInfoBean));
                intent.putExtra("goodsType", goodsType);
                if (templateResult != null) {
                    intent.putExtra("template", BaseApplication.mGson.toJson(templateResult));
                } else {
                    intent.putExtra("template", "");
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    //更新UI布局
    private void updataTypeUI(int goodsType) {
        if (goodsType == 1) {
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

        } else if (goodsType == 2) {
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

        } else if (goodsType == 3) {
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


        } else if (goodsType == 4) {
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

        } else if (goodsType == 5) {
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
        } else if (goodsType == 6) {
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
     * Only changes the confirm button's background: it looks active for any chosen category,
     * except category 4 with an empty name. The button stays clickable either way, and the real
     * checks run in onClick.
     */
    public void updateBtn() {
        if (goodsType != 0) {
            if (goodsType == 4) {
                String temp = et_product_name.getText().toString();
                if (TextUtils.isEmpty(temp)) {
                    tv_sure.setBackgroundResource(R.drawable.bg_btn_round_driver_blue_cancel_3);
                } else {
                    tv_sure.setBackgroundResource(R.drawable.bg_btn_round_driver_blue_3);
                }
            } else {
                tv_sure.setBackgroundResource(R.drawable.bg_btn_round_driver_blue_3);
            }
        } else {
            tv_sure.setBackgroundResource(R.drawable.bg_btn_round_driver_blue_cancel_3);
        }
    }


    /**
     * Posts one object in a JSON array with the province, the weight text, upExpressId and
     * sendType, plus the stored userId. A loading dialog is shown until a success or error
     * callback runs.
     */
    public void getEstimatedCost(String weight) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("province", province);
            jsonObject.put("weight", weight);
            jsonObject.put("upExpressId", upExpressId);
            jsonObject.put("sendType", sendType);
            jsonArray.put(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //显示加载对话框
        showLoadingDialog("正在加载....");

        Map<String, String> gatService = BaseApplication.gatService().queryEstimatedCost(SpUtils.getString(getApplication(), "userId", ""), jsonArray.toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.GETEXPRESSBIZTYPEESTIMATEDCOST, "getexpressbiztypeestimatedcost", gatService, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                // A null result skips parsing, but the loading dialog is still dismissed below.
                if (result != null) {
                    try {
                        ExpressEstimatedCostBean expressEstimatedCostBean = BaseApplication.mGson.fromJson(result, ExpressEstimatedCostBean.class);
                        int code = expressEstimatedCostBean.getCode();
                        // On code 0, templateResult is replaced even when no row matches
                        // upExpressId. In that case the price fields keep their earlier values.
                        // Any other code shows the server message.
                        if (code == 0) {
                            templateResult = expressEstimatedCostBean.getData().getTemplateResult();
                            if (templateResult != null) {
                                // Every row with a matching upExpressId overwrites the fields, so
                                // if several match, the last one wins.
                                for (int i = 0; i < templateResult.size(); i++) {
                                    ExpressEstimatedCostBean.DataBean.TemplateResultBean templateResultBean = templateResult.get(i);
                                    if (templateResultBean.getUpExpressId().equals(upExpressId)) {
                                        // The price field is filled too, so a keyboard hide
                                        // without a manual edit reads back the same estimate.
                                        et_price.setText(templateResultBean.getEstimatedCost() + "");
                                        estimatedCost = templateResultBean.getEstimatedCost();
                                        costPrice = templateResultBean.getCostPrice();
                                        templateWeight = templateResultBean.getWeight() + "";
                                        continuedHeavyPrice = templateResultBean.getContinuedHeavyPrice();
                                        firstHeavyPrice = templateResultBean.getFirstHeavyPrice();
                                        firstHeavyWeight = templateResultBean.getFirstHeavyWeight();
                                    }
                                }
                            }
                        } else {
                            String message = expressEstimatedCostBean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                //取消加载框显示
                dismissLoadingDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error the stored estimate fields are left unchanged and a toast
                // shows the message from VolleyErrorHelper.
                dismissLoadingDialog();
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Holds the activity weakly, so a delayed estimate message does not keep a finished screen in
     * memory. If the activity is already collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<MailFreshGoodsInfoActivity> mActivityReference;

        MyHandler(MailFreshGoodsInfoActivity activity) {
            this.mActivityReference = new WeakReference<MailFreshGoodsInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MailFreshGoodsInfoActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Only REQUEST_ADD_WEIGHT is acted on: its obj is the trimmed weight text queued in
     * afterTextChanged. MyHandler ignores the returned value.
     */
    public boolean handleMessage(Message msg) {
        if (msg.what == REQUEST_ADD_WEIGHT) {
            String str = (String) msg.obj;
            getEstimatedCost(str);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除未处理的估价消息
        if (myHandler.hasMessages(REQUEST_ADD_WEIGHT)) {
            myHandler.removeMessages(REQUEST_ADD_WEIGHT);
        }

        //移除软键盘监听
        SoftKeyBoardListener.removeGlobalOnLayoutListener();
    }

}
