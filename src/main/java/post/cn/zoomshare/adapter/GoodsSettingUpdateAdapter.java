/*
 * Binds editable shelf-slot rows whose max-floor and packages-per-floor fields write typed values
 * back into each GoodsSettingBean. convert fills the texts and applies the setType display mode.
 * It then tags both EditTexts with the row's slot number, seeds them from the bean, and swaps in
 * fresh TextWatchers through replaceWatcher. The tags and the watcher swap together keep edits in
 * a recycled row from landing on the bean it showed before.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import post.cn.zoomshare.bean.GoodsSettingBean;
import post.cn.zoomshare.util.EditInputFilter;
import post.cn.zoomshare.zoomsharepost.R;

public class GoodsSettingUpdateAdapter extends BaseAdapter<GoodsSettingBean> {
    private int type = 0;
    private final EditInputFilter editInputFilter;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Stores the active watcher in the view's own tag slot keyed by its id, so a rebind removes
     * the previous row's watcher before adding the new one. Without this, a recycled field would
     * keep writing into every bean it was ever bound to.
     */
    private static void replaceWatcher(EditText editText, TextWatcher watcher) {
        Object old = editText.getTag(editText.getId());
        if (old instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) old);
        }
        editText.addTextChangedListener(watcher);
        editText.setTag(editText.getId(), watcher);
    }

    public GoodsSettingUpdateAdapter(Context context, List<GoodsSettingBean> mDatas, int layoutId) {
        super(context, mDatas, layoutId);

        // One filter instance, configured once here, is shared by every row's packages-per-floor
        // field.
        editInputFilter = new EditInputFilter();
        editInputFilter.setMaxValue(999.0);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, GoodsSettingBean bean, int position) {
        holder.setText(R.id.tv_id, bean.getSelfNum());
        holder.setText(R.id.tv_date, bean.getDate());
        ((EditText) holder.getView(R.id.et_floor_num)).setFilters(new InputFilter[]{editInputFilter});

        // Display modes: 1 hides the date and shows "-", 2 hides the date and shows "001", 3 shows
        // the date with "001". 0 and unknown values leave the views as they are.
        switch (type) {
            case 0:
                break;
            case 1:
                holder.getView(R.id.tv_date).setVisibility(View.GONE);
                holder.setText(R.id.tv_number, "-");
                break;
            case 2:
                holder.getView(R.id.tv_date).setVisibility(View.GONE);
                holder.setText(R.id.tv_number, "001");
                break;
            case 3:
                holder.getView(R.id.tv_date).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_number, "001");
                break;
        }

        // These tags record which slot each field currently belongs to. Both watchers compare
        // against them before writing to a bean.
        holder.getView(R.id.et_floor_num).setTag(bean.getSelfNum());
        holder.getView(R.id.et_floor).setTag(bean.getSelfNum());

        // A stored 0 means unset, so the field is left blank instead of showing "0".
        if (bean.getMaxFloor() != 0) {
            if (((EditText) holder.getView(R.id.et_floor)).getTag().equals(bean.getSelfNum())) {
                ((EditText) holder.getView(R.id.et_floor)).setText("" + bean.getMaxFloor());
            } else {
                ((EditText) holder.getView(R.id.et_floor)).setText("");
            }
        } else {
            ((EditText) holder.getView(R.id.et_floor)).setText("");
        }
        if (bean.getMaxFloorPackages() != 0) {
            if (((EditText) holder.getView(R.id.et_floor_num)).getTag().equals(bean.getSelfNum())) {
                ((EditText) holder.getView(R.id.et_floor_num)).setText("" + bean.getMaxFloorPackages());
            } else {
                ((EditText) holder.getView(R.id.et_floor_num)).setText("");
            }
        } else {
            ((EditText) holder.getView(R.id.et_floor_num)).setText("");
        }

        // The seeding setText calls above run while the previous row's watcher is still attached.
        // That watcher's tag comparison fails for a different slot number, which stops the seeding
        // from overwriting the earlier bean.
        replaceWatcher((EditText) holder.getView(R.id.et_floor), new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text stores 0 as maxFloor on the bean; text that is not an integer makes
                // parseInt throw.
                if (holder.getView(R.id.et_floor).getTag().equals(bean.getSelfNum()))
                bean.setMaxFloor(TextUtils.isEmpty(s.toString()) ? 0 : Integer.parseInt(s.toString()));
            }
        });

        replaceWatcher((EditText) holder.getView(R.id.et_floor_num), new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same guarded write-back as the floor field, for example typing "12" stores 12 as
                // maxFloorPackages.
                if (holder.getView(R.id.et_floor_num).getTag().equals(bean.getSelfNum()))
                bean.setMaxFloorPackages(TextUtils.isEmpty(s.toString()) ? 0 : Integer.parseInt(s.toString()));
            }
        });
    }
}
