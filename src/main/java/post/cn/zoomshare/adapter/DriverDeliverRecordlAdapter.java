/*
 * Plain ListView adapter for delivery records, using the view-holder pattern. getView inflates a
 * row only when no convertView is passed in, caches its four child views in a CabinViewHolder
 * stored as the view tag, and rebinds the text and the copy click each time. The list is held by
 * reference, so its size and contents at call time decide what getCount and getView return.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.DriverDeliveryRecordBean;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class DriverDeliverRecordlAdapter extends android.widget.BaseAdapter {
	private List<DriverDeliveryRecordBean.DataBean.ListBean> list;
	private Context context;
	public DriverDeliverRecordlAdapter(Context context, List<DriverDeliveryRecordBean.DataBean.ListBean> list){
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
		// Ids are positions, so an id follows the list order rather than the record itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CabinViewHolder viewHolder;
		if (convertView != null) {
			// A recycled row already carries the holder set as its tag below, so the findViewById
			// lookups run only once for each inflated row.
			viewHolder = (CabinViewHolder) convertView.getTag();
		} else {
			viewHolder = new CabinViewHolder();
			// Inflating with a null parent means the layout parameters declared on the item
			// layout's root are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.home_driver_deliver_recordl_item, null);
			viewHolder.kdgs = (TextView) convertView.findViewById(R.id.kdgs);
			viewHolder.kddh = (TextView) convertView.findViewById(R.id.kddh);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.iv_waybill_copy = (ImageView) convertView.findViewById(R.id.iv_waybill_copy);
			convertView.setTag(viewHolder);
		}
		//拿数据
		final DriverDeliveryRecordBean.DataBean.ListBean bean = list.get(position);
		viewHolder.kdgs.setText(bean.getPname());
		// The number is set as it is, with no placeholder when it is empty.
		viewHolder.kddh.setText(bean.getNumbers());
		viewHolder.time.setText(bean.getLaunchTime());

		// The listener is replaced on every bind, so it copies the number of the bean now shown
		// and not the one a recycled row first held.
		viewHolder.iv_waybill_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String number = bean.getNumbers();
				if (number != null) {
					if (AppUtils.copy(context, number)) {
						Toast.makeText(context, "单号：" + number + "复制成功", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		return convertView;
	}


	static class CabinViewHolder {
		TextView kdgs;
		TextView time;
		TextView kddh;
		ImageView iv_waybill_copy;

	}

}
