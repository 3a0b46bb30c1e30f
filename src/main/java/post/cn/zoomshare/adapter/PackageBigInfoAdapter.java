/*
 * Binds each MailSendInfoBean to one editable package card in a list, covering send type, declared
 * value, weight, package count, goods category, remark and a choice between automatic and manual
 * numbering. Edits are written straight back to the bound bean from click handlers and
 * TextWatchers that convert builds on every bind. Most of them then report the row position
 * through OnItemSelectListener so the host learns which row changed. Views are recycled, so each
 * EditText keeps its current watcher in a view tag, and convert detaches that watcher before
 * loading the next bean's values. setSendTypeList and setIsUpdateType change shared state that
 * every later bind reads.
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
 * Rows share only the chooser dialog reference, the send-type options, the update flag and the
 * listener; everything else for a row lives in its holder and its bean.
 */
public class PackageBigInfoAdapter extends BaseAdapter<MailSendInfoBean> {

    /**
     * Options handed to the send-type chooser; setSendTypeList copies entries into this list
     * instead of keeping the caller's list.
     */
    private List<String> sendTypeList = new ArrayList<>();
    /**
     * Most recently built chooser; a tap builds a new one only when this is null or no longer
     * showing, so repeated taps do not stack dialogs.
     */
    private BottomFourAndThreeItemChooseDialog bottomFourAndThreeItemChooseDialog;
    /**
     * Stored here, but convert declares its own mContext parameter, and that parameter is the
     * context its tip and chooser dialogs receive.
     */
    private Context mContext;
    /**
     * When true, every row hides its delete control no matter how many rows exist.
     */
    private boolean isUpdateType;

    public PackageBigInfoAdapter(Context context, List<MailSendInfoBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.mContext = context;
    }

