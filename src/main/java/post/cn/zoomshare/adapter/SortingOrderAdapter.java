/*
 * Binds a list of ScanNumberBean records to rows of a swipeable list, and reuses row views through
 * a holder kept in each view's tag. Each row shows the company, the ydh number, a serial that
 * counts down, an error cause when err is not "0", and a size badge whose color and background
 * follow the size text. Tapping the select area changes the bean itself and redraws the whole
 * list. The delete and edit buttons pass the position to the one registered onItemDeleteListener
 * and then close the row's swipe menu. The constructor stores the caller's list reference, so
 * later changes to that list show up on the next redraw.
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

public class SortingOrderAdapter extends android.widget.BaseAdapter {
    /**
     * Optional callback for the swipe-menu buttons; while it is null, delete and edit clicks only
     * close the menu.
     */
    private onItemDeleteListener mOnItemDeleteListener;

    /**
     * Receives the row position of a delete or edit click, as that position was when the row was
     * last bound.
     */
    public interface onItemDeleteListener {
        void onDeleteClick(int position);

        void onEditClick(int position);
    }

    //container 容器
    private List<ScanNumberBean> list;
    private Context context;

    public SortingOrderAdapter(Context context, List<ScanNumberBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {//有数据需要显示的时候就调用，判断，为当前item加载布局
        CabinViewHolder holder = null;
        if (convertView != null) {
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sorting_order_item, null);
            holder.ydh = (TextView) convertView.findViewById(R.id.tv_ydh);
            holder.tv_serial = (TextView) convertView.findViewById(R.id.tv_serial);
            holder.err = (TextView) convertView.findViewById(R.id.tv_err);
            holder.home_item = (SwipeMenu) convertView.findViewById(R.id.home_item);
            holder.ll_select = convertView.findViewById(R.id.ll_select);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.tv_company = convertView.findViewById(R.id.tv_company);
            holder.tv_delete = convertView.findViewById(R.id.tv_delete);
            holder.tv_edit = convertView.findViewById(R.id.tv_edit);
            holder.tv_size = convertView.findViewById(R.id.tv_size);
            convertView.setTag(holder);
        }
        final ScanNumberBean bean = list.get(position);

        // getErr and getSize must not return null, since equals and contains are called on them
        // directly.
        if (bean.getErr().equals("0")) {
            holder.err.setVisibility(View.INVISIBLE);
        } else {
            holder.err.setVisibility(View.VISIBLE);
            holder.err.setText(bean.getCause());
        }
        holder.tv_company.setText(bean.getPname());
        holder.ydh.setText(bean.getNumbers());
        // Serials count down from the list size: with 5 items, position 0 shows 5 and position 4
        // shows 1.
        holder.tv_serial.setText((list.size() - position) + "");
        holder.tv_size.setText(bean.getSize());
        // A size that contains 超大 also contains 大, so this first branch excludes it. For example,
        // 超大件 fails here, fails the 中 and 小 tests, and then reaches the 超大 branch with the red
        // badge.
        if (bean.getSize().contains("大") && !bean.getSize().contains("超大")) {
            holder.tv_size.setTextColor(Color.parseColor("#6AAFFF"));
            holder.tv_size.setBackgroundResource(R.drawable.bg_round_stroke_size_1);
        } else if (bean.getSize().contains("中")) {
            holder.tv_size.setTextColor(Color.parseColor("#6ED2FF"));
            holder.tv_size.setBackgroundResource(R.drawable.bg_round_stroke_size_2);
        } else if (bean.getSize().contains("小")) {
            holder.tv_size.setTextColor(Color.parseColor("#FF9E6A"));
            holder.tv_size.setBackgroundResource(R.drawable.bg_round_stroke_size_3);
        } else if (bean.getSize().contains("超大")) {
            holder.tv_size.setTextColor(Color.parseColor("#FF7E7E"));
            holder.tv_size.setBackgroundResource(R.drawable.bg_round_stroke_size_4);
        } else if (bean.getSize().contains("同城")) {
            holder.tv_size.setText("同城件");
            holder.tv_size.setTextColor(Color.parseColor("#FF7E7E"));
            holder.tv_size.setBackgroundResource(R.drawable.bg_round_stroke_size_4);
        } else if (bean.getSize().contains("普通")) {
            holder.tv_size.setTextColor(Color.parseColor("#6AAFFF"));
            holder.tv_size.setBackgroundResource(R.drawable.bg_round_stroke_size_1);
        }

        // Rows alternate between white and a light blue tint by even and odd position.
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
        // ll_select holds the select icon and is shown only while the bean's showEdit flag is set.
        if (bean.isShowEdit()) {
            holder.ll_select.setVisibility(View.VISIBLE);
        } else {
            holder.ll_select.setVisibility(View.GONE);
        }
        // Unlike the badge tests above, this uses exact equality. Only sizes that are exactly 同城
        // or 普通 get the gray edit button, so 同城件 gets the orange one.
        if ("同城".equals(bean.getSize())||"普通".equals(bean.getSize())){
            holder.tv_edit.setBackgroundColor(Color.parseColor("#CACACA"));
        }else {
            holder.tv_edit.setBackgroundColor(Color.parseColor("#FD7A18"));
        }
        // Listeners are set again on every bind, so they capture this row's bean and position
        // rather than those of the row this view last showed. The toggle changes the bean, so the
        // state survives scrolling, and notifyDataSetChanged redraws the icon.
        holder.ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.setSelect(!bean.isSelect());
                notifyDataSetChanged();
            }
        });
        // holder is not effectively final, so the inner classes need this final copy to reach the
        // row's swipe menu.
        final CabinViewHolder finalHolder = holder;
        // The callback runs first, and the swipe menu of this row is closed afterwards.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemDeleteListener != null) {
                    mOnItemDeleteListener.onDeleteClick(position);
                }
                finalHolder.home_item.closeMenus();
            }
        });
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemDeleteListener != null) {
                    mOnItemDeleteListener.onEditClick(position);
                }
                finalHolder.home_item.closeMenus();
            }
        });
        return convertView;//缓冲处理功能、可回收
    }

    public void setOnItemDeleteClickListener(onItemDeleteListener mOnDeleteListener) {
        mOnItemDeleteListener = mOnDeleteListener;
    }

    /**
     * Caches the row's views, so getView looks them up only when a row view is first inflated.
     */
    static class CabinViewHolder {
        TextView ydh, tv_serial, err, tv_company, tv_size, tv_delete, tv_edit;
        SwipeMenu home_item;
        LinearLayout ll_select;
        ImageView iv_select;
    }

}
