/*
 * Binds each MailSendInfoBean to one package-entry row covering send type, waybill mode and
 * number, declared price, weight, package count, goods type and remark. convert reads the bean
 * into the row's views, then attaches TextWatchers and click handlers that write edits back into
 * that same bean and report them through OnItemSelectListener, mostly via itemAction(position).
 * Rows are recycled, so each EditText keeps its current watcher in a view tag keyed by its own id;
 * convert removes that watcher, sets the text, and only then adds a new one. The plus and minus
 * handlers clamp weight to 0–500 and the count to 1–20, a typed price above 999999.99 is cut back
 * to that value, and manual waybill mode fixes the count at 1. setSendTypeList and setIsUpdateType
 * change shared adapter state that later binds read.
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

public class PackageInfoAdapter extends BaseAdapter<MailSendInfoBean> {
    /**
     * Receiver of every change notification. Null is allowed, since each call site checks it
     * first; it is public and can also be set through setItemSelectListener.
     */
    public OnItemSelectListener mListener;
    /**
     * One dialog reference shared by all rows. The send-type click handler checks it so a second
     * dialog is not opened while one is showing, and replaces it with a new instance on each open.
     */
    private BottomFourAndThreeItemChooseDialog bottomFourAndThreeItemChooseDialog;

    /**
     * When true, convert hides the delete control on every row whatever the list size. It is read
     * only at bind time, so a change takes effect on the next rebind.
     */
    private boolean isUpdateType;
    /**
     * Adapter-owned copy of the send-type choices handed to the bottom dialog. setSendTypeList
     * replaces its contents rather than the reference, so later changes to the caller's list do
     * not reach it.
     */
    private List<String> sendTypeList = new ArrayList<>();
    private Context mContext;

    /**
     * Replaces the dialog choices and resets every bean's send type to "0", which convert shows as
     * "常规寄". It then asks for a rebind so the labels match; with an empty data list only the
     * choices change.
     */
    public void setSendTypeList (List<String> sendTypeList) {
        this.sendTypeList.clear();
        this.sendTypeList.addAll(sendTypeList);
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).setSendType("0");
            notifyDataSetChanged();
        }
    }

    /**
     * Stores the mode flag only and triggers no rebind, so call it before data is shown or follow
     * it with a refresh.
     */
    public void setIsUpdateType (boolean isUpdateType) {
        this.isUpdateType = isUpdateType;
    }

    public PackageInfoAdapter (Context mContext, List<MailSendInfoBean> mDatas, int layoutResId) {
        super(mContext, mDatas, layoutResId);
        this.mContext = mContext;
    }

    /**
     * Binds one row in a fixed order: static labels and click handlers first, then for each
     * EditText remove the previous watcher, set text from the bean, and attach a new watcher.
     * Setting text while no watcher is attached keeps the bind from writing back to the bean or
     * notifying the listener, apart from the explicit price notification below. All handlers
     * capture this bean, holder and position, so they act on the row as it was bound.
     */
    @Override
    protected void convert(final Context mContext, final BaseViewHolder holder, final MailSendInfoBean infoBean, final int position) {
        //此为修改邮件 隐藏删除
        if (isUpdateType) {
            holder.getView(R.id.ll_delete).setVisibility(View.GONE);
        }else{
            //此为填写包裹，当个数为一的时候，隐藏删除，当个数大于一的时候，显示删除
            if (mDatas !=null && mDatas.size() == 1) {
                holder.getView(R.id.ll_delete).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.ll_delete).setVisibility(View.VISIBLE);
            }
        }

        // Only the string "0" shows "常规寄"; any other value, including null, shows "生鲜寄".
        if (("0").equals(infoBean.getSendType())) {
            holder.setText(R.id.tv_send_type, "常规寄");
        } else {
            holder.setText(R.id.tv_send_type, "生鲜寄");
        }

        // The visible package number is one-based: position 0 shows 包裹（1）.
        holder.setText(R.id.tv_num, "包裹（" + (position + 1) + "）");

        // Opens a new tip dialog on each tap; no bean state is read or written.
        holder.getView(R.id.ll_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                BottomForbidTipDialog bottomForbidTipDialog = new BottomForbidTipDialog(mContext);
                bottomForbidTipDialog.show();
            }
        });

        //删除item
        holder.getView(R.id.ll_delete).setTag(infoBean.getViewType());
        // Every click handler in this method uses the same check. At bind time the view's tag is
        // set to the bean's view type, and the action runs only while that tag still equals the
        // view type of the bean captured by the handler.
        holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                if ((int) holder.getView(R.id.ll_delete).getTag() == infoBean.getViewType()) {
                    // Removal is refused when only one item remains, which matches the hidden
                    // delete control for single-item lists.
                    if (mDatas.size() > 1) {
                        mDatas.remove(position);
                        notifyDataSetChanged();
                        if (mListener != null) {
                            // The listener receives the index the removed item had, after the list
                            // has already shrunk and been refreshed.
                            mListener.itemAction(position);
                        }
                    }
                }
            }
        });

        //自动生成运单号
        holder.getView(R.id.tv_auto).setTag(infoBean.getViewType());
        // Switches the row to automatic waybill mode. It highlights tv_auto, hides the waybill
        // entry area, sets generatedType to 0 and restores the count controls from the bean's
        // current count.
        holder.getView(R.id.tv_auto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                if ((int) holder.getView(R.id.tv_auto).getTag() == infoBean.getViewType()) {
                    holder.setTextColor(R.id.tv_auto, Color.parseColor("#E02020"));
                    holder.setBackgroundResource(R.id.tv_auto, R.drawable.bg_round_stroke_30_red);
                    holder.setTextColor(R.id.tv_hand, Color.parseColor("#424242"));
                    holder.setBackgroundResource(R.id.tv_hand, R.drawable.bg_round_stroke_30_gray);
                    holder.getView(R.id.rl_faceNo).setVisibility(View.GONE);
                    // generatedType 0 marks automatic mode. The count controls below are then
                    // rebuilt from the bean: add is enabled below 20 and decrease above 1, and
                    // each shows the plain icon otherwise.
                    infoBean.setGeneratedType(0);
                    //数量
                    if (infoBean.getPackageNum() < 20) {
                        holder.getView(R.id.rl_add_package).setClickable(true);
                        ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add_check);
                    } else {
                        ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add);
                    }

                    if (infoBean.getPackageNum() > 1) {
                        holder.getView(R.id.rl_decrease_package).setClickable(true);
                        ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease_check);
                    } else {
                        ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease);
                    }

                    ((EditText) holder.getView(R.id.et_number_package)).setEnabled(true);

                    //自动生成-改变
                    if (mListener != null) {
                        // Reports the mode change after both the bean and the views are updated.
                        mListener.itemAction(position);
                    }

                }
            }
        });

        //手动录入运单号
        holder.getView(R.id.tv_hand).setTag(infoBean.getViewType());
        // Switches the row to manual waybill mode. It shows the waybill entry area, highlights
        // tv_hand, and locks the package count at 1 by disabling both count controls and the count
        // field.
        holder.getView(R.id.tv_hand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                if ((int) holder.getView(R.id.tv_hand).getTag() == infoBean.getViewType()) {
                    holder.setTextColor(R.id.tv_auto, Color.parseColor("#424242"));
                    holder.setBackgroundResource(R.id.tv_auto, R.drawable.bg_round_stroke_30_gray);
                    holder.setTextColor(R.id.tv_hand, Color.parseColor("#E02020"));
                    holder.setBackgroundResource(R.id.tv_hand, R.drawable.bg_round_stroke_30_red);
                    holder.getView(R.id.rl_faceNo).setVisibility(View.VISIBLE);
                    // generatedType must be 1 before the count text is set to "1" below. That
                    // setText runs the count watcher, which rebuilds the count controls only in
                    // mode 0, so with the order reversed it would re-enable the add control. The
                    // watcher also stores count 1 in the bean and calls itemAction.
                    infoBean.setGeneratedType(1);

                    //数量固定为1
                    holder.getView(R.id.rl_decrease_package).setClickable(false);
                    holder.getView(R.id.rl_add_package).setClickable(false);
                    ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease);
                    ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add);
                    ((EditText) holder.getView(R.id.et_number_package)).setEnabled(false);
                    ((EditText) holder.getView(R.id.et_number_package)).setText("1");

                    //手动输入-改变
                    if (mListener != null) {
                        mListener.itemAction(position);
                    }

                }
            }
        });

        // The recycled EditText may still hold the watcher from an earlier bind, which captured
        // another bean. It is looked up in the tag keyed by the view's own id and removed before
        // new text is set. Without this, setting text would write into the old bean and watchers
        // would stack up on each rebind.
        if (holder.getView(R.id.et_faceNo).getTag(R.id.et_faceNo) instanceof TextWatcher) {
            ((EditText) holder.getView(R.id.et_faceNo)).removeTextChangedListener((TextWatcher) holder.getView(R.id.et_faceNo).getTag(R.id.et_faceNo));
        }

        // Restores the waybill mode from the bean. In automatic mode the waybill field is emptied
        // while its watcher is detached, so the bean keeps any waybill number it already held.
        if (infoBean.getGeneratedType() == 0) {
            holder.setTextColor(R.id.tv_auto, Color.parseColor("#E02020"));
            holder.setBackgroundResource(R.id.tv_auto, R.drawable.bg_round_stroke_30_red);
            holder.setTextColor(R.id.tv_hand, Color.parseColor("#424242"));
            holder.setBackgroundResource(R.id.tv_hand, R.drawable.bg_round_stroke_30_gray);
            holder.getView(R.id.rl_faceNo).setVisibility(View.GONE);
            ((EditText) holder.getView(R.id.et_faceNo)).setText("");
        } else {
            holder.setTextColor(R.id.tv_auto, Color.parseColor("#424242"));
            holder.setBackgroundResource(R.id.tv_auto, R.drawable.bg_round_stroke_30_gray);
            holder.setTextColor(R.id.tv_hand, Color.parseColor("#E02020"));
            holder.setBackgroundResource(R.id.tv_hand, R.drawable.bg_round_stroke_30_red);
            holder.getView(R.id.rl_faceNo).setVisibility(View.VISIBLE);

            // A null waybill number shows an empty field. The length label is set in both cases.
            if (infoBean.getWaybillNo() == null) {
                ((EditText) holder.getView(R.id.et_faceNo)).setText("");
                holder.setText(R.id.tv_faceNo_num, "0");
            } else {
                ((EditText) holder.getView(R.id.et_faceNo)).setText("" + infoBean.getWaybillNo());
                holder.setText(R.id.tv_faceNo_num, "" + ((EditText) holder.getView(R.id.et_faceNo)).getText().length());
            }

        }

        // Mirrors every edit of the waybill field into the bean, calls itemAction and updates the
        // length counter; for example, typing a 12-character number shows 12.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged (Editable editable) {
                // An empty field stores "" rather than null, so after any edit the bean never
                // holds null here.
                if (TextUtils.isEmpty(editable.toString())) {
                    infoBean.setWaybillNo("");
                } else {
                    infoBean.setWaybillNo(editable.toString());
                }
                //运单号-改变
                if (mListener != null) {
                    mListener.itemAction(position);
                }

                holder.setText(R.id.tv_faceNo_num, "" + editable.toString().length());

            }
        };
        ((EditText) holder.getView(R.id.et_faceNo)).addTextChangedListener(watcher);
        // The watcher is saved in a tag keyed by the view id so the next bind of this recycled
        // view can find and remove it.
        holder.getView(R.id.et_faceNo).setTag(R.id.et_faceNo, watcher);

        // Price field, handled with the same detach, filter, fill and attach sequence as the
        // waybill field.
        if (holder.getView(R.id.et_money).getTag(R.id.et_money) instanceof TextWatcher) {
            ((EditText) holder.getView(R.id.et_money)).removeTextChangedListener((TextWatcher) holder.getView(R.id.et_money).getTag(R.id.et_money));
        }
        // The input filter gets an upper bound of 999999.99 and is combined with a 10-character
        // length limit.
        EditInputFilter inputFilter = new EditInputFilter();
        inputFilter.setMaxValue(999999.99);
        // Runs when the filter calls back with its limit. The field is replaced with the integer
        // part of that limit, 999999 for 999999.99, and the cursor moves to the end.
        inputFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue (double maxValue) {
                ((EditText) holder.getView(R.id.et_money)).setText("" + (int) maxValue);
                ((EditText) holder.getView(R.id.et_money)).setSelection(((EditText) holder.getView(R.id.et_money)).getText().length());
            }
        });
        ((EditText) holder.getView(R.id.et_money)).setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(10)});

        // An empty or null stored price shows "0" and leaves the bean unchanged, because no
        // watcher is attached yet.
        if (TextUtils.isEmpty(infoBean.getActualPrice())) {
            ((EditText) holder.getView(R.id.et_money)).setText("0");
            ((EditText) holder.getView(R.id.et_money)).setSelection(((EditText) holder.getView(R.id.et_money)).getText().length());
        } else {
            ((EditText) holder.getView(R.id.et_money)).setText(infoBean.getActualPrice());
            // A stored price is reported to the listener during bind, so itemAction fires for this
            // position on every bind that finds a price.
            if (mListener != null) {
                mListener.itemAction(position);
            }
        }

        // Writes the typed price back to the bean after stripping leading zeros and capping it at
        // 999999.99, then calls itemAction. When this watcher rewrites the field, the rewrite
        // calls the watcher again with the new text, and each rewrite branch returns so that
        // nested call updates the bean.
        TextWatcher priceTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged (CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged (Editable editable) {
                // Clearing the field stores "" and still notifies the listener.
                if (TextUtils.isEmpty(editable.toString())) {
                    infoBean.setActualPrice("");
                } else {
                    String result = ((EditText) holder.getView(R.id.et_money)).getText().toString();
                    // Leading-zero rule for text containing "0.": it is rewritten only when it
                    // starts with "00". So "0.5" and "10.5" stay as typed, while "00.5" is
                    // replaced with MathUtils.doubleTrans of 0.5.
                    if (result != null && result.length() > 2 && result.contains("0.")) {
                        if (editable.toString().startsWith("00")) {
                            ((EditText) holder.getView(R.id.et_money)).setText(MathUtils.doubleTrans(Double.parseDouble(result)));
                            ((EditText) holder.getView(R.id.et_money)).setSelection(((EditText) holder.getView(R.id.et_money)).getText().length());
                            // Returning here leaves the bean to the nested watcher call triggered
                            // by setText, which sees the normalised text.
                            return;
                        }
                    } else if (result != null && result.length() > 2 && result.contains("\\.")) {
                        if (editable.toString().startsWith("0")) {
                            ((EditText) holder.getView(R.id.et_money)).setText(MathUtils.doubleTrans(Double.parseDouble(result)));
                            ((EditText) holder.getView(R.id.et_money)).setSelection(((EditText) holder.getView(R.id.et_money)).getText().length());
                            return;
                        }
                    } else if (result != null && result.length() > 2 && !result.contains("\\.")) {
                        // Text longer than two characters that reaches this branch and starts with
                        // "0" is rewritten from its parsed value; for example, "012" is rebuilt
                        // from 12.
                        if (editable.toString().startsWith("0")) {
                            ((EditText) holder.getView(R.id.et_money)).setText(MathUtils.doubleTrans(Double.parseDouble(result)));
                            ((EditText) holder.getView(R.id.et_money)).setSelection(((EditText) holder.getView(R.id.et_money)).getText().length());
                            return;
                        }
                    } else if (result != null && result.length() > 1 && !result.contains("0.")) {
                        // Two-character text such as "05" is rewritten from its parsed value 5.
                        // "0." is excluded by the contains check, so a decimal can still be typed.
                        if (editable.toString().startsWith("0")) {
                            ((EditText) holder.getView(R.id.et_money)).setText(MathUtils.doubleTrans(Double.parseDouble(result)));
                            ((EditText) holder.getView(R.id.et_money)).setSelection(((EditText) holder.getView(R.id.et_money)).getText().length());
                            return;
                        }
                    }
                    // Values above 999999.99 are written back as exactly "999999.99" in both the
                    // field and the bean; for example, 1000000 becomes 999999.99.
                    if (Double.parseDouble(editable.toString()) > 999999.99) {
                        ((EditText) holder.getView(R.id.et_money)).setText("999999.99");
                        ((EditText) holder.getView(R.id.et_money)).setSelection(((EditText) holder.getView(R.id.et_money)).getText().length());
                        infoBean.setActualPrice("999999.99");
                    } else {
                        infoBean.setActualPrice(editable.toString());
                    }
                }
                //价格-改变
                if (mListener != null) {
                    // Notified for every change, including clearing, except the rewrite branches
                    // that return early.
                    mListener.itemAction(position);
                }

            }
        };
        ((EditText) holder.getView(R.id.et_money)).addTextChangedListener(priceTextWatcher);
        holder.getView(R.id.et_money).setTag(R.id.et_money, priceTextWatcher);


        // Weight field, handled with the same detach, filter, fill and attach sequence, using a
        // 500 limit and a 6-character length limit.
        if (holder.getView(R.id.et_weight).getTag(R.id.et_weight) instanceof TextWatcher) {
            ((EditText) holder.getView(R.id.et_weight)).removeTextChangedListener((TextWatcher) holder.getView(R.id.et_weight).getTag(R.id.et_weight));
        }
        EditInputFilter weightFilter = new EditInputFilter();
        weightFilter.setMaxValue(500.0);
        weightFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue (double maxValue) {
                // Shows a toast built from the integer part of the limit (500) and replaces the
                // field with "500".
                Toast.makeText(BaseApplication.getBaseApplicationContext(), "重量不能超过" + (int) maxValue + "KG", Toast.LENGTH_SHORT).show();
                ((EditText) holder.getView(R.id.et_weight)).setText("" + (int) maxValue);
                ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
            }
        });
        ((EditText) holder.getView(R.id.et_weight)).setFilters(new InputFilter[]{weightFilter, new InputFilter.LengthFilter(6)});

        // Empty or null weight shows an empty field; otherwise the stored text is shown with the
        // cursor at the end. The bean is not touched.
        if (TextUtils.isEmpty(infoBean.getWeight())) {
            ((EditText) holder.getView(R.id.et_weight)).setText("");
            ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
        } else {
            ((EditText) holder.getView(R.id.et_weight)).setText(infoBean.getWeight());
            ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
        }


        // Handles typed weight. It normalises leading zeros like the price watcher, updates the
        // enabled state of the plus and minus controls, stores the text, and reports both
        // itemAction and changeWeight.
        TextWatcher weightTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged (CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged (Editable editable) {
                String result = editable.toString().trim();
                // An empty field returns at once, so the bean keeps its previous weight and the
                // listener is not called.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                String weight = ((EditText) holder.getView(R.id.et_weight)).getText().toString();
                // Same leading-zero rules as the price watcher: "0.5" is kept, while "00.5" and
                // "012" are rewritten from their parsed values and the nested watcher call
                // finishes the work.
                if (weight != null && weight.length() > 2 && weight.contains("0.")) {
                    if (editable.toString().startsWith("00")) {
                        ((EditText) holder.getView(R.id.et_weight)).setText(MathUtils.doubleTrans(Double.parseDouble(weight)));
                        ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
                        return;
                    }
                } else if (weight != null && weight.length() > 2 && weight.contains("\\.")) {
                    if (editable.toString().startsWith("0")) {
                        ((EditText) holder.getView(R.id.et_weight)).setText(MathUtils.doubleTrans(Double.parseDouble(weight)));
                        ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
                        return;
                    }
                } else if (weight != null && weight.length() > 2 && !weight.contains("\\.")) {
                    if (editable.toString().startsWith("0")) {
                        ((EditText) holder.getView(R.id.et_weight)).setText(MathUtils.doubleTrans(Double.parseDouble(weight)));
                        ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
                        return;
                    }
                } else if (weight != null && weight.length() > 1 && !weight.contains("0.")) {
                    if (editable.toString().startsWith("0")) {
                        ((EditText) holder.getView(R.id.et_weight)).setText(MathUtils.doubleTrans(Double.parseDouble(weight)));
                        ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
                        return;
                    }
                }
                // Above 1 the minus control is enabled. This watcher never disables it; the minus
                // handler does that when its result reaches 1 or below.
                if (Double.parseDouble(result) > 1) {
                    holder.getView(R.id.rl_decrease).setClickable(true);
                    ((ImageView) holder.getView(R.id.iv_decrease)).setImageResource(R.drawable.icon_decrease_check);
                }

                // At 500 or more the plus control is disabled, and below 500 it is enabled; for
                // example, "500" disables it and "499.5" enables it.
                if (Double.parseDouble(result) >= 500) {
                    holder.getView(R.id.rl_add).setClickable(false);
                    ((ImageView) holder.getView(R.id.iv_add)).setImageResource(R.drawable.icon_add);
                }

                if (Double.parseDouble(result) < 500) {
                    holder.getView(R.id.rl_add).setClickable(true);
                    ((ImageView) holder.getView(R.id.iv_add)).setImageResource(R.drawable.icon_add_check);
                }

                if (result.length() > 2 && result.startsWith("00")) return;

                // The untrimmed text is stored, while the checks above used the trimmed form.
                infoBean.setWeight(editable.toString());

                if (mListener != null) {
                    //重量-改变
                    mListener.itemAction(position);
                    // Typed changes reach the listener through changeWeight; the plus and minus
                    // handlers use addWeight instead.
                    mListener.changeWeight(position, editable.toString());
                }

            }
        };
        ((EditText) holder.getView(R.id.et_weight)).addTextChangedListener(weightTextWatcher);
        holder.getView(R.id.et_weight).setTag(R.id.et_weight, weightTextWatcher);


        //数量
        if (holder.getView(R.id.et_number_package).getTag(R.id.et_number_package) instanceof TextWatcher) {
            ((EditText) holder.getView(R.id.et_number_package)).removeTextChangedListener((TextWatcher) holder.getView(R.id.et_number_package).getTag(R.id.et_number_package));
        }
        // Count field, with a filter limit of 20 plus a 4-character length limit.
        EditInputFilter edInputFilter = new EditInputFilter();
        edInputFilter.setMaxValue(20);
        edInputFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue (double maxValue) {
                Toast.makeText(BaseApplication.getBaseApplicationContext(), "包裹数量不能超过" + (int) maxValue, Toast.LENGTH_SHORT).show();
                // When the filter calls back with its limit, the bean is set to 20 directly and
                // the field shows "20".
                infoBean.setPackageNum((int) maxValue);
                ((EditText) holder.getView(R.id.et_number_package)).setText("" + (int) maxValue);
                ((EditText) holder.getView(R.id.et_number_package)).setSelection(((EditText) holder.getView(R.id.et_number_package)).getText().length());
            }
        });
        ((EditText) holder.getView(R.id.et_number_package)).setFilters(new InputFilter[]{edInputFilter, new InputFilter.LengthFilter(4)});

        if (infoBean.getPackageNum() == 0) {
            ((EditText) holder.getView(R.id.et_number_package)).setText("0");
        } else {
            ((EditText) holder.getView(R.id.et_number_package)).setText("" + infoBean.getPackageNum());
        }

        // Handles typed counts. It strips a leading zero, adjusts the count controls in automatic
        // mode only, then stores the integer count and calls itemAction.
        TextWatcher packageNumTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged (CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged (Editable editable) {
                String result = editable.toString().trim();
                // An empty field returns without touching the bean or notifying the listener.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                String number = ((EditText) holder.getView(R.id.et_number_package)).getText().toString();
                // Any count of two or more characters that starts with "0" is rewritten from its
                // parsed value; for example, "05" becomes MathUtils.doubleTrans of 5.0, and the
                // nested watcher call stores it.
                if (number != null && number.length() > 1 && editable.toString().startsWith("0")) {
                    ((EditText) holder.getView(R.id.et_number_package)).setText(MathUtils.doubleTrans(Double.parseDouble(number)));
                    ((EditText) holder.getView(R.id.et_number_package)).setSelection(((EditText) holder.getView(R.id.et_number_package)).getText().length());
                    return;
                }

                // In manual mode (generatedType 1) the count controls stay locked, so only
                // automatic mode adjusts them.
                if (infoBean.getGeneratedType() == 0) {
                    if (Double.parseDouble(result) > 1) {
                        holder.getView(R.id.rl_decrease_package).setClickable(true);
                        ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease_check);
                    }

                    // Exactly 20 disables the add control, and below 20 it is enabled. The add
                    // handler relies on this: setting "20" runs this watcher, which disables add.
                    if (Double.parseDouble(result) == 20) {
                        holder.getView(R.id.rl_add_package).setClickable(false);
                        ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add);
                    }

                    if (Double.parseDouble(result) < 20) {
                        holder.getView(R.id.rl_add_package).setClickable(true);
                        ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add_check);
                    }

                    if (result.length() > 2 && result.startsWith("00")) return;
                }

                // The parsed value is truncated to int; for example, "7" stores 7.
                infoBean.setPackageNum((int) Double.parseDouble(result));

                //包裹数量-改变
                if (mListener != null) {
                    mListener.itemAction(position);
                }

            }
        };

        ((EditText) holder.getView(R.id.et_number_package)).addTextChangedListener(packageNumTextWatcher);
        holder.getView(R.id.et_number_package).setTag(R.id.et_number_package, packageNumTextWatcher);


        //货品名称
        if (holder.getView(R.id.et_product_name).getTag(R.id.et_product_name) instanceof TextWatcher) {
            ((EditText) holder.getView(R.id.et_product_name)).removeTextChangedListener((TextWatcher) holder.getView(R.id.et_product_name).getTag(R.id.et_product_name));
        }

        // With no goods type, every category chip gets black text and the grey outline, the
        // custom-name area is hidden, and the name field is emptied while its watcher is detached.
        if (TextUtils.isEmpty(infoBean.getGoodsType())) {
            ((EditText) holder.getView(R.id.et_product_name)).setText("");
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

            // TextUtils.isEmpty is also true for null, so this turns a null goods type into "".
            infoBean.setGoodsType("");
        } else {
            // A non-empty goods type is either one of the five category labels or a custom name.
            // updateProductType selects the matching chip; for anything else it selects "其他" and
            // puts the text in the name field.
            String goodType = infoBean.getGoodsType();

            if (!TextUtils.isEmpty(goodType)) {
                updateProductType(holder, goodType);
            }
            // Reads the name field after updateProductType may have filled it, so the counter
            // shows the field's current length; a four-character custom name shows 4.
            holder.setText(R.id.tv_productName_num, "" + ((EditText) holder.getView(R.id.et_product_name)).getText().length());
        }

        // Typing in the name field overwrites goodsType with the typed text, so goodsType holds
        // either a category label or a custom name. On the next bind, a typed value equal to a
        // category label, such as "食品", selects that chip.
        TextWatcher productNameTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged (Editable editable) {

                // Clearing the field stores "", which the next bind shows as no category selected.
                if (TextUtils.isEmpty(editable.toString())) {
                    infoBean.setGoodsType("");
                } else {
                    infoBean.setGoodsType(editable.toString());
                }

                if (mListener != null) {
                    //货品名称-改变
                    mListener.itemAction(position);
                }

                holder.setText(R.id.tv_productName_num, "" + editable.toString().length());

            }
        };
        ((EditText) holder.getView(R.id.et_product_name)).addTextChangedListener(productNameTextWatcher);
        holder.getView(R.id.et_product_name).setTag(R.id.et_product_name, productNameTextWatcher);


        //备注
        if (holder.getView(R.id.et_remark).getTag(R.id.et_remark) instanceof TextWatcher) {
            ((EditText) holder.getView(R.id.et_remark)).removeTextChangedListener((TextWatcher) holder.getView(R.id.et_remark).getTag(R.id.et_remark));
        }

        // Remark field, handled with the same detach, fill and attach sequence; the counter shows
        // 0 for an empty remark.
        if (TextUtils.isEmpty(infoBean.getRemark())) {
            ((EditText) holder.getView(R.id.et_remark)).setText("");
            holder.setText(R.id.tv_remark_num, "0");
        } else {
            ((EditText) holder.getView(R.id.et_remark)).setText("" + infoBean.getRemark());
            holder.setText(R.id.tv_remark_num, "" + ((EditText) holder.getView(R.id.et_remark)).getText().length());
        }

        // Stores the remark and updates its length counter. Unlike the other fields, it does not
        // notify the listener.
        TextWatcher remarkTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged (Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    infoBean.setRemark("");
                } else {
                    infoBean.setRemark(editable.toString());
                }

                holder.setText(R.id.tv_remark_num, "" + editable.toString().length());

            }
        };
        ((EditText) holder.getView(R.id.et_remark)).addTextChangedListener(remarkTextWatcher);
        holder.getView(R.id.et_remark).setTag(R.id.et_remark, remarkTextWatcher);

        //减重量
        holder.getView(R.id.rl_decrease).setTag(infoBean.getViewType());
        // Minus button for weight. It subtracts 1 without going below 0, writes the result into
        // the field and the bean, and reports itemAction and addWeight.
        holder.getView(R.id.rl_decrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                if ((int) holder.getView(R.id.rl_decrease).getTag() == infoBean.getViewType()) {
                    double number;
                    String weight = ((EditText) holder.getView(R.id.et_weight)).getText().toString();
                    // An empty field jumps to 1, shown as "1.0" because number is a double.
                    if (TextUtils.isEmpty(weight)) {
                        number = 1;
                    } else {
                        double result = Double.parseDouble(weight);
                        // Traces: "3.5" gives 2.5; "1.5" gives 0.5 and disables the minus control;
                        // "0.8" is not above 1, so it gives 0, shown as "0.0".
                        if (result > 1) {
                            number = MathUtils.sub(result, Double.parseDouble("1"));
                        } else {
                            number = 0;
                        }

                        if (number <= 1) {
                            holder.getView(R.id.rl_decrease).setClickable(false);
                            ((ImageView) holder.getView(R.id.iv_decrease)).setImageResource(R.drawable.icon_decrease);
                        }

                        // Any result at 0 or below is pinned to 0.
                        if (number <= 0) {

                            holder.getView(R.id.rl_decrease).setClickable(false);
                            ((ImageView) holder.getView(R.id.iv_decrease)).setImageResource(R.drawable.icon_decrease);

                            number = 0;

                        }
                    }
                    ((EditText) holder.getView(R.id.et_weight)).setText("" + number);
                    ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());

                    // The setText above also passes through the field's filters and its watcher,
                    // so the listener may already have received itemAction and changeWeight for
                    // this value before the calls below.
                    infoBean.setWeight("" + number);
                    if (mListener != null) {
                        //重量-改变
                        mListener.itemAction(position);
                        // Button changes are reported through addWeight with the same text that is
                        // shown in the field.
                        mListener.addWeight(position, "" + number);
                    }
                }
            }
        });
        //加重量
        holder.getView(R.id.rl_add).setTag(infoBean.getViewType());
        // Plus button for weight. It adds 1 with MathUtils.add, treats an empty field as giving 1,
        // and caps the result at 500.
        holder.getView(R.id.rl_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                if ((int) holder.getView(R.id.rl_add).getTag() == infoBean.getViewType()) {
                    double number;
                    String weight = ((EditText) holder.getView(R.id.et_weight)).getText().toString();
                    if (TextUtils.isEmpty(weight)) {
                        number = 1;
                    } else {
                        number = MathUtils.add(Double.parseDouble(weight), Double.parseDouble("1"));
                    }
                    // Cap example: "499.5" plus 1 is 500.5, which is stored as 500 and shown as
                    // "500.0".
                    if (number >= 500) number = 500;

                    ((EditText) holder.getView(R.id.et_weight)).setText("" + number);
                    ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());

                    infoBean.setWeight("" + number);
                    if (mListener != null) {
                        //重量-改变
                        mListener.itemAction(position);
                        mListener.addWeight(position, "" + number);
                    }
                }
            }
        });
        //减数量
        holder.getView(R.id.rl_decrease_package).setTag(infoBean.getViewType());
        // Minus button for the package count. It subtracts 1 and never goes below 1.
        holder.getView(R.id.rl_decrease_package).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {

                if ((int) holder.getView(R.id.rl_decrease_package).getTag() == infoBean.getViewType()) {
                    int number;
                    String packageNum = ((EditText) holder.getView(R.id.et_number_package)).getText().toString();
                    if (TextUtils.isEmpty(packageNum)) {
                        number = 1;
                    } else {
                        // The field text is parsed as a double and truncated, so "3" gives 3.
                        int result = (int) Double.parseDouble(packageNum);
                        if (result > 1) {
                            number = result - 1;
                        } else {
                            number = 0;
                        }

                        // A result of 1 or less disables the minus control; for example, "2" gives
                        // 1 and locks minus.
                        if (number <= 1) {
                            holder.getView(R.id.rl_decrease_package).setClickable(false);
                            ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease);
                        }

                        if (number <= 0) {
                            holder.getView(R.id.rl_decrease_package).setClickable(false);
                            ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease);
                            // A result of 0, reached from "1" or "0", is raised back to 1.
                            number = 1;

                        }
                    }


                    ((EditText) holder.getView(R.id.et_number_package)).setText("" + number);
                    ((EditText) holder.getView(R.id.et_number_package)).setSelection(((EditText) holder.getView(R.id.et_number_package)).getText().length());

                    // The count watcher, run by the setText above, stores the same value; this
                    // line sets it directly as well.
                    infoBean.setPackageNum(number);
                    if (mListener != null) {
                        //包裹数量-改变
                        mListener.itemAction(position);
                    }
                }
            }
        });
        //加数量
        holder.getView(R.id.rl_add_package).setTag(infoBean.getViewType());
        // Plus button for the package count. It adds 1, treats an empty field as giving 1, and
        // caps the result at 20.
        holder.getView(R.id.rl_add_package).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {

                if ((int) holder.getView(R.id.rl_add_package).getTag() == infoBean.getViewType()) {
                    int number;
                    String packageNum = ((EditText) holder.getView(R.id.et_number_package)).getText().toString();
                    if (TextUtils.isEmpty(packageNum)) {
                        number = 1;
                    } else {
                        number = (int) Double.parseDouble(packageNum) + 1;
                    }
                    // This handler does not disable itself at the cap. In automatic mode, setting
                    // "20" runs the count watcher, which makes the add control unclickable.
                    if (number >= 20) number = 20;

                    ((EditText) holder.getView(R.id.et_number_package)).setText("" + number);
                    ((EditText) holder.getView(R.id.et_number_package)).setSelection(((EditText) holder.getView(R.id.et_number_package)).getText().length());

                    infoBean.setPackageNum(number);
                    if (mListener != null) {
                        //包裹数量-改变
                        mListener.itemAction(position);
                    }
                }
            }
        });

        //生活用品
        holder.getView(R.id.tv_daily_use).setTag(infoBean.getViewType());
        // Category chips: each tap highlights its chip through updateProductType, then stores its
        // label as goodsType and calls itemAction.
        holder.getView(R.id.tv_daily_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                if ((int) holder.getView(R.id.tv_daily_use).getTag() == infoBean.getViewType()) {
                    // updateProductType runs before setGoodsType; for the five named categories it
                    // leaves the name field alone.
                    updateProductType(holder, "生活用品");
                    infoBean.setGoodsType("生活用品");
                    if (mListener != null) {
                        //货品类型-改变
                        mListener.itemAction(position);
                    }
                }
            }
        });
        //文件
        holder.getView(R.id.tv_file).setTag(infoBean.getViewType());
        holder.getView(R.id.tv_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                if ((int) holder.getView(R.id.tv_file).getTag() == infoBean.getViewType()) {
                    updateProductType(holder, "文件");
                    infoBean.setGoodsType("文件");
                    if (mListener != null) {
                        //货品类型-改变
                        mListener.itemAction(position);
                    }
                }
            }
        });
        //数码产品
        holder.getView(R.id.tv_digital).setTag(infoBean.getViewType());
        holder.getView(R.id.tv_digital).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                if ((int) holder.getView(R.id.tv_digital).getTag() == infoBean.getViewType()) {
                    updateProductType(holder, "数码产品");
                    infoBean.setGoodsType("数码产品");
                    if (mListener != null) {
                        //货品类型-改变
                        mListener.itemAction(position);
                    }
                }
            }
        });
        //生活用品
        holder.getView(R.id.tv_daily_use).setTag(infoBean.getViewType());
        holder.getView(R.id.tv_daily_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                if ((int) holder.getView(R.id.tv_daily_use).getTag() == infoBean.getViewType()) {
                    updateProductType(holder, "生活用品");
                    infoBean.setGoodsType("生活用品");
                    if (mListener != null) {
                        //货品类型-改变
                        mListener.itemAction(position);
                    }
                }
            }
        });
        //服饰
        holder.getView(R.id.tv_cloth).setTag(infoBean.getViewType());
        holder.getView(R.id.tv_cloth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                if ((int) holder.getView(R.id.tv_cloth).getTag() == infoBean.getViewType()) {
                    updateProductType(holder, "服饰");
                    infoBean.setGoodsType("服饰");
                    if (mListener != null) {
                        //货品类型-改变
                        mListener.itemAction(position);
                    }
                }
            }
        });
        //食品
        holder.getView(R.id.tv_food).setTag(infoBean.getViewType());
        holder.getView(R.id.tv_food).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                if ((int) holder.getView(R.id.tv_food).getTag() == infoBean.getViewType()) {
                    updateProductType(holder, "食品");
                    infoBean.setGoodsType("食品");
                    if (mListener != null) {
                        //货品类型-改变
                        mListener.itemAction(position);
                    }
                }
            }
        });
        //其他
        holder.getView(R.id.tv_other).setTag(infoBean.getViewType());
        // The "其他" chip shows the custom-name area and empties the name field.
        holder.getView(R.id.tv_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                if ((int) holder.getView(R.id.tv_other).getTag() == infoBean.getViewType()) {
                    // updateProductType empties the name field here, and that setText runs the
                    // name watcher, which stores "" as goodsType and calls itemAction.
                    // setGoodsType on the next line must come after it so the stored value ends as
                    // "其他".
                    updateProductType(holder, "其他");
                    infoBean.setGoodsType("其他");
                    if (mListener != null) {
                        //货品类型-改变
                        mListener.itemAction(position);
                    }
                }
            }
        });

        // Final count-control state for this bind. It must stay after the click listeners above,
        // because setOnClickListener makes a view clickable and would undo an earlier
        // setClickable(false). Manual mode locks the controls; automatic mode enables decrease
        // above 1, always makes add clickable, and dims the add icon at 20.
        if (infoBean.getGeneratedType() == 1) {
            holder.getView(R.id.rl_decrease_package).setClickable(false);
            holder.getView(R.id.rl_add_package).setClickable(false);
            ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add);
            ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease);
            ((EditText) holder.getView(R.id.et_number_package)).setEnabled(false);
        } else {
            if (infoBean.getPackageNum() > 1) {
                holder.getView(R.id.rl_decrease_package).setClickable(true);
                ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease_check);
            }
            holder.getView(R.id.rl_add_package).setClickable(true);
            if (infoBean.getPackageNum() < 20) {
                ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add_check);
            } else {
                ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add);
            }
            ((EditText) holder.getView(R.id.et_number_package)).setEnabled(true);
        }

        //常规寄，生鲜寄
        holder.getView(R.id.ll_send_type).setOnClickListener(new View.OnClickListener() {
            // Opens the send-type chooser with sendTypeList. The choice is written to the bean as
            // "0" for "常规寄" and "1" for anything else, and the chosen text is shown.
            @Override
            public void onClick (View v) {
                // A tap while the shared dialog is still showing is ignored, so this adapter opens
                // at most one chooser at a time.
                if (bottomFourAndThreeItemChooseDialog != null && bottomFourAndThreeItemChooseDialog.isShowing()) {
                    return;
                }
                bottomFourAndThreeItemChooseDialog = new BottomFourAndThreeItemChooseDialog(mContext, sendTypeList, new BottomFourAndThreeItemChooseDialog.OnDialogClickListener() {
                    @Override
                    public void sure (String s) {
                        if ("常规寄".equals(s)) {
                            infoBean.setSendType("0");
                        } else {
                            infoBean.setSendType("1");
                        }
                        holder.setText(R.id.tv_send_type, s);
                        //发件类型-改变
                        if (mListener != null) {
                            mListener.itemAction(position);
                            // After a send-type change, the listener also gets addWeight with an
                            // empty weight string, alongside itemAction.
                            mListener.addWeight(position, "");
                        }
                    }
                });
                bottomFourAndThreeItemChooseDialog.show();

            }
        });
    }

    /**
     * Highlights one category chip with red #E02020 text and the red background, and resets the
     * other five to black text with the grey outline. The five known labels hide the custom-name
     * area; any other value, including "其他", selects the "其他" chip and shows that area.
     */
    private void updateProductType (BaseViewHolder holder, String type) {
        if ("生活用品".equals(type)) {
            holder.setTextColor(R.id.tv_daily_use, Color.parseColor("#E02020"));
            holder.setBackgroundResource(R.id.tv_daily_use, R.drawable.bg_red_3);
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

        } else if ("食品".equals(type)) {
            holder.setTextColor(R.id.tv_daily_use, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_daily_use, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_file, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_file, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_digital, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_digital, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_cloth, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_cloth, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_food, Color.parseColor("#E02020"));
            holder.setBackgroundResource(R.id.tv_food, R.drawable.bg_red_3);
            holder.setTextColor(R.id.tv_other, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_other, R.drawable.bg_round_stroke_3_gray);
            holder.getView(R.id.rl_other_name).setVisibility(View.GONE);

        } else if ("服饰".equals(type)) {
            holder.setTextColor(R.id.tv_daily_use, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_daily_use, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_file, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_file, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_digital, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_digital, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_cloth, Color.parseColor("#E02020"));
            holder.setBackgroundResource(R.id.tv_cloth, R.drawable.bg_red_3);
            holder.setTextColor(R.id.tv_food, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_food, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_other, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_other, R.drawable.bg_round_stroke_3_gray);
            holder.getView(R.id.rl_other_name).setVisibility(View.GONE);

        } else if ("文件".equals(type)) {
            holder.setTextColor(R.id.tv_daily_use, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_daily_use, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_file, Color.parseColor("#E02020"));
            holder.setBackgroundResource(R.id.tv_file, R.drawable.bg_red_3);
            holder.setTextColor(R.id.tv_digital, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_digital, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_cloth, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_cloth, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_food, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_food, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_other, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_other, R.drawable.bg_round_stroke_3_gray);
            holder.getView(R.id.rl_other_name).setVisibility(View.GONE);

        } else if ("数码产品".equals(type)) {
            holder.setTextColor(R.id.tv_daily_use, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_daily_use, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_file, Color.parseColor("#000000"));
            holder.setBackgroundResource(R.id.tv_file, R.drawable.bg_round_stroke_3_gray);
            holder.setTextColor(R.id.tv_digital, Color.parseColor("#E02020"));
            holder.setBackgroundResource(R.id.tv_digital, R.drawable.bg_red_3);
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
            holder.setTextColor(R.id.tv_other, Color.parseColor("#E02020"));
            holder.setBackgroundResource(R.id.tv_other, R.drawable.bg_red_3);

            holder.getView(R.id.rl_other_name).setVisibility(View.VISIBLE);
            // "其他" itself empties the name field. Any other unmatched value is treated as a custom
            // name and written into the field, which runs the name watcher if one is attached.
            if ("其他".equals(type)) {
                ((EditText) holder.getView(R.id.et_product_name)).setText("");
            } else {
                ((EditText) holder.getView(R.id.et_product_name)).setText("" + type);
            }

        }
    }

    /**
     * Callbacks from row edits; each one receives the adapter position captured when the row was
     * bound.
     */
    public interface OnItemSelectListener {
        /**
         * General change signal, sent after nearly every edit, mode switch and removal, and on
         * binds that find a stored price; remark edits do not send it.
         */
        void itemAction (int position);

        /**
         * Sent only by the weight watcher, with the typed text.
         */
        void changeWeight (int position, String weight);

        /**
         * Sent by the weight plus and minus buttons with the new value as text, for example "2.5",
         * and by a send-type change with "".
         */
        void addWeight (int position, String weight);

    }

    /**
     * Replaces any previous listener. Passing null stops notifications, and every call site checks
     * for null first.
     */
    public void setItemSelectListener (OnItemSelectListener mListener) {
        this.mListener = mListener;
    }
}
