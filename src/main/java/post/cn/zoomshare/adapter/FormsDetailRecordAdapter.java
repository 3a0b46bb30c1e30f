/*
 * A plain ListView adapter for put-in records. Each row shows the waybill number, the user who put
 * the parcel in and the time, and a copy button puts the waybill number on the clipboard. Rows
 * reuse an inflated view and its CabinViewHolder through the view tag, so each field lookup
 * happens once per inflated view.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.SendExpressListBean;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 *   入库记录详情
 */
public class FormsDetailRecordAdapter extends android.widget.BaseAdapter {

    private Context context;
    /**
     * Held as given, and it must be non-null because getCount calls size on it directly.
     */
    private List<SendExpressListBean.DataBean.ResultBean> list;

    public FormsDetailRecordAdapter(Context context, List<SendExpressListBean.DataBean.ResultBean> list) {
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
        // The position doubles as the id, so ids follow positions when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CabinViewHolder holder ;
        // A recycled view already carries its holder in the tag set below. Only a new view is
        // inflated, without a parent, and has its fields looked up.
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

        SendExpressListBean.DataBean.ResultBean bean = list.get(position);

        holder.ydh.setText(bean.getWaybillNo());
        holder.rky.setText(bean.getPutInUser());
        holder.time.setText(bean.getPutInTime());

        // The listener is replaced on every bind and captures this row's number, so a recycled
        // view copies the number it currently shows. A null number does nothing, and the toast
        // appears only when AppUtils.copy reports success.
        String number = bean.getWaybillNo();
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
