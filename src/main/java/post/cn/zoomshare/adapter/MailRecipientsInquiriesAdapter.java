/*
 * Shows address-book entries, held as string-keyed maps, in rows of mail_recipients_enrty_item,
 * reusing views through a holder in each row's tag. The type given at construction picks the field
 * set. Type 1 reads the clienter keys, hides the edit area and greys out entries whose canUse is
 * "1". Any other type, including the default 0, reads the client keys and shows the edit area.
 * Edit taps reach the listener set through setOnEditItemListener as the row position.
 */
package post.cn.zoomshare.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import post.cn.zoomshare.zoomsharepost.R;

public class MailRecipientsInquiriesAdapter extends BaseAdapter {
	/**
	 * This stays 0 unless the three-argument constructor sets it, and getView tests only for 1.
	 */
	int type=0;
	private Context context;
	private ArrayList<HashMap<String, Object>> list;
	private MailDirectoryInquiriesAdapter.OnEditItemListener onEditItemListener;

	public MailRecipientsInquiriesAdapter(Context context,ArrayList<HashMap<String, Object>> list) {
		this.context=context;
		this.list = list;
	}
	public MailRecipientsInquiriesAdapter(Context context,ArrayList<HashMap<String, Object>> list,int type) {
		this.context=context;
		this.list = list;
		this.type=type;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CabinViewHolder holder;
		if (convertView != null) {
			holder = (CabinViewHolder) convertView.getTag();
		} else {
			holder = new CabinViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mail_recipients_enrty_item, null
					);

			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.dz = (TextView) convertView.findViewById(R.id.dz);
			holder.dzb_gl = (ImageView) convertView.findViewById(R.id.dzb_gl);
			holder.iv_choose=(ImageView)convertView.findViewById(R.id.iv_choose);
			holder.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
			holder.home_item = (LinearLayout) convertView.findViewById(R.id.home_item);
			convertView.setTag(holder);
		}
		// Every map needs an isRelevance value and the name, phone and address keys of its type,
		// or toString throws on the missing value.
		HashMap<String,Object> map = list.get(position);

		// Only the string "0" hides the relevance icon; any other value shows it.
		if(map.get("isRelevance").toString().equals("0")){
			holder.dzb_gl.setVisibility(View.GONE);
		}else{
			holder.dzb_gl.setVisibility(View.VISIBLE);
		}
		// isChoose is optional: a missing key hides the tick, and only "1" shows it.
		if(map.containsKey("isChoose") && "1".equals(map.get("isChoose").toString())){
			holder.iv_choose.setVisibility(View.VISIBLE);
		}else{
			holder.iv_choose.setVisibility(View.GONE);
		}
		if(type==1){
			holder.name.setText(map.get("clienterName").toString());
			holder.phone.setText(map.get("clienterPhone").toString());
			holder.dz.setText(map.get("clienterAddress").toString());
			holder.ll_edit.setVisibility(View.GONE);
			// A canUse of "1" draws all three texts grey. Any other value sets the normal colours
			// again, which a recycled row needs after it has shown a grey entry.
			if("1".equals(map.get("canUse").toString())){
				holder.name.setTextColor(Color.parseColor("#979797"));
				holder.phone.setTextColor(Color.parseColor("#979797"));
				holder.dz.setTextColor(Color.parseColor("#979797"));
			}else{
				holder.name.setTextColor(Color.parseColor("#000000"));
				holder.phone.setTextColor(Color.parseColor("#000000"));
				holder.dz.setTextColor(Color.parseColor("#404040"));
			}
		}else{
			holder.name.setText(map.get("clientName").toString());
			holder.phone.setText(map.get("clientPhone").toString());
			holder.dz.setText(map.get("clientAddress").toString());
			holder.ll_edit.setVisibility(View.VISIBLE);
		}
		// The listener is set on every bind, including type 1 rows whose edit area is gone, and it
		// captures the current position. It does nothing while no listener is set.
		holder.ll_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onEditItemListener != null) {
					onEditItemListener.onEditItem(position);
				}
			}
		});

		return convertView;
	}

	public void setOnEditItemListener(MailDirectoryInquiriesAdapter.OnEditItemListener onEditItemListener) {
		this.onEditItemListener = onEditItemListener;
	}

	public interface OnEditItemListener {
		public void onEditItem(int position);
	}

	static class CabinViewHolder {
		TextView name;
		TextView phone;
		TextView dz;
		LinearLayout ll_edit;
		LinearLayout home_item;
		ImageView dzb_gl;
		ImageView iv_choose;

	}
}
