/*
 * Lists a driver's abnormal packages, with company, waybill number, one time line and a copy
 * button per row. The code field decides which time is shown: "0" shows the handling time and any
 * other value shows the return time. setCode can switch it, but rows only change when they are
 * next bound. Rows are reused through the holder stored in the tag.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.DriverAbnormalPackageBean;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class DriverAbnormalPackagelAdapter extends android.widget.BaseAdapter {
	private Context context;
	private List<DriverAbnormalPackageBean.DataBean.ListBean> list;
    /**
     * This must not be null, because getView calls code.equals on every bind.
     */
    private String code;
    public void setCode(String code) {
        this.code = code;
    }
	public DriverAbnormalPackagelAdapter(Context context,
			List<DriverAbnormalPackageBean.DataBean.ListBean> list,String code) {
		super();
		this.context = context;
		this.list = list;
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
		// The id is the position, so it isn't stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CabinViewHolder holder = null;
		if (convertView != null) {
			holder = (CabinViewHolder) convertView.getTag();
		} else {
			holder = new CabinViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.home_driver_deliver_recordl_item, null);
			holder.kdgs = (TextView) convertView.findViewById(R.id.kdgs);
			holder.kddh = (TextView) convertView.findViewById(R.id.kddh);
			holder.time = (TextView) convertView.findViewById(androidx.loader.R.id.time);
			holder.tv_waybill_copy = (TextView) convertView.findViewById(R.id.tv_waybill_copy);
		

			convertView.setTag(holder);
		}
		final DriverAbnormalPackageBean.DataBean.ListBean bean = list.get(position);

			holder.kdgs.setText(bean.getPname());
			holder.kddh.setText(bean.getNumbers());
            if (code.equals("0")){
                holder.time.setText("处理时间："+bean.getStateTime());
            }else {
                holder.time.setText("退回时间："+bean.getGoBackTime());
            }
			// A new listener is set on each bind and captures this row's bean. It copies only when
			// the number is non-null, and it shows the toast only when AppUtils.copy returns true.
			holder.tv_waybill_copy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String waybillNumber=bean.getNumbers();
					if (null != waybillNumber) { // 防止获取不到
						if (AppUtils.copy(context, waybillNumber)) { // 复制到剪切板
							Toast.makeText(context, "单号：" + waybillNumber + "复制成功", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		
		return convertView;
	}

	/**
	 * Holds the row's four text views so reused rows skip the lookups.
	 */
	static class CabinViewHolder {
		TextView time;
		TextView kdgs;
		TextView kddh;
		TextView tv_waybill_copy;

	}
}
