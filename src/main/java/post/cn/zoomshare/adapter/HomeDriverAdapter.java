/*
 * ListView adapter for driver sorting batches, one row per batch with station number, batch
 * number, time, station name and parcel count. A code string, given at construction or through
 * setCode, decides whether the not-yet-stored count appears in front of the parcel total. Rows use
 * the holder pattern, caching child views in the view tag.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import post.cn.zoomshare.bean.DriverSendPackageBean;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * @describe 司机端数据适配器1
 */
public class HomeDriverAdapter extends android.widget.BaseAdapter {
    private Context context;
    private List<DriverSendPackageBean.DataBean.ListBean> list;
    /**
     * Only "3" turns on the count display. The value must be non-null, because getView calls
     * equals on it.
     */
    private String code;

    public HomeDriverAdapter(Context context, List<DriverSendPackageBean.DataBean.ListBean> list,String code) {
        this.context = context;
        this.list = list;
        this.code=code;
    }

    public void setCode(String code) {
        this.code = code;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        CabinViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (CabinViewHolder) convertView.getTag();
        } else {
            viewHolder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_driver_sore_item, null);
            viewHolder.yzbh = convertView.findViewById(R.id.yzbh);
            viewHolder.fjdh = convertView.findViewById(R.id.fjdh);
            viewHolder.fjtime = convertView.findViewById(R.id.fjtime);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.bgsl = convertView.findViewById(R.id.bgsl);
            viewHolder.rksl = convertView.findViewById(R.id.rksl);
            convertView.setTag(viewHolder);
        }



        // 取出当前数据
        DriverSendPackageBean.DataBean.ListBean bean = list.get(position);

        viewHolder.yzbh.setText(bean.getPostnumber());
        viewHolder.fjdh.setText(bean.getNumber());
        viewHolder.fjtime.setText(bean.getCreatetime());
        viewHolder.name.setText(bean.getPostname());
        viewHolder.bgsl.setText(bean.getPtaways());

        // Both counts stay strings and are compared as text, so "5" and "05" count as different.
        String notptaways = bean.getNotptaways();
        String ptaways = bean.getPtaways();


        //code为3时计算是否显示未入库件数
        if(code.equals("3")){
            //未入库件数不为0且与包裹数相等时不显示
            if ("0".equals(notptaways) || !notptaways.equals(ptaways)){
                // Reached when notptaways is exactly "0" or differs from ptaways; for example 2
                // and 5 show "2" then "/5", while equal non-zero counts such as 5 and 5 hide it. A
                // null notptaways throws in the equals call.
                viewHolder.rksl.setVisibility(View.VISIBLE);
                viewHolder.rksl.setText(bean.getNotptaways());
                viewHolder.bgsl.setText("/"+bean.getPtaways());
            }else {
                // bgsl keeps the plain total written above, with no slash.
                viewHolder.rksl.setVisibility(View.GONE);
            }
        }else {
            // Every other code hides the prefix, and bgsl keeps the plain total set above. This
            // also resets a recycled row that showed "/n".
            viewHolder.rksl.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class CabinViewHolder {
        TextView yzbh, fjdh, fjtime,name,bgsl,rksl;
    }
}
