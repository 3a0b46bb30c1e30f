/*
 * Binds each MailSendInfoBean in the adapter's list to one row of a parcel form, and keeps the
 * bean and the row's widgets in step in both directions. convert first writes the bean's send
 * type, waybill mode, price, weight, package count, goods type and remark into the views. It then
 * attaches TextWatchers and click handlers that write user edits back into the same bean and
 * report them through the single OnItemSelectListener. Each EditText watcher is stored as a view
 * tag keyed by that view's id, so the next bind of a reused row can detach it before writing new
 * text. updateProductType holds the highlight rules for the six goods-type chips, and
 * setSendTypeList supplies the send-type choices and resets every bean to send type "0".
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.bean.MailSendInfoBean;
import post.cn.zoomshare.dialog.BottomForbidTipDialog;
import post.cn.zoomshare.dialog.BottomFourAndThreeItemChooseDialog;
import post.cn.zoomshare.util.EditInputFilter;
import post.cn.zoomshare.util.MathUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 填写寄件信息(冷链类型）
 */
public class PackageColdInfoAdapter extends BaseAdapter<MailSendInfoBean> {
    private Context mContext;
    /**
     * One dialog reference is shared by all rows, so at most one send-type dialog can be open at a
     * time across the whole list. It is replaced with a new instance each time a row opens the
     * chooser.
     */
    private BottomFourAndThreeItemChooseDialog bottomFourAndThreeItemChooseDialog;
    /**
     * Choices shown in the send-type dialog. The adapter keeps its own copy, filled by
     * setSendTypeList, so later changes to the caller's list do not reach the dialog.
     */
    private List<String> sendTypeList = new ArrayList<>();
    /**
     * When true, the delete control is hidden on every row regardless of list size. It is read on
     * each bind, so a change takes effect only on the next refresh.
     */
    private boolean isUpdateType;

    public PackageColdInfoAdapter(Context context, List<MailSendInfoBean> dataList, int layoutId) {
        // mDatas is inherited from the base class and is the same list that every handler below
        // reads and mutates directly.
        super(context, dataList, layoutId);
        this.mContext = context;
    }

