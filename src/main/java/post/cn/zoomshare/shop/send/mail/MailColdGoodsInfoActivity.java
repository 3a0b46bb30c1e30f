/*
 * Collects the weight, goods category, optional custom goods name, remark and price for a mail
 * order, and returns them to the calling screen as JSON. onCreate runs initUI, initData and
 * initEvent in that order. initData fills the fields from a MailSendInfoBean passed in the Intent
 * and requests a first price estimate; initEvent then attaches the listeners. Edits to the weight
 * field are held back by MyHandler for 800 ms before getEstimatedCost posts them to the server.
 * The matched template's price, cost and weight are kept in fields that the tv_sure branch of
 * onClick copies into the bean before finishing with RESULT_OK.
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

public class MailColdGoodsInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout img_back;
    private TextView title;
    private TextView tv_sure;
    private RelativeLayout rl_decrease;
    private RelativeLayout rl_add;
    private EditText et_number;
    private ImageView iv_add;
    private ImageView iv_decrease;
    private TextView tv_daily_use;
    private TextView tv_food;
    private TextView tv_cloth;
    private TextView tv_other;
    private TextView tv_file;
    private TextView tv_digital;
    private EditText et_product_name;
    private EditText et_remark;
    private EditText et_price;
    /**
     * Message code for the delayed estimate request. afterTextChanged removes any queued one
     * before posting, so at most one is pending at a time.
     */
    private final int REQUEST_ADD_WEIGHT = 1002;
    /**
     * Selected category: 0 means nothing chosen, and 1 to 6 come from the six category views in
     * onClick. The same number picks the label written in the tv_sure branch and is returned as
     * the "goodsType" extra.
     */
    private int goodsType = 0;
    /**
     * Scratch value for the plus and minus buttons. It is rebuilt from the text field on each
     * click, so it carries nothing between clicks.
     */
    private double weightNum = 1.0;
    private MailSendInfoBean mailSendInfoBean;
    private LinearLayout ll_tip;
    /**
     * Nothing in this class changes it from true, so submitting always requires a category.
     */
    private boolean isCheckGoodType = true;//是否检查物品类型
    private String province = "";//省份
    private String upExpressId = "";//上门方式
    /**
     * Created with the field initialisers, so it exists before initEvent's TextWatcher first posts
     * to it.
     */
    private MyHandler myHandler = new MyHandler(this);
    /**
     * Boxed so that null can mean "no estimate yet". The tv_sure branch only writes prices when it
     * is non-null.
     */
    private Double estimatedCost;
    /**
     * Set from the matched template in getEstimatedCost and cleared on every weight edit, so a
     * weight belonging to an older request is never returned.
     */
    private String templateWeight;
    private EditInputFilter editInputFilter;
    private String sendType = "0";
    private String biztypeId;
    private double firstHeavyWeight;
    private double firstHeavyPrice;
    private double continuedHeavyPrice;
    /**
     * Full template list from the last successful response, not only the matching entry. It is
     * returned as JSON in the "template" extra.
     */
    private List<ExpressEstimatedCostBean.DataBean.TemplateResultBean> templateResult;
    /**
     * Stays 0.0 until a template matches, so "0.0" is what gets written as the cost price in that
     * case.
     */
    private double costPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_cold_mail_goods_info);
        //设置沉浸式状态栏
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        // initData must run before initEvent: initEvent passes editInputFilter, which initData
        // creates, to setFilters. Also, the weight that initData sets is written before the
        // TextWatcher exists, so it does not queue a delayed request; initData requests the
        // estimate directly instead.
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
        // The minus button starts disabled because 1 is treated as its floor. initData re-enables
        // it when the weight passed in is above 1.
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
        // The custom name field is only shown for category 4, through updataTypeUI.
        et_product_name.setVisibility(View.GONE);
        et_remark = findViewById(R.id.et_remark);
        et_price = findViewById(R.id.et_price);
    }

    private void initData() {
        title.setText("物品信息");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // "jsonData" carries a MailSendInfoBean serialised with the shared Gson. The other
            // extras fall back to empty strings, or "0" for sendType.
            String jsonData = bundle.getString("jsonData");
            if (!TextUtils.isEmpty(jsonData)) {
                mailSendInfoBean = BaseApplication.mGson.fromJson(jsonData, MailSendInfoBean.class);
            }
            province = bundle.getString("province", "");
            upExpressId = bundle.getString("upExpressId", "");
            sendType = bundle.getString("sendType", "0");
            biztypeId = bundle.getString("biztypeId", "");
        }
        if (mailSendInfoBean != null) {
            String weight = mailSendInfoBean.getWeight();
            if (!TextUtils.isEmpty(weight)) {
                et_number.setText(weight);
                // Expects the stored weight to be numeric text. Only weights above 1 re-enable the
                // minus button here.
                if (Double.parseDouble(weight) > 1) {
                    rl_decrease.setClickable(true);
                    iv_decrease.setImageResource(R.drawable.icon_decrease_check);
                }
            }
            String remark = mailSendInfoBean.getRemark();
            if (!TextUtils.isEmpty(remark)) {
                et_remark.setText(remark);
            }
            // Maps the stored label back to its category number. Any label that is not one of the
            // five fixed ones counts as a custom name: it selects 4 and puts the text into the
            // name field. For example, a stored label "X" gives goodsType 4 with "X" shown in
            // et_product_name.
            String goodsType = mailSendInfoBean.getGoodsType();
            if (!TextUtils.isEmpty(goodsType)) {
                if ("酒水饮料".equals(goodsType)) {
                    this.goodsType = 1;
                    updataTypeUI(1);
                } else if ("畜禽肉类".equals(goodsType)) {
                    this.goodsType = 2;
                    updataTypeUI(2);
                } else if ("餐饮食材".equals(goodsType)) {
                    this.goodsType = 3;
                    updataTypeUI(3);
                } else if ("速冻包点".equals(goodsType)) {
                    this.goodsType = 5;
                    updataTypeUI(5);
                } else if ("海鲜水产".equals(goodsType)) {
                    this.goodsType = 6;
                    updataTypeUI(6);
                } else {
                    this.goodsType = 4;
                    updataTypeUI(4);
                    et_product_name.setText(goodsType);
                }
            }
        } else {
            // With no bean passed in, the weight defaults to "1", which is also what the first
            // estimate is requested with.
            et_number.setText("1");
        }
        editInputFilter = new EditInputFilter();
        // Weights are capped at 500. When input goes over the cap, the listener shows a toast and
        // replaces the text with the max formatted as a double. For example, typing 600 leaves
        // "500.0" in the field.
        editInputFilter.setMaxValue(500);
        editInputFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double max) {
                Toast.makeText(BaseApplication.getBaseApplicationContext(), "不能超过" + max, Toast.LENGTH_SHORT).show();
                et_number.setText(max + "");
                et_number.setSelection(et_number.getText().length());
            }
        });
        // First estimate, using whatever weight the steps above left in the field.
        getEstimatedCost(et_number.getText().toString() + "");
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

        // The length filter allows at most 6 characters, for example "500.00", in addition to the
        // 500 value cap.
        et_number.setFilters(new InputFilter[]{editInputFilter, new InputFilter.LengthFilter(6)});
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field queues no request and leaves both buttons as they were.
                String data = editable.toString().trim();
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                // This watcher only ever enables the minus button; disabling it happens in the
                // rl_decrease branch of onClick. The plus button is disabled at exactly 500 and
                // enabled below it.
                if (Double.parseDouble(data) > 1) {
                    rl_decrease.setClickable(true);
                    iv_decrease.setImageResource(R.drawable.icon_decrease_check);
                }
                if (Double.parseDouble(data) == 500) {
                    rl_add.setClickable(false);
                    iv_add.setImageResource(R.drawable.icon_add);
                }
                if (Double.parseDouble(data) < 500) {
                    rl_add.setClickable(true);
                    iv_add.setImageResource(R.drawable.icon_add_check);
                }

                // Text such as "000" updates the buttons but does not request an estimate. The
                // tv_sure branch rejects the same pattern.
                if (data.length() > 2 && data.startsWith("00")) {
                    return;
                }
                // Debounce: each edit cancels the pending request, so only text left unchanged for
                // 800 ms is sent. For example, typing "1", "12", "12.5" in quick succession sends
                // a single request for "12.5".
                if (myHandler.hasMessages(REQUEST_ADD_WEIGHT)) {
                    myHandler.removeMessages(REQUEST_ADD_WEIGHT);
                }
                // Cleared here rather than when the response arrives, so a submit made before the
                // new estimate returns falls back to the weight parsed from the field.
                templateWeight = null;
                Message message = myHandler.obtainMessage();
                message.what = REQUEST_ADD_WEIGHT;
                message.obj = data;
                myHandler.sendMessageDelayed(message, 800);
            }
        });
        // Keeps the confirm button's look in step with the custom name while category 4 is
        // selected.
        et_product_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateBtn();
            }
        });
        ll_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomForbidTipDialog bottomForbidTipDialog = new BottomForbidTipDialog(MailColdGoodsInfoActivity.this);
                bottomForbidTipDialog.show();
            }
        });

        // When the keyboard closes, a non-empty price field replaces estimatedCost. A price typed
        // by hand therefore overrides the server estimate until the next response overwrites it.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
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
                // Minus subtracts 1 only from values above 1; anything at or below 1 is kept as it
                // is and the button is disabled. Examples: "3.5" becomes 2.5 and the button stays
                // on; "1.5" becomes 0.5 and the button turns off; "0.5" stays 0.5.
                String data = et_number.getText().toString();
                if (TextUtils.isEmpty(data)) {
                    weightNum = 1.0;
                } else {
                    double value = Double.parseDouble(data);
                    weightNum = value;
                    if (value > 1) {
                        weightNum = MathUtils.sub(value, Double.parseDouble("1"));
                    }
                    if (weightNum <= 1) {
                        rl_decrease.setClickable(false);
                        iv_decrease.setImageResource(R.drawable.icon_decrease);
                    }
                    // Clamps negative input to 0. The tv_sure branch then rejects a weight of 0 on
                    // submit.
                    if (weightNum <= 0) {
                        weightNum = 0;
                        rl_decrease.setClickable(false);
                        iv_decrease.setImageResource(R.drawable.icon_decrease);
                    }
                }
                // The double is written back as text, for example 3 minus 1 gives "2.0". This
                // fires the TextWatcher, which queues a new estimate. The cursor is moved to the
                // end of the text.
                et_number.setText(weightNum + "");
                et_number.setSelection(et_number.getText().length());
                break;
            case R.id.rl_add:
                // An empty field becomes 1.0 rather than 2. Otherwise the value rises by 1 and is
                // capped at 500, so "499.5" becomes 500.5 and is then capped to "500.0", which
                // makes the watcher disable plus.
                String data1 = et_number.getText().toString();
                if (TextUtils.isEmpty(data1)) {
                    weightNum = 1.0;
                } else {
                    weightNum = MathUtils.add(Double.parseDouble(data1), Double.parseDouble("1"));
                }

                if (weightNum >= 500) {
                    weightNum = 500;
                }
                et_number.setText(weightNum + "");
                et_number.setSelection(et_number.getText().length());
                break;
            // Each category view sets its own number and refreshes the highlight and button look.
            // The text written into the bean is chosen later, in the tv_sure branch, from this
            // number.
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
                // Checks run in order and stop at the first failure: empty, zero, leading "00",
                // above 500, then no category. Nothing is written to the bean until all of them
                // pass.
                String etNumber = et_number.getText().toString();

                if (TextUtils.isEmpty(etNumber)) {
                    showToast("请输入重量");
                    return;
                }
                if (Double.parseDouble(etNumber) == 0) {
                    showToast("重量不能为0");
                    return;
                }
                if (etNumber.length() > 2 && etNumber.startsWith("00")) {
                    showToast("数值输入错误");
                    return;
                }
                if (Double.parseDouble(etNumber) > 500) {
                    showToast("重量不能大于500kg");
                    return;
                }
                if (isCheckGoodType && goodsType == 0) {
                    showToast("请选择物品类型");
                    return;
                }
                // A bean is created only when none was passed in. Otherwise the caller's bean is
                // updated, so fields this screen does not touch are returned unchanged.
                if (mailSendInfoBean == null) {
                    mailSendInfoBean = new MailSendInfoBean();
                }
                // Turns the category number into the stored label. Category 4 stores the typed
                // name, or the generic label when StringUtils.inputJudge returns true for that
                // name; an empty name blocks the submit.
                if (goodsType == 1) {
                    mailSendInfoBean.setGoodsType("酒水饮料");
                } else if (goodsType == 2) {
                    mailSendInfoBean.setGoodsType("畜禽肉类");
                } else if (goodsType == 3) {
                    mailSendInfoBean.setGoodsType("餐饮食材");
                } else if (goodsType == 4) {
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
                    mailSendInfoBean.setGoodsType("速冻包点");
                } else if (goodsType == 6) {
                    mailSendInfoBean.setGoodsType("海鲜水产");
                }
                String remark = et_remark.getText().toString();
                // The remark is only overwritten when the field is non-empty, so clearing the
                // field keeps the bean's earlier remark.
                if (!TextUtils.isEmpty(remark)) {
                    mailSendInfoBean.setRemark(remark);
                }

                // An empty etNumber has already been rejected above, so only the else branch runs
                // here.
                if (TextUtils.isEmpty(etNumber)) {
                    mailSendInfoBean.setWeight("1");
                } else {
                    if (etNumber.length() > 1 && etNumber.endsWith(".")) {
                        etNumber.substring(0, etNumber.length() - 2);
                    }
                    // Re-parsing normalises the text, for example "5" and "5." both become "5.0".
                    // If parsing throws, the raw text is stored instead.
                    try {
                        mailSendInfoBean.setWeight(Double.parseDouble(etNumber) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        mailSendInfoBean.setWeight(etNumber);
                    }
                }
                // estimatedCost holds the last server estimate, or the price typed into et_price
                // when the keyboard last closed. If neither has happened, it is null and both
                // prices are left as they were.
                if (estimatedCost != null) {
                    mailSendInfoBean.setEstimatedCost(estimatedCost + "");
                    mailSendInfoBean.setActualPrice(estimatedCost + "");
                }
                // Written even when no template matched, in which case it is "0.0".
                mailSendInfoBean.setCostPrice(costPrice + "");

                // These carry the first-weight and continued-weight pricing from the last matched
                // template, or 0 if none has matched.
                mailSendInfoBean.setFirstHeavyPrice(firstHeavyPrice);
                mailSendInfoBean.setFirstHeavyWeight(firstHeavyWeight);
                mailSendInfoBean.setContinuedHeavyPrice(continuedHeavyPrice);
                // The weight sent back is replaced by templateWeight, the weight the server returned with
                // the matched template, so it overrides the value parsed from the field just
                // above. If no template has matched since the last edit, templateWeight is null and the
                // parsed value is kept.
                if (templateWeight != null) {
                    mailSendInfoBean.setWeight(templateWeight);
                }
                //返回数据
                Intent intent = new Intent();
                // The caller receives the bean as "jsonData", the category number as "goodsType",
                // and the full template list as "template", or an empty string when no response
                // has set it.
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

    //更新物品类型
    private void updataTypeUI(int type) {
        // Highlights the view for the given number with red text and the red background, and
        // resets the other five to black text on the gray outline. Only type 4 shows the name
        // field. A number outside 1 to 6 changes none of these, but updateBtn still runs.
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
     * Changes only the confirm button's background, not its click listener, so validation still
     * happens in the tv_sure branch of onClick. The active look needs a category, and for category
     * 4 also a non-empty name.
     */
    public void updateBtn() {
        if (goodsType == 0) {
            tv_sure.setBackgroundResource(R.drawable.bg_btn_round_driver_blue_cancel_3);
        } else {
            if (goodsType == 4) {
                String content = et_product_name.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    tv_sure.setBackgroundResource(R.drawable.bg_btn_round_driver_blue_cancel_3);

                } else {
                    tv_sure.setBackgroundResource(R.drawable.bg_btn_round_driver_blue_3);
                }
            } else {
                tv_sure.setBackgroundResource(R.drawable.bg_btn_round_driver_blue_3);
            }
        }

    }


    //获取预计费用
    public void getEstimatedCost(String weight) {
        // The request body is a JSON array holding one object with province, weight, upExpressId
        // and sendType. If building the object throws, the array stays empty and is still sent.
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
        // A loading dialog is shown for each call. Both callbacks dismiss it, including when
        // parsing the response fails.
        showLoadingDialog("正在加载....");

        // The user id comes from shared preferences, defaulting to an empty string.
        Map<String, String> params = BaseApplication.gatService().queryEstimatedCost(SpUtils.getString(getApplication(), "userId", ""), array.toString());
        VolleyRequest.requestPost(getApplication(), IPAPI.GETEXPRESSBIZTYPEESTIMATEDCOST, "getexpressbiztypeestimatedcost", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        ExpressEstimatedCostBean expressEstimatedCostBean = BaseApplication.mGson.fromJson(result, ExpressEstimatedCostBean.class);
                        int code = expressEstimatedCostBean.getCode();
                        // Every template whose upExpressId equals this screen's upExpressId
                        // overwrites the price fields, so the last match in the list wins. For
                        // example, with ids A, B, B and upExpressId B, the second B supplies the
                        // values. If nothing matches, the fields keep their earlier values and
                        // templateWeight stays null after an edit.
                        if (code == 0) {
                            templateResult = expressEstimatedCostBean.getData().getTemplateResult();
                            if (templateResult != null) {
                                for (int i = 0; i < templateResult.size(); i++) {
                                    ExpressEstimatedCostBean.DataBean.TemplateResultBean templateResultBean = templateResult.get(i);
                                    if (templateResultBean.getUpExpressId().equals(upExpressId)) {
                                        // Showing the estimate in et_price lets the keyboard-hide
                                        // listener pick up any later manual change to it.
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
                            // A non-zero code shows the server's message and leaves every stored
                            // estimate field unchanged.
                            String message = expressEstimatedCostBean.getMessage();
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Parse failures are only printed; the dialog is still dismissed on the
                        // next line.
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
     * Called from MyHandler. The return value is not used there.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case REQUEST_ADD_WEIGHT:
                String weight = (String) msg.obj;
                getEstimatedCost(weight);
                break;
        }
        return false;
    }

    /**
     * Static, and holds the activity through a WeakReference, so delayed messages in the queue do
     * not keep a finished activity alive. A message that arrives after the activity is collected
     * is dropped.
     */
    private static class MyHandler extends Handler {

        WeakReference<MailColdGoodsInfoActivity> mActivityReference;

        MyHandler(MailColdGoodsInfoActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MailColdGoodsInfoActivity activity = mActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any queued estimate so that no request is sent after the screen is destroyed.
        if (myHandler.hasMessages(REQUEST_ADD_WEIGHT)) {
            myHandler.removeMessages(REQUEST_ADD_WEIGHT);
        }
        SoftKeyBoardListener.removeGlobalOnLayoutListener();
    }
}
