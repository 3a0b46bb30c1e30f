/*
 * Binds one form row per MailSendInfoBean in a list of packages for a fresh-goods waybill, and
 * keeps each row's widgets and its bean in step in both directions. On every bind, convert first
 * removes the TextWatchers it stored in view tags on the previous bind, then writes the bean's
 * values into the fields, and only then attaches new watchers. That order keeps programmatic
 * setText calls from firing watchers that still hold an earlier bean. Click handlers for delete,
 * waybill mode, the weight and count steppers, the goods-type chips and the send-type dialog
 * change the same bean, or the shared mDatas list, and report through mListener. updateProductType
 * sets which of the six goods-type chips is highlighted, and setSendTypeList supplies the dialog's
 * options.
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
 * 生鲜运单填充包裹信息adapter
 */
public class PackageFreshInfoAdapter extends BaseAdapter<MailSendInfoBean> {

    /**
     * Assigned in the constructor. Inside convert, the parameter of the same name shadows this
     * field, so the dialogs there are built with the parameter.
     */
    private Context mContext;
    /**
     * Optional callback. Every call site checks it for null, so changes are simply not reported
     * until setItemSelectListener supplies one.
     */
    public OnItemSelectListener mListener;
    /**
     * The adapter's own copy of the send-type labels. setSendTypeList refills it in place, and
     * each opening of the send-type dialog is given this list.
     */
    private List<String> sendTypeList = new ArrayList<>();
    /**
     * When true, convert hides the delete button on every row, whatever the list size.
     */
    private boolean isUpdateType;
    /**
     * One dialog shared by all rows. Its isShowing check stops a second send-type dialog opening
     * while one is on screen.
     */
    private BottomFourAndThreeItemChooseDialog bottomFourAndThreeItemChooseDialog;


    /**
     * The context is kept here as well as being passed to BaseAdapter.
     */
    public PackageFreshInfoAdapter(Context mContext, List<MailSendInfoBean> mDatas, int mItemLayoutId) {
        super(mContext, mDatas, mItemLayoutId);
        this.mContext = mContext;
    }

    /**
     * Replaces the option list and resets every bean's send type to "0", which convert shows as
     * the regular label, so earlier choices are dropped. Passing null fails at addAll.
     */
    public void setSendTypeList(List<String> list) {
        sendTypeList.clear();
        sendTypeList.addAll(list);
        // With an empty mDatas the loop body never runs and no refresh is requested.
        for(int i = 0;i < mDatas.size();i++) {
            mDatas.get(i).setSendType("0");
            notifyDataSetChanged();
        }

    }

    /**
     * Only stores the flag and triggers no refresh, so it takes effect from the next bind of each
     * row.
     */
    public void setIsUpdateType(boolean isUpdateType) {
        this.isUpdateType = isUpdateType;

    }

