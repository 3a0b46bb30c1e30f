/*
 * Binds scanned waybill records to swipeable rows. Each row shows the number, a countdown value in
 * xh, a striped background and, when the record's error code is not "0", the error cause. The
 * delete action in each row's swipe menu reports the row position to the listener set through
 * setOnItemDeleteClickListener and then closes the menu. That listener must be set before any
 * delete is tapped.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import post.cn.zoomshare.bean.ScanNumberBean;
import post.cn.zoomshare.views.SwipeMenu;
import post.cn.zoomshare.zoomsharepost.R;

public class ScanErrorOutInAdapter extends android.widget.BaseAdapter {
    /**
     * Held by reference from the caller; the adapter reads it for counts, items and row numbering.
     */
    private List<ScanNumberBean> list;
    private Context context;
    public ScanErrorOutInAdapter(Context context, List<ScanNumberBean> list){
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
        // Holder lookups run once per inflated row; recycled rows reuse the holder stored in the
        // tag.
        if (convertView != null) {
            holder= (CabinViewHolder) convertView.getTag();
        } else {
            holder=new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scan_error_out_int, null);
            holder.ydh=convertView.findViewById(R.id.ydh);
            holder.xh=convertView.findViewById(R.id.xh);
            holder.err=convertView.findViewById(R.id.err);
            holder.sc=convertView.findViewById(R.id.sc);
            holder.home_item=convertView.findViewById(R.id.home_item);
            holder.tv_delete=convertView.findViewById(R.id.tv_delete);
            convertView.setTag(holder);
        }
        ScanNumberBean listBean = list.get(position);
        holder.ydh.setText(listBean.getNumbers());
        // Numbers count down from the list size. With 5 records, position 0 shows 5 and position 4
        // shows 1.
        holder.xh.setText(""+(list.size()-position));
        // Even positions get a white background and odd positions a light tint, which gives
        // striped rows.
        if(position%2==0){
            holder.home_item.setBackgroundColor(Color.parseColor("#ffffff"));
        }else{
            holder.home_item.setBackgroundColor(Color.parseColor("#F8FBFF"));
        }
        // getErr must be non-null. "0" hides the error view, and any other value shows getCause.
        // Visibility is set in both branches because rows are reused.
        if(listBean.getErr().equals("0")){
            holder.err.setVisibility(View.GONE);
        }else{
            holder.err.setVisibility(View.VISIBLE);
            holder.err.setText(listBean.getCause());
        }
        // A fresh listener is attached on every bind, so it captures the position currently shown
        // rather than the one the recycled row first held.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemDeleteListener.onDeleteClick(v, position);
                holder.home_item.closeMenus();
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
    }
    /**
     * 设置删除项点击监听
     */
    public void setOnItemDeleteClickListener(onItemDeleteListener mOnItemDeleteListener) {
        this.mOnItemDeleteListener = mOnItemDeleteListener;
    }

    /**
     * Null until setOnItemDeleteClickListener is called. The delete click calls it directly.
     */
    private onItemDeleteListener mOnItemDeleteListener;

    public interface onItemDeleteListener {
        void onDeleteClick(View view, int position);
    }


}
