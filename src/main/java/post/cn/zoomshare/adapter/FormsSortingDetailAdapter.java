/*
 * A ListView adapter for sorting records that reuses the put-in record row layout. The three text
 * views get the parcel number, the person and their time, and the copy button places the number on
 * the clipboard. The view tag carries a CabinViewHolder so reused rows skip inflation and lookups.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.SortingListDetailBean;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 *   分拣记录详情
 */
public class FormsSortingDetailAdapter extends android.widget.BaseAdapter {

    private Context context;

    /**
     * Must be non-null, since getCount and getView read it directly.
     */
    private List<SortingListDetailBean.DataBean.ListBean> list;

    public FormsSortingDetailAdapter(Context context, List<SortingListDetailBean.DataBean.ListBean> list) {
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
    public View getView(int position, View view, ViewGroup viewGroup) {

        CabinViewHolder holder ;
        // A non-null view comes from an earlier call and already has its holder as its tag.
        // Otherwise the row is inflated without a parent, and the holder is filled and attached.
        if (view != null){
            holder = (CabinViewHolder)view.getTag();
        }else{
            holder = new CabinViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.forms_detail_record_item,null);
            holder.ydh = view.findViewById(R.id.ydh);
            holder.rky = view.findViewById(R.id.rky);
            holder.time = view.findViewById(R.id.time);
            holder.tv_copy = view.findViewById(R.id.tv_copy);
            view.setTag(holder);
        }

        SortingListDetailBean.DataBean.ListBean bean = list.get(position);

        holder.ydh.setText(bean.getNumbers());
        holder.rky.setText(bean.getPeople());
        holder.time.setText(bean.getPeopletime());


        // Captured on each bind so the handler copies this row's number. A null number means the
        // tap is ignored, and the toast only shows when the copy call returns true.
        String number = bean.getNumbers();
        holder.tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (number != null) {
                    if (AppUtils.copy(context, number)) {
                        Toast.makeText(context,"单号："+number+"复制成功",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        return view;
    }


    static class CabinViewHolder{
        TextView ydh;
        TextView rky;
        TextView time;

        TextView tv_copy;
    }
}
