/*
 * Collects the weight, goods category and remark for a mail item and returns them as JSON to the
 * calling activity. onCreate runs initUI, initData and initEvent in that order. initData can
 * prefill the form from a MailSendInfoBean passed in as JSON, and initEvent wires the plus and
 * minus steppers, the category buttons and the confirm button. The int goodsType (0 for none, 1 to
 * 6 for a category) is shared by the click handler, updataTypeUI and updateBtn. On confirm the
 * validated values are written back into the bean and returned with RESULT_OK.
 */
package post.cn.zoomshare.mailCity;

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
 * 物品信息
 * 1.初始化view
 * 2.接收传过来的值
 * 3.控件填充
 * 4.类型选择
 * 5.重量监听
 * 6.回传数据
 */

public class GoodsInfoActivity extends BaseActivity implements View.OnClickListener{
    /**
     * et_number holds the weight as free text. Every reader parses it with Double.parseDouble, and
     * the steppers write it back in the "2.0" form.
     */
    private EditText et_number, et_product_name, et_remark;
    /**
     * Created in initData and attached to et_number in initEvent, so initData must run first or
     * the filter array would hold null.
     */
    private EditInputFilter editInputFilter;
    private LinearLayout img_back;
    private TextView title, tv_sure, tv_daily_use, tv_food, tv_cloth, tv_other, tv_file, tv_digital;
    private RelativeLayout rl_decrease, rl_add;
    private ImageView iv_add, iv_decrease;
    private MailSendInfoBean mailSendInfoBean;
    /**
     * 0 means no category is chosen yet. 1 to 6 match the list on updataTypeUI, and 4 is the
     * free-text "other" category.
     */
    private int goodsType = 0;
    /**
     * Scratch value for the plus and minus steppers. It is recomputed from the field text on every
     * click, so its old value is never read.
     */
    private double weightNum = 1;//重量默认为1
    /**
     * Only assigned here in this class, so the confirm button always insists on a category being
     * chosen.
     */
    private boolean isCheckGoodType = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addActivity and setStatusBarColor come from BaseActivity.
        addActivity(this);
        setContentView(R.layout.activity_goods_info);
        setStatusBarColor(this, Color.parseColor("#FFFFFF"));