    /**
     * Replaces the dialog choices with a copy of the given list and resets every bean's send type
     * to "0", so all rows render the "常规寄" label after refreshing.
     */
    public void setSendTypeList(List<String> sendTypeList) {
        this.sendTypeList.clear();
        this.sendTypeList.addAll(sendTypeList);
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).setSendType("0");
            notifyDataSetChanged();
        }
    }

    public void setIsUpdateType(boolean isUpdateType) {
        this.isUpdateType = isUpdateType;
    }

    /**
     * Fills one row from its bean and wires its controls. For each EditText the order is: remove
     * the watcher stored by the previous bind, set the text from the bean, then attach and store a
     * new watcher. Because the new watcher is attached only after the text is set, the initial
     * values are neither echoed back into the bean nor reported to the listener. The block near
     * the end re-derives the package buttons from the waybill mode after all listeners are
     * attached.
     */
    @Override
    protected void convert(final Context context, final BaseViewHolder holder, final MailSendInfoBean bean, final int position) {
        // The delete control shows only outside update mode and only when the list holds more than
        // one item, so the last parcel cannot be removed. The click handler below checks the same
        // size rule.
        if (isUpdateType) {
            holder.getView(R.id.ll_delete).setVisibility(View.GONE);
        } else {
            if (mDatas != null && mDatas.size() == 1) {
                holder.getView(R.id.ll_delete).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.ll_delete).setVisibility(View.VISIBLE);
            }
        }

        // Send type "0" shows "常规寄"; any other value, null included, shows "生鲜寄".
        if ("0".equals(bean.getSendType())) {
            holder.setText(R.id.tv_send_type, "常规寄");
        } else {
            holder.setText(R.id.tv_send_type, "生鲜寄");
        }

        // Rows are numbered from one: position 0 shows "包裹（1）".
        holder.setText(R.id.tv_num, "包裹（" + (position + 1) + "）");
        // The tip control opens a BottomForbidTipDialog with the bind context and touches no bean
        // data.
        holder.getView(R.id.ll_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BottomForbidTipDialog(context).show();
            }
        });
        // Each click handler in this method is guarded the same way. On this bind the view's tag
        // is set to the bean's view type, and the handler acts only when that tag, cast to int,
        // equals the bean's current view type.
        holder.getView(R.id.ll_delete).setTag(bean.getViewType());
        holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) (holder.getView(R.id.ll_delete).getTag()) == bean.getViewType()) {
                    // Removes the item at the position captured at bind time, refreshes the list,
                    // then reports that position to the listener. Nothing happens when only one
                    // item is left.
                    if (mDatas.size() > 1) {
                        mDatas.remove(position);
                        notifyDataSetChanged();
                        if (mListener != null) {
                            mListener.itemAction(position);
                        }
                    }
                }
            }
        });

        // Choosing automatic waybill numbering highlights tv_auto, hides the manual number row,
        // sets generated type 0 and makes the package count editable again.
        holder.getView(R.id.tv_auto).setTag(bean.getViewType());
        holder.getView(R.id.tv_auto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) (holder.getView(R.id.tv_auto).getTag()) == bean.getViewType()) {
                    // The two mode controls act as a toggle. The chosen one gets text "#E02020"
                    // with a red outline, and the other gets "#424242" with a gray outline; the
                    // bind code below uses the same pairing.
                    holder.setTextColor(R.id.tv_auto, Color.parseColor("#E02020"));
                    holder.setBackgroundResource(R.id.tv_auto, R.drawable.bg_round_stroke_30_red);
                    holder.setTextColor(R.id.tv_hand, Color.parseColor("#424242"));
                    holder.setBackgroundResource(R.id.tv_hand, R.drawable.bg_round_stroke_30_gray);
                    holder.getView(R.id.rl_faceNo).setVisibility(View.GONE);
                    bean.setGeneratedType(0);
                    // The +/- icons follow the current count: add looks active below 20 and
                    // decrease above 1. rl_add_package is made clickable only below 20; at 20 only
                    // its icon changes.
                    if (bean.getPackageNum() < 20) {
                        holder.getView(R.id.rl_add_package).setClickable(true);
                        ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add_check);
                    } else {
                        ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add);
                    }
                    if (bean.getPackageNum() > 1) {
                        holder.getView(R.id.rl_decrease_package).setClickable(true);
                        ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease_check);
                    } else {
                        ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease);
                    }
                    ((EditText) holder.getView(R.id.et_number_package)).setEnabled(true);

                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        // Choosing manual waybill entry highlights tv_hand, shows the manual number row, sets
        // generated type 1 and locks the package count at 1.
        holder.getView(R.id.tv_hand).setTag(bean.getViewType());
        holder.getView(R.id.tv_hand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) (holder.getView(R.id.tv_hand).getTag()) == bean.getViewType()) {
                    holder.setTextColor(R.id.tv_auto, Color.parseColor("#424242"));
                    holder.setBackgroundResource(R.id.tv_auto, R.drawable.bg_round_stroke_30_gray);
                    holder.setTextColor(R.id.tv_hand, Color.parseColor("#E02020"));
                    holder.setBackgroundResource(R.id.tv_hand, R.drawable.bg_round_stroke_30_red);
                    holder.getView(R.id.rl_faceNo).setVisibility(View.VISIBLE);
                    // The mode is stored before the count is rewritten below. Writing "1" into
                    // et_number_package fires its watcher, which skips its button updates unless
                    // generated type is 0, then stores 1 as the package count. Were the steps
                    // swapped, the watcher would see mode 0 and make the add button clickable
                    // again after the lines below disabled it.
                    bean.setGeneratedType(1);
                    holder.getView(R.id.rl_decrease_package).setClickable(false);
                    holder.getView(R.id.rl_add_package).setClickable(false);
                    ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease);
                    ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add);
                    ((EditText) holder.getView(R.id.et_number_package)).setEnabled(false);
                    ((EditText) holder.getView(R.id.et_number_package)).setText("1");
                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        //清除运单号文本监听器
        if (holder.getView(R.id.et_faceNo).getTag(R.id.et_faceNo) instanceof TextWatcher) {
            ((EditText) holder.getView(R.id.et_faceNo)).removeTextChangedListener((TextWatcher) holder.getView(R.id.et_faceNo).getTag(R.id.et_faceNo));
        }
        //根据实体类设置运单号生成方式
        if (bean.getGeneratedType() == 0) {
            // Renders the waybill mode from the bean. Mode 0 highlights automatic and hides the
            // manual field; any other value highlights manual and shows it.
            holder.setTextColor(R.id.tv_auto, Color.parseColor("#E02020"));
            holder.setBackgroundResource(R.id.tv_auto, R.drawable.bg_round_stroke_30_red);
            holder.setTextColor(R.id.tv_hand, Color.parseColor("#424242"));
            holder.setBackgroundResource(R.id.tv_hand, R.drawable.bg_round_stroke_30_gray);
            // Clearing the manual field in auto mode happens before the waybill watcher is
            // attached, so it does not erase the bean's stored waybill number.
            holder.getView(R.id.rl_faceNo).setVisibility(View.GONE);
            ((EditText) holder.getView(R.id.et_faceNo)).setText("");
        } else {
            holder.setTextColor(R.id.tv_auto, Color.parseColor("#424242"));
            holder.setBackgroundResource(R.id.tv_auto, R.drawable.bg_round_stroke_30_gray);
            holder.setTextColor(R.id.tv_hand, Color.parseColor("#E02020"));
            holder.setBackgroundResource(R.id.tv_hand, R.drawable.bg_round_stroke_30_red);
            holder.getView(R.id.rl_faceNo).setVisibility(View.VISIBLE);
            // A null waybill shows an empty field and counter "0". Otherwise the field gets the
            // stored number, and the counter shows the field's length read back after setting,
            // e.g. a 12-character number shows "12".
            if (bean.getWaybillNo() == null) {
                ((EditText) holder.getView(R.id.et_faceNo)).setText("");
                holder.setText(R.id.tv_faceNo_num, "0");
            } else {
                ((EditText) holder.getView(R.id.et_faceNo)).setText("" + bean.getWaybillNo());
                holder.setText(R.id.tv_faceNo_num, "" + ((EditText) holder.getView(R.id.et_faceNo)).getText().length());
            }
        }

        //运单号文本监听器
        TextWatcher faceNoTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Copies the typed waybill number into the bean, storing empty text as "". It then
            // notifies the listener and updates the character counter from the new text.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    bean.setWaybillNo("");
                } else {
                    bean.setWaybillNo(s.toString());
                }
                if (mListener != null) {
                    mListener.itemAction(position);
                }
                holder.setText(R.id.tv_faceNo_num, "" + s.toString().length());
            }
        };
        ((EditText) holder.getView(R.id.et_faceNo)).addTextChangedListener(faceNoTextWatcher);
        // The watcher is stored as a tag keyed by the view's own id. On the next bind of this
        // reused row, the removal step before setText finds it and detaches it. Without that
        // removal the old watcher would stay attached, write the new row's text into the previous
        // bean and report the previous position.
        holder.getView(R.id.et_faceNo).setTag(R.id.et_faceNo,faceNoTextWatcher);

        //清除实际金额价格文本监听器
        if (holder.getView(R.id.et_money).getTag(R.id.et_money) instanceof TextWatcher) {
            ((EditText) holder.getView(R.id.et_money)).removeTextChangedListener((TextWatcher) holder.getView(R.id.et_money).getTag(R.id.et_money));
        }

        //实际金额输入框最大值与长度限制器
        EditInputFilter stringFilter = new EditInputFilter();
        // Caps the price at 999999.99 and the text at 10 characters. When the filter reports an
        // over-limit value, the callback replaces the text with the limit's integer part,
        // "999999", and moves the cursor to the end.
        stringFilter.setMaxValue(999999.99);
        stringFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double maxValue) {
                ((EditText) holder.getView(R.id.et_money)).setText("" + (int) maxValue);
                ((EditText) holder.getView(R.id.et_money)).setSelection(((EditText) holder.getView(R.id.et_money)).getText().length());
            }
        });
        ((EditText) holder.getView(R.id.et_money)).setFilters(new InputFilter[]{stringFilter, new InputFilter.LengthFilter(10)});

        // An empty stored price shows "0". The price watcher is attached only afterwards, so this
        // "0" is not written to the bean, which keeps its empty price. A stored price is shown as
        // is and also reported to the listener during the bind.
        if (TextUtils.isEmpty(bean.getActualPrice())) {
            ((EditText) holder.getView(R.id.et_money)).setText("0");
            ((EditText) holder.getView(R.id.et_money)).setSelection(((EditText) holder.getView(R.id.et_money)).getText().length());
        } else {
            ((EditText) holder.getView(R.id.et_money)).setText(bean.getActualPrice());
            if (mListener != null) {
                mListener.itemAction(position);
            }
        }

        //实际金额输入文本监听器
        TextWatcher priceTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Writes the price back, storing empty text as "". Otherwise, forms with redundant
            // leading zeros are rewritten through MathUtils.doubleTrans and the method returns
            // early. That setText re-enters this watcher, and the second pass stores the rewritten
            // text. The listener is notified on every path except the early returns.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    bean.setActualPrice("");
                } else {
                    // checkString is read from the view; inside afterTextChanged it holds the same
                    // text as s.
                    String checkString = ((EditText) holder.getView(R.id.et_money)).getText().toString();

                    // Example: "0.5" has length 3 and contains "0." but does not start with "00",
                    // so it falls through and is stored. "00.5" starts with "00" and is rewritten.
                    // "07" matches only the last branch and is rewritten, while a lone "0" matches
                    // none and is stored.
                    if (checkString != null && checkString.length() > 2 && checkString.contains("0.")) {
                        if (s.toString().startsWith("00")) {
                            ((EditText) holder.getView(R.id.et_money)).setText(MathUtils.doubleTrans(Double.parseDouble(checkString)));
                            ((EditText) holder.getView(R.id.et_money)).setSelection(((EditText) holder.getView(R.id.et_money)).getText().length());
                            return;
                        }
                    } else if (checkString != null && checkString.length() > 2 && checkString.contains("\\.")) {
                        if (s.toString().startsWith("0")) {
                            ((EditText) holder.getView(R.id.et_money)).setText(MathUtils.doubleTrans(Double.parseDouble(checkString)));
                            ((EditText) holder.getView(R.id.et_money)).setSelection(((EditText) holder.getView(R.id.et_money)).getText().length());
                            return;
                        }
                    } else if (checkString != null && checkString.length() > 2 && !checkString.contains("\\.")) {
                        if (s.toString().startsWith("0")) {
                            ((EditText) holder.getView(R.id.et_money)).setText(MathUtils.doubleTrans(Double.parseDouble(checkString)));
                            ((EditText) holder.getView(R.id.et_money)).setSelection(((EditText) holder.getView(R.id.et_money)).getText().length());
                            return;
                        }
                    } else if (checkString != null && checkString.length() > 1 && !checkString.contains("0.") && s.toString().startsWith("0")) {
                        ((EditText) holder.getView(R.id.et_money)).setText(MathUtils.doubleTrans(Double.parseDouble(checkString)));
                        ((EditText) holder.getView(R.id.et_money)).setSelection(((EditText) holder.getView(R.id.et_money)).getText().length());
                        return;
                    }

                    // If a value above 999999.99 reaches this point, both view and bean become
                    // "999999.99". The setText re-enters this watcher, which stores the same
                    // capped text again.
                    if (Double.parseDouble(s.toString()) > 999999.99) {
                        ((EditText) holder.getView(R.id.et_money)).setText("999999.99");
                        ((EditText) holder.getView(R.id.et_money)).setSelection(((EditText) holder.getView(R.id.et_money)).getText().length());
                        bean.setActualPrice("999999.99");
                    } else {
                        bean.setActualPrice(s.toString());
                    }
                }
                // The early returns above skip this notification and leave it to the re-entrant
                // call.
                if (mListener != null) {
                    mListener.itemAction(position);
                }
            }
        };
        ((EditText) holder.getView(R.id.et_money)).addTextChangedListener(priceTextWatcher);
        holder.getView(R.id.et_money).setTag(R.id.et_money,priceTextWatcher);

        //清除重量输入文本监听器
        if (holder.getView(R.id.et_weight).getTag(R.id.et_weight) instanceof TextWatcher) {
            ((EditText) holder.getView(R.id.et_weight)).removeTextChangedListener((TextWatcher) holder.getView(R.id.et_weight).getTag(R.id.et_weight));
        }

        //重量输入框500kg限制器
        EditInputFilter weightFilter = new EditInputFilter();
        // Caps the weight at 500 and the text at six characters. Over the limit, the callback
        // shows a toast containing the limit and replaces the text with "500".
        weightFilter.setMaxValue(500D);
        weightFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double maxValue) {
                // The toast uses the application context from BaseApplication rather than the
                // row's context; (int) 500.0 prints as "500".
                Toast.makeText(BaseApplication.getBaseApplicationContext(), "重量不能超过" + (int) maxValue + "KG", Toast.LENGTH_SHORT).show();
                ((EditText) holder.getView(R.id.et_weight)).setText("" + (int) maxValue);
                ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
            }
        });
        ((EditText) holder.getView(R.id.et_weight)).setFilters(new InputFilter[]{weightFilter, new InputFilter.LengthFilter(6)});

        // The weight is set before its watcher is attached, so showing the stored weight neither
        // re-saves it nor calls changeWeight. The cursor is placed at the end in both branches.
        if (TextUtils.isEmpty(bean.getWeight())) {
            ((EditText) holder.getView(R.id.et_weight)).setText("");
            ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
        } else {
            ((EditText) holder.getView(R.id.et_weight)).setText(bean.getWeight());
            ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
        }

        //重量输入文本监听器
        TextWatcher weightTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Empty or blank weight returns at once, leaving the bean's previous weight unchanged
            // and the listener un-notified. Leading-zero forms are handled as for the price:
            // rewritten via MathUtils.doubleTrans with an early return, after which the re-entrant
            // pass processes the rewritten text.
            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed text drives the checks and parsing, but the bean later receives the
                // untrimmed text.
                String str = s.toString().trim();
                if (TextUtils.isEmpty(str)) {
                    return;
                }
                String checkString = ((EditText) holder.getView(R.id.et_weight)).getText().toString();
                //非空且长度大于2，且包含0.时
                if (checkString != null && checkString.length() > 2 && checkString.contains("0.")) {
                    if (s.toString().startsWith("00")) {
                        ((EditText) holder.getView(R.id.et_weight)).setText(MathUtils.doubleTrans(Double.parseDouble(checkString)));
                        ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
                        return;
                    }
                } else if (checkString != null && checkString.length() > 2 && checkString.contains("\\.")) {
                    if (s.toString().startsWith("0")) {
                        ((EditText) holder.getView(R.id.et_weight)).setText(MathUtils.doubleTrans(Double.parseDouble(checkString)));
                        ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
                        return;
                    }
                } else if (checkString != null && checkString.length() > 2 && !checkString.contains("\\.")) {
                    if (s.toString().startsWith("0")) {
                        ((EditText) holder.getView(R.id.et_weight)).setText(MathUtils.doubleTrans(Double.parseDouble(checkString)));
                        ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
                        return;
                    }
                } else if (checkString != null && checkString.length() > 1 && !checkString.contains("0.") && s.toString().startsWith("0")) {
                    ((EditText) holder.getView(R.id.et_weight)).setText(MathUtils.doubleTrans(Double.parseDouble(checkString)));
                    ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
                    return;
                }

                // Sets button states from the value: above 1 enables decrease, 500 or more
                // disables add, and below 500 enables add. At or below 1 the decrease state is
                // left as it was, because only the decrease click handler disables it. Example:
                // "250" enables both.
                if (Double.parseDouble(str) > 1) {
                    holder.getView(R.id.rl_decrease).setClickable(true);
                    ((ImageView) holder.getView(R.id.iv_decrease)).setImageResource(R.drawable.icon_decrease_check);
                }
                // Exactly 500 matches only this check, so add ends disabled; 499.9 matches only
                // the next one.
                if (Double.parseDouble(str) >= 500) {
                    holder.getView(R.id.rl_add).setClickable(false);
                    ((ImageView) holder.getView(R.id.iv_add)).setImageResource(R.drawable.icon_add);
                }
                if (Double.parseDouble(str) < 500) {
                    holder.getView(R.id.rl_add).setClickable(true);
                    ((ImageView) holder.getView(R.id.iv_add)).setImageResource(R.drawable.icon_add_check);
                }

                if (str.length() > 2) {
                    if (str.startsWith("00")) {
                        return;
                    }
                }
                // Stores the text, then reports the position and the new weight. Because the +/-
                // weight handlers write the field with setText, changeWeight also fires for them,
                // before their own addWeight call.
                bean.setWeight(s.toString());

                if (mListener != null) {
                    mListener.itemAction(position);
                    mListener.changeWeight(position, s.toString());
                }
            }
        };
        ((EditText) holder.getView(R.id.et_weight)).addTextChangedListener(weightTextWatcher);
        // Stored under the field's id, like the other watchers, so the next bind can remove it
        // before writing new text.
        holder.getView(R.id.et_weight).setTag(R.id.et_weight,weightTextWatcher);

        //清除包裹数量输入文本监听器
        if (holder.getView(R.id.et_number_package).getTag(R.id.et_number_package) instanceof TextWatcher) {
            ((EditText) holder.getView(R.id.et_number_package)).removeTextChangedListener((TextWatcher) holder.getView(R.id.et_number_package).getTag(R.id.et_number_package));
        }

        //包裹数量输入20最大限制器
        EditInputFilter packageNumFilter = new EditInputFilter();
        // Caps the package count at 20 and the text at four characters. Over the limit, the
        // callback shows a toast, stores 20 in the bean and shows "20"; that setText also fires
        // the count watcher.
        packageNumFilter.setMaxValue(20D);
        packageNumFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double maxValue) {
                Toast.makeText(BaseApplication.getBaseApplicationContext(), "包裹数量不能超过" + (int) maxValue, Toast.LENGTH_SHORT).show();
                bean.setPackageNum((int) maxValue);
                ((EditText) holder.getView(R.id.et_number_package)).setText("" + (int) maxValue);
                ((EditText) holder.getView(R.id.et_number_package)).setSelection(((EditText) holder.getView(R.id.et_number_package)).getText().length());
            }
        });
        ((EditText) holder.getView(R.id.et_number_package)).setFilters(new InputFilter[]{packageNumFilter, new InputFilter.LengthFilter(4)});

        // The count is written before the new watcher is attached, so rendering it neither
        // re-stores it nor notifies the listener.
        if (bean.getPackageNum() == 0) {
            ((EditText) holder.getView(R.id.et_number_package)).setText("0");
        } else {
            ((EditText) holder.getView(R.id.et_number_package)).setText("" + (bean.getPackageNum()));
        }

        //包裹数量输入文本监听器
        TextWatcher packageNumTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Blank input returns without touching the bean. Multi-character text starting with
            // "0" is rewritten through MathUtils.doubleTrans, and the re-entrant pass stores it.
            // For example "05" is rewritten, while a lone "0" is stored as a count of 0.
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                if (TextUtils.isEmpty(str)) {
                    return;
                }
                String checkString = ((EditText) holder.getView(R.id.et_number_package)).getText().toString();
                //去掉多位数字的前导0
                if (checkString != null && checkString.length() > 1 && s.toString().startsWith("0")) {
                    ((EditText) holder.getView(R.id.et_number_package)).setText(MathUtils.doubleTrans(Double.parseDouble(checkString)));
                    ((EditText) holder.getView(R.id.et_number_package)).setSelection(((EditText) holder.getView(R.id.et_number_package)).getText().length());
                    return;
                }

                // Button updates run only in automatic mode (generated type 0); in manual mode the
                // buttons stay locked and only the count is stored. Example: "19" enables both add
                // and decrease, and "20" disables add.
                if (bean.getGeneratedType() == 0) {
                    if (Double.parseDouble(str) > 1) {
                        holder.getView(R.id.rl_decrease_package).setClickable(true);
                        ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease_check);
                    }
                    // Only a count of exactly 20 disables add; any count below 20 enables it.
                    if (Double.parseDouble(str) == 20) {
                        holder.getView(R.id.rl_add_package).setClickable(false);
                        ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add);
                    }
                    if (Double.parseDouble(str) < 20) {
                        holder.getView(R.id.rl_add_package).setClickable(true);
                        ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add_check);
                    }

                    if (str.length() > 2) {
                        if (str.startsWith("00")) {
                            return;
                        }
                    }

                }
                // The text is parsed as a double and cast, so any fractional part is dropped:
                // "3.5" would store 3.
                bean.setPackageNum((int) Double.parseDouble(str));

                // Notified for every stored count, in both modes.
                if (mListener != null) {
                    mListener.itemAction(position);
                }
            }
        };
        ((EditText) holder.getView(R.id.et_number_package)).addTextChangedListener(packageNumTextWatcher);
        // Stored under the field's id so the next bind can detach this watcher before writing a
        // new count.
        holder.getView(R.id.et_number_package).setTag(R.id.et_number_package,packageNumTextWatcher);

        //清除商品名称文本监听器
        if (holder.getView(R.id.et_product_name).getTag(R.id.et_product_name) instanceof TextWatcher) {
            ((EditText) holder.getView(R.id.et_product_name)).removeTextChangedListener((TextWatcher) holder.getView(R.id.et_product_name).getTag(R.id.et_product_name));
        }
        //设置商品名称的显示内容
        if (TextUtils.isEmpty(bean.getGoodsType())) {
            ((EditText) holder.getView(R.id.et_product_name)).setText("");
            // An empty goods type resets all six chips to black text with a gray outline and hides
            // the custom-name row. Storing "" also turns a null goods type into "".
            holder.setTextColor(R.id.tv_daily_use, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_daily_use, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_file, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_file, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_digital, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_digital, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_cloth, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_cloth, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_food, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_food, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_other, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_other, R.drawable.bg_round_stroke_3_gray);
            holder.getView(R.id.rl_other_name).setVisibility(View.GONE);
            bean.setGoodsType("");
        } else {
            // A non-empty goods type goes through updateProductType, which fills the name field
            // only for custom names. The counter then reads the field's length after that call.
            String productKind = bean.getGoodsType();
            if (!TextUtils.isEmpty(productKind)) {
                updateProductType(holder, productKind);
            }
            holder.setText(R.id.tv_productName_num, "" + ((EditText) holder.getView(R.id.et_product_name)).getText().length());
        }

        //商品名称输入文本监听器
        TextWatcher productNameTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The name field feeds the goods type directly: typing replaces any chip label with
            // the typed text, and clearing the field stores "".
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    bean.setGoodsType("");
                } else {
                    bean.setGoodsType(s.toString());
                }
                if (mListener != null) {
                    mListener.itemAction(position);
                }
                holder.setText(R.id.tv_productName_num, "" + s.toString().length());
            }
        };
        ((EditText) holder.getView(R.id.et_product_name)).addTextChangedListener(productNameTextWatcher);
        // Same tag-keyed storage as the other fields, so the next bind can remove this watcher
        // before updateProductType or the reset writes the field.
        holder.getView(R.id.et_product_name).setTag(R.id.et_product_name,productNameTextWatcher);

        //清除备注文本监听器
        if (holder.getView(R.id.et_remark).getTag(R.id.et_remark) instanceof TextWatcher) {
            ((EditText) holder.getView(R.id.et_remark)).removeTextChangedListener((TextWatcher) holder.getView(R.id.et_remark).getTag(R.id.et_remark));
        }
        // An empty remark shows "" with counter 0; otherwise the field shows the text and the
        // counter its length. Unlike the other fields, the remark watcher stores edits and updates
        // the counter but does not notify the listener.
        if (TextUtils.isEmpty(bean.getRemark())) {
            ((EditText) holder.getView(R.id.et_remark)).setText("");
            holder.setText(R.id.tv_remark_num, "0");
        } else {
            ((EditText) holder.getView(R.id.et_remark)).setText("" + bean.getRemark());
            holder.setText(R.id.tv_remark_num, "" + ((EditText) holder.getView(R.id.et_remark)).getText().length());
        }

        //备注输入文本监听器
        TextWatcher remarkTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    bean.setRemark("");
                } else {
                    bean.setRemark(s.toString());
                }
                holder.setText(R.id.tv_remark_num, "" + s.toString().length());
            }
        };
        ((EditText) holder.getView(R.id.et_remark)).addTextChangedListener(remarkTextWatcher);
        // Stored under the remark field's id for removal on the next bind.
        holder.getView(R.id.et_remark).setTag(R.id.et_remark,remarkTextWatcher);

        // Decreases the weight by 1. Empty text becomes 1, shown as "1.0" because a double is
        // concatenated. Otherwise, a value above 1 is reduced with MathUtils.sub and any value at
        // or below 1 becomes 0. A result of 1 or less disables the button. Example: "0.8" gives 0,
        // disables the button and shows "0.0".
        holder.getView(R.id.rl_decrease).setTag(bean.getViewType());
        holder.getView(R.id.rl_decrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) (holder.getView(R.id.rl_decrease).getTag()) == bean.getViewType()) {
                    String weight = ((EditText) holder.getView(R.id.et_weight)).getText().toString();
                    double dewight = 1;
                    if (!TextUtils.isEmpty(weight)) {
                        dewight = Double.parseDouble(weight) > 1 ? MathUtils.sub(Double.parseDouble(weight), Double.parseDouble("1")) : 0;
                        if (dewight <= 1) {
                            holder.getView(R.id.rl_decrease).setClickable(false);
                            ((ImageView) holder.getView(R.id.iv_decrease)).setImageResource(R.drawable.icon_decrease);
                        }
                        if (dewight <= 0) {
                            holder.getView(R.id.rl_decrease).setClickable(false);
                            ((ImageView) holder.getView(R.id.iv_decrease)).setImageResource(R.drawable.icon_decrease);
                            dewight = 0;
                        }
                    }
                    ((EditText) holder.getView(R.id.et_weight)).setText("" + (dewight));
                    ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
                    // By this point, the setText above has already fired the weight watcher, which
                    // stored the text and called itemAction and changeWeight. The bean is then set
                    // again here, and itemAction and addWeight follow.
                    bean.setWeight("" + dewight);

                    if (mListener != null) {
                        mListener.itemAction(position);
                        mListener.addWeight(position, "" + dewight);
                    }
                }
            }
        });

        // Increases the weight by 1 via MathUtils.add, starting from 1 when the field is empty.
        // Any result of 500 or more becomes exactly 500, shown as "500.0". The watcher fired by
        // setText then disables add, because "500.0" parses to 500.
        holder.getView(R.id.rl_add).setTag(bean.getViewType());
        holder.getView(R.id.rl_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) (holder.getView(R.id.rl_add).getTag()) == bean.getViewType()) {
                    String weight = ((EditText) holder.getView(R.id.et_weight)).getText().toString();
                    double dewight = 0;
                    if (TextUtils.isEmpty(weight)) {
                        dewight = 1;
                    } else {
                        dewight = Double.parseDouble(weight);
                        dewight = MathUtils.add(dewight, Double.parseDouble("1"));
                    }

                    if (dewight >= 500) {
                        dewight = 500;
                    }

                    ((EditText) holder.getView(R.id.et_weight)).setText("" + (dewight));
                    ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
                    // As with decrease, the watcher has already stored this text and called
                    // changeWeight before the bean is set here and addWeight is reported.
                    bean.setWeight("" + dewight);

                    if (mListener != null) {
                        mListener.itemAction(position);
                        mListener.addWeight(position, "" + dewight);
                    }
                }
            }
        });

        // Decreases the package count. The text is parsed and truncated; above 1 the count drops
        // by one, otherwise it becomes 0 and is then raised back to 1, so it never goes below 1
        // here. A result of 1 or less disables the button. Example: "2" gives 1 and disables it,
        // and "1.9" truncates to 1 and also ends at 1. Empty text gives 1 without changing the
        // button.
        holder.getView(R.id.rl_decrease_package).setTag(bean.getViewType());
        holder.getView(R.id.rl_decrease_package).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) (holder.getView(R.id.rl_decrease_package).getTag()) == bean.getViewType()) {
                    String packageNum = ((EditText) holder.getView(R.id.et_number_package)).getText().toString();
                    int number = 1;
                    if (!TextUtils.isEmpty(packageNum)) {
                        number = (int) Double.parseDouble(packageNum) > 1 ? (int) Double.parseDouble(packageNum) - 1 : 0;
                        if (number <= 1) {
                            holder.getView(R.id.rl_decrease_package).setClickable(false);
                            ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease);
                        }
                        if (number <= 0) {
                            holder.getView(R.id.rl_decrease_package).setClickable(false);
                            ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease);
                            number = 1;
                        }
                    }
                    ((EditText) holder.getView(R.id.et_number_package)).setText("" + (number));
                    ((EditText) holder.getView(R.id.et_number_package)).setSelection(((EditText) holder.getView(R.id.et_number_package)).getText().length());
                    // setText has already fired the count watcher, which stored the same number
                    // and notified the listener; the value is set and reported again here.
                    bean.setPackageNum(number);

                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        // Increases the package count: empty text starts at 1, otherwise the text is parsed,
        // truncated and incremented, then clamped to 20. Example: "19" gives 20, and in automatic
        // mode the watcher fired by setText then disables add.
        holder.getView(R.id.rl_add_package).setTag(bean.getViewType());
        holder.getView(R.id.rl_add_package).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) (holder.getView(R.id.rl_add_package).getTag()) == bean.getViewType()) {
                    String packageNum = ((EditText) holder.getView(R.id.et_number_package)).getText().toString();
                    int number = 0;
                    if (TextUtils.isEmpty(packageNum)) {
                        number = 1;
                    } else {
                        number = (int) Double.parseDouble(packageNum) + 1;
                    }

                    if (number >= 20) {
                        number = 20;
                    }

                    ((EditText) holder.getView(R.id.et_number_package)).setText("" + (number));
                    ((EditText) holder.getView(R.id.et_number_package)).setSelection(((EditText) holder.getView(R.id.et_number_package)).getText().length());
                    bean.setPackageNum(number);

                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        // The goods-type chips each highlight themselves through updateProductType first and only
        // then store their label. The mapping is: tv_daily_use "酒水饮料", tv_file "速冻包点", tv_digital
        // "海鲜水产", tv_cloth "餐饮食材", tv_food "畜禽肉类", tv_other "其他".
        holder.getView(R.id.tv_daily_use).setTag(bean.getViewType());
        holder.getView(R.id.tv_daily_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) (holder.getView(R.id.tv_daily_use).getTag()) == bean.getViewType()) {
                    updateProductType(holder, "酒水饮料");
                    bean.setGoodsType("酒水饮料");

                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        holder.getView(R.id.tv_file).setTag(bean.getViewType());
        holder.getView(R.id.tv_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) (holder.getView(R.id.tv_file).getTag()) == bean.getViewType()) {
                    updateProductType(holder, "速冻包点");
                    bean.setGoodsType("速冻包点");

                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        holder.getView(R.id.tv_digital).setTag(bean.getViewType());
        holder.getView(R.id.tv_digital).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) (holder.getView(R.id.tv_digital).getTag()) == bean.getViewType()) {
                    updateProductType(holder, "海鲜水产");
                    bean.setGoodsType("海鲜水产");

                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        holder.getView(R.id.tv_cloth).setTag(bean.getViewType());
        holder.getView(R.id.tv_cloth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) (holder.getView(R.id.tv_cloth).getTag()) == bean.getViewType()) {
                    updateProductType(holder, "餐饮食材");
                    bean.setGoodsType("餐饮食材");

                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        holder.getView(R.id.tv_food).setTag(bean.getViewType());
        holder.getView(R.id.tv_food).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) (holder.getView(R.id.tv_food).getTag()) == bean.getViewType()) {
                    updateProductType(holder, "畜禽肉类");
                    bean.setGoodsType("畜禽肉类");

                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        holder.getView(R.id.tv_other).setTag(bean.getViewType());
        holder.getView(R.id.tv_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) (holder.getView(R.id.tv_other).getTag()) == bean.getViewType()) {
                    // For "其他" the order matters. updateProductType clears et_product_name, and
                    // that setText fires the name watcher, which stores "" as the goods type.
                    // Setting "其他" afterwards leaves that label in the bean.
                    updateProductType(holder, "其他");
                    bean.setGoodsType("其他");
                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        // Sets the final package-control state for this bind. setOnClickListener makes a view
        // clickable, and the +/- package listeners were attached above, so manual mode (type 1)
        // must disable them here, after attachment. In automatic mode, decrease is enabled above
        // 1, and add is made clickable even at 20, where only its icon shows the limit.
        if (bean.getGeneratedType() == 1) {
            holder.getView(R.id.rl_decrease_package).setClickable(false);
            holder.getView(R.id.rl_add_package).setClickable(false);
            ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add);
            ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease);
            ((EditText) holder.getView(R.id.et_number_package)).setEnabled(false);
        } else {
            if (bean.getPackageNum() > 1) {
                holder.getView(R.id.rl_decrease_package).setClickable(true);
                ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease_check);
            }

            holder.getView(R.id.rl_add_package).setClickable(true);
            if (bean.getPackageNum() < 20) {
                ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add_check);
            } else {
                ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add);
            }
            ((EditText) holder.getView(R.id.et_number_package)).setEnabled(true);
        }

        // Opens the send-type chooser unless the shared dialog is already showing. Choosing "常规寄"
        // stores "0" and any other choice stores "1". The listener then receives itemAction and
        // addWeight with an empty weight.
        holder.getView(R.id.ll_send_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomFourAndThreeItemChooseDialog != null && bottomFourAndThreeItemChooseDialog.isShowing()) {
                    return;
                }
                // A new dialog is built on each opening with the current sendTypeList, and its
                // callback captures this row's bean, holder and position.
                bottomFourAndThreeItemChooseDialog = new BottomFourAndThreeItemChooseDialog(context, sendTypeList, new BottomFourAndThreeItemChooseDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String content) {
                        if ("常规寄".equals(content)) {
                            bean.setSendType("0");
                        } else {
                            bean.setSendType("1");
                        }
                        // The label shows the chosen text itself, whereas a later bind shows "生鲜寄"
                        // for every stored value other than "0".
                        holder.setText(R.id.tv_send_type, content);
                        if (mListener != null) {
                            mListener.itemAction(position);
                            mListener.addWeight(position, "");
                        }
                    }
                });
                // The reference stays set after the dialog closes; the guard above checks only
                // isShowing, so a closed dialog does not block the next opening.
                bottomFourAndThreeItemChooseDialog.show();
            }
        });
    }

    /**
     * 更新产品名称
     *
     * @param holder
     * @param productKind 产品名称
     */
    private void updateProductType(BaseViewHolder holder, String productKind) {
        // Highlights one of the six goods-type chips with "#007AFF" and a blue outline, and resets
        // the other five to black with a gray outline. The five fixed labels each select their own
        // chip and hide the custom-name row. Any other value, "其他" or a typed name, selects
        // tv_other and shows that row.
        if ("酒水饮料".equals(productKind)) {
            holder.setTextColor(R.id.tv_daily_use, Color.parseColor("#007AFF"));
            holder.setBackgroundResource(R.id.tv_daily_use, R.drawable.bg_round_stroke_1_007aff);
            holder.setTextColor(R.id.tv_file, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_file, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_digital, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_digital, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_cloth, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_cloth, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_food, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_food, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_other, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_other, R.drawable.bg_round_stroke_3_gray);
            holder.getView(R.id.rl_other_name).setVisibility(View.GONE);
        } else if ("畜禽肉类".equals(productKind)) {
            holder.setTextColor(R.id.tv_daily_use, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_daily_use, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_file, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_file, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_digital, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_digital, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_cloth, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_cloth, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_food, Color.parseColor("#007AFF"));
            holder.setBackgroundResource(R.id.tv_food, R.drawable.bg_round_stroke_1_007aff);
            holder.setTextColor(R.id.tv_other, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_other, R.drawable.bg_round_stroke_3_gray);
            holder.getView(R.id.rl_other_name).setVisibility(View.GONE);
        } else if ("餐饮食材".equals(productKind)) {
            holder.setTextColor(R.id.tv_daily_use, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_daily_use, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_file, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_file, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_digital, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_digital, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_cloth, Color.parseColor("#007AFF"));
            holder.setBackgroundResource(R.id.tv_cloth, R.drawable.bg_round_stroke_1_007aff);
            holder.setTextColor(R.id.tv_food, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_food, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_other, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_other, R.drawable.bg_round_stroke_3_gray);
            holder.getView(R.id.rl_other_name).setVisibility(View.GONE);
        } else if ("速冻包点".equals(productKind)) {
            holder.setTextColor(R.id.tv_daily_use, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_daily_use, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_file, Color.parseColor("#007AFF"));
            holder.setBackgroundResource(R.id.tv_file, R.drawable.bg_round_stroke_1_007aff);
            holder.setTextColor(R.id.tv_digital, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_digital, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_cloth, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_cloth, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_food, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_food, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_other, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_other, R.drawable.bg_round_stroke_3_gray);
            holder.getView(R.id.rl_other_name).setVisibility(View.GONE);
        } else if ("海鲜水产".equals(productKind)) {
            holder.setTextColor(R.id.tv_daily_use, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_daily_use, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_file, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_file, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_digital, Color.parseColor("#007AFF"));
            holder.setBackgroundResource(R.id.tv_digital, R.drawable.bg_round_stroke_1_007aff);
            holder.setTextColor(R.id.tv_cloth, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_cloth, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_food, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_food, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_other, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_other, R.drawable.bg_round_stroke_3_gray);
            holder.getView(R.id.rl_other_name).setVisibility(View.GONE);
        } else {
            holder.setTextColor(R.id.tv_daily_use, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_daily_use, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_file, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_file, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_digital, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_digital, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_cloth, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_cloth, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_food, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_food, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_other, Color.parseColor("#007AFF"));
            holder.setBackgroundResource(R.id.tv_other, R.drawable.bg_round_stroke_1_007aff);
            holder.getView(R.id.rl_other_name).setVisibility(View.VISIBLE);
            // "其他" clears the name field, while a typed name is written back into it, so a bean
            // holding a custom name renders that name again on bind.
            if ("其他".equals(productKind)) {
                ((EditText) holder.getView(R.id.et_product_name)).setText("");
            } else {
                ((EditText) holder.getView(R.id.et_product_name)).setText("" + productKind);
            }
        }
    }

    /**
     * Sets the one listener shared by all rows; every handler in convert checks it for null before
     * calling it.
     */
    public void setItemSelectListener(OnItemSelectListener listener) {
        this.mListener = listener;
    }

    public OnItemSelectListener mListener;

    /**
     * Callbacks from the rows, each carrying the bind-time position of the row that changed.
     */
    public interface OnItemSelectListener {
        /**
         * Called after most changes in a row, but not after remark edits or the early-return paths
         * of the number watchers. It is also called during bind when the row has a stored price.
         */
        void itemAction(int position);

        /**
         * Called by the weight watcher with the weight text, including when the +/- weight buttons
         * rewrite the field.
         */
        void changeWeight(int position, String weight);

        /**
         * Called by the +/- weight buttons with the new weight, and by the send-type dialog with
         * an empty string.
         */
        void addWeight(int position, String weight);
    }
}