    /**
     * Called for each visible row. Listeners, watchers and filters are all rebuilt here because
     * the holder's views may last have shown a different bean.
     */
    @Override
    protected void convert(Context mContext, BaseViewHolder holder, MailSendInfoBean infoBean, int position) {
        // Delete is hidden in update mode, or when exactly one package is left, so the UI cannot
        // remove the last package. The click handler also checks size > 1.
        if(isUpdateType) {
            holder.getView(R.id.ll_delete).setVisibility(View.GONE);
        }else{
            if(mDatas != null && mDatas.size() == 1) {
                holder.getView(R.id.ll_delete).setVisibility(View.GONE);
            }else{
                holder.getView(R.id.ll_delete).setVisibility(View.VISIBLE);
            }
        }

        //寄送类型
        if("0".equals(infoBean.getSendType())) {
            // Only the exact string "0" gives the regular label.
            holder.setText(R.id.tv_send_type,"常规寄");
        }else {
            // Any other send type, null included, shows the fresh label.
            holder.setText(R.id.tv_send_type,"生鲜寄");
        }

        // The label is 1-based: position 0 shows 包裹（1）.
        holder.setText(R.id.tv_num,"包裹（" + (position + 1) + "）");

        holder.getView(R.id.ll_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new tip dialog is built on each tap. It is not kept, so repeated taps can
                // stack dialogs.
                BottomForbidTipDialog dialog = new BottomForbidTipDialog(mContext);
                dialog.show();
            }
        });
        //删除包裹
        holder.getView(R.id.ll_delete).setTag(infoBean.getViewType());
        // Each clickable view is tagged with the bean's viewType during bind. The handlers below
        // act only when the tag read at click time still equals the viewType of the bean the
        // handler captured.
        holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((int)holder.getView(R.id.ll_delete).getTag() ==infoBean.getViewType()) {
                    if (mDatas.size() > 1) {
                        // Removes by the position captured at bind time, refreshes the whole list
                        // so the remaining rows renumber, and then reports that same index to the
                        // listener.
                        mDatas.remove(position);
                        notifyDataSetChanged();
                        if(mListener != null) {
                            mListener.itemAction(position);
                        }
                    }
                }
            }
        });

        //运单号 面单号(自动)
        holder.getView(R.id.tv_auto).setTag(infoBean.getViewType());
        // Switches the row to automatic waybill numbering. It hides the manual number row, sets
        // generatedType to 0, and reopens the package-count controls that manual mode locked.
        holder.getView(R.id.tv_auto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same viewType tag check as the delete button.
                if((int)holder.getView(R.id.tv_auto).getTag() ==infoBean.getViewType()) {
                    holder.setTextColor(R.id.tv_auto, Color.parseColor("#E02020"));
                    holder.setBackgroundResource(R.id.tv_auto, R.drawable.bg_round_stroke_30_red);
                    holder.setTextColor(R.id.tv_hand, Color.parseColor("#424242"));
                    holder.setBackgroundResource(R.id.tv_hand, R.drawable.bg_round_stroke_30_gray);
                    holder.getView(R.id.rl_faceNo).setVisibility(View.GONE);
                    // Writes to the bean before the listener is called, so the listener sees the
                    // new mode.
                    infoBean.setGeneratedType(0);

                    //包裹数量
                    if (infoBean.getPackageNum() < 20) {
                        holder.getView(R.id.rl_add_package).setClickable(true);
                        ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add_check);
                    } else {
                        ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add);
                    }

                    // The same idea for decrease. For example, a count of 1 shows the plain icon,
                    // and clickability is not changed.
                    if (infoBean.getPackageNum() > 1) {
                        holder.getView(R.id.rl_decrease_package).setClickable(true);
                        ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease_check);
                    } else {
                        ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease);
                    }

                    ((EditText)holder.getView(R.id.et_number_package)).setEnabled(true);

                    // Reported after the field is re-enabled.
                    if(mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        //运单号 手动
        holder.getView(R.id.tv_hand).setTag(infoBean.getViewType());
        // Switches to manual waybill entry. It shows rl_faceNo, sets generatedType to 1, and locks
        // the package count at 1.
        holder.getView(R.id.tv_hand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((int)holder.getView(R.id.tv_hand).getTag() ==infoBean.getViewType()) {
                    holder.setTextColor(R.id.tv_auto, Color.parseColor("#424242"));
                    holder.setBackgroundResource(R.id.tv_auto, R.drawable.bg_round_stroke_30_gray);
                    holder.setTextColor(R.id.tv_hand, Color.parseColor("#E02020"));
                    holder.setBackgroundResource(R.id.tv_hand, R.drawable.bg_round_stroke_30_red);
                    holder.getView(R.id.rl_faceNo).setVisibility(View.VISIBLE);
                    // This must be set before setText("1") below. The count watcher then sees
                    // generatedType 1, skips its button logic and stores packageNum = 1 in the
                    // bean.
                    infoBean.setGeneratedType(1);

                    //包裹加减
                    holder.getView(R.id.rl_decrease_package).setClickable(false);
                    holder.getView(R.id.rl_add_package).setClickable(false);
                    ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease);
                    ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add);
                    ((EditText)holder.getView(R.id.et_number_package)).setEnabled(false);
                    ((EditText)holder.getView(R.id.et_number_package)).setText("1");
                    // Called after the count watcher has already reported the change to 1, so the
                    // listener hears from this row twice.
                    if(mListener != null) {
                        mListener.itemAction(position);
                    }
                }

            }
        });

        // Watchers are kept in a view tag keyed by the view's own id. Removing the old one first
        // means the setText calls below cannot write this row's values into the bean that the
        // recycled view showed before.
        if(holder.getView(R.id.et_faceNo).getTag(R.id.et_faceNo) instanceof TextWatcher) {
            ((EditText)holder.getView(R.id.et_faceNo)).removeTextChangedListener((TextWatcher)holder.getView(R.id.et_faceNo).getTag(R.id.et_faceNo));
        }

        // Only 0 means automatic. Any other value is shown as manual here.
        if(infoBean.getGeneratedType() == 0) {
            holder.setTextColor(R.id.tv_auto, Color.parseColor("#E02020"));
            holder.setBackgroundResource(R.id.tv_auto, R.drawable.bg_round_stroke_30_red);
            holder.setTextColor(R.id.tv_hand, Color.parseColor("#424242"));
            holder.setBackgroundResource(R.id.tv_hand, R.drawable.bg_round_stroke_30_gray);
            // In automatic mode the manual field is cleared while no watcher is attached, so the
            // bean's stored waybill number is left as it is.
            holder.getView(R.id.rl_faceNo).setVisibility(View.GONE);
            ((EditText)holder.getView(R.id.et_faceNo)).setText("");
        }else{
            holder.setTextColor(R.id.tv_auto, Color.parseColor("#424242"));
            holder.setBackgroundResource(R.id.tv_auto, R.drawable.bg_round_stroke_30_gray);
            holder.setTextColor(R.id.tv_hand, Color.parseColor("#E02020"));
            holder.setBackgroundResource(R.id.tv_hand, R.drawable.bg_round_stroke_30_red);
            // The manual entry row is shown, and the field is filled from the bean below.
            holder.getView(R.id.rl_faceNo).setVisibility(View.VISIBLE);
            // A null waybill shows as empty. The character counter tv_faceNo_num is set here in
            // both cases.
            if(infoBean.getWaybillNo() == null) {
                ((EditText)holder.getView(R.id.et_faceNo)).setText("");
                holder.setText(R.id.tv_faceNo_num,"0");
            }else{
                ((EditText)holder.getView(R.id.et_faceNo)).setText(infoBean.getWaybillNo()+"");
                holder.setText(R.id.tv_faceNo_num,(((EditText)holder.getView(R.id.et_faceNo)).getText().length() + ""));
            }
        }

        // Attached only after the field has been filled, so filling it during bind never writes
        // back to the bean.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field is stored as "" rather than null. The next bind then takes the
                // non-null branch above and shows the counter as the text length, 0.
                if(!TextUtils.isEmpty(editable.toString())) {
                    infoBean.setWaybillNo(editable.toString());
                }else{
                    infoBean.setWaybillNo("");
                }
                if(mListener != null) {
                    mListener.itemAction(position);
                }
                // The counter is kept as the length of the raw text, the same rule that was used
                // during bind.
                holder.setText(R.id.tv_faceNo_num,editable.toString().length() + "");
            }
        };
        ((EditText)holder.getView(R.id.et_faceNo)).addTextChangedListener(textWatcher);
        // Stored for the removal at the start of the next bind.
        holder.getView(R.id.et_faceNo).setTag(R.id.et_faceNo,textWatcher);

        //预估价
        if(holder.getView(R.id.et_money).getTag(R.id.et_money) instanceof TextWatcher) {
            ((EditText)holder.getView(R.id.et_money)).removeTextChangedListener((TextWatcher)holder.getView(R.id.et_money).getTag(R.id.et_money));
        }

        // A fresh filter per bind, so its out-of-range callback writes to this holder's money
        // field.
        EditInputFilter inputFilter = new EditInputFilter();
        // When the limit is exceeded, the callback writes (int) 999999.99, which is 999999, so the
        // decimals are lost.
        inputFilter.setMaxValue(999999.99);
        inputFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double maxValue) {
                ((EditText)holder.getView(R.id.et_money)).setText(((int)maxValue) + "");
                //set Selection
                ((EditText)holder.getView(R.id.et_money)).setSelection(((EditText)holder.getView(R.id.et_money)).getText().length());
            }
        });
        ((EditText)holder.getView(R.id.et_money)).setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(10)});

        // An empty price shows "0" on screen, but the bean keeps its empty value because no
        // watcher is attached yet.
        if(TextUtils.isEmpty(infoBean.getActualPrice())) {
            ((EditText)holder.getView(R.id.et_money)).setText("0");
            //set Selection
            ((EditText)holder.getView(R.id.et_money)).setSelection(((EditText)holder.getView(R.id.et_money)).getText().length());
        }else{
            ((EditText)holder.getView(R.id.et_money)).setText(infoBean.getActualPrice());
            // A stored price is reported to the listener during every bind of this row, not only
            // when the user edits it.
            if(mListener != null) {
                mListener.itemAction(position);
            }
        }

        // Normalises leading zeros, caps the amount and stores it as a string in actualPrice.
        TextWatcher priceTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Input that has leading zeros is rewritten through MathUtils.doubleTrans and the
                // method returns without storing. The rewrite fires this watcher again, and that
                // second pass stores the value.
                if(!TextUtils.isEmpty(editable.toString())) {
                    String sText = ((EditText)holder.getView(R.id.et_money)).getText().toString();
                    // Tracing "0.5": its length is 3 and it contains "0.", but it does not start
                    // with "00", so it falls through and is stored unchanged.
                    if(sText != null && sText.length() > 2 && sText.contains("0.")) {
                        if(editable.toString().startsWith("00")) {
                            ((EditText)holder.getView(R.id.et_money)).setText(MathUtils.doubleTrans(Double.parseDouble(sText)));
                            //set Selection
                            ((EditText)holder.getView(R.id.et_money)).setSelection(((EditText)holder.getView(R.id.et_money)).getText().length());
                            return;
                        }

                    }else if(sText != null && sText.length() > 2 && sText.contains("\\.")) {
                        if(editable.toString().startsWith("0")) {
                            ((EditText)holder.getView(R.id.et_money)).setText(MathUtils.doubleTrans(Double.parseDouble(sText)));
                            //set Selection
                            ((EditText)holder.getView(R.id.et_money)).setSelection(((EditText)holder.getView(R.id.et_money)).getText().length());
                            return;
                        }

                    }else if(sText != null && sText.length() > 2 && !sText.contains("\\.")) {
                        if(editable.toString().startsWith("0")) {
                            ((EditText)holder.getView(R.id.et_money)).setText(MathUtils.doubleTrans(Double.parseDouble(sText)));
                            //set Selection
                            ((EditText)holder.getView(R.id.et_money)).setSelection(((EditText)holder.getView(R.id.et_money)).getText().length());
                            return;
                        }
                    }else if(sText != null && sText.length() > 1 && !sText.contains("0.")) {
                        if(editable.toString().startsWith("0")) {
                            ((EditText)holder.getView(R.id.et_money)).setText(MathUtils.doubleTrans(Double.parseDouble(sText)));
                            //set Selection
                            ((EditText)holder.getView(R.id.et_money)).setSelection(((EditText)holder.getView(R.id.et_money)).getText().length());
                            return;
                        }
                    }


                    // A second cap next to the filter's. A value above 999999.99 is replaced on
                    // screen and in the bean with "999999.99" itself, with its decimals.
                    if(Double.parseDouble(editable.toString()) > 999999.99) {
                        ((EditText)holder.getView(R.id.et_money)).setText("999999.99");
                        //set Selection
                        ((EditText)holder.getView(R.id.et_money)).setSelection(((EditText)holder.getView(R.id.et_money)).getText().length());
                        infoBean.setActualPrice("999999.99");
                    }else{
                        infoBean.setActualPrice(editable.toString());
                    }
                }else{
                    // Clearing the field stores "" and still notifies the listener.
                    infoBean.setActualPrice("");
                }
                // Reached on every edit that is not rewritten above, including the "" case.
                if(mListener != null) {
                    mListener.itemAction(position);
                }
            }
        };
        ((EditText)holder.getView(R.id.et_money)).addTextChangedListener(priceTextWatcher);
        // Stored under the et_money key so the next bind can detach it.
        holder.getView(R.id.et_money).setTag(R.id.et_money,priceTextWatcher);

        //重量
        if(holder.getView(R.id.et_weight).getTag(R.id.et_weight) instanceof TextWatcher) {
            ((EditText)holder.getView(R.id.et_weight)).removeTextChangedListener((TextWatcher)holder.getView(R.id.et_weight).getTag(R.id.et_weight));
        }

        // Weight is limited to 500 by the filter and to 6 characters in length.
        EditInputFilter weightFilter = new EditInputFilter();
        // Over the limit, the callback shows a toast and puts "500" in the field. The rewritten
        // text then passes through the weight watcher.
        weightFilter.setMaxValue(500);
        weightFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double maxValue) {
                // The toast uses the application context, so it does not depend on the row's
                // context.
                Toast.makeText(BaseApplication.getBaseApplicationContext(), "重量不能超过" + ((int) maxValue) + "KG", Toast.LENGTH_SHORT).show();
                ((EditText)holder.getView(R.id.et_weight)).setText(((int)maxValue) + "");
                //set Selection
                ((EditText)holder.getView(R.id.et_weight)).setSelection(((EditText)holder.getView(R.id.et_weight)).getText().length());
            }
        });
        ((EditText)holder.getView(R.id.et_weight)).setFilters(new InputFilter[]{weightFilter, new InputFilter.LengthFilter(6)});

        // Both branches move the cursor to the end, so continued typing appends.
        if(TextUtils.isEmpty(infoBean.getWeight())) {
            ((EditText)holder.getView(R.id.et_weight)).setText("");
            //set Selection
            ((EditText)holder.getView(R.id.et_weight)).setSelection(((EditText)holder.getView(R.id.et_weight)).getText().length());
        }else{
            ((EditText)holder.getView(R.id.et_weight)).setText(infoBean.getWeight());
            //set Selection
            ((EditText)holder.getView(R.id.et_weight)).setSelection(((EditText)holder.getView(R.id.et_weight)).getText().length());
        }

        // Normalises leading zeros the same way as the price watcher, updates the weight stepper
        // buttons, then stores the text and reports it with both itemAction and changeWeight.
        TextWatcher weightTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The trimmed text is used for the numeric checks, but the untrimmed editable text
                // is what gets stored.
                String text = editable.toString().trim();
                if(!TextUtils.isEmpty(text)) {
                    String sText = ((EditText)holder.getView(R.id.et_weight)).getText().toString();
                    if(sText != null && sText.length() > 2 && sText.contains("0.")) {
                        if(editable.toString().startsWith("00")) {
                            ((EditText)holder.getView(R.id.et_weight)).setText(MathUtils.doubleTrans(Double.parseDouble(sText)));
                            //set Selection
                            ((EditText)holder.getView(R.id.et_weight)).setSelection(((EditText)holder.getView(R.id.et_weight)).getText().length());
                            return;
                        }

                    }else if(sText != null && sText.length() > 2 && sText.contains("\\.")) {
                        if(editable.toString().startsWith("0")) {
                            ((EditText)holder.getView(R.id.et_weight)).setText(MathUtils.doubleTrans(Double.parseDouble(sText)));
                            //set Selection
                            ((EditText)holder.getView(R.id.et_weight)).setSelection(((EditText)holder.getView(R.id.et_weight)).getText().length());
                            return;
                        }

                    }else if(sText != null && sText.length() > 2 && !sText.contains("\\.")) {
                        if(editable.toString().startsWith("0")) {
                            ((EditText)holder.getView(R.id.et_weight)).setText(MathUtils.doubleTrans(Double.parseDouble(sText)));
                            //set Selection
                            ((EditText)holder.getView(R.id.et_weight)).setSelection(((EditText)holder.getView(R.id.et_weight)).getText().length());
                            return;
                        }
                    }else if(sText != null && sText.length() > 1 && !sText.contains("0.")) {
                        if(editable.toString().startsWith("0")) {
                            ((EditText)holder.getView(R.id.et_weight)).setText(MathUtils.doubleTrans(Double.parseDouble(sText)));
                            //set Selection
                            ((EditText)holder.getView(R.id.et_weight)).setSelection(((EditText)holder.getView(R.id.et_weight)).getText().length());
                            return;
                        }
                    }

                    // This only ever enables decrease. Disabling happens in the decrease click
                    // handler.
                    if(Double.parseDouble(text) > 1) {
                        holder.getView(R.id.rl_decrease).setClickable(true);
                        ((ImageView)holder.getView(R.id.iv_decrease)).setImageResource(R.drawable.icon_decrease_check);
                    }

                    // At 500 or more, add is disabled. Below 500 it is re-enabled. For example,
                    // 499.5 keeps add enabled and 500 disables it.
                    if(Double.parseDouble(text) >= 500) {
                        holder.getView(R.id.rl_add).setClickable(false);
                        ((ImageView)holder.getView(R.id.iv_add)).setImageResource(R.drawable.icon_add);
                    }
                    // Together with the check above, this means every non-empty weight leaves add
                    // in a definite state.
                    if(Double.parseDouble(text) < 500) {
                        holder.getView(R.id.rl_add).setClickable(true);
                    ((ImageView)holder.getView(R.id.iv_add)).setImageResource(R.drawable.icon_add_check);
                    }

                   // Text longer than two characters that starts with "00" is not stored.
                   if(text.length() > 2 && text.startsWith("00")) {
                       return;
                   }

                    // Clearing the field stores nothing, so the bean keeps the last non-empty
                    // weight.
                    infoBean.setWeight(editable.toString());
                    if(mListener != null) {
                        mListener.itemAction(position);
                        // changeWeight is used only for typed edits. The stepper buttons report
                        // through addWeight instead.
                        mListener.changeWeight(position, editable.toString());
                    }
                }
            }
        };
        ((EditText)holder.getView(R.id.et_weight)).addTextChangedListener(weightTextWatcher);
        // Stored under the et_weight key for removal on the next bind.
        holder.getView(R.id.et_weight).setTag(R.id.et_weight,weightTextWatcher);

        //包裹数量
        if(holder.getView(R.id.et_number_package).getTag(R.id.et_number_package) instanceof TextWatcher) {
            ((EditText)holder.getView(R.id.et_number_package)).removeTextChangedListener((TextWatcher)holder.getView(R.id.et_number_package).getTag(R.id.et_number_package));
        }

        // The count is limited to 20 by the filter and to 4 characters in length.
        EditInputFilter sizeFilter = new EditInputFilter();
        sizeFilter.setMaxValue(20);
        sizeFilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double maxValue) {
                // Besides resetting the text, the callback writes 20 into the bean directly.
                Toast.makeText(BaseApplication.getBaseApplicationContext(), "包裹数量不能超过" + ((int) maxValue), Toast.LENGTH_SHORT).show();
                // The bean is updated before the text, so it holds 20 even if the watcher returns
                // early.
                infoBean.setPackageNum((int)maxValue);
                ((EditText)holder.getView(R.id.et_number_package)).setText(((int)maxValue) + "");
                //set Selection
                ((EditText)holder.getView(R.id.et_number_package)).setSelection(((EditText)holder.getView(R.id.et_number_package)).getText().length());
            }
        });

        ((EditText)holder.getView(R.id.et_number_package)).setFilters(new InputFilter[]{sizeFilter, new InputFilter.LengthFilter(4)});
        // A count of 0 is shown as "0", not as an empty field.
        if(infoBean.getPackageNum() == 0) {
            ((EditText)holder.getView(R.id.et_number_package)).setText("0");
        }else{
            ((EditText)holder.getView(R.id.et_number_package)).setText(infoBean.getPackageNum()+"");
        }

        // Removes leading zeros, updates the count stepper buttons in automatic mode, and stores
        // the truncated integer in packageNum.
        TextWatcher numberTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString().trim();
                if(!TextUtils.isEmpty(text)) {
                    String sText = ((EditText)holder.getView(R.id.et_number_package)).getText().toString();
                    // Any text of two or more characters that starts with "0" is rewritten through
                    // MathUtils.doubleTrans. For example, "05" is rewritten, and the re-fired
                    // watcher stores the result.
                    if(sText != null && sText.length() > 1 && editable.toString().startsWith("0")) {
                        ((EditText)holder.getView(R.id.et_number_package)).setText(MathUtils.doubleTrans(Double.parseDouble(sText)));
                        //set Selection
                        ((EditText)holder.getView(R.id.et_number_package)).setSelection(((EditText)holder.getView(R.id.et_number_package)).getText().length());
                        return;
                    }

                    // Button states are only touched in automatic mode. In manual mode the count
                    // is stored without changing the locked buttons.
                    if(infoBean.getGeneratedType() == 0) {
                        if(Double.parseDouble(text) > 1) {
                            holder.getView(R.id.rl_decrease_package).setClickable(true);
                            ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease_check);
                        }

                        // Exactly 20 disables add and below 20 re-enables it. For example, going
                        // from 19 to 20 disables add.
                        if(Double.parseDouble(text) == 20) {
                            holder.getView(R.id.rl_add_package).setClickable(false);
                            ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add);
                        }

                        if(Double.parseDouble(text) < 20) {
                            holder.getView(R.id.rl_add_package).setClickable(true);
                            ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add_check);
                        }

                        // In automatic mode, text longer than two characters that starts with "00"
                        // is not stored.
                        if(text.length() > 2 && text.startsWith("00")) {
                            return;
                        }
                    }
                    // The value is parsed as a double and cast to int, so any fractional part is
                    // dropped.
                    infoBean.setPackageNum((int)Double.parseDouble(text));
                    if(mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        };
        ((EditText)holder.getView(R.id.et_number_package)).addTextChangedListener(numberTextWatcher);
        // Stored under the et_number_package key for removal on the next bind.
        holder.getView(R.id.et_number_package).setTag(R.id.et_number_package,numberTextWatcher);

        //物品类型 名称
        if(holder.getView(R.id.et_product_name).getTag(R.id.et_product_name) instanceof TextWatcher) {
            ((EditText)holder.getView(R.id.et_product_name)).removeTextChangedListener((TextWatcher)holder.getView(R.id.et_product_name).getTag(R.id.et_product_name));
        }
        // With no goods type, all six chips get the plain style and the custom-name row is hidden.
        if(TextUtils.isEmpty(infoBean.getGoodsType())) {
            ((EditText)holder.getView(R.id.et_product_name)).setText("");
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

            // A null goods type becomes "" in the bean during bind.
            infoBean.setGoodsType("");
        }else{
            // updateProductType runs before the product watcher is attached, so the text it may
            // write into et_product_name does not change the bean here.
            String goodsType = infoBean.getGoodsType();
            if(!TextUtils.isEmpty(goodsType)){
                updateProductType(holder,goodsType);
            }
            // The counter is read from the field after updateProductType may have filled it.
            holder.setText(R.id.tv_productName_num,(((EditText)holder.getView(R.id.et_product_name)).getText().length() + ""));
        }

        // Typing a custom name makes the typed text the bean's goods type, replacing any chip
        // choice.
        TextWatcher productTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field stores "" as the goods type.
                if(!TextUtils.isEmpty(editable.toString())) {
                    infoBean.setGoodsType(editable.toString());
                }else{
                    infoBean.setGoodsType("");
                }
                if(mListener != null) {
                    mListener.itemAction(position);
                }
                holder.setText(R.id.tv_productName_num,editable.toString().length() + "");
            }
        };
        ((EditText)holder.getView(R.id.et_product_name)).addTextChangedListener(productTextWatcher);
        // Stored under the et_product_name key for removal on the next bind.
        holder.getView(R.id.et_product_name).setTag(R.id.et_product_name,productTextWatcher);

        //备注
        if(holder.getView(R.id.et_remark).getTag(R.id.et_remark) instanceof TextWatcher) {
            ((EditText)holder.getView(R.id.et_remark)).removeTextChangedListener((TextWatcher)holder.getView(R.id.et_remark).getTag(R.id.et_remark));
        }

        // Empty or null remarks show an empty field and a counter of 0.
        if(TextUtils.isEmpty(infoBean.getRemark())) {
            ((EditText)holder.getView(R.id.et_remark)).setText("");
            holder.setText(R.id.tv_remark_num,"0");
        }else{
            ((EditText)holder.getView(R.id.et_remark)).setText(infoBean.getRemark()+"");
            holder.setText(R.id.tv_remark_num,(((EditText)holder.getView(R.id.et_remark)).getText().length() + ""));
        }

        // The only watcher that does not notify mListener, so remark edits reach the bean
        // silently.
        TextWatcher remarkTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!TextUtils.isEmpty(editable.toString())) {
                    infoBean.setRemark(editable.toString());
                }else{
                    infoBean.setRemark("");
                }
                // The counter uses the untrimmed text length, the same as the other counters.
                holder.setText(R.id.tv_remark_num,editable.toString().length() + "");
            }
        };
        ((EditText)holder.getView(R.id.et_remark)).addTextChangedListener(remarkTextWatcher);
        // Stored under the et_remark key for removal on the next bind.
        holder.getView(R.id.et_remark).setTag(R.id.et_remark,remarkTextWatcher);

        //减
        holder.getView(R.id.rl_decrease).setTag(infoBean.getViewType());
        // Lowers the weight by 1. At or below 1 it goes to 0, and decrease is disabled once the
        // result is 1 or less.
        holder.getView(R.id.rl_decrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((int)holder.getView(R.id.rl_decrease).getTag() ==infoBean.getViewType()) {
                    String text = ((EditText)holder.getView(R.id.et_weight)).getText().toString();
                    // An empty field skips the block below and sets the weight to 1.0, and
                    // decrease stays clickable.
                    double sub = 1.0;
                    if(!TextUtils.isEmpty(text)) {
                        double textDouble = Double.parseDouble(text);
                        // Examples: "3.5" gives 2.5, "1.5" gives 0.5 and disables decrease, and
                        // "0.8" gives 0.
                        if(textDouble > 1)
                            sub = MathUtils.sub(textDouble, Double.parseDouble("1"));
                        else
                            sub = 0;

                        // Both checks disable decrease. The second one only differs by clamping
                        // negative results to 0.
                        if(sub <= 1) {
                            holder.getView(R.id.rl_decrease).setClickable(false);
                            ((ImageView)holder.getView(R.id.iv_decrease)).setImageResource(R.drawable.icon_decrease);
                        }

                        // The clamp applies only when the result would be 0 or less.
                        if(sub <= 0) {
                            holder.getView(R.id.rl_decrease).setClickable(false);
                            ((ImageView)holder.getView(R.id.iv_decrease)).setImageResource(R.drawable.icon_decrease);
                            sub = 0;
                        }
                    }

                    ((EditText)holder.getView(R.id.et_weight)).setText(sub + "");
                    //set Selection
                    ((EditText)holder.getView(R.id.et_weight)).setSelection(((EditText)holder.getView(R.id.et_weight)).getText().length());
                    // The text is written through setText first, which also passes through the
                    // weight watcher above. It is then stored here explicitly as the double's
                    // string form, such as "2.5" or "2.0".
                    infoBean.setWeight(sub+"");
                    if(mListener != null) {
                        mListener.itemAction(position);
                        // Stepper changes report the new weight through addWeight, not
                        // changeWeight.
                        mListener.addWeight(position, sub+"");
                    }
                }
            }
        });

        //加
        holder.getView(R.id.rl_add).setTag(infoBean.getViewType());
        // Raises the weight by 1, starting from 1 when the field is empty, and caps it at 500.
        holder.getView(R.id.rl_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((int)holder.getView(R.id.rl_add).getTag() ==infoBean.getViewType()) {
                    double add = 1;
                    String text = ((EditText)holder.getView(R.id.et_weight)).getText().toString();
                    // An empty field gives 1 directly rather than 0 + 1.
                    if(TextUtils.isEmpty(text)) {
                        add = 1;
                    } else {
                        add = MathUtils.add(Double.parseDouble(text), Double.parseDouble("1"));
                    }

                    // Example: "499.5" gives 500.5, which is clamped to 500 and shown as "500.0".
                    // The weight watcher then disables add.
                    if(add >= 500) {
                        add = 500;
                    }
                    ((EditText)holder.getView(R.id.et_weight)).setText(add + "");
                    //set Selection
                    ((EditText)holder.getView(R.id.et_weight)).setSelection(((EditText)holder.getView(R.id.et_weight)).getText().length());
                    infoBean.setWeight(add+"");
                    if(mListener != null) {
                        mListener.itemAction(position);
                        // Reports the new weight, with the same order of calls as the decrease
                        // handler.
                        mListener.addWeight(position, add+"");
                    }
                }
            }
        });

        //减
        holder.getView(R.id.rl_decrease_package).setTag(infoBean.getViewType());
        // Lowers the package count. The count never goes below 1.
        holder.getView(R.id.rl_decrease_package).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((int)holder.getView(R.id.rl_decrease_package).getTag() ==infoBean.getViewType()) {
                    String text = ((EditText)holder.getView(R.id.et_number_package)).getText().toString();
                    // With an empty field the block is skipped and the count becomes 1, with the
                    // buttons left as they are.
                    int sub = 1;
                    if (!TextUtils.isEmpty(text)) {
                        int current = (int) Double.parseDouble(text);
                        // Values are truncated to int before subtracting. For example, 3 gives 2,
                        // and 2 gives 1, which disables decrease.
                        if (current > 1)
                            sub = current - 1;
                        else
                            sub = 0;

                        // At 1 or less, decrease is disabled.
                        if (sub <= 1) {
                            holder.getView(R.id.rl_decrease_package).setClickable(false);
                            ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease);
                        }

                        if (sub <= 0) {
                            holder.getView(R.id.rl_decrease_package).setClickable(false);
                            ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease);
                            // A count of 1 or less would give 0, so it is reset to 1.
                            sub = 1;
                        }
                    }

                    ((EditText) holder.getView(R.id.et_number_package)).setText(sub + "");
                    //set Selection
                    ((EditText) holder.getView(R.id.et_number_package)).setSelection(((EditText) holder.getView(R.id.et_number_package)).getText().length());
                    // Stored directly as well as through the count watcher fired by setText.
                    infoBean.setPackageNum(sub);
                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        //加
        holder.getView(R.id.rl_add_package).setTag(infoBean.getViewType());
        // Raises the package count by 1 and caps it at 20. For example, 19 gives 20, and the count
        // watcher then disables add.
        holder.getView(R.id.rl_add_package).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((int)holder.getView(R.id.rl_add_package).getTag() ==infoBean.getViewType()) {
                    int add = 1;
                    String text = ((EditText)holder.getView(R.id.et_number_package)).getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        add = 1;
                    } else {
                        // The current text is parsed and truncated before adding 1.
                        add += (int) Double.parseDouble(text);
                    }

                    // The cap makes extra taps harmless even while add stays clickable at 20.
                    if (add >= 20) {
                        add = 20;
                    }
                    ((EditText) holder.getView(R.id.et_number_package)).setText(add + "");
                    //set Selection
                    ((EditText) holder.getView(R.id.et_number_package)).setSelection(((EditText) holder.getView(R.id.et_number_package)).getText().length());
                    infoBean.setPackageNum(add);
                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        //物品类型
        holder.getView(R.id.tv_daily_use).setTag(infoBean.getViewType());
        // Each of the six chips maps to one fixed goods-type string. This one maps to "海鲜水产".
        holder.getView(R.id.tv_daily_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((int)holder.getView(R.id.tv_daily_use).getTag() ==infoBean.getViewType()) {
                    // updateProductType runs before setGoodsType. For the "其他" chip, its
                    // setText("") fires the product watcher, which stores "". The line after it
                    // then overwrites that with the chip's value.
                    updateProductType(holder,"海鲜水产");
                    infoBean.setGoodsType("海鲜水产");

                    if(mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        //物品类型
        holder.getView(R.id.tv_file).setTag(infoBean.getViewType());
        // tv_file selects "水果". Otherwise it works like the other chips.
        holder.getView(R.id.tv_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((int)holder.getView(R.id.tv_file).getTag() ==infoBean.getViewType()) {
                    updateProductType(holder,"水果");
                    infoBean.setGoodsType("水果");

                    if(mListener != null) {
                        mListener.itemAction(position);
                    }
                }

            }
        });

        //物品类型
        holder.getView(R.id.tv_digital).setTag(infoBean.getViewType());
        holder.getView(R.id.tv_digital).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((int)holder.getView(R.id.tv_digital).getTag() ==infoBean.getViewType()) {
                    updateProductType(holder,"蟹类");
                    infoBean.setGoodsType("蟹类");

                    if(mListener != null) {
                        mListener.itemAction(position);
                    }
                }

            }
        });

        //物品类型
        holder.getView(R.id.tv_cloth).setTag(infoBean.getViewType());
        holder.getView(R.id.tv_cloth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((int)holder.getView(R.id.tv_cloth).getTag() ==infoBean.getViewType()) {
                    updateProductType(holder,"生鲜肉类");
                    infoBean.setGoodsType("生鲜肉类");
                    if(mListener != null) {
                        mListener.itemAction(position);
                    }
                }

            }
        });

        //物品类型
        holder.getView(R.id.tv_food).setTag(infoBean.getViewType());
        holder.getView(R.id.tv_food).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((int)holder.getView(R.id.tv_food).getTag() ==infoBean.getViewType()) {
                    updateProductType(holder,"生鲜蔬菜");
                    infoBean.setGoodsType("生鲜蔬菜");
                    if(mListener != null) {
                        mListener.itemAction(position);
                    }
                }

            }
        });

        //物品类型
        holder.getView(R.id.tv_other).setTag(infoBean.getViewType());
        holder.getView(R.id.tv_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((int)holder.getView(R.id.tv_other).getTag() ==infoBean.getViewType()) {
                    // For this chip the order matters. updateProductType clears et_product_name,
                    // the watcher stores "" and notifies, and only then is "其他" written. Reversing
                    // the two lines would leave "".
                    updateProductType(holder,"其他");
                    infoBean.setGoodsType("其他");
                    if(mListener != null) {
                        mListener.itemAction(position);
                    }
                }

            }
        });

        //包裹数量
        if(infoBean.getGeneratedType() == 1){
            // This final pass sets the count controls by mode after all watchers are attached.
            // Only generatedType exactly 1 locks them.
            holder.getView(R.id.rl_decrease_package).setClickable(false);
            holder.getView(R.id.rl_add_package).setClickable(false);
            ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add);
            ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease);
            ((EditText)holder.getView(R.id.et_number_package)).setEnabled(false);
        }else {
            // Decrease is only enabled here for counts above 1. It is not explicitly disabled
            // otherwise.
            if (infoBean.getPackageNum() > 1) {
                holder.getView(R.id.rl_decrease_package).setClickable(true);
                ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease_check);
            }

            // Add stays clickable even at 20, and only its icon changes. The click handler's cap
            // keeps the count at 20.
            holder.getView(R.id.rl_add_package).setClickable(true);
            if (infoBean.getPackageNum() < 20) {
                ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add_check);
            } else {
                ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add);
            }

            ((EditText) holder.getView(R.id.et_number_package)).setEnabled(true);
        }

        //寄送类型选择
        holder.getView(R.id.ll_send_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog field is shared, so a tap on any row is ignored while one dialog is
                // showing.
                if(bottomFourAndThreeItemChooseDialog != null && bottomFourAndThreeItemChooseDialog.isShowing()) {
                    return;
                }else{
                    // A new dialog is built on each opening from the current sendTypeList, so
                    // labels set later through setSendTypeList take effect.
                    bottomFourAndThreeItemChooseDialog = new BottomFourAndThreeItemChooseDialog(mContext,sendTypeList, new BottomFourAndThreeItemChooseDialog.OnDialogClickListener() {
                        @Override
                        public void sure(String sendType) {
                            // Only the exact regular label maps to "0". Every other label chosen
                            // maps to "1".
                            if("常规寄".equals(sendType)) {
                                infoBean.setSendType("0");
                            }else{
                                infoBean.setSendType("1");
                            }
                            holder.setText(R.id.tv_send_type, sendType);

                            if(mListener != null) {
                                mListener.itemAction(position);
                                // addWeight is called with an empty string after a send-type
                                // change, not with a weight value.
                                mListener.addWeight(position, "");
                            }
                        }
                    });
                    bottomFourAndThreeItemChooseDialog.show();
                }
            }
        });

    }

    /**
     * Highlights one goods-type chip and sets the custom-name row. Five fixed names each highlight
     * their own chip and hide rl_other_name. Any other string highlights tv_other and shows the
     * row.
     */
    private void updateProductType(BaseViewHolder holder,String type) {
        // "海鲜水产" highlights tv_daily_use, the same chip whose click handler sets this value.
        if("海鲜水产".equals(type)) {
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
        }else if("生鲜蔬菜".equals(type)) {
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
        }else if("生鲜肉类".equals(type)) {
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
        }else if("水果".equals(type)) {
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
        }else if("蟹类".equals(type)) {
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
        }else{
            // This branch covers "其他" and any custom name, such as one typed earlier into
            // et_product_name and now stored as the goods type.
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
            // "其他" clears the field, and any other value is put back into it. During bind no
            // watcher is attached yet. From a chip click, this setText fires the product watcher.
            if("其他".equals(type)) {
                ((EditText)holder.getView(R.id.et_product_name)).setText("");
            }else {
                ((EditText) holder.getView(R.id.et_product_name)).setText("" + type);
            }
        }

    }

    // item监听器，包裹信息变化时回调
    public interface OnItemSelectListener {
        /**
         * Called after almost every change to the row's bean, remark edits excepted. It is also
         * called during bind when a price is present and after a row is removed.
         */
        void itemAction(int position);
        /**
         * Called by the weight stepper buttons with the new value, and with "" after a send-type
         * choice.
         */
        void addWeight(int position, String increaseWeight);
        /**
         * Called only by the weight watcher, with the untrimmed text it stored.
         */
        void changeWeight(int position, String changeWeight);
    }

    // 设置回调接口
    public void setItemSelectListener(OnItemSelectListener listener) {
        // Replaces any earlier listener. Passing null stops all callbacks, since every call site
        // checks for null.
        this.mListener = listener;
    }
}
