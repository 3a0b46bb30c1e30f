/*
 * Binds scanned waybill records to swipeable rows. Each row shows the number, a countdown value, a
 * striped background, an optional error cause and the weight with a "KG" suffix. One listener
 * interface carries two callbacks. Delete comes from the swipe menu and also closes the menu,
 * while edit fires when the weight area is tapped. The edit path checks for a listener first, but
 * the delete path calls it directly, so a listener must be registered before deleting.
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

public class ScanOutInAdapter  extends android.widget.BaseAdapter {
    /**
     * Held by reference from the caller; positions passed to the callbacks index into this same
     * list.
     */
    private List<ScanNumberBean> list;
    private Context context;
    public ScanOutInAdapter(Context context, List<ScanNumberBean> list){
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CabinViewHolder holder;
        // Recycled rows reuse the holder in the tag; only new rows run the findViewById lookups.
        if (convertView != null) {
            holder= (CabinViewHolder) convertView.getTag();
        } else {
            holder=new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scan_out_int, null);
            holder.tv_weight=convertView.findViewById(R.id.tv_weight);
            holder.ydh=convertView.findViewById(R.id.ydh);
            holder.xh=convertView.findViewById(R.id.xh);
            holder.err=convertView.findViewById(R.id.err);
            holder.sc=convertView.findViewById(R.id.sc);
            holder.home_item=convertView.findViewById(R.id.home_item);
            holder.tv_delete=convertView.findViewById(R.id.tv_delete);
            holder.ll_weight=convertView.findViewById(R.id.ll_weight);
            convertView.setTag(holder);
        }
        ScanNumberBean listBean = list.get(position);
        holder.ydh.setText(listBean.getNumbers());
        // With 3 records, positions 0, 1 and 2 show 3, 2 and 1.
        holder.xh.setText(""+(list.size()-position));
        // Even rows are white and odd rows tinted.
        if(position%2==0){
            holder.home_item.setBackgroundColor(Color.parseColor("#ffffff"));
        }else{
            holder.home_item.setBackgroundColor(Color.parseColor("#F8FBFF"));
        }
        // getErr must be non-null. "0" hides the error view; otherwise the cause text is shown and
        // the view made visible again for reused rows.
        if(listBean.getErr().equals("0")){
            holder.err.setVisibility(View.GONE);
        }else{
            holder.err.setVisibility(View.VISIBLE);
            holder.err.setText(listBean.getCause());
        }
        // The weight is joined as it is, so a weight of 2.5 shows as 2.5KG.
        holder.tv_weight.setText(listBean.getWeight()+"KG");


        // Listeners are reattached on each bind, so the captured position matches the record this
        // recycled row now shows.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemDeleteListener.onDeleteClick(v, position);
                holder.home_item.closeMenus();
            }
        });

        // Tapping the weight area asks the listener to edit this position; if no listener is set,
        // nothing happens.
        holder.ll_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemDeleteListener != null) {
                    mOnItemDeleteListener.onEditClick(position);
                }
            }
        });

        return convertView;
    }

    static class CabinViewHolder {
        TextView ydh;
        TextView xh;
        TextView err;
        ImageView sc;
        SwipeMenu home_item;
        TextView tv_delete;
        LinearLayout ll_weight;
        TextView tv_weight;
    }
    /**
     * 设置删除项点击监听
     */
    public void setOnItemDeleteClickListener(onItemDeleteListener mOnItemDeleteListener) {
        this.mOnItemDeleteListener = mOnItemDeleteListener;
    }

    /**
     * Serves both row callbacks and is set through setOnItemDeleteClickListener.
     */
    private onItemDeleteListener mOnItemDeleteListener;

    public interface onItemDeleteListener {
        void onDeleteClick(View view, int position);
        void onEditClick(int position);
    }
}
