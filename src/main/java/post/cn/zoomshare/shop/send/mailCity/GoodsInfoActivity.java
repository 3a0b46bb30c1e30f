/*
 * Collects the weight, goods category and remark for a mail order, starting from a
 * MailSendInfoBean passed in as JSON under "jsonData" and handing the updated bean back the same
 * way. onCreate runs initUI, initData and initEvent in that order: views are bound, then the
 * incoming bean fills the weight, remark and category, then listeners and input filters are
 * attached. The goodsType field is shared by the category buttons, updataTypeUI, updateBtn and the
 * confirm handler. Plus and minus buttons step the weight by 1, with the add side capped at 500.
 * The confirm button validates the input, writes it into the bean and returns it with
 * setResult(RESULT_OK).
 */
package post.cn.zoomshare.shop.send.mailCity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.MailSendInfoBean;
import post.cn.zoomshare.util.EditInputFilter;
import post.cn.zoomshare.util.MathUtils;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 物品信息界面
 */
public class GoodsInfoActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout img_back;
    private TextView title, tv_sure;
    private RelativeLayout rl_decrease, rl_add;
    private EditText et_number, et_product_name, et_remark;
    /**
     * Last weight produced by the plus or minus buttons; reset to 1 when they find the weight
     * field empty.
     */
    private double weightNum = 1;
    private ImageView iv_add, iv_decrease;
    private TextView tv_daily_use, tv_food, tv_cloth, tv_other, tv_file, tv_digital;
    private MailSendInfoBean mailSendInfoBean;
    private EditInputFilter editInputFilter;
    /**
     * 0 means no category chosen; 1 daily use, 2 food, 3 clothing, 4 other (free text in
     * et_product_name), 5 documents, 6 digital.
     */
    private int goodsType = 0;
    /**
     * Never changed in this class, so confirming always requires a category.
     */
    private boolean isCheckGoodType = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_goods_info);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        initUI();
        initData();
        initEvent();
    }

    private void initUI() {
        img_back = findViewById(R.id.img_back);
        title = findViewById(R.id.title);
        tv_sure = findViewById(R.id.tv_sure);
        rl_decrease = findViewById(R.id.rl_decrease);
        // The minus button starts disabled; initData enables it only when the incoming weight is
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
        et_product_name = findViewById(R.id.et_product_name);//显示商品类型
        // Hidden until the "other" category is chosen, which makes updataTypeUI show it.
        et_product_name.setVisibility(View.GONE);
        et_remark = findViewById(R.id.et_remark);
    }

    private void initData() {
        title.setText("物品信息");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String json = bundle.getString("jsonData");
            if (!TextUtils.isEmpty(json)) {
                // The bean stays null when no extras or no JSON came in; the confirm handler then
                // creates a fresh one.
                mailSendInfoBean = BaseApplication.mGson.fromJson(json, MailSendInfoBean.class);
            }
        }
        if (mailSendInfoBean != null) {
            String weight = mailSendInfoBean.getWeight();
            if (!TextUtils.isEmpty(weight)) {
                et_number.setText(weight);
                // parseDouble throws if the stored weight is not numeric. For example, a weight of
                // "3" enables the minus button, while "1" leaves it disabled.
                if (Double.parseDouble(weight) > 1) {
                    rl_decrease.setClickable(true);
                    iv_decrease.setImageResource(R.drawable.icon_decrease_check);
                }
            }

            String remark = mailSendInfoBean.getRemark();
            if (!TextUtils.isEmpty(remark)) {
                et_remark.setText(remark);
            }
            // Maps the stored label back to a category code. Any unlisted label becomes category 4
            // with the label copied into the free-text field, so "家具" gives goodsType 4 and the
            // field shows "家具".
            String goodsTypeStr = mailSendInfoBean.getGoodsType();
            if (!TextUtils.isEmpty(goodsTypeStr)) {
                if ("生活用品".equals(goodsTypeStr)) {
                    goodsType = 1;
                    updataTypeUI(goodsType);
                } else if ("食品".equals(goodsTypeStr)) {
                    goodsType = 2;
                    updataTypeUI(goodsType);
                } else if ("服饰".equals(goodsTypeStr)) {
                    goodsType = 3;
                    updataTypeUI(goodsType);
                } else if ("文件".equals(goodsTypeStr)) {
                    goodsType = 5;
                    updataTypeUI(goodsType);
                } else if ("数码产品".equals(goodsTypeStr)) {
                    goodsType = 6;
                    updataTypeUI(goodsType);
                } else {
                    goodsType = 4;
                    et_product_name.setText(goodsTypeStr);
                    updataTypeUI(goodsType);
                }
            }
        }
        //设置输入最大值
        editInputFilter = new EditInputFilter();
        // When input would exceed 500 the listener shows a toast and replaces the text with max +
        // "", which for a double reads "500.0". The cursor then moves to the end.
        editInputFilter.setMaxValue(500);
        editInputFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double max) {
                Toast.makeText(BaseApplication.getBaseApplicationContext(), "不能超过" + max, Toast.LENGTH_SHORT).show();
                et_number.setText(max + "");
                et_number.setSelection(et_number.getText().length());
            }
        });
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_sure.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so the state from initData is saved here and
        // restored afterwards to keep the minus button disabled when the weight is 1 or less.
        boolean decreaseClickable = rl_decrease.isClickable();
        rl_decrease.setOnClickListener(this);
        rl_decrease.setClickable(decreaseClickable);
        rl_add.setOnClickListener(this);

        tv_daily_use.setOnClickListener(this);
        tv_food.setOnClickListener(this);
        tv_cloth.setOnClickListener(this);
        tv_other.setOnClickListener(this);
        tv_file.setOnClickListener(this);
        tv_digital.setOnClickListener(this);

        // The custom filter runs before the 6-character length limit, so input such as "499.99"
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
                // Returns early on an empty field so parseDouble is not called on "".
                String trim = s.toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    return;
                }
                // Values above 1 enable the minus button. Values of 1 or less do not disable it
                // here; only the minus handler disables it.
                if (Double.parseDouble(trim) > 1) {
                    rl_decrease.setClickable(true);
                    iv_decrease.setImageResource(R.drawable.icon_decrease_check);
                }
                // "500" and "500.0" both parse to 500, so the plus button is disabled at the cap.
                if (Double.parseDouble(trim) == 500) {
                    rl_add.setClickable(false);
                    iv_add.setImageResource(R.drawable.icon_add);
                }
                // Any value below 500 re-enables the plus button, for example after the minus
                // button lowers 500.0 to 499.0.
                if (Double.parseDouble(trim) < 500) {
                    rl_add.setClickable(true);
                    iv_add.setImageResource(R.drawable.icon_add_check);
                }
                if (trim.length() > 2) {
                    trim.startsWith("00");
                }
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
                // Keeps the confirm button's style in step with whether the "other" text is filled
                // in.
                updateBtn();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure: {
                // The checks run in this order: empty, zero, leading "00", above 500, then missing
                // category. For example, "005" fails the "00" check, "00" already fails as zero,
                // and "0.5" passes.
                String strNum = et_number.getText().toString();
                if (TextUtils.isEmpty(strNum)) {
                    showToast("请输入重量");
                    return;
                }
                if (Double.parseDouble(strNum) == 0) {
                    showToast("重量不能为0");
                    return;
                }
                if (strNum.length() > 2) {
                    if (strNum.startsWith("00")) {
                        showToast("数值输入错误");
                        return;
                    }
                }
                if (Double.parseDouble(strNum) > 500) {
                    showToast("重量不能大于500kg");
                    return;
                }
                if (isCheckGoodType) {
                    if (goodsType == 0) {
                        showToast("请选择物品类型");
                        return;
                    }
                }

                // No bean arrived in the intent, so a new one is created to carry the result.
                if (mailSendInfoBean == null) {
                    mailSendInfoBean = new MailSendInfoBean();
                }
                if (goodsType == 1) {
                    mailSendInfoBean.setGoodsType("生活用品");
                } else if (goodsType == 2) {
                    mailSendInfoBean.setGoodsType("食品");
                } else if (goodsType == 3) {
                    mailSendInfoBean.setGoodsType("服饰");
                } else if (goodsType == 4) {
                    // Category 4 needs non-empty text. When StringUtils.inputJudge returns true
                    // the stored label is "其他"; otherwise the typed text is stored as the label.
                    String strInfo = et_product_name.getText().toString();
                    if (TextUtils.isEmpty(strInfo)) {
                        showToast("请输入其他商品");
                        return;
                    }
                    if (StringUtils.inputJudge(strInfo)) {
                        mailSendInfoBean.setGoodsType("其他");
                    } else {
                        mailSendInfoBean.setGoodsType(strInfo);
                    }
                } else if (goodsType == 5) {
                    mailSendInfoBean.setGoodsType("文件");
                } else if (goodsType == 6) {
                    mailSendInfoBean.setGoodsType("数码产品");
                }

                // The remark is read as typed, without trimming.
                String remark = et_remark.getText().toString();
                // An empty remark clears any remark from the incoming bean.
                if (!TextUtils.isEmpty(remark)) {
                    mailSendInfoBean.setRemark(remark);
                } else {
                    mailSendInfoBean.setRemark(null);
                }

                if (TextUtils.isEmpty(strNum)) {
                    mailSendInfoBean.setWeight("1");
                } else {
                    if (strNum.length() > 1) {
                        if (strNum.endsWith(".")) {
                            strNum.substring(0, strNum.length() - 2);
                        }
                    }
                    // Normalises the weight through Double, so "3" is stored as "3.0". If parsing
                    // fails, the raw string is kept instead.
                    try {
                        mailSendInfoBean.setWeight(Double.parseDouble(strNum) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        mailSendInfoBean.setWeight(strNum);
                    }
                }


                // The caller receives the bean as JSON and the numeric category code as a separate
                // int extra.
                Intent it = new Intent();
                it.putExtra("jsonData", BaseApplication.mGson.toJson(mailSendInfoBean));
                it.putExtra("goodsType", goodsType);
                setResult(Activity.RESULT_OK, it);
                finish();
                break;
            }
            case R.id.rl_decrease: {
                // The minus button subtracts 1 through MathUtils.sub only when the value is above
                // 1. For example, "3.5" gives 2.5, "1.5" gives 0.5 and disables the button, and
                // "0.5" stays 0.5. An empty field becomes 1.
                String strNum = et_number.getText().toString();
                if (TextUtils.isEmpty(strNum)) {
                    weightNum = 1;
                } else {
                    double sub = Double.parseDouble(strNum);
                    if (sub > 1) {
                        weightNum = MathUtils.sub(sub, Double.parseDouble("1"));
                    } else {
                        weightNum = sub;
                    }
                    // At 1 or below a further decrement would reach zero or a negative weight, so
                    // the button is greyed out and made unclickable.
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
                // setText fires afterTextChanged, which updates the plus button's state for the
                // new value.
                et_number.setText(weightNum + "");
                et_number.setSelection(et_number.getText().length());
                break;
            }
            // The plus button adds 1, or sets 1 on an empty field, and clamps the result at 500.
            // For example, "499.5" becomes 500.5, is clamped to 500, and is shown as "500.0",
            // which the watcher then uses to disable the plus button.
            case R.id.rl_add: {
                String strNum = et_number.getText().toString();
                if (TextUtils.isEmpty(strNum)) {
                    weightNum = 1;
                } else {
                    double sub = Double.parseDouble(strNum);
                    weightNum = MathUtils.add(sub, Double.parseDouble("1"));
                }
                if (weightNum >= 500) {
                    weightNum = 500;
                }
                et_number.setText(weightNum + "");
                et_number.setSelection(et_number.getText().length());
                break;
            }
            // Each category button only records its code and refreshes the highlight; the bean is
            // written only on confirm.
            case R.id.tv_daily_use: {
                goodsType = 1;
                updataTypeUI(goodsType);
                break;
            }
            case R.id.tv_food: {
                goodsType = 2;
                updataTypeUI(goodsType);
                break;
            }
            case R.id.tv_cloth: {
                goodsType = 3;
                updataTypeUI(goodsType);
                break;
            }
            case R.id.tv_other: {
                goodsType = 4;
                updataTypeUI(goodsType);
                break;
            }
            case R.id.tv_file: {
                goodsType = 5;
                updataTypeUI(goodsType);
                break;
            }
            case R.id.tv_digital: {
                goodsType = 6;
                updataTypeUI(goodsType);
                break;
            }
        }
    }

    /**
     * Gives the chosen category the red outline and all others the gray one, and shows the
     * free-text field only for index 4. An index outside 1–6, such as 0, changes no backgrounds,
     * but every call ends by refreshing the confirm button.
     */
    private void updataTypeUI(int index) {
        if (index == 1) {
            tv_daily_use.setBackgroundResource(R.drawable.bg_line_red_13);
            tv_food.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_cloth.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_other.setBackgroundResource(R.drawable.bg_line_gray_13);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_digital.setBackgroundResource(R.drawable.bg_line_gray_13);
        } else if (index == 2) {
            tv_daily_use.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_food.setBackgroundResource(R.drawable.bg_line_red_13);
            tv_cloth.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_other.setBackgroundResource(R.drawable.bg_line_gray_13);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_digital.setBackgroundResource(R.drawable.bg_line_gray_13);
        } else if (index == 3) {
            tv_daily_use.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_food.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_cloth.setBackgroundResource(R.drawable.bg_line_red_13);
            tv_other.setBackgroundResource(R.drawable.bg_line_gray_13);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_digital.setBackgroundResource(R.drawable.bg_line_gray_13);
        } else if (index == 4) {
            tv_daily_use.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_food.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_cloth.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_other.setBackgroundResource(R.drawable.bg_line_red_13);
            et_product_name.setVisibility(View.VISIBLE);
            tv_file.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_digital.setBackgroundResource(R.drawable.bg_line_gray_13);
        } else if (index == 5) {
            tv_daily_use.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_food.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_cloth.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_other.setBackgroundResource(R.drawable.bg_line_gray_13);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(R.drawable.bg_line_red_13);
            tv_digital.setBackgroundResource(R.drawable.bg_line_gray_13);
        } else if (index == 6) {
            tv_daily_use.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_food.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_cloth.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_other.setBackgroundResource(R.drawable.bg_line_gray_13);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_digital.setBackgroundResource(R.drawable.bg_line_red_13);
        }
        updateBtn();
    }

    /**
     * 更新按钮
     */
    public void updateBtn() {
        if (this.goodsType != 0) {
            if (this.goodsType == 4) {//其他
                String strInfo = et_product_name.getText().toString();
                if (TextUtils.isEmpty(strInfo)) {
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
}
