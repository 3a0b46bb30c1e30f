/*
 * Drives a two-level expandable list for stock checks, with one group per shelf and one child per
 * floor on that shelf. Group rows show the shelf number, its stock count and an arrow that follows
 * expansion, and child rows show the floor number and the floor's stock. Tapping the check button
 * on a group or child starts a check through OnActionListener, unless its stock is zero, in which
 * case a toast is shown instead. Views are reused through holders stored in each view's tag.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.StockListBean;
import post.cn.zoomshare.zoomsharepost.R;

public class TakeStockListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Shelf entries, each carrying its own floor list, which may be null.
     */
    private List<StockListBean.DataBean.ShelvesStockListBean> mList;

    public TakeStockListAdapter(Context context, List<StockListBean.DataBean.ShelvesStockListBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // A null floor list counts as zero children, so a shelf without floors shows no child
        // rows.
        return mList.get(i).getPostFloorStockList() == null ? 0 : mList.get(i).getPostFloorStockList().size();
    }

    @Override
    public Object getGroup(int i) {
        return mList.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return mList.get(i).getPostFloorStockList() == null ? "0" : mList.get(i).getPostFloorStockList().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i + i1;
    }

    @Override
    public boolean hasStableIds() {
        // Tells the list that ids stay the same when the data changes; group ids are simply the
        // group index.
        return true;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_take_stock_list, null);
            holder = new GroupViewHolder();
            holder.tv_shelvesStock = (TextView) view.findViewById(R.id.tv_shelvesStock);
            holder.tv_stock_num = (TextView) view.findViewById(R.id.tv_stock_num);
            holder.tv_shelf = (TextView) view.findViewById(R.id.tv_shelf);
            holder.iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        // Resolved through getGroup, so the row reads mList at its current index.
        final StockListBean.DataBean.ShelvesStockListBean shelvesStockListBean = (StockListBean.DataBean.ShelvesStockListBean) getGroup(i);
        holder.tv_stock_num.setText(shelvesStockListBean.getShelvesStock() + "");
        holder.tv_shelf.setText(shelvesStockListBean.getSelfNum());
        // Bound again on each call, so the click checks the shelf this row now shows.
        holder.tv_shelvesStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A shelf with zero stock cannot be checked, so the listener is not called for it.
                if (shelvesStockListBean.getShelvesStock() == 0) {
                    Toast.makeText(context, "暂无包裹，不可盘点", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mListener != null) {
                    mListener.checkSelf(shelvesStockListBean.getSelfNum());
                }
            }
        });
        // Expanded groups show the down arrow and collapsed ones the up arrow.
        if (b) {
            holder.iv_arrow.setImageResource(R.drawable.icon_arrow_down);
        } else {
            holder.iv_arrow.setImageResource(R.drawable.icon_arrow_up);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        ChildViewHolder holder = null;
        if (view == null) {
            // Child rows are inflated against the parent with attachToRoot false, so they get
            // layout params from the list.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_take_stock_lis_childt, viewGroup, false);
            holder = new ChildViewHolder();
            holder.tv_floor_num = (TextView) view.findViewById(R.id.tv_floor_num);
            holder.tv_shelvesStock = (TextView) view.findViewById(R.id.tv_shelvesStock);
            holder.tv_stock_num = (TextView) view.findViewById(R.id.tv_stock_num);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }
        final StockListBean.DataBean.ShelvesStockListBean.PostFloorStockListBean child = (StockListBean.DataBean.ShelvesStockListBean.PostFloorStockListBean) getChild(groupPosition, childPosition);
        // Appends the floor suffix; for example, floor 3 displays 3层:.
        holder.tv_floor_num.setText(child.getFloorNum() + "层:");
        holder.tv_stock_num.setText(child.getFloorStock() + "");
        holder.tv_shelvesStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (child.getFloorStock() == 0) {
                    Toast.makeText(context, "暂无包裹，不可盘点", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mListener != null) {
                    // Passes the shelf number stored on the floor entry, together with the floor
                    // id and floor number.
                    mListener.checkFloor(child.getSelfNum(), child.getFloorId(), child.getFloorNum());
                }
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Set through setOnActionListener; both check callbacks are skipped while it is null.
     */
    private OnActionListener mListener;

    static class GroupViewHolder {
        TextView tv_shelvesStock;
        TextView tv_stock_num;
        TextView tv_shelf;
        ImageView iv_arrow;

    }

    static class ChildViewHolder {
        TextView tv_shelvesStock;
        TextView tv_stock_num;
        TextView tv_floor_num;
    }

    public void setOnActionListener(OnActionListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Callbacks that start a stock check for a whole shelf or for a single floor.
     */
    public interface OnActionListener {
        void checkSelf(String selfNum);

        void checkFloor(String selfNum, String floorId, String floorNum);
    }
}