        // The order matters: initData needs the views found by initUI, and initEvent needs the
        // filter built by initData.
        initUI();
        initData();
        initEvent();
    }

    private void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        tv_sure = (TextView) findViewById(R.id.tv_sure);

        rl_decrease = (RelativeLayout) findViewById(R.id.rl_decrease);
        // Minus starts disabled because the default weight is 1. initData enables it when a
        // prefilled weight is above 1.
        rl_decrease.setClickable(false);
        rl_add = (RelativeLayout) findViewById(R.id.rl_add);

        et_number = (EditText) findViewById(R.id.et_number);//数字

        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_decrease = (ImageView) findViewById(R.id.iv_decrease);

        tv_daily_use = (TextView) findViewById(R.id.tv_daily_use);
        tv_food = (TextView) findViewById(R.id.tv_food);
        tv_cloth = (TextView) findViewById(R.id.tv_cloth);
        tv_other = (TextView) findViewById(R.id.tv_other);
        tv_file = (TextView) findViewById(R.id.tv_file);
        tv_digital = (TextView) findViewById(R.id.tv_digital);

        et_product_name = (EditText) findViewById(R.id.et_product_name);
        // The product name field is shown only for category 4, via updataTypeUI.
        et_product_name.setVisibility(View.GONE);
        et_remark = (EditText) findViewById(R.id.et_remark);
    }

    private void initData() {
        title.setText("物品信息");
        // The "jsonData" extra is optional. With no extra or an empty string, the bean stays null
        // and the form keeps its defaults.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String jsonData = extras.getString("jsonData");
            if (!TextUtils.isEmpty(jsonData)) {
                mailSendInfoBean = BaseApplication.mGson.fromJson(jsonData, MailSendInfoBean.class);
            }
        }
        if (mailSendInfoBean != null) {
            //重量
            String weight = mailSendInfoBean.getWeight();
            if (!TextUtils.isEmpty(weight)) {
                // This runs before initEvent adds the filters and the text watcher, so the
                // restored weight is neither limited to 500 nor seen by the watcher. That is why
                // the minus state is set here by hand.
                et_number.setText(weight);
                // For example, "2.5" enables minus, while "1" or "0.5" leaves it disabled.
                if (Double.parseDouble(weight) > 1) {
                    rl_decrease.setClickable(true);
                    iv_decrease.setImageResource(R.drawable.cruise_sharp_turn_right);
                }
            }
            //备注
            String remark = mailSendInfoBean.getRemark();
            if (!TextUtils.isEmpty(remark)) {
                et_remark.setText(remark);
            }

            //类型
            String goodsTypeName = mailSendInfoBean.getGoodsType();
            // Maps the stored category name back to its code. Any name outside the five fixed ones
            // is treated as category 4 and shown in the product name field. A saved "其他" therefore
            // comes back as type 4 with "其他" as the product name.
            if (!TextUtils.isEmpty(goodsTypeName)) {
                if ("生活用品".equals(goodsTypeName)) {
                    goodsType = 1;
                    updataTypeUI(goodsType);
                } else if ("食品".equals(goodsTypeName)) {
                    goodsType = 2;
                    updataTypeUI(goodsType);
                } else if ("服饰".equals(goodsTypeName)) {
                    goodsType = 3;
                    updataTypeUI(goodsType);
                } else if ("文件".equals(goodsTypeName)) {
                    goodsType = 5;
                    updataTypeUI(goodsType);
                } else if ("数码产品".equals(goodsTypeName)) {
                    goodsType = 6;
                    updataTypeUI(goodsType);
                } else {
                    goodsType = 4;
                    et_product_name.setText(goodsTypeName);
                    updataTypeUI(goodsType);
                }
            }
        }

        //重量输入过滤，最大值为500
        editInputFilter = new EditInputFilter();
        editInputFilter.setMaxValue(500);
        // When the filter reports a value above the maximum, the field is overwritten with the
        // maximum ("500.0") and the cursor moves to the end.
        editInputFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double maxValue) {
                Toast.makeText(BaseApplication.getBaseApplicationContext(), "不能超过" + maxValue, Toast.LENGTH_SHORT).show();
                et_number.setText("" + maxValue);
                et_number.setSelection(et_number.getText().length());
            }
        });
    }

    private void initEvent() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_sure.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so the flag set in initUI or initData is
        // saved first and restored afterwards. Otherwise minus would be live at a weight of 1.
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

        //设置输入的最大值和最大长度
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
                // This watcher only enables minus when the value goes above 1. It never disables
                // it, so minus is disabled only in the rl_decrease branch of onClick.
                String editStr = s.toString().trim();
                if (!TextUtils.isEmpty(editStr)) {
                    if (Double.parseDouble(editStr) > 1) {
                        rl_decrease.setClickable(true);
                        iv_decrease.setImageResource(R.drawable.cruise_sharp_turn_right);
                    }

                    // Exactly 500 disables plus, and anything below re-enables it. For example,
                    // stepping from 499.5 gives "500.0", which turns plus off.
                    if (Double.parseDouble(editStr) == 500) {
                        rl_add.setClickable(false);
                        iv_add.setImageResource(R.drawable.btn_broadcast_silence_day);
                    }

                    if (Double.parseDouble(editStr) < 500) {
                        rl_add.setClickable(true);
                        iv_add.setImageResource(R.drawable.btn_broadcast_silence_night);
                    }

                    if (editStr.length() > 2 && editStr.startsWith("00")) {
                    }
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
                // Typing a product name can change the confirm button's look, because category 4
                // counts as complete only with a non-empty name.
                updateBtn();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // One handler serves the confirm button, the six category buttons and the two steppers.
        // The back button has its own listener.
        switch (view.getId()) {
            case R.id.tv_sure:
                String num = et_number.getText().toString();
                // The weight checks run in order: empty, zero, a "00" prefix on text longer than
                // two characters, then above 500. The first failure shows a toast and leaves the
                // screen open. For example, "000" fails the zero check before the prefix check.
                if (TextUtils.isEmpty(num)) {
                    showToast("请输入重量");
                } else if (Double.parseDouble(num) == 0) {
                    showToast("重量不能为0");
                } else if (num.length() > 2 && num.startsWith("00")) {
                    showToast("数值输入错误");
                } else if (Double.parseDouble(num) > 500) {
                    showToast("重量不能大于500kg");
                } else {
                    // Only reached once the weight is valid. With no category chosen, nothing is
                    // saved or returned.
                    if (isCheckGoodType) {
                        if (goodsType == 0) {
                            showToast("请选择物品类型");
                            return;
                        }
                    }
                    // Without incoming data, a new bean is created, so the result always carries a
                    // non-null bean.
                    if (mailSendInfoBean == null) {
                        mailSendInfoBean = new MailSendInfoBean();
                    }
                    //选择类型
                    if (goodsType == 1) {
                        mailSendInfoBean.setGoodsType("生活用品");
                    } else if (goodsType == 2) {
                        mailSendInfoBean.setGoodsType("食品");
                    } else if (goodsType == 3) {
                        mailSendInfoBean.setGoodsType("服饰");
                    } else if (goodsType == 4) {//其他
                        // For "other", an empty product name blocks the return. Otherwise
                        // StringUtils.inputJudge decides whether to save the fixed "其他" label or
                        // the typed text itself.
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

                    String remark = et_remark.getText().toString();
                    // An empty remark is saved as null, which clears any remark that came in with
                    // the bean.
                    if (!TextUtils.isEmpty(remark)) {
                        mailSendInfoBean.setRemark(remark);
                    } else {
                        mailSendInfoBean.setRemark(null);
                    }

                    if (TextUtils.isEmpty(num)) {
                        mailSendInfoBean.setWeight("1");
                    } else {
                        if (num.length() > 1 && num.endsWith(".")) {
                            int startIndex = 0;//开始截取的位置
                            int subWeightLength = num.length() - 2;//截取字符串的长度
                            num.substring(startIndex, subWeightLength);
                        }
                        // The weight is normalised through Double, so "2" is stored as "2.0". If
                        // parsing fails, the raw text is stored instead.
                        try {
                            mailSendInfoBean.setWeight("" + Double.parseDouble(num));
                        } catch (Exception e) {
                            e.printStackTrace();
                            mailSendInfoBean.setWeight(num);
                        }
                    }
                    Intent intent = new Intent();
                    // The caller gets the updated bean as JSON under "jsonData" and the numeric
                    // category under "goodsType".
                    intent.putExtra("jsonData", BaseApplication.mGson.toJson(mailSendInfoBean));
                    intent.putExtra("goodsType", goodsType);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            // Each category button stores its code and repaints the buttons. Choosing again simply
            // replaces the earlier choice.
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
            case R.id.rl_decrease:
                // Minus subtracts 1 only when the value is above 1. Otherwise the value is kept as
                // is, but below 0 it is raised to 0. For example, 3.5 becomes 2.5, and 1.5 becomes
                // 0.5, which disables minus. An empty field becomes 1.0 and leaves minus
                // unchanged.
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
                // setText goes through the length and max filters and then the watcher, which
                // updates the plus and minus states for the new value.
                et_number.setText("" + weightNum);
                et_number.setSelection(et_number.getText().length());
                break;
            case R.id.rl_add:
                String editText = et_number.getText().toString();
                // An empty field jumps to 1 rather than 2. Otherwise 1 is added and the result is
                // capped at 500, so 499.5 gives 500.0.
                if (TextUtils.isEmpty(editText)) {
                    weightNum = 1;
                } else {
                    double inputWeight = Double.parseDouble(editText);
                    weightNum = MathUtils.add(inputWeight, Double.parseDouble("1"));
                }
                if (weightNum >= 500) {
                    weightNum = 500;
                }
                et_number.setText("" + weightNum);
                et_number.setSelection(et_number.getText().length());
                break;
        }

    }

    /**
     * 根据不同的类型点击显示的背景
     * 1--日常用品
     * 2--食品
     * 3--服饰
     * 4--其他
     * 5--文件
     * 6--数码产品
     */
    private void updataTypeUI(int goodsType) {
        // Exactly one button gets the selected background and the other five get the unselected
        // one. The product name field is visible only for type 4. Any other value, such as 0,
        // changes no background.
        if (goodsType == 1) {
            tv_daily_use.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_slow);
            tv_food.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_cloth.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_other.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_digital.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
        } else if (goodsType == 2) {
            tv_daily_use.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_food.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_slow);
            tv_cloth.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_other.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_digital.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
        } else if (goodsType == 3) {
            tv_daily_use.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_food.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_cloth.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_slow);
            tv_other.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_digital.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
        } else if (goodsType == 4) {
            tv_daily_use.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_food.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_cloth.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_other.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_slow);
            et_product_name.setVisibility(View.VISIBLE);
            tv_file.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_digital.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
        } else if (goodsType == 5) {
            tv_daily_use.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_food.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_cloth.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_other.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_slow);
            tv_digital.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
        } else if (goodsType == 6) {
            tv_daily_use.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_food.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_cloth.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_other.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_serious_unselected);
            tv_digital.setBackgroundResource(R.drawable.amap_navi_lbs_custtexture_slow);
        }
        // Called on every path, so the confirm button's look follows each category change.
        updateBtn();
    }

    //更新确定按钮的显示状态
    public void updateBtn() {
        // Only the confirm button's background changes here. It still accepts clicks either way,
        // and onClick does its own validation. It gets the normal drawable when a category is
        // chosen and, for type 4, a product name is entered. It gets the "_press" drawable
        // otherwise.
        if (goodsType != 0) {
            if (goodsType == 4) {
                String str = et_product_name.getText().toString();
                if (!TextUtils.isEmpty(str)) {
                    tv_sure.setBackgroundResource(R.drawable.amap_navi_icon_back_black);
                } else {
                    tv_sure.setBackgroundResource(R.drawable.amap_navi_icon_back_black_press);
                }
            } else {
                tv_sure.setBackgroundResource(R.drawable.amap_navi_icon_back_black);
            }
        } else {
            tv_sure.setBackgroundResource(R.drawable.amap_navi_icon_back_black_press);
        }
    }
}