    /**
     * Replaces the options, then resets every row's send type to "0", which convert shows as 常规寄.
     * notifyDataSetChanged runs once per row inside the loop; with no rows the loop body never
     * runs and nothing is redrawn.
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

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, MailSendInfoBean infoBean, int position) {

        // Delete is hidden in update mode and when only one row exists, so the last package cannot
        // be removed from the card; the click handler repeats the more-than-one check.
        if (isUpdateType) {
            holder.getView(R.id.ll_delete).setVisibility(View.GONE);
        }else {
            if (mDatas!=null&& mDatas.size()==1) {
                holder.getView(R.id.ll_delete).setVisibility(View.GONE);
            }else {
                holder.getView(R.id.ll_delete).setVisibility(View.VISIBLE);
            }
        }

        //寄送方式
        if ("0".equals(infoBean.getSendType())) {
            // Only the exact string "0" shows 常规寄; "1", any other value and null all show 生鲜寄,
            // because "0".equals tolerates null.
            holder.setText(R.id.tv_send_type, "常规寄");
        } else {
            holder.setText(R.id.tv_send_type, "生鲜寄");
        }
        //包裹（）数量
        holder.setText(R.id.tv_num, "包裹（" + (position + 1) + "）");

        // A fresh tip dialog is built on every tap, so nothing is kept between taps.
        holder.getView(R.id.ll_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomForbidTipDialog bottomForbidTipDialog = new BottomForbidTipDialog(mContext);
                bottomForbidTipDialog.show();
            }
        });
        //删除
        holder.getView(R.id.ll_delete).setTag(infoBean.getViewType());
        // Clickable views in this card carry the bean's viewType as a tag, and their handlers act
        // only while that tag equals the viewType of the bean captured at bind time.
        holder.getView(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) holder.getView(R.id.ll_delete).getTag() == infoBean.getViewType()) {
                    if (mDatas.size()>1) {
                        // Removes by the position captured when this row was bound.
                        // notifyDataSetChanged then rebinds the rows, so the cards below get new
                        // numbers and new captured positions. For example, deleting position 1 of
                        // three rows makes the old third card show 包裹（2）.
                        mDatas.remove(position);
                        notifyDataSetChanged();
                        if (mListener != null) {
                            // The listener receives the removed index, which now refers to the row
                            // that moved up into it, or equals the list size if the last row was
                            // removed.
                            mListener.itemAction(position);
                        }
                    }
                }
            }
        });

        //自动生成编号
        holder.getView(R.id.tv_auto).setTag(infoBean.getViewType());
        // Selects automatic numbering (generatedType 0). It highlights tv_auto, greys tv_hand,
        // hides rl_faceNo and re-enables the count field.
        holder.getView(R.id.tv_auto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) holder.getView(R.id.tv_auto).getTag() == infoBean.getViewType()) {
                    holder.setTextColor(R.id.tv_auto, Color.parseColor("#E02020"));
                    holder.setBackgroundResource(R.id.tv_auto, R.drawable.bg_round_stroke_30_red);
                    holder.setTextColor(R.id.tv_hand, Color.parseColor("#424242"));
                    holder.setBackgroundResource(R.id.tv_hand, R.drawable.bg_round_stroke_30_gray);
                    holder.getView(R.id.rl_faceNo).setVisibility(View.GONE);
                    infoBean.setGeneratedType(0);
                    //增加
                    if (infoBean.getPackageNum() < 20) {
                        // Plus becomes clickable below 20 packages. At 20 only its icon is greyed
                        // and its clickability is left as it was.
                        holder.getView(R.id.rl_add_package).setClickable(true);
                        ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add_check);
                    } else {
                        ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add);
                    }
                    //减少
                    if (infoBean.getPackageNum()>1) {
                        // Minus becomes clickable only above one package; at one its icon is
                        // greyed and its clickability is left untouched.
                        holder.getView(R.id.rl_decrease_package).setClickable(true);
                        ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease_check);
                    }else {
                        ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease);
                    }

                    ((EditText) holder.getView(R.id.et_number_package)).setEnabled(true);
                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });


        holder.getView(R.id.tv_hand).setTag(infoBean.getViewType());
        // Selects manual numbering (generatedType 1). It shows rl_faceNo, disables both count
        // buttons and the count field, and forces the count text to "1".
        holder.getView(R.id.tv_hand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) holder.getView(R.id.tv_hand).getTag() == infoBean.getViewType()) {
                    holder.setTextColor(R.id.tv_auto, Color.parseColor("#424242"));
                    holder.setBackgroundResource(R.id.tv_auto, R.drawable.bg_round_stroke_30_gray);
                    holder.setTextColor(R.id.tv_hand, Color.parseColor("#E02020"));
                    holder.setBackgroundResource(R.id.tv_hand, R.drawable.bg_round_stroke_30_red);
                    holder.getView(R.id.rl_faceNo).setVisibility(View.VISIBLE);
                    infoBean.setGeneratedType(1);
                    //减少
                    holder.getView(R.id.rl_decrease_package).setClickable(false);
                    //增加
                    holder.getView(R.id.rl_add_package).setClickable(false);
                    ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease);
                    ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add);
                    ((EditText) holder.getView(R.id.et_number_package)).setEnabled(false);
                    ((EditText) holder.getView(R.id.et_number_package)).setText("1");

                    // The setText("1") above already ran watcherNumberPackage. Because
                    // generatedType is now 1, that watcher skipped the button logic, stored
                    // packageNum 1 and called itemAction, so itemAction runs twice per tap.
                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        //物品价值
        if (holder.getView(R.id.et_money).getTag(R.id.et_money) instanceof TextWatcher) {
            ((EditText) holder.getView(R.id.et_money)).removeTextChangedListener((TextWatcher) holder.getView(R.id.et_money).getTag(R.id.et_money));
        }
        // Each bind gives the value field a new EditInputFilter capped at 999999.99 plus a
        // 10-character LengthFilter. When the filter reports an over-limit value, the callback
        // writes that value cast to int, which drops any fraction.
        EditInputFilter etMoneyfilter = new EditInputFilter();
        etMoneyfilter.setMaxValue(999999.99);
        etMoneyfilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double newNumberMaxValue) {
                ((EditText) holder.getView(R.id.et_money)).setText("" + (int) newNumberMaxValue);
                ((EditText) holder.getView(R.id.et_money)).setSelection(((EditText) holder.getView(R.id.et_money)).getText().length());

            }
        });
        ((EditText) holder.getView(R.id.et_money)).setFilters(new InputFilter[]{etMoneyfilter, new InputFilter.LengthFilter(10)});
        // An empty price is displayed as "0" but not written to the bean, so getActualPrice stays
        // empty until the user edits. Both branches set text before the new watcher is attached,
        // so nothing is written back; the non-empty branch therefore notifies the listener itself.
        if (TextUtils.isEmpty(infoBean.getActualPrice())) {
            ((EditText) holder.getView(R.id.et_money)).setText("0");
            ((EditText) holder.getView(R.id.et_money)).setSelection(((EditText) holder.getView(R.id.et_money)).getText().length());
        } else {
            ((EditText) holder.getView(R.id.et_money)).setText(infoBean.getActualPrice());
            if (mListener != null) {
                mListener.itemAction(position);
            }
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field stores an empty price rather than "0", and the listener is
                // still notified below.
                if (TextUtils.isEmpty(s.toString())) {
                    infoBean.setActualPrice("");
                } else {
                    //剔除掉首个输入的0.
                    String text = ((EditText)holder.getView(R.id.et_money)).getText().toString();
                    // Leading zeros are normalised by writing MathUtils.doubleTrans of the parsed
                    // value back into the field. That setText reruns this watcher with the new
                    // text, and the return stops this pass from storing the stale text. "00.5"
                    // matches here; "10.5" also contains "0." but does not start with "00", so it
                    // leaves the whole chain and is stored as typed.
                    if (text != null && text.length() > 2 && text.contains("0.")) {
                        if (s.toString().startsWith("00")) {
                            ((EditText) holder.getView(R.id.et_money)).setText(MathUtils.doubleTrans(Double.parseDouble(text)));
                            ((EditText) holder.getView(R.id.et_money)).setSelection(((EditText) holder.getView(R.id.et_money)).getText().length());
                            return;
                        }
                    } else if (text != null && text.length() > 2 && text.contains("\\.")) {
                        if (s.toString().startsWith("0")) {
                            ((EditText) holder.getView(R.id.et_money)).setText(MathUtils.doubleTrans(Double.parseDouble(text)));
                            ((EditText) holder.getView(R.id.et_money)).setSelection(((EditText) holder.getView(R.id.et_money)).getText().length());
                            return;
                        }
                    } else if (text != null && text.length() > 2 && !text.contains("\\.")) {
                        // Text of three or more characters that starts with 0 and lacks "0.", such
                        // as "012", is rewritten here and this pass ends.
                        if (s.toString().startsWith("0")) {
                            ((EditText) holder.getView(R.id.et_money)).setText(MathUtils.doubleTrans(Double.parseDouble(text)));
                            ((EditText) holder.getView(R.id.et_money)).setSelection(((EditText) holder.getView(R.id.et_money)).getText().length());
                            return;
                        }
                    } else if (text != null && text.length() > 1 && !text.contains("0.") && s.toString().startsWith("0")) {
                        ((EditText) holder.getView(R.id.et_money)).setText(MathUtils.doubleTrans(Double.parseDouble(text)));
                        ((EditText) holder.getView(R.id.et_money)).setSelection(((EditText) holder.getView(R.id.et_money)).getText().length());
                        // A two-character entry such as "05" is too short for the branches above,
                        // so it is caught here and rewritten.
                        return;
                    }
                    // Values above 999999.99 are replaced by that limit in both the field and the
                    // bean. The setText reruns this watcher, which stores the same string again.
                    if (Double.parseDouble(s.toString()) > 999999.99) {
                        ((EditText) holder.getView(R.id.et_money)).setText("999999.99");
                        ((EditText) holder.getView(R.id.et_money)).setSelection(((EditText) holder.getView(R.id.et_money)).getText().length());
                        infoBean.setActualPrice("999999.99");
                    } else {
                        infoBean.setActualPrice(s.toString());
                    }
                }
                // Runs for every edit that was not rewritten, including one that cleared the
                // field.
                if (mListener != null) {
                    mListener.itemAction(position);
                }
            }
        };
        ((EditText) holder.getView(R.id.et_money)).addTextChangedListener(watcher);
        // The watcher is stored under the field's own id as tag key, so the next bind of this
        // recycled view can find and remove it before loading another bean's text. Without that,
        // the old watcher would keep writing into the previously bound bean.
        holder.getView(R.id.et_money).setTag(R.id.et_money, watcher);

        //包裹重量
        if (holder.getView(R.id.et_weight).getTag(R.id.et_weight) instanceof TextWatcher) {
            ((EditText) holder.getView(R.id.et_weight)).removeTextChangedListener((TextWatcher) holder.getView(R.id.et_weight).getTag(R.id.et_weight));
        }
        // Weight is capped at 500 by the filter and at six characters by length. The over-limit
        // callback also shows a toast that gives the limit in kilograms.
        EditInputFilter weightfilter = new EditInputFilter();
        weightfilter.setMaxValue(500.00);
        weightfilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double newNumberMaxValue) {
                Toast.makeText(BaseApplication.getBaseApplicationContext(), "重量不能超过" + (int) newNumberMaxValue + "KG", Toast.LENGTH_SHORT).show();
                ((EditText) holder.getView(R.id.et_weight)).setText("" + (int) newNumberMaxValue);
                ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
            }
        });
        ((EditText) holder.getView(R.id.et_weight)).setFilters(new InputFilter[]{weightfilter, new InputFilter.LengthFilter(6)});
        // Both branches load text before the new watcher is attached, so the bean is not rewritten
        // and the listener is not called during binding.
        if (TextUtils.isEmpty(infoBean.getWeight())) {
            ((EditText) holder.getView(R.id.et_weight)).setText("");
            ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
        } else {
            ((EditText) holder.getView(R.id.et_weight)).setText(infoBean.getWeight());
            ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
        }
        TextWatcher watcherWeight = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // An emptied weight field returns at once, so the bean keeps its previous weight
                // and no listener is told.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                //剔除掉首个输入的0.
                String current = ((EditText) holder.getView(R.id.et_weight)).getText().toString();
                // Uses the same leading-zero normalisation as the value field, applied to the
                // field's current text; each rewrite reruns this watcher and then returns.
                if (current != null && current.length() > 2 && current.contains("0.")) {
                    if (s.toString().startsWith("00")) {
                        ((EditText) holder.getView(R.id.et_weight)).setText(MathUtils.doubleTrans(Double.parseDouble(current)));
                        ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
                        return;
                    }
                } else if (current != null && current.length() > 2 && current.contains("\\.")) {
                    if (s.toString().startsWith("0")) {
                        ((EditText) holder.getView(R.id.et_weight)).setText(MathUtils.doubleTrans(Double.parseDouble(current)));
                        ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
                        return;
                    }
                } else if (current != null && current.length() > 2 && !current.contains("\\.")) {
                    if (s.toString().startsWith("0")) {
                        ((EditText) holder.getView(R.id.et_weight)).setText(MathUtils.doubleTrans(Double.parseDouble(current)));
                        ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
                        return;
                    }
                } else if (current != null && current.length() > 1 && !current.contains("0.") && s.toString().startsWith("0")) {
                    ((EditText) holder.getView(R.id.et_weight)).setText(MathUtils.doubleTrans(Double.parseDouble(current)));
                    ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
                    return;
                }
                //判断是否大于20或者小于500


                //重量不大于20时，减少按钮置灰
                if (Double.parseDouble(text) > 20.0) {
                    // Minus is enabled only above 20 kg, which matches the 20 kg floor the minus
                    // handler enforces. For example, 20.5 enables it and 20 disables it.
                    holder.getView(R.id.rl_decrease).setClickable(true);
                    ((ImageView) holder.getView(R.id.iv_decrease)).setImageResource(R.drawable.icon_decrease_check);
                } else {
                    holder.getView(R.id.rl_decrease).setClickable(false);
                    ((ImageView) holder.getView(R.id.iv_decrease)).setImageResource(R.drawable.icon_decrease);
                }
                // Values of 500 or more disable plus and values below 500 enable it, so exactly
                // one of these two branches runs for any parsed value.
                if (Double.parseDouble(text) >= 500.0) {
                    holder.getView(R.id.rl_add).setClickable(false);
                    ((ImageView) holder.getView(R.id.iv_add)).setImageResource(R.drawable.icon_add);
                }
                if (Double.parseDouble(text) < 500.0) {
                    holder.getView(R.id.rl_add).setClickable(true);
                    ((ImageView) holder.getView(R.id.iv_add)).setImageResource(R.drawable.icon_add_check);
                }
                // Text beginning with "00" still updates the buttons above, but it is neither
                // stored nor reported.
                if (text.length() > 2 && text.startsWith("00")) {
                    return;
                }
                // Stores the untrimmed text, then sends itemAction followed by changeWeight
                // carrying that same typed text.
                infoBean.setWeight(s.toString());
                if (mListener != null) {
                    mListener.itemAction(position);
                    mListener.changeWeight(position, s.toString());
                }
            }
        };

        ((EditText) holder.getView(R.id.et_weight)).addTextChangedListener(watcherWeight);
        holder.getView(R.id.et_weight).setTag(R.id.et_weight, watcherWeight);

        //包裹数量
        if (holder.getView(R.id.et_number_package).getTag(R.id.et_number_package) instanceof TextWatcher) {
            ((EditText) holder.getView(R.id.et_number_package)).removeTextChangedListener((TextWatcher) holder.getView(R.id.et_number_package).getTag(R.id.et_number_package));
        }
        // The count is capped at 20 and at four characters. When the cap is exceeded, the callback
        // writes the reported value cast to int into both the bean and the field.
        EditInputFilter numberPackagefilter = new EditInputFilter();
        numberPackagefilter.setMaxValue(20.00);
        numberPackagefilter.setOnOutMaxValueListener(new EditInputFilter.OnOutMaxValueListener() {
            @Override
            public void outMaxValue(double newNumberMaxValue) {
                Toast.makeText(BaseApplication.getBaseApplicationContext(), "包裹数量不能超过" + (int) newNumberMaxValue, Toast.LENGTH_SHORT).show();
                infoBean.setPackageNum((int)newNumberMaxValue);
                ((EditText) holder.getView(R.id.et_number_package)).setText("" + (int) newNumberMaxValue);
                ((EditText) holder.getView(R.id.et_number_package)).setSelection(((EditText) holder.getView(R.id.et_number_package)).getText().length());
            }
        });
        ((EditText) holder.getView(R.id.et_number_package)).setFilters(new InputFilter[]{numberPackagefilter, new InputFilter.LengthFilter(4)});
        // Both branches display the stored count as text; this runs before the new watcher is
        // attached, so it does not write back.
        if (infoBean.getPackageNum()==0) {
            ((EditText) holder.getView(R.id.et_number_package)).setText("0");
        }else {
            ((EditText) holder.getView(R.id.et_number_package)).setText(""+infoBean.getPackageNum());
        }
        TextWatcher watcherNumberPackage = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // An emptied count returns without touching the bean, so packageNum keeps its last
                // value.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                //剔除掉首个输入的0.
                String current = ((EditText) holder.getView(R.id.et_number_package)).getText().toString();
                // A count longer than one character that starts with 0, such as "05", is rewritten
                // through MathUtils.doubleTrans and this pass ends; the rerun triggered by setText
                // handles the new text.
                if (current != null && current.length() > 1 && s.toString().startsWith("0")) {
                    ((EditText) holder.getView(R.id.et_number_package)).setText(MathUtils.doubleTrans(Double.parseDouble(current)));
                    ((EditText) holder.getView(R.id.et_number_package)).setSelection(((EditText) holder.getView(R.id.et_number_package)).getText().length());
                    return;
                }
                //判断是否大于1或者小于20
                if (infoBean.getGeneratedType()==0) {
                    // Buttons are adjusted only in automatic mode, because manual mode keeps both
                    // disabled. Dropping to 1 does not disable minus here; the minus handler does
                    // that itself.
                    if (Double.parseDouble(text) > 1.0) {
                        holder.getView(R.id.rl_decrease_package).setClickable(true);
                        ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease_check);
                    }
                    // Exactly 20 disables plus, and anything below 20 enables it.
                    if (Double.parseDouble(text) == 20) {
                        holder.getView(R.id.rl_add_package).setClickable(false);
                        ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add);
                    }
                    if (Double.parseDouble(text) < 20) {
                        holder.getView(R.id.rl_add_package).setClickable(true);
                        ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add_check);
                    }
                    if (text.length() > 2 && text.startsWith("00")) {
                        return;
                    }
                }
                // The text is parsed as a double and truncated, so "3" stores 3; this happens in
                // both numbering modes.
                infoBean.setPackageNum((int)Double.parseDouble(text));
                if (mListener != null) {
                    mListener.itemAction(position);
                }
            }
        };
        ((EditText) holder.getView(R.id.et_number_package)).addTextChangedListener(watcherNumberPackage);
        holder.getView(R.id.et_number_package).setTag(R.id.et_number_package, watcherNumberPackage);

        //物品名称
        if (holder.getView(R.id.et_product_name).getTag(R.id.et_product_name) instanceof TextWatcher) {
            ((EditText) holder.getView(R.id.et_product_name)).removeTextChangedListener((TextWatcher) holder.getView(R.id.et_product_name).getTag(R.id.et_product_name));
        }

        // With no goods type, all six category chips are drawn unselected, the custom-name row is
        // hidden and the name field is cleared. The old watcher has already been removed, so
        // clearing the field writes to no bean.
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
            // TextUtils.isEmpty is true for null too, so this turns a null goods type into "".
            infoBean.setGoodsType("");
        } else {
            String type = infoBean.getGoodsType();
            if (!TextUtils.isEmpty(type)) {
                // A stored type that is not one of the five fixed names reaches
                // updateProductType's last branch, which selects tv_other and puts that name into
                // the name field.
                updateProductType(holder, type);
            }
            // The counter shows the name field's current length. For fixed category names the
            // field is not set during this bind, so the count reflects whatever text the field
            // already holds.
            holder.setText(R.id.tv_productName_num, "" + ((EditText) holder.getView(R.id.et_product_name)).getText().length());
        }
        TextWatcher watcherProductName = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing in the name field overwrites goodsType with the typed text, so a custom
                // name replaces 其他. Clearing it stores "", and the next bind then shows no chip
                // selected.
                if (TextUtils.isEmpty(s.toString())) {
                    infoBean.setGoodsType("");
                } else {
                    infoBean.setGoodsType(s.toString());
                }
                if (mListener != null) {
                    mListener.itemAction(position);
                }
                // The counter is updated after the listener call, from the same text that was
                // stored.
                holder.setText(R.id.tv_productName_num, "" + s.toString().length());
            }
        };
        ((EditText) holder.getView(R.id.et_product_name)).addTextChangedListener(watcherProductName);
        holder.getView(R.id.et_product_name).setTag(R.id.et_product_name, watcherProductName);

        //备注
        if (holder.getView(R.id.et_remark).getTag(R.id.et_remark) instanceof TextWatcher) {
            ((EditText) holder.getView(R.id.et_remark)).removeTextChangedListener((TextWatcher) holder.getView(R.id.et_remark).getTag(R.id.et_remark));
        }
        // Remark text and its length counter are loaded before the watcher is attached, so loading
        // does not write back.
        if (TextUtils.isEmpty(infoBean.getRemark())) {
            ((EditText) holder.getView(R.id.et_remark)).setText("");
            holder.setText(R.id.tv_remark_num, "0");
        } else {
            ((EditText) holder.getView(R.id.et_remark)).setText("" + infoBean.getRemark());
            holder.setText(R.id.tv_remark_num, "" + ((EditText) holder.getView(R.id.et_remark)).getText().length());
        }
        TextWatcher watcherRemark = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remarks are stored on the bean and counted, but unlike the other fields they
                // never notify mListener.
                if (TextUtils.isEmpty(s.toString())) {
                    infoBean.setRemark("");
                } else {
                    infoBean.setRemark(s.toString());
                }
                holder.setText(R.id.tv_remark_num, "" + s.toString().length());
            }
        };
        ((EditText) holder.getView(R.id.et_remark)).addTextChangedListener(watcherRemark);
        holder.getView(R.id.et_remark).setTag(R.id.et_remark, watcherRemark);

        //包裹重量减少
        holder.getView(R.id.rl_decrease).setTag(infoBean.getViewType());
        holder.getView(R.id.rl_decrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) holder.getView(R.id.rl_decrease).getTag() == infoBean.getViewType()) {
                    //重量
                    String temp = ((EditText) holder.getView(R.id.et_weight)).getText().toString();
                    // Starts from the 20 kg floor, so an empty field becomes 20. A value above 20
                    // is reduced by 1 through MathUtils.sub, and any result at or below 20 is
                    // clamped to 20 and disables minus. For example, 25 becomes 24, and 20.5
                    // becomes 19.5 and is then clamped to 20.
                    double number = 20;
                    if (!TextUtils.isEmpty(temp)) {
                        if (Double.parseDouble(temp) > 20.0) {
                            number = MathUtils.sub(Double.parseDouble(temp), Double.parseDouble("1"));
                        }
                        if (number <= 20) {
                            number = 20;
                            holder.getView(R.id.rl_decrease).setClickable(false);
                            ((ImageView) holder.getView(R.id.iv_decrease)).setImageResource(R.drawable.icon_decrease);
                        }
                    }
                    ((EditText) holder.getView(R.id.et_weight)).setText("" + number);
                    ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
                    // The field receives Java's double formatting, for example "24.0". That
                    // setText already ran the weight watcher, which stored the value and sent
                    // changeWeight, so this handler then reports again through addWeight.
                    infoBean.setWeight("" + number);
                    if (mListener != null) {
                        mListener.itemAction(position);
                        mListener.addWeight(position, number + "");
                    }
                }
            }
        });

        //包裹重量增加
        holder.getView(R.id.rl_add).setTag(infoBean.getViewType());
        holder.getView(R.id.rl_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) holder.getView(R.id.rl_add).getTag() == infoBean.getViewType()) {
                    //重量
                    String temp = ((EditText) holder.getView(R.id.et_weight)).getText().toString();
                    // An empty field starts at 20; otherwise 1 is added through MathUtils.add and
                    // the result is clamped to 500. For example, 499.5 becomes 500.5 and then
                    // 500.0. This handler leaves button state to the weight watcher that its
                    // setText triggers.
                    double number = 20;
                    if (!TextUtils.isEmpty(temp)) {
                        number = MathUtils.add(Double.parseDouble(temp), Double.parseDouble("1"));
                    }
                    if (number >= 500.0) {
                        number = 500.0;
                    }
                    ((EditText) holder.getView(R.id.et_weight)).setText("" + number);
                    ((EditText) holder.getView(R.id.et_weight)).setSelection(((EditText) holder.getView(R.id.et_weight)).getText().length());
                    infoBean.setWeight("" + number);
                    if (mListener != null) {
                        mListener.itemAction(position);
                        mListener.addWeight(position, number + "");
                    }
                }
            }
        });

        //包裹数量减少
        holder.getView(R.id.rl_decrease_package).setTag(infoBean.getViewType());
        holder.getView(R.id.rl_decrease_package).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) holder.getView(R.id.rl_decrease_package).getTag() == infoBean.getViewType()) {
                    String temp = ((EditText) holder.getView(R.id.et_number_package)).getText().toString();
                    // The count never drops below 1, and an empty field yields 1. For example, 3
                    // becomes 2. 2 becomes 1 and disables minus. 1 or 0 gives next 0, which also
                    // disables minus, and the count stays at 1.
                    int number = 1;
                    if (!TextUtils.isEmpty(temp)) {
                        int current = (int) Double.parseDouble(temp);
                        int next;
                        if (current > 1) {
                            next = current - 1;
                        } else {
                            next = 0;
                        }
                        if (next <= 1) {
                            holder.getView(R.id.rl_decrease_package).setClickable(false);
                            ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease);
                        }
                        if (next <= 0) {
                            holder.getView(R.id.rl_decrease_package).setClickable(false);
                            ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease);
                        } else {
                            number = next;
                        }
                    }
                    ((EditText) holder.getView(R.id.et_number_package)).setText("" + number);
                    ((EditText) holder.getView(R.id.et_number_package)).setSelection(((EditText) holder.getView(R.id.et_number_package)).getText().length());
                    // The bean is updated here as well as by the count watcher that setText just
                    // ran, so both end with the same number.
                    infoBean.setPackageNum(number);
                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        //包裹数量增加   iv_add_package   rl_add_package
        holder.getView(R.id.rl_add_package).setTag(infoBean.getViewType());
        holder.getView(R.id.rl_add_package).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) holder.getView(R.id.rl_add_package).getTag() == infoBean.getViewType()) {
                    String temp = ((EditText) holder.getView(R.id.et_number_package)).getText().toString();
                    // An empty field yields 1; otherwise the parsed count plus one is capped at
                    // 20, so 19 and 20 both become 20. Plus is not disabled here; in automatic
                    // mode the count watcher does that when the text reaches 20.
                    int number = 1;
                    if (!TextUtils.isEmpty(temp)) {
                        number = 1 + (int) Double.parseDouble(temp);
                    }
                    if (number >= 20) {
                        number = 20;
                    }
                    ((EditText) holder.getView(R.id.et_number_package)).setText("" + number);
                    ((EditText) holder.getView(R.id.et_number_package)).setSelection(((EditText) holder.getView(R.id.et_number_package)).getText().length());
                    infoBean.setPackageNum(number);
                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        holder.getView(R.id.tv_daily_use).setTag(infoBean.getViewType());
        holder.getView(R.id.tv_daily_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) holder.getView(R.id.tv_daily_use).getTag() == infoBean.getViewType()) {
                    // Each category handler calls updateProductType before setGoodsType. That
                    // order matters when updateProductType changes the name field, because the
                    // field's watcher writes goodsType as well.
                    updateProductType(holder, "生活用品");
                    infoBean.setGoodsType("生活用品");
                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        holder.getView(R.id.tv_file).setTag(infoBean.getViewType());
        holder.getView(R.id.tv_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) holder.getView(R.id.tv_file).getTag() == infoBean.getViewType()) {
                    updateProductType(holder, "日用品");
                    infoBean.setGoodsType("日用品");
                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        holder.getView(R.id.tv_digital).setTag(infoBean.getViewType());
        holder.getView(R.id.tv_digital).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) holder.getView(R.id.tv_digital).getTag() == infoBean.getViewType()) {
                    updateProductType(holder, "设备材料");
                    infoBean.setGoodsType("设备材料");
                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        // This registration replaces the listener set on the same view above, so tapping
        // tv_daily_use records 服装鞋帽, the name that updateProductType highlights on tv_daily_use.
        holder.getView(R.id.tv_daily_use).setTag(infoBean.getViewType());
        holder.getView(R.id.tv_daily_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) holder.getView(R.id.tv_daily_use).getTag() == infoBean.getViewType()) {
                    updateProductType(holder, "服装鞋帽");
                    infoBean.setGoodsType("服装鞋帽");
                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        holder.getView(R.id.tv_cloth).setTag(infoBean.getViewType());
        holder.getView(R.id.tv_cloth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) holder.getView(R.id.tv_cloth).getTag() == infoBean.getViewType()) {
                    // tv_cloth records 家具家电, which updateProductType also highlights on tv_cloth.
                    updateProductType(holder, "家具家电");
                    infoBean.setGoodsType("家具家电");
                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        holder.getView(R.id.tv_food).setTag(infoBean.getViewType());
        holder.getView(R.id.tv_food).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) holder.getView(R.id.tv_food).getTag() == infoBean.getViewType()) {
                    // tv_food records 数码产品, which updateProductType also highlights on tv_food.
                    updateProductType(holder, "数码产品");
                    infoBean.setGoodsType("数码产品");
                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        holder.getView(R.id.tv_other).setTag(infoBean.getViewType());
        holder.getView(R.id.tv_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((int) holder.getView(R.id.tv_other).getTag() == infoBean.getViewType()) {
                    // updateProductType clears the name field for 其他, and that clearing runs the
                    // name watcher, which stores "". setGoodsType then puts 其他 back, so swapping
                    // these two calls would leave goodsType empty.
                    updateProductType(holder, "其他");
                    infoBean.setGoodsType("其他");
                    if (mListener != null) {
                        mListener.itemAction(position);
                    }
                }
            }
        });

        //配置生成包裹编号按钮
        if (infoBean.getGeneratedType() == 1) {
            //减少
            holder.getView(R.id.rl_decrease_package).setClickable(false);
            //增加
            holder.getView(R.id.rl_add_package).setClickable(false);
            ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add);
            ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease);
            ((EditText) holder.getView(R.id.et_number_package)).setEnabled(false);
        } else {
            //减少
            if (infoBean.getPackageNum() > 1) {
                // In automatic mode minus becomes clickable only above one package, while plus is
                // made clickable at every count.
                holder.getView(R.id.rl_decrease_package).setClickable(true);
                ((ImageView) holder.getView(R.id.iv_decrease_package)).setImageResource(R.drawable.icon_decrease_check);
            }
            //增加
            holder.getView(R.id.rl_add_package).setClickable(true);
            // Plus keeps its clickable state, but its icon is greyed at 20 or more, for example
            // when a bean arrives with packageNum 20.
            if (infoBean.getPackageNum() < 20) {
                ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add_check);
            } else {
                ((ImageView) holder.getView(R.id.iv_add_package)).setImageResource(R.drawable.icon_add);
            }

            ((EditText) holder.getView(R.id.et_number_package)).setEnabled(true);
        }

        holder.getView(R.id.ll_send_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new chooser is built only when none exists or the previous one is no longer
                // showing, so a tap while one is open does nothing.
                if (bottomFourAndThreeItemChooseDialog == null || !bottomFourAndThreeItemChooseDialog.isShowing()) {
                    bottomFourAndThreeItemChooseDialog = new BottomFourAndThreeItemChooseDialog(
                            mContext, sendTypeList, new BottomFourAndThreeItemChooseDialog.OnDialogClickListener() {
                        @Override
                        public void sure(String content) {
                            // Only the text 常规寄 maps to "0"; any other chosen text maps to "1".
                            // The label shows the chosen text as given.
                            if ("常规寄".equals(content)) {
                                infoBean.setSendType("0");
                            } else {
                                infoBean.setSendType("1");
                            }
                            holder.setText(R.id.tv_send_type, content);
                            if (mListener != null) {
                                mListener.itemAction(position);
                                // After a send-type change, addWeight is sent with an empty weight
                                // string rather than the row's weight.
                                mListener.addWeight(position, "");
                            }
                        }
                    }
                    );
                    bottomFourAndThreeItemChooseDialog.show();
                }
            }
        });

    }

    /**
     * Highlights one category chip with red text on bg_red_3 and draws the other five as black
     * text on a grey stroke. 服装鞋帽 selects tv_daily_use, 日用品 selects tv_file, 设备材料 selects
     * tv_digital, 家具家电 selects tv_cloth and 数码产品 selects tv_food. Any other name, including 其他 or
     * a custom name, selects tv_other and shows rl_other_name.
     */
    private void updateProductType(BaseViewHolder holder, String name) {
        if ("服装鞋帽".equals(name)) {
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
        } else if ("数码产品".equals(name)) {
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
        } else if ("家具家电".equals(name)) {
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
        } else if ("日用品".equals(name)) {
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
        } else if ("设备材料".equals(name)) {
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
            // 其他 empties the name field, while a custom name is written into it. Either change
            // runs the name watcher when one is attached.
            if ("其他".equals(name)) {
                ((EditText) holder.getView(R.id.et_product_name)).setText("");
            } else {
                ((EditText) holder.getView(R.id.et_product_name)).setText("" + name);
            }
        }
    }

    /**
     * Public and possibly null. Every call site checks it first, so events are dropped until a
     * listener is set.
     */
    public OnItemSelectListener mListener;

    /**
     * Replaces any previous listener; a row's handlers read this field when they fire, so rows
     * already bound also report to the new listener.
     */
    public void setItemSelectListener(OnItemSelectListener mListener) {
        this.mListener = mListener;
    }

    /**
     * itemAction follows most edits, including deletes, steppers, typing, category taps and
     * send-type choices, but never remark changes. addWeight follows the weight steppers and
     * send-type changes, the latter with an empty string. changeWeight follows typed weights.
     */
    public interface OnItemSelectListener {
        /**
         * 更改重量
         */
        void addWeight(int position, String weight);

        /**
         * 更改重量
         */
        void changeWeight(int position, String weight);

        /**
         * 选择item项   并  赋值
         *
         */

        void itemAction(int position);
    }
}
