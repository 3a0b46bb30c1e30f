/*
 * Fills a ListView with outbound packages. Each row shows the time, waybill number, company name,
 * a package picture, the recipient or a placeholder, and a rejection badge, plus a button that
 * copies the waybill number. The picture address is the stored "ftpPath" preference followed by
 * the item's relative picture path. Views are reused through a holder kept in each row's tag, so
 * each bind overwrites every field it touches.
 */
package post.cn.zoomshare.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.OutBoundListBean;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class OutboundListAdapter extends android.widget.BaseAdapter {
    private Context context;
    private List<OutBoundListBean.DataBean.ListBean> list;

    public OutboundListAdapter(Context context,List<OutBoundListBean.DataBean.ListBean> list) {
        this.context=context;
        this.list = list;

    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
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
        CabinViewHolder holder;
        if (convertView != null) {
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lnventory_list_item_new, null);
            holder.kd_image2 = convertView.findViewById(R.id.kd_image2);
            holder.ydh2 = convertView.findViewById(R.id.ydh2);
            holder.kdgs2 = convertView.findViewById(R.id.kdgs2);
            holder.tv_date = convertView.findViewById(R.id.tv_date);
            holder.tv_waybill_copy2 = convertView.findViewById(R.id.tv_waybill_copy2);
            holder.tv_return = convertView.findViewById(R.id.tv_return);
            holder.tv_no_info = convertView.findViewById(R.id.tv_no_info);
            holder.tv_phone = convertView.findViewById(R.id.tv_phone);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }
        OutBoundListBean.DataBean.ListBean listBean = list.get(position);
        holder.tv_date.setText(listBean.getPeopletime()+" ");
        holder.ydh2.setText(listBean.getNumbers());
        holder.kdgs2.setText(listBean.getPname()+"：");

        // The click listener is replaced on each bind and captures this row's bean, so the copied
        // number belongs to the row currently shown.
        holder.tv_waybill_copy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(listBean.getNumbers());
                Toast.makeText(context,"运单号:"+listBean.getNumbers()+"复制成功!",Toast.LENGTH_SHORT).show();
            }
        });

        // Joins the preference value and the relative path, e.g. a stored prefix "pics/" and a
        // path "a.jpg" give "pics/a.jpg"; the launcher icon is passed as the default image.
        String pictureUrl = SpUtils.getString(context, "ftpPath", "")+listBean.getPictureUrl();
        GlideUtils.loadImage(holder.kd_image2.getContext(),pictureUrl , R.drawable.ic_launcher, holder.kd_image2);
        // A non-empty linker decides the case. If it is set, the name and phone are shown and the
        // placeholder is cleared; otherwise the name and phone are cleared and "无收件人信息" is shown,
        // so recycled rows never mix the two.
        if (!TextUtils.isEmpty(listBean.getLinker())){
            holder.tv_name.setText(listBean.getLinker());
            holder.tv_phone.setText(listBean.getTelphone());
            holder.tv_no_info.setText("");
        }else {
            holder.tv_name.setText("");
            holder.tv_phone.setText("");
            holder.tv_no_info.setText("无收件人信息");
        }

        // Only an isRejection of 0 hides the return badge; any other value shows it.
        if (listBean.getIsRejection() == 0){
            holder.tv_return.setVisibility(View.GONE);
        }else {
            holder.tv_return.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class CabinViewHolder {
        ImageView kd_image2;
        TextView ydh2;
        TextView kdgs2;
        TextView tv_date;
        TextView tv_waybill_copy2;
        TextView tv_return;
        TextView tv_no_info;
        TextView tv_phone;
        TextView tv_name;

    }
}
