/*
 * ListView adapter for a driver's pickup list, one row per station with number, name and parcel
 * count. When the code string is "3", set at construction or through setCode, each row compares
 * the stored count with the parcel total. The stored count then shows as a prefix until the two
 * match.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import post.cn.zoomshare.bean.DriverMailListBean;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * @describe 司机端取件列表数据适配器
 */
public class HomeDriverMailAdapter extends android.widget.BaseAdapter {
    private Context context;
    private List<DriverMailListBean.DataBean.PickUpListBean> list;
    /**
     * Only "3" turns on the stored-count comparison. The value must be non-null, because getView
     * calls equals on it.
     */
    private String code;

    public HomeDriverMailAdapter(Context context, List<DriverMailListBean.DataBean.PickUpListBean> list, String code) {
        this.context = context;
        this.list = list;
        this.code = code;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.home_driver_mail_item, null);
            viewHolder.yzbh = convertView.findViewById(R.id.yzbh);
            viewHolder.name = convertView.findViewById(R.id.name);
            viewHolder.bgsl = convertView.findViewById(R.id.bgsl);
            viewHolder.rksl = convertView.findViewById(R.id.rksl);
            convertView.setTag(viewHolder);
        }



        // 取出当前数据
        DriverMailListBean.DataBean.PickUpListBean bean = list.get(position);

        viewHolder.yzbh.setText(bean.getPostNumber());
        viewHolder.name.setText(bean.getPostName());
        // parcelCount is an int, so concatenating it with an empty string turns it into text.
        viewHolder.bgsl.setText(bean.getParcelCount()+"");

        //code为3时计算是否显示已入库数量
        if(code.equals("3")){
            // PutInCount:已入库数量
            // ParcelCount:包裹件数
            //已入库数不为0且与包裹件数相等时不显示
            if (Integer.parseInt(bean.getPutInCount()) != 0 && Integer.parseInt(bean.getPutInCount()) == bean.getParcelCount()){
                // Reached only when putInCount parses to a non-zero value equal to parcelCount,
                // for example 6 of 6. Clearing rksl and rewriting bgsl without the slash undoes a
                // recycled row's prefix. A putInCount that isn't an integer string makes parseInt
                // throw.
                viewHolder.rksl.setVisibility(View.GONE);
                viewHolder.rksl.setText("");
                viewHolder.bgsl.setText(bean.getParcelCount()+"");
            }else {
                // Covers zero stored, such as 0 of 6, and partial or mismatched counts, such as 4
                // of 6, which shows "4" then "/6".
                viewHolder.rksl.setVisibility(View.VISIBLE);
                viewHolder.rksl.setText(bean.getPutInCount());
                viewHolder.bgsl.setText("/"+bean.getParcelCount());
            }
        }else {
            // Other codes hide the prefix, and bgsl keeps the plain count set above.
            viewHolder.rksl.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class CabinViewHolder {
        TextView yzbh, name,bgsl,rksl;
    }
}
