/*
 * Binds scanned waybill records for sorting to swipeable rows in the sorting detail layout. Row
 * numbers count down from the list size, backgrounds are striped, and an error cause is shown when
 * the error code is not "0". A delete tap in the swipe menu passes the row position to the
 * registered listener and then closes the menu. The listener must be registered before any delete
 * tap.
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

public class SortingAdapter extends android.widget.BaseAdapter {
    /**
     * Held by reference from the caller; the countdown numbering reads its current size on every
     * bind.
     */
    private List<ScanNumberBean> list;
    private Context context;
    public SortingAdapter(Context context, List<ScanNumberBean> list){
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
        // Recycled rows bring their holder in the tag, so the lookups below run only once per
        // inflated row.
        if (convertView != null) {
            holder= (CabinViewHolder) convertView.getTag();
        } else {
            holder=new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sorting_detail_item2, null);
            holder.name=convertView.findViewById(R.id.name);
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
        // With 10 records, the top row shows 10 and the last row shows 1.
        holder.xh.setText(""+(list.size()-position));
        // Even positions are white and odd positions tinted.
        if(position%2==0){
            holder.home_item.setBackgroundColor(Color.parseColor("#ffffff"));
        }else{
            holder.home_item.setBackgroundColor(Color.parseColor("#F8FBFF"));
        }
        // getErr must be non-null. "0" hides the error view, and any other value shows the cause.
        // Both branches set visibility, so reused rows do not keep the old state.
        if(listBean.getErr().equals("0")){
            holder.err.setVisibility(View.GONE);
        }else{
            holder.err.setVisibility(View.VISIBLE);
            holder.err.setText(listBean.getCause());
        }
        // Rebinding attaches a new listener, so the captured position always belongs to the record
        // currently shown.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemDeleteListener.onDeleteClick(v, position);
                holder.home_item.closeMenus();
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views; name is looked up but not written during binding.
     */
    static class CabinViewHolder {
        TextView name;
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
