/*
 * Binds scanned parcels (ScanNumberBean) to swipeable warehouse_detail_item rows. Each row shows
 * the waybill number, a serial number counting down, an optional error cause and a size tag
 * colored by its size word. A row can show a selection box in edit mode, and its SwipeMenu offers
 * delete and edit buttons. Selection is stored on the bean itself, and the adapter redraws when it
 * flips. Delete, edit and selection changes are reported to one optional onItemActionListener
 * registered through setOnItemDeleteClickListener.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import post.cn.zoomshare.bean.ScanNumberBean;
import post.cn.zoomshare.views.SwipeMenu;
import post.cn.zoomshare.zoomsharepost.R;

public class WarehouseSortingAdapter extends android.widget.BaseAdapter {
    /**
     * 上下文环境
     */
    private Context context;
    /**
     * 数据源
     */
    private List<ScanNumberBean> list;

    /**
     * Single optional receiver for row actions; it is null until setOnItemDeleteClickListener is
     * called, and every call site checks for null first.
     */
    private onItemActionListener mOnItemDeleteListener;

    /**
     * 构造
     *
     * @param context 上下文环境
     * @param list    数据源
     */
    public WarehouseSortingAdapter(Context context, List<ScanNumberBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CabinViewHolder holder;
        if (convertView != null) {
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.warehouse_detail_item, null);
            holder.ydh = (TextView) convertView.findViewById(R.id.tv_ydh);
            holder.tv_serial = (TextView) convertView.findViewById(R.id.tv_serial);
            holder.err = (TextView) convertView.findViewById(R.id.tv_err);
            holder.home_item = (SwipeMenu) convertView.findViewById(R.id.home_item);
            holder.ll_select = (LinearLayout) convertView.findViewById(R.id.ll_select);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.view_line = convertView.findViewById(R.id.view_line);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
            holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
            convertView.setTag(holder);
        }

        final ScanNumberBean bean = list.get(position);

        // getErr() must not be null; "0" means no error, and INVISIBLE rather than GONE keeps the
        // error line's space in the row.
        if (bean.getErr().equals("0")) {
            holder.err.setVisibility(View.INVISIBLE);
        } else {
            holder.err.setVisibility(View.VISIBLE);
            holder.err.setText(bean.getCause());
        }
        holder.ydh.setText(bean.getNumbers());

        // Serials count down from the top: with 5 items, position 0 shows "5" and position 4 shows
        // "1".
        holder.tv_serial.setText(list.size() - position + "");

        // getSize() must not be null, because the checks below call contains() on it.
        holder.tv_size.setText(bean.getSize());

        // "超大" contains "大", so it is checked first
        if (bean.getSize().contains("超大")) {
            holder.tv_size.setTextColor(Color.parseColor("#FF7E7E"));
            holder.tv_size.setBackgroundResource(R.drawable.bg_round_stroke_size_4);
        } else if (bean.getSize().contains("大")) {
            holder.tv_size.setTextColor(Color.parseColor("#6AAFFF"));
            holder.tv_size.setBackgroundResource(R.drawable.bg_round_stroke_size_1);
        } else if (bean.getSize().contains("中")) {
            holder.tv_size.setTextColor(Color.parseColor("#6ED2FF"));
            holder.tv_size.setBackgroundResource(R.drawable.bg_round_stroke_size_2);
        } else if (bean.getSize().contains("小")) {
            holder.tv_size.setTextColor(Color.parseColor("#FF9E6A"));
            holder.tv_size.setBackgroundResource(R.drawable.bg_round_stroke_size_3);
        } else if (bean.getSize().contains("同城")) {
            holder.tv_size.setText("同城件");
            holder.tv_size.setTextColor(Color.parseColor("#FF7E7E"));
            holder.tv_size.setBackgroundResource(R.drawable.bg_round_stroke_size_4);
        } else if (bean.getSize().contains("普通")) {
            holder.tv_size.setTextColor(Color.parseColor("#6AAFFF"));
            holder.tv_size.setBackgroundResource(R.drawable.bg_round_stroke_size_1);
        }

        // Rows alternate by position parity: even positions are white and odd positions get a
        // tinted background.
        if (position % 2 == 0) {
            holder.home_item.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            holder.home_item.setBackgroundColor(Color.parseColor("#F8FBFF"));
        }

        if (bean.isSelect()) {
            holder.iv_select.setImageResource(R.drawable.icon_item_select);
        } else {
            holder.iv_select.setImageResource(R.drawable.icon_item_unselect);
        }

        // In edit mode the selection column replaces the divider line, and the two are always
        // shown opposite each other.
        if (bean.isShowEdit()) {
            holder.ll_select.setVisibility(View.VISIBLE);
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.ll_select.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.VISIBLE);
        }

        // This is an exact match, unlike the contains() checks above, so only a size of exactly
        // "同城" or "普通" gets the grey edit button.
        if ("同城".equals(bean.getSize()) || "普通".equals(bean.getSize())) {
            holder.tv_edit.setBackgroundColor(Color.parseColor("#CACACA"));
        } else {
            holder.tv_edit.setBackgroundColor(Color.parseColor("#FD7A18"));
        }

        // Listeners are set again on every bind so a recycled row's controls act on the bean and
        // position it currently shows. A tap flips the bean's flag, redraws all rows and then
        // notifies the listener.
        holder.ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.setSelect(!bean.isSelect());
                notifyDataSetChanged();
                if (mOnItemDeleteListener != null)
                    mOnItemDeleteListener.onItemSelect();
            }
        });

        final CabinViewHolder finalHolder = holder;
        // The position passed on is the one captured when the row was bound, so after the list
        // changes it matches only once rows are redrawn. The swipe menu is closed after the
        // callback returns.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemDeleteListener != null)
                    mOnItemDeleteListener.onDeleteClick(position);
                finalHolder.home_item.closeMenus();
            }
        });

        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemDeleteListener != null)
                    mOnItemDeleteListener.onEditClick(position);
                finalHolder.home_item.closeMenus();
            }
        });

        return convertView;
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public void setOnItemDeleteClickListener(onItemActionListener mOnItemDeleteListener) {
        this.mOnItemDeleteListener = mOnItemDeleteListener;

    }

    /**
     * Callbacks for row actions: delete and edit receive the row's adapter position, while a
     * selection change carries no position.
     */
    public interface onItemActionListener {
        void onDeleteClick(int position);

        void onItemSelect();

        void onEditClick(int position);

    }

    static class CabinViewHolder {
        TextView ydh;
        TextView tv_serial;
        TextView err;
        SwipeMenu home_item;
        LinearLayout ll_select;
        ImageView iv_select;
        View view_line;
        TextView tv_delete;
        TextView tv_edit;
        TextView tv_size;
    }
}
