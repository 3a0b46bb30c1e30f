/*
 * Lets the user enter a parcel's weight, goods type, remark and price, fetches a price quote for
 * the weight, and returns everything to the caller as a JSON result. Earlier values arrive as a
 * JSON bean plus province, express id, send type and business-type id in the intent extras. Weight
 * edits are debounced through a weakly-held Handler into getEstimatedCost. The response entry
 * whose biztypeId matches fills the price field and the pricing fields. On confirm, the input is
 * checked, written into MailSendInfoBean with those fields, and sent back with the full template
 * list.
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
 * 物品信息
 */
public class MailGoodsInfoActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout img_back;
    private TextView title;
    private LinearLayout ll_tip;
    private TextView tv_sure;
    private RelativeLayout rl_decrease;
    private RelativeLayout rl_add;
    private ImageView  iv_add;
    private ImageView  iv_decrease;
    private EditText et_number;
    private TextView tv_daily_use;
    private TextView tv_food;
    private TextView tv_cloth;
    private TextView tv_other;
    private TextView tv_file;
    private TextView tv_digital;
    private EditText et_remark;
    private EditText et_product_name;
    private EditText et_price;
    /**
     * Message code for the debounced quote request. It is also used to cancel a pending request on
     * each new edit and in onDestroy.
     */
    private final int REQUEST_ADD_WEIGHT = 1002;
    /**
     * Together with the fields that follow, it is copied from the matching template in
     * getEstimatedCost and forwarded on confirm. It stays at 0 until a template matches.
     */
    private double costPrice;
    /**
     * Boxed so that null can mean "no template matched since the last weight edit". The weight
     * text watcher resets it to null before it schedules a new quote.
     */
    private Double templateWeight;
    private double continuedHeavyPrice;
    private double firstHeavyWeight;
    private double firstHeavyPrice;
    /**
     * 返回的物品类型
     */
    private int goodsType = 0;
    /**
     * Scratch value for the plus and minus buttons. It is recomputed from the text field on every
     * press, so a value left over from an earlier press is never reused.
     */
    private double weightNum = 1d;
    private MailSendInfoBean mailSendInfoBean;
    /**
     * The whole template list from the last successful quote. It is replaced even when no entry
     * matches biztypeId, and is forwarded as JSON under "template".
     */
    private List<ExpressEstimatedCostBean.DataBean.TemplateResultBean> templateResult;
    /**
     * 是否验证物品类型
     */
    private boolean isCheckGoodType = true;
    /**
     * Picks which template in the quote response feeds the price fields. When it is empty or
     * absent from the list, nothing is copied.
     */
    private String biztypeId;
    /**
     * Along with upExpressId and sendType, it goes into the quote request body and defaults from
     * the intent extras.
     */
    private String province = "";
    private String upExpressId = "";

    /**
     * Built in initData and attached in initEvent, so initData must run first or a null filter
     * would be installed.
     */
    private EditInputFilter editInputFilter;
    /**
     * Stays null until a matching template arrives or the price field is read when the keyboard
     * hides. While null, onClick leaves the bean's prices unset.
     */
    private Double estimatedCost;
    private String sendType = "0";

    /**
     * Runs the setup in order: views are looked up first, initData fills them and builds the input
     * filter, and initEvent then attaches listeners and filters. Text that initData sets therefore
     * does not trigger the weight watcher.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_mail_goods_info);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));

        initUI();
        initData();
        initEvent();
    }

    /**
     * Only looks up views and sets their starting state. Listeners are attached later, in
     * initEvent.
     */
    private void initUI() {

        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        ll_tip = (LinearLayout) findViewById(R.id.ll_tip);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        rl_decrease = (RelativeLayout) findViewById(R.id.rl_decrease);
        rl_decrease.setClickable(false);
        rl_add = (RelativeLayout) findViewById(R.id.rl_add);
        et_number = (EditText) findViewById(R.id.et_number);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_decrease = (ImageView) findViewById(R.id.iv_decrease);

        tv_daily_use = (TextView) findViewById(R.id.tv_daily_use);//生活用品
        tv_food = (TextView) findViewById(R.id.tv_food);//食品
        tv_cloth = (TextView) findViewById(R.id.tv_cloth);//服饰
        tv_other = (TextView) findViewById(R.id.tv_other);//其他
        tv_file = (TextView) findViewById(R.id.tv_file);//文件
        tv_digital = (TextView) findViewById(R.id.tv_digital);//数码
        et_product_name = (EditText) findViewById(R.id.et_product_name);
        // Hidden until the "other" type is chosen; updataTypeUI shows it only for code 4.
        et_product_name.setVisibility(View.GONE);
        et_remark = (EditText) findViewById(R.id.et_remark);
        et_price = (EditText) findViewById(R.id.et_price);

    }

    /**
     * Restores earlier input from the "jsonData" extra, maps the stored type name back to a code,
     * builds the max-500 filter, and requests a first quote for the current weight.
     */
    private void initData() {
        title.setText("物品信息");

        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            String jsonData = extras.getString("jsonData");
            if (!TextUtils.isEmpty(jsonData)) {
                // When the extra is missing or empty, mailSendInfoBean stays null and the else
                // branch below puts "1" in the weight field.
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
                et_number.setText(weight);
                double v1 = Double.parseDouble(weight);
                // A restored weight above 1, such as 2.5, turns on the minus button and its active
                // icon.
                if (v1 > 1) {
                    rl_decrease.setClickable(true);
                    iv_decrease.setImageResource(R.drawable.icon_decrease_check);
                }
            }
            String remark = mailSendInfoBean.getRemark();
            if (!TextUtils.isEmpty(remark)) {
                et_remark.setText(remark);
            }
            // Known names map to codes 1, 2, 3, 5 and 6. Any other non-empty name is treated as a
            // custom "other" entry (code 4) and is shown in the product-name field so the user can
            // edit it.
            String type = mailSendInfoBean.getGoodsType();
            if (!TextUtils.isEmpty(type)) {
                if ("生活用品".equals(type)) {
                    goodsType = 1;
                    updataTypeUI(goodsType);
                } else if ("食品".equals(type)) {
                    goodsType = 2;
                    updataTypeUI(goodsType);
                } else if ("服饰".equals(type)) {
                    goodsType = 3;
                    updataTypeUI(goodsType);
                } else if ("文件".equals(type)) {
                    goodsType = 5;
                    updataTypeUI(goodsType);
                } else if ("数码产品".equals(type)) {
                    goodsType = 6;
                    updataTypeUI(goodsType);
                } else {
                    goodsType = 4;
                    updataTypeUI(goodsType);
                    et_product_name.setText(type);
                }
            }
        } else {
            et_number.setText("1");
        }

        editInputFilter = new EditInputFilter();
        editInputFilter.setMaxValue(500);
        // Called by EditInputFilter with the limit when input would go past it. The field is reset
        // to that value and the caret moved to the end; this text change reaches the weight
        // watcher once it is attached and schedules a new quote.
        editInputFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double value) {
                Toast.makeText(BaseApplication.getBaseApplicationContext(), "不能超过" + value, Toast.LENGTH_SHORT).show();
                et_number.setText("" + value);
                et_number.setSelection(et_number.getText().length());
            }
        });

        // The initial quote is sent directly because the text set above happened before the
        // watcher existed.
        getEstimatedCost("" + et_number.getText().toString());
    }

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

        // The max-value filter comes first, then a 6-character limit from the platform
        // LengthFilter. This caps both the size of the number and the length of the text.
        et_number.setFilters(new InputFilter[]{editInputFilter, new InputFilter.LengthFilter(6)});

        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text returns early, so clearing the field neither changes the button
                // states nor requests a quote.
                String s = editable.toString().trim();
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                double v1 = Double.parseDouble(s);
                // The plus button is disabled only at exactly 500 and enabled below it. Values
                // above 1 enable the minus button.
                if (v1 > 1) {
                    rl_decrease.setClickable(true);
                    iv_decrease.setImageResource(R.drawable.icon_decrease_check);
                }
                if (v1 == 500) {
                    rl_add.setClickable(false);
                    iv_add.setImageResource(R.drawable.icon_add);
                }
                if (v1 < 500) {
                    rl_add.setClickable(true);
                    iv_add.setImageResource(R.drawable.icon_add_check);
                }

                // Debounce: each accepted edit cancels the pending request and schedules a new one
                // 800 ms later, so typing "1" then "12" quickly sends only "12". Text such as
                // "001" is skipped, which is the same pattern confirm rejects.
                if (s.length() <= 2 || !s.startsWith("00")) {
                    if (myHandler.hasMessages(REQUEST_ADD_WEIGHT)) {
                        myHandler.removeMessages(REQUEST_ADD_WEIGHT);
                    }
                    // Cleared here so that a stale template weight cannot override the typed
                    // weight on confirm before the new quote arrives.
                    templateWeight = null;
                    Message msg = myHandler.obtainMessage();
                    msg.what = REQUEST_ADD_WEIGHT;
                    msg.obj = s;
                    myHandler.sendMessageDelayed(msg, 800);
                }
            }
        });
        // Keeps the confirm button's look in step with whether a custom name has been typed while
        // type 4 is selected.
        et_product_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateBtn();
            }
        });

        ll_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomForbidTipDialog bottomForbidTipDialog = new BottomForbidTipDialog(MailGoodsInfoActivity.this);
                bottomForbidTipDialog.show();
            }
        });

        // When the keyboard hides, whatever was typed into the price field replaces the quoted
        // cost. Text that is not a number is ignored.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                readPrice();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles confirm, the plus and minus buttons, and the six type chips. Each chip sets
        // goodsType and restyles the chips.
        switch (v.getId()) {
            // Checks run in this order: empty weight, zero, a "00" prefix, over 500, and no type
            // chosen. Each failure shows a toast and returns without setting a result.
            case R.id.tv_sure://确定
                String s = et_number.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    showToast("请输入重量");
                    return;
                }
                double parseDouble1 = Double.parseDouble(s);
                // Compares the parsed value, so "0", "0.0" and "00" are all caught here before the
                // prefix check.
                if (parseDouble1 == 0) {
                    showToast("重量不能为0");
                    return;
                }
                if (s.length() > 2 && s.startsWith("00")) {
                    showToast("数值输入错误");
                    return;
                }

                if (Double.parseDouble(s) > 500) {
                    showToast("重量不能大于500kg");
                    return;
                }
                if (isCheckGoodType && goodsType == 0) {
                    showToast("请选择物品类型");
                    return;
                }
                // Confirm reads the price field again, so an edit with the keyboard still open
                // counts.
                readPrice();
                // Starts a fresh bean when the screen was opened without earlier data.
                if (null == mailSendInfoBean) {
                    mailSendInfoBean = new MailSendInfoBean();
                }
                // Inverse of the name-to-code mapping in initData. Code 4 takes the typed name, or
                // "其他" depending on StringUtils.inputJudge, and an empty name stops the confirm.
                if (goodsType == 1) {
                    mailSendInfoBean.setGoodsType("生活用品");
                } else if (goodsType == 2) {
                    mailSendInfoBean.setGoodsType("食品");
                } else if (goodsType == 3) {
                    mailSendInfoBean.setGoodsType("服饰");
                } else if (goodsType == 4) {
                    String s1 = et_product_name.getText().toString();
                    if (TextUtils.isEmpty(s1)) {
                        showToast("请输入其他商品");
                        return;
                    }
                    if (StringUtils.inputJudge(s1)) {
                        mailSendInfoBean.setGoodsType("其他");
                    } else {
                        mailSendInfoBean.setGoodsType(s1);
                    }
                } else if (goodsType == 5) {
                    mailSendInfoBean.setGoodsType("文件");
                } else if (goodsType == 6) {
                    mailSendInfoBean.setGoodsType("数码产品");
                }
                String remarkStr = et_remark.getText().toString();
                // An empty remark leaves any remark already in the bean unchanged; it does not
                // clear it.
                if (!TextUtils.isEmpty(remarkStr)) {
                    mailSendInfoBean.setRemark(remarkStr);
                }
                if (TextUtils.isEmpty(s)) {
                    mailSendInfoBean.setWeight("1");
                } else {
                    if (s.length() > 1 && s.endsWith(".")) {
                        String substring = s.substring(0, s.length() - 2);
                    }
                    // Stores the weight in Double form, so "5" becomes "5.0" and "2." becomes
                    // "2.0". The raw text is kept only if parsing fails.
                    try {
                        mailSendInfoBean.setWeight("" + Double.parseDouble(s));
                    } catch (Exception e) {
                        e.printStackTrace();
                        mailSendInfoBean.setWeight(s);
                    }
                }
                // The price and weight fields below come from the last matched template, or from
                // the read of the price field. With no price the prices stay unset, and the other
                // values are 0 or null when no template matched. setWeight here overwrites the
                // weight set just above, unless no template has matched since the last edit.
                if (estimatedCost != null) {
                    mailSendInfoBean.setEstimatedCost("" + estimatedCost);
                    mailSendInfoBean.setActualPrice("" + estimatedCost);
                }
                mailSendInfoBean.setCostPrice("" + costPrice);
                mailSendInfoBean.setFirstHeavyPrice(firstHeavyPrice);
                mailSendInfoBean.setFirstHeavyWeight(firstHeavyWeight);
                mailSendInfoBean.setContinuedHeavyPrice(continuedHeavyPrice);
                if (templateWeight != null) {
                    mailSendInfoBean.setWeight("" + templateWeight);
                }
                // Result extras: the bean as JSON, the numeric type code, and the template list as
                // JSON, or an empty string when no quote has succeeded.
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
            case R.id.rl_decrease://减
                // Decrements by 1 only when the value is above 1, e.g. 3.5 becomes 2.5. At 1 or
                // below, the typed value is kept and the button is disabled.
                String s1 = et_number.getText().toString();
                if (TextUtils.isEmpty(s1)) {
                    weightNum = 1d;
                } else {
                    double reduce = Double.parseDouble(s1);
                    if (reduce > 1) {
                        weightNum = MathUtils.sub(reduce, Double.parseDouble("1"));
                    } else {
                        weightNum = reduce;
                    }
                    if (weightNum <= 1) {
                        rl_decrease.setClickable(false);
                        iv_decrease.setImageResource(R.drawable.icon_decrease);
                    }
                    // Clamps at 0. A typed 0.5 stays 0.5 because only values above 1 are
                    // decremented.
                    if (weightNum <= 0) {
                        weightNum = 0;
                        rl_decrease.setClickable(false);
                        iv_decrease.setImageResource(R.drawable.icon_decrease);
                    }
                }
                // Writing the field fires the weight watcher, which updates the buttons and
                // schedules a quote for the new value.
                et_number.setText("" + weightNum);
                et_number.setSelection(et_number.getText().length());
                break;
            // Adds 1 to the typed value, or starts at 1 when the field is empty, and caps the
            // result at 500. For example, 499.5 becomes 500.5, which is capped to 500.
            case R.id.rl_add://加
                String s2 = et_number.getText().toString();
                if (TextUtils.isEmpty(s2)) {
                    weightNum = 1d;
                } else {
                    double add = MathUtils.add(Double.parseDouble(s2), Double.parseDouble("1"));
                    weightNum = add;
                }
                if (weightNum >= 500) {
                    weightNum = 500;
                }
                et_number.setText("" + weightNum);
                et_number.setSelection(et_number.getText().length());

                break;
            // Each chip stores its code (1 to 6) and restyles through updataTypeUI, which also
            // refreshes the confirm button.
            case R.id.tv_daily_use://生活用品
                goodsType = 1;
                updataTypeUI(goodsType);
                break;
            case R.id.tv_food://食品
                goodsType = 2;
                updataTypeUI(goodsType);
                break;
            case R.id.tv_cloth://服饰
                goodsType = 3;
                updataTypeUI(goodsType);

                break;
            case R.id.tv_other://其他
                goodsType = 4;
                updataTypeUI(goodsType);

                break;
            case R.id.tv_file://文件
                goodsType = 5;
                updataTypeUI(goodsType);

                break;
            case R.id.tv_digital://数码产品
                goodsType = 6;
                updataTypeUI(goodsType);
                break;
        }
    }

    /**
     * Uses the parameter, not the field. The chosen chip gets red text and the bg_red_3
     * background, and every other chip gets black text and the gray outline. The product-name
     * field is visible only for code 4. Any other code leaves the chip styles untouched but still
     * refreshes the button.
     */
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
     * Changes only the button background, not whether it can be clicked; confirm runs its own
     * checks. The active look needs a chosen type and, for type 4, a non-empty product name.
     */
    public void updateBtn() {
        if (goodsType != 0) {
            if (goodsType == 4) {
                if (TextUtils.isEmpty(et_product_name.getText().toString())) {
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
     * An empty price field keeps the previous estimatedCost, whether that came from a quote or
     * from an earlier read.
     */
    private void readPrice() {
        String price = et_price.getText().toString();
        if (!TextUtils.isEmpty(price)) {
            try {
                estimatedCost = Double.parseDouble(price);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    //获取费用评估
    public void getEstimatedCost(String weight) {
        JSONArray array = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("province", province);
            jsonObject.put("weight", weight);
            jsonObject.put("upExpressId", upExpressId);
            jsonObject.put("sendType", sendType);
            array.put(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        showLoadingDialog("正在加载....");
        Map<String, String> params = BaseApplication.gatService().queryEstimatedCost(SpUtils.getString(getApplication(), "userId", ""), array.toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.GETEXPRESSBIZTYPEESTIMATEDCOST, "getexpressbiztypeestimatedcost", params, new VolleyInterface(getApplication(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener) {

            @Override
            public void onSuccess(String result) {
                // dismissLoadingDialog sits after the try block, so the dialog closes even when
                // parsing fails or the result is null.
                if (result != null) {
                    try {
                        ExpressEstimatedCostBean json = BaseApplication.mGson.fromJson(result, ExpressEstimatedCostBean.class);
                        int code = json.getCode();
                        // Code 0 is success. Any other code shows the server message and leaves
                        // the previous list and prices in place.
                        if (code == 0) {
                            templateResult = json.getData().getTemplateResult();
                            if (templateResult != null) {
                                // Scans the whole list without stopping, so if several entries
                                // share biztypeId the last one wins. When none match, the price
                                // and pricing fields keep their earlier values.
                                for (int i = 0; i < templateResult.size(); i++) {
                                    ExpressEstimatedCostBean.DataBean.TemplateResultBean templateResultBean = templateResult.get(i);
                                    if (templateResultBean.getBiztypeId().equals(biztypeId)) {
                                        // Setting the price text does not run readPrice;
                                        // estimatedCost is assigned directly on the next line.
                                        et_price.setText("" + templateResultBean.getEstimatedCost());
                                        estimatedCost = templateResultBean.getEstimatedCost();
                                        costPrice = templateResultBean.getCostPrice();
                                        templateWeight = templateResultBean.getWeight();
                                        continuedHeavyPrice = templateResultBean.getContinuedHeavyPrice();
                                        firstHeavyPrice = templateResultBean.getFirstHeavyPrice();
                                        firstHeavyWeight = templateResultBean.getFirstHeavyWeight();

                                    }
                                }
                            }
                        } else {
                            String message = json.getMessage();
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
     * Receives the debounced message and passes the weight text it carries to getEstimatedCost.
     * The returned value is not used by the handler below.
     */
    public boolean handleMessage(Message msg) {
        if (msg.what == REQUEST_ADD_WEIGHT) {
            getEstimatedCost((String) msg.obj);
        }
        return false;
    }

    /**
     * Created during field initialization, so it binds to the looper of the thread that constructs
     * the activity.
     */
    private MyHandler myHandler = new MyHandler(MailGoodsInfoActivity.this);

    /**
     * Holds the activity only weakly, so a delayed message does not keep a closed screen in
     * memory. Messages that arrive after the activity has been collected are dropped.
     */
    private static class MyHandler extends Handler {
        // 弱引用
        WeakReference<MailGoodsInfoActivity> mActivityReference;

        MyHandler(MailGoodsInfoActivity activity) {
            mActivityReference = new WeakReference<MailGoodsInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MailGoodsInfoActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Cancels any pending quote request and detaches the keyboard listener that initEvent
     * registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler.hasMessages(REQUEST_ADD_WEIGHT)) {
            myHandler.removeMessages(REQUEST_ADD_WEIGHT);
        }
        SoftKeyBoardListener.removeGlobalOnLayoutListener();
    }

}
