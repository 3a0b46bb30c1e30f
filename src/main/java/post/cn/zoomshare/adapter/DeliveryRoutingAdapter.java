/*
 * Renders a shipment's tracking timeline as a list: each row shows time, state, content text and a
 * status icon with a connector below it. The row at position 0 is the latest step. Its content
 * gets a tap handler that dials phone numbers found in the text, and the first number found is
 * coloured. The icon and state colour are chosen in a fixed priority order. The last row hides its
 * connector so the line ends at the final entry. Rows are reused through the tag-stored holder.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import post.cn.zoomshare.bean.InventoryDetailBean;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class DeliveryRoutingAdapter extends android.widget.BaseAdapter{
	private Context context;
	private List<InventoryDetailBean.DataBean.ListBean> list;
	public DeliveryRoutingAdapter(Context context,
								  List<InventoryDetailBean.DataBean.ListBean> list) {
		super();
		this.context = context;
		this.list = list;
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
		CabinViewHolder holder = null;
		if (convertView != null) {
			holder = (CabinViewHolder) convertView.getTag();
		} else {
			holder = new CabinViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.delivery_routing_item, null);
			holder.time = (TextView) convertView.findViewById(androidx.loader.R.id.time);// 时间
			holder.state = (TextView) convertView.findViewById(R.id.state);// 状态
			holder.content = (TextView) convertView
					.findViewById(com.bumptech.glide.R.id.content);// 内容
			holder.zt_xia = (TextView) convertView.findViewById(R.id.zt_xia);
			holder.zt = (ImageView) convertView.findViewById(R.id.zt);
			holder.tv_remark =  convertView.findViewById(R.id.tv_remark);
			convertView.setTag(holder);
		}
		// The remark is hidden on every bind, so no row ever shows it.
		holder.tv_remark.setVisibility(View.GONE);

		final InventoryDetailBean.DataBean.ListBean bean = list.get(position);
		holder.time.setText(bean.getShippingTime());// 时间

		// A null state is shown as empty text so a reused row doesn't keep the old state.
		if (bean.getState() != null) {
			holder.state.setText(bean.getState()); // 状态
		} else {
			holder.state.setText("");// 状态
		}

		final String content = bean.getContent();
		if (position == 0) { //最新的进度，文本点击事件
			holder.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On tap, each entry from checkCellphone that is exactly 11 characters long
					// becomes an ACTION_CALL intent with a tel: URI; entries of other lengths are
					// skipped.
					List<String> list = StringUtils.checkCellphone(content);
					if (list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i) != null && list.get(i).toString().length() == 11) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:" + list.get(i).toString()));
								context.startActivity(intent);
							}
						}
					}
				}
			});
			//判断内容是否有电话号码
			if (StringUtils.getTelnum(content).size() > 0) {
				//构建具备多种样式的字符串
				SpannableString str = new SpannableString(content);
				//给号码文字设置前景色,借助ForegroundColorSpan来实现
				ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#2369C9"));
				// Colours the first detected number where it occurs in the text.
				String telnum = StringUtils.getTelnum(content).get(0);
				// indexOf finds the first place the number appears. For a number at index 5 with
				// 11 characters, the span covers 5 to 16. INCLUSIVE_EXCLUSIVE means text inserted
				// at the start is coloured but text inserted at the end is not.
				int start = content.indexOf(telnum);
				str.setSpan(span, start, start + telnum.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.content.setText(str);    //设置到TextView
			} else {
				holder.content.setText(content);//内容
			}
		} else {
			// Clearing the listener matters because a reused row that was once position 0 would
			// otherwise keep its dial handler.
			holder.content.setOnClickListener(null);
			holder.content.setText(content);//内容
		}
		
		// Priority: 已签收 wins even at position 0, then position 0 itself, then 已退回, then the dimmed
		// style, where state "0" gets its own icon. For example, a first row with state 已退回 takes
		// the position-0 branch and gets black text, not the blue used for 已退回.
		if (!TextUtils.isEmpty(bean.getState()) && bean.getState().equals("已签收")) {
			holder.zt.setImageResource(R.drawable.ly_yqs);
			holder.state.setTextColor(Color.parseColor("#000000"));
		} else if (position == 0) {
			holder.zt.setImageResource(R.drawable.ly_ydd_x);
			holder.state.setTextColor(Color.parseColor("#000000"));
		} else if (!TextUtils.isEmpty(bean.getState()) && bean.getState().equals("已退回")) {
			holder.zt.setImageResource(R.drawable.ly_ydd_x);
			holder.state.setTextColor(Color.parseColor("#2369C9"));
		} else {
			//全部变暗状态
			if (!TextUtils.isEmpty(bean.getState()) && bean.getState().equals("0")) {
				holder.zt.setImageResource(R.drawable.ly_wzt);
			} else {
				holder.zt.setImageResource(R.drawable.ly_ydd_l);
			}
			holder.state.setTextColor(Color.parseColor("#6B6B6B"));
		}
		// The last index is size minus one, e.g. with four rows position 3 hides the connector.
		// INVISIBLE keeps the space so the row layout doesn't shift.
		if (list.size() - 1 == position) {
			holder.zt_xia.setVisibility(View.INVISIBLE);
		} else {
			holder.zt_xia.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class CabinViewHolder {
		TextView time;
		TextView state;
		TextView content;
		TextView zt_xia;
		ImageView zt;
		TextView tv_remark;
	}
}
