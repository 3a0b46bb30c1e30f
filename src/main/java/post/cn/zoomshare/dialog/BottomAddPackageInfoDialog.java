/*
 * A dialog pinned to the bottom of the screen that collects a parcel's weight, goods category and
 * remark, then hands them back through a listener. A caller can preload a MailSendInfoBean with
 * setPackageInfo before the dialog is first shown. onCreate inflates the views, initData copies
 * the bean into them and builds the weight filter, and initEvent wires the clicks and text
 * watchers. The plus and minus buttons step the weight by one, and the category chips keep
 * goodsType matched to the highlighted chip. Confirm validates the input, writes it into the same
 * bean (or a new one) and passes it to btnSure, while validation failures go to tipMessage
 * instead.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.MailSendInfoBean;
import post.cn.zoomshare.util.EditInputFilter;
import post.cn.zoomshare.util.MathUtils;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Handles all of its own clicks in onClick, which dispatches on the view id.
 */
public class BottomAddPackageInfoDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView tv_sure, tv_cancle;
    private RelativeLayout rl_decrease, rl_add;
    private ImageView iv_add, iv_decrease;
    private TextView tv_daily_use, tv_food, tv_cloth, tv_other, tv_file, tv_digital, tv_remark_num;
    private EditText et_number, et_product_name, et_remark;

    /**
     * 0 means nothing has been chosen yet, and confirm rejects 0 only while isCheckGoodType is
     * true. Code 4 is the free-text category whose name comes from et_product_name.
     */
    private int goodsType = 0;//物品类型：1：生活用品，2：食品，3：服饰，4：其他，5：文件，6：数码产品
    private OnBottomAddPackageInfoDialogListener mListener;
    private EditInputFilter editInputFilter;
    /**
     * Scratch value for the plus and minus handlers. Each click recomputes it from the field's
     * current text, so it only holds the last stepped result.
     */
    private double weightNum = 1;
    private boolean isCheckGoodType = true;//是否选择物品类型
    /**
     * Read into the views only in onCreate through initData. On confirm it is changed in place, or
     * created if null, and then given to the listener.
     */
    private MailSendInfoBean mailSendInfoBean;


    public BottomAddPackageInfoDialog(Context context) {
        // Applies the app's dialog theme; the views are not built until onCreate.
        super(context, R.style.dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_mail_send_info, null);
        setContentView(rootView);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // Stretches the content to the full screen width so the sheet spans the bottom edge.
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
        rootView.setLayoutParams(layoutParams);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);//设置显示在底部
        window.setWindowAnimations(R.style.ActionSheetDialogAnimation);//设置弹出动画
        tv_sure = rootView.findViewById(R.id.tv_sure);
        tv_cancle = rootView.findViewById(R.id.tv_cancle);
        rl_decrease = rootView.findViewById(R.id.rl_decrease);
        rl_decrease.setClickable(false);
        rl_add = rootView.findViewById(R.id.rl_add);
        et_number = rootView.findViewById(R.id.et_number);
        iv_add = rootView.findViewById(R.id.iv_add);
        iv_decrease = rootView.findViewById(R.id.iv_decrease);

        tv_daily_use = rootView.findViewById(R.id.tv_daily_use);
        tv_food = rootView.findViewById(R.id.tv_food);
        tv_cloth = rootView.findViewById(R.id.tv_cloth);
        tv_other = rootView.findViewById(R.id.tv_other);
        tv_file = rootView.findViewById(R.id.tv_file);
        tv_digital = rootView.findViewById(R.id.tv_digital);

        et_product_name = rootView.findViewById(R.id.et_product_name);
        // The custom name field stays hidden unless updataTypeUI selects category 4.
        et_product_name.setVisibility(View.GONE);

        et_remark = rootView.findViewById(R.id.et_remark);
        tv_remark_num = rootView.findViewById(R.id.tv_remark_num);

        // initData must run before initEvent because it creates editInputFilter, which initEvent
        // installs on et_number.
        initData();
        initEvent();
    }

    private void initData() {
        // Prefilling happens only when a bean was set before onCreate; a later setPackageInfo call
        // does not change the views.
        if (mailSendInfoBean != null) {
            String weight = mailSendInfoBean.getWeight();//重量
            if (!TextUtils.isEmpty(weight)) {
                et_number.setText(weight);
                // The stored weight is parsed as a double, so for example "2.5" enables the minus
                // button and shows its checked icon.
                if (Double.parseDouble(weight) > 1) {
                    rl_decrease.setClickable(true);//按钮可点击
                    iv_decrease.setImageResource(R.drawable.icon_decrease_check);
                }
            }

            String remark = mailSendInfoBean.getRemark();//备注
            if (!TextUtils.isEmpty(remark)) {
                et_remark.setText(remark);
            }

            String goodsTypes = mailSendInfoBean.getGoodsType();//物品类型
            // Maps the stored category text back to its code. Any text other than the five fixed
            // names counts as a custom name: a stored "books" selects code 4 and puts "books" into
            // the name field.
            if (!TextUtils.isEmpty(goodsTypes)) {
                if ("生活用品".equals(goodsTypes)) {
                    goodsType = 1;
                    updataTypeUI(1);
                } else if ("食品".equals(goodsTypes)) {
                    goodsType = 2;
                    updataTypeUI(2);
                } else if ("服饰".equals(goodsTypes)) {
                    goodsType = 3;
                    updataTypeUI(3);
                } else if ("文件".equals(goodsTypes)) {
                    goodsType = 5;
                    updataTypeUI(5);
                } else if ("数码产品".equals(goodsTypes)) {
                    goodsType = 6;
                    updataTypeUI(6);
                } else {
                    goodsType = 4;
                    updataTypeUI(4);
                    et_product_name.setText(goodsTypes);
                }
            }
        }

        // Caps the typed weight at 500. When the filter reports going over, the field is reset to
        // the maximum, whose text is "500.0" because a double is joined to a string.
        editInputFilter = new EditInputFilter();
        editInputFilter.setMaxValue(500);
        editInputFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double MaxValue) {
                Toast.makeText(BaseApplication.getBaseApplicationContext(),
                        "不能超过" + MaxValue, Toast.LENGTH_SHORT).show();
                et_number.setText(MaxValue + "");
                et_number.setSelection(et_number.getText().length());
            }
        });
    }

    private void initEvent() {
        tv_sure.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        rl_decrease.setOnClickListener(this);
        rl_add.setOnClickListener(this);

        tv_daily_use.setOnClickListener(this);
        tv_food.setOnClickListener(this);
        tv_cloth.setOnClickListener(this);
        tv_other.setOnClickListener(this);
        tv_file.setOnClickListener(this);
        tv_digital.setOnClickListener(this);

        // Shows a live character count of the remark.
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_remark_num.setText(editable.toString().length() + "");
            }
        });

        //对输入框每个字符进行过滤
        et_number.setFilters(new InputFilter[]{editInputFilter, new InputFilter.LengthFilter(6)});
        // Keeps the plus and minus buttons matched to what is typed, working alongside the filters
        // that limit input to six characters and the 500 cap.
        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped so the parses below never see an empty string.
                String content = s.toString().trim();
                //输入内容为空直接返回
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                //监听如果输入框大于最小值则按钮可点击
                if (Double.parseDouble(content) > 1.0) {
                    rl_decrease.setClickable(true);//按钮可点击
                    iv_decrease.setImageResource(R.drawable.icon_decrease_check);
                }
                //输入框数值等于500时候加号不可点击
                if (Double.parseDouble(content) == 500) {
                    // At exactly 500 (for example "500" or "500.0") plus is disabled, and anything
                    // below re-enables it. This watcher only ever enables minus; disabling minus
                    // happens in the minus click handler.
                    rl_add.setClickable(false);//按钮不可点击
                    iv_add.setImageResource(R.drawable.icon_add);
                }
                //输入框数值小于500时候加号可以点击
                if (Double.parseDouble(content) < 500) {
                    rl_add.setClickable(true);//按钮可点击
                    iv_add.setImageResource(R.drawable.icon_add_check);
                }

                if (content.length() > 2) {
                    if (content.startsWith("00")) {
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                // The checks run in this order and stop at the first failure, each reporting
                // through tipMessage: empty, zero, a leading "00", above 500, missing category,
                // then a missing custom name.
                String number = et_number.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    if (mListener != null) {
                        mListener.tipMessage("请输入重量");
                    }
                    return;
                }

                //重量判断不能为0
                double numberData = Double.parseDouble(number);
                if (numberData == 0) {
                    if (mListener != null) {
                        mListener.tipMessage("重量不能为0");
                    }
                    return;
                }

                // The length test means "007" is rejected here, while "00" alone has already been
                // rejected as zero and "0.5" passes.
                if (number.length() > 2) {
                    //以00开头视为输入错误，直接返回
                    if (number.startsWith("00")) {
                        if (mListener != null) {
                            mListener.tipMessage("数值输入错误");
                        }
                        return;
                    }
                }

                //输入框数据大于500，则不能提交
                if (Double.parseDouble(number) > 500) {
                    if (mListener != null) {
                        mListener.tipMessage("重量不能大于500kg");
                    }
                    return;
                }

                //如果需要选择类型，没有选择类型直接返回
                if (isCheckGoodType) {
                    if (goodsType == 0) {
                        if (mListener != null) {
                            mListener.tipMessage("请选择物品类型");
                        }
                        return;
                    }
                }

                // Reuses the preloaded bean, so fields not written here keep their earlier values;
                // for example, a remark the user cleared is left as it was.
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
                    // For the custom category, the typed name is stored unless
                    // StringUtils.inputJudge returns true for it, in which case the generic label
                    // for code 4 is stored instead.
                    String goodsName = et_product_name.getText().toString();
                    if (TextUtils.isEmpty(goodsName)) {
                        if (mListener != null) {
                            mListener.tipMessage("请输入其他商品");
                        }
                        return;
                    }else {
                        if (StringUtils.inputJudge(goodsName)){
                            mailSendInfoBean.setGoodsType("其他");
                        }else {
                            mailSendInfoBean.setGoodsType(goodsName);
                        }
                    }
                } else if (goodsType == 5) {
                    mailSendInfoBean.setGoodsType("文件");
                } else if (goodsType == 6) {
                    mailSendInfoBean.setGoodsType("数码产品");
                }

                String remark = et_remark.getText().toString();
                if (!TextUtils.isEmpty(remark)) {
                    mailSendInfoBean.setRemark(remark);
                }

                if (TextUtils.isEmpty(number)) {
                    mailSendInfoBean.setWeight("1");
                } else {
                    if (number.length() > 1) {
                        String sLast = number.substring(number.length() - 1, number.length());
                        if (sLast.endsWith(".")) {
                            number.substring(number.length() - 2, number.length());
                        }
                    }

                    // Passing the text through a double normalises it, so "12" becomes "12.0" and
                    // "3." becomes "3.0". If parsing throws, the raw text is stored.
                    try {
                        mailSendInfoBean.setWeight(Double.parseDouble(number) + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        mailSendInfoBean.setWeight(number);
                    }
                }

                // Without a listener the dialog stays open and nothing is delivered, although the
                // bean has already been updated.
                if (mListener != null) {
                    mListener.btnSure(mailSendInfoBean, goodsType);
                    dismiss();
                }
                break;
            case R.id.tv_cancle:
                dismiss();
                break;
            case R.id.rl_decrease://减号
                // Empty text resets to 1. Otherwise one is subtracted through MathUtils.sub only
                // when the value is above 1: 3.5 becomes 2.5, 1.5 becomes 0.5, and 0.8 stays 0.8.
                // Any result at or below 1 disables minus.
                String decreaseNumber = et_number.getText().toString();
                if (TextUtils.isEmpty(decreaseNumber)) {
                    weightNum = 1;
                } else {
                    double decreaseDouble = Double.parseDouble(decreaseNumber);
                    weightNum = decreaseDouble;
                    if (decreaseDouble > 1) {
                        //输入减1之后应该减少1
                        weightNum = MathUtils.sub(decreaseDouble, Double.parseDouble("1"));
                    }

                    if (weightNum <= 1.0) {
                        rl_decrease.setClickable(false);//按钮不可点击
                        iv_decrease.setImageResource(R.drawable.icon_decrease);
                    }

                    //如果减一后小于等于0则设置为0
                    if (weightNum <= 0.0) {
                        weightNum = 0.0;
                        rl_decrease.setClickable(false);//按钮不可点击
                        iv_decrease.setImageResource(R.drawable.icon_decrease);
                    }
                }

                // Setting the text triggers the et_number watcher, which updates the plus button;
                // the cursor is then moved to the end.
                et_number.setText(weightNum + "");
                et_number.setSelection(et_number.getText().length());
                break;
            case R.id.rl_add://加号
                // Empty text becomes 1; otherwise one is added and the result is capped at 500.
                // For example, 499.5 gives 500, the field shows "500.0", and the watcher then
                // disables plus.
                String addNumber = et_number.getText().toString();
                if (TextUtils.isEmpty(addNumber)) {
                    weightNum = 1;
                } else {
                    weightNum = MathUtils.add(Double.parseDouble(addNumber), Double.parseDouble("1"));
                }

                //重量最大为500
                if (weightNum >= 500) {
                    weightNum = 500;
                }

                et_number.setText(weightNum + "");
                et_number.setSelection(et_number.getText().length());
                break;
            case R.id.tv_daily_use://生活用品
                // Each chip sets the code and lets updataTypeUI redraw the selection; choosing 4
                // also reveals the name field.
                goodsType = 1;
                updataTypeUI(1);
                break;
            case R.id.tv_food://食品
                goodsType = 2;
                updataTypeUI(2);
                break;
            case R.id.tv_cloth://服饰
                goodsType = 3;
                updataTypeUI(3);
                break;
            case R.id.tv_other://其他
                goodsType = 4;
                updataTypeUI(4);
                break;
            case R.id.tv_file://文件
                goodsType = 5;
                updataTypeUI(5);
                break;
            case R.id.tv_digital://数码产品
                goodsType = 6;
                updataTypeUI(6);
                break;
        }
    }

    /**
     * Gives the chip for the given code the red outline and greys out the other five, and only
     * code 4 shows et_product_name. Codes outside 1 to 6 leave every view unchanged.
     */
    private void updataTypeUI(int type) {
        if (type == 1) {
            tv_daily_use.setBackgroundResource(R.drawable.bg_line_red_13);
            tv_food.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_cloth.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_other.setBackgroundResource(R.drawable.bg_line_gray_13);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_digital.setBackgroundResource(R.drawable.bg_line_gray_13);
        } else if (type == 2) {
            tv_daily_use.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_food.setBackgroundResource(R.drawable.bg_line_red_13);
            tv_cloth.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_other.setBackgroundResource(R.drawable.bg_line_gray_13);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_digital.setBackgroundResource(R.drawable.bg_line_gray_13);
        } else if (type == 3) {
            tv_daily_use.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_food.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_cloth.setBackgroundResource(R.drawable.bg_line_red_13);
            tv_other.setBackgroundResource(R.drawable.bg_line_gray_13);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_digital.setBackgroundResource(R.drawable.bg_line_gray_13);
        } else if (type == 4) {
            tv_daily_use.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_food.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_cloth.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_other.setBackgroundResource(R.drawable.bg_line_red_13);
            et_product_name.setVisibility(View.VISIBLE);
            tv_file.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_digital.setBackgroundResource(R.drawable.bg_line_gray_13);
        } else if (type == 5) {
            tv_daily_use.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_food.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_cloth.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_other.setBackgroundResource(R.drawable.bg_line_gray_13);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(R.drawable.bg_line_red_13);
            tv_digital.setBackgroundResource(R.drawable.bg_line_gray_13);
        } else if (type == 6) {
            tv_daily_use.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_food.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_cloth.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_other.setBackgroundResource(R.drawable.bg_line_gray_13);
            et_product_name.setVisibility(View.GONE);
            tv_file.setBackgroundResource(R.drawable.bg_line_gray_13);
            tv_digital.setBackgroundResource(R.drawable.bg_line_red_13);
        }
    }

    /**
     * Must be called before the dialog is first shown in order to prefill it, because the bean is
     * read in onCreate. The same object is later changed on confirm.
     */
    public void setPackageInfo(MailSendInfoBean mailSendInfoBean) {
        this.mailSendInfoBean = mailSendInfoBean;
    }

    /**
     * 是否选择物品类型，false：否，true：是
     *
     * @param isCheckGoodType
     */
    public void setIsCheckGoodType(boolean isCheckGoodType) {
        // When false, confirm accepts goodsType 0, leaves the bean's category untouched and passes
        // 0 to btnSure.
        this.isCheckGoodType = isCheckGoodType;
    }

    public void setOnBottomAddPackageInfoDialogListener(OnBottomAddPackageInfoDialogListener mListener) {
        // Without a listener, validation messages are dropped and confirm never closes the dialog.
        this.mListener = mListener;
    }

    /**
     * btnSure receives the filled bean together with the numeric category code from 0 to 6, and
     * tipMessage receives the validation text shown to the user.
     */
    public interface OnBottomAddPackageInfoDialogListener {
        void btnSure(MailSendInfoBean mailSendInfoBean, int goodsType);

        void tipMessage(String message);
    }
}
