/*
 * ListView adapter for the stations on a driver's route. getView reuses rows through a
 * CabinViewHolder kept in the view tag and fills in the station number, name, keeper, phone and
 * address. It appends an arrow image to the address and wires two actions. Tapping the address
 * calls the navigation listener with the position. Tapping the phone area requests the call
 * permission and then dials the station phone. The context both inflates rows and serves as the
 * activity for the permission request and the call.
 */
package post.cn.zoomshare.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.bean.DriverPostListBean;
import post.cn.zoomshare.permission.MPermissionUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class DriverPostListOfAdapter extends android.widget.BaseAdapter {
	private Context context;
	private List<DriverPostListBean.DataBean.PathPostBean> list;
	private onItemNavigationListener mOnItemNavigationListener;

	public DriverPostListOfAdapter(Context context,
			List<DriverPostListBean.DataBean.PathPostBean> list) {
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
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		CabinViewHolder viewHolder;
		if (convertView != null) {
			// Recycled rows bring their holder from the tag, so the six view lookups happen only
			// once for each inflated row.
			viewHolder = (CabinViewHolder) convertView.getTag();
		} else {
			viewHolder = new CabinViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.driver_post_list_of_item, null);
			viewHolder.yzbh = (TextView) convertView.findViewById(R.id.yzbh);
			viewHolder.yzmc = (TextView) convertView.findViewById(R.id.yzmc);
			viewHolder.zzxm = (TextView) convertView.findViewById(R.id.zzxm);
			viewHolder.lxdh = (TextView) convertView.findViewById(R.id.lxdh);
			viewHolder.yzdz = (TextView) convertView.findViewById(R.id.yzdz);
			viewHolder.bddh = (LinearLayout) convertView.findViewById(R.id.bddh);
			convertView.setTag(viewHolder);
		}
		//拿数据
		final DriverPostListBean.DataBean.PathPostBean bean = list.get(position);

		viewHolder.yzbh.setText(bean.getPostNumber());
		viewHolder.yzmc.setText(bean.getPostName());
		viewHolder.zzxm.setText(bean.getPostUser());
		viewHolder.lxdh.setText(bean.getPostPhone());
		// Two spaces are appended so the last one can be replaced by the arrow image while the
		// first keeps a gap after the address. A null address prints as "null".
		SpannableString spannableString = new SpannableString(bean.getPostAddress() + "  ");

		// For the address "A Road" the text is "A Road  ", with length 8. The span then covers
		// index 7 to 8, which is the final space.
		int index = spannableString.length();
		Drawable drawable = ContextCompat.getDrawable(context,R.drawable.details_gray_jt);
		// ImageSpan sizes and draws the drawable by its bounds, so without setBounds the arrow
		// would take no space.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
		spannableString.setSpan(span, index-1, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		viewHolder.yzdz.setText(spannableString);

		viewHolder.yzdz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// mOnItemNavigationListener is called with no null check, so
				// setOnItemNavigationClickListener must be called before any row's address can be
				// tapped.
				mOnItemNavigationListener.onNavigationClick(view,position);

			}
		});

		viewHolder.bddh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The context is cast to BaseActivity, so this adapter must be built with a
				// BaseActivity. Request code 1 identifies this request to MPermissionUtils.
				MPermissionUtils.requestPermissionsResult((BaseActivity) context, 1, new String[]{Manifest.permission.CALL_PHONE}, new MPermissionUtils.OnPermissionListener() {
					@Override
					public void onPermissionGranted() {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getPostPhone()));
						// ACTION_CALL needs CALL_PHONE at the moment the intent starts, so the
						// grant is checked again here. If it is missing, the call is dropped
						// without a message.
						if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							return;
						}
						context.startActivity(intent);
					}

					@Override
					public void onPermissionDenied() {
						// On denial only a toast is shown, asking the user to grant the permission
						// in the settings.
						Toast.makeText(context,"应用缺少拨打电话权限,请前往设置中心进行权限授权。",Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

		return convertView;
	}

	public void setOnItemNavigationClickListener(onItemNavigationListener listener){
		this.mOnItemNavigationListener = listener;
	}

	public interface onItemNavigationListener{
		public void onNavigationClick(View view, int position);
	}

	static class CabinViewHolder {
		TextView yzbh;
		TextView yzmc;
		TextView zzxm;
		TextView lxdh;
		TextView yzdz;
		LinearLayout bddh;

	}

}
