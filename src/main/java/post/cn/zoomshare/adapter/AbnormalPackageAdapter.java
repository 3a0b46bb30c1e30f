/*
 * Binds abnormal-package rows into a ListView and reuses each inflated row through a view holder
 * stored as the row's tag. Each row shows the waybill number, the courier name and a logo, whose
 * URL is the saved "ftpPath" prefix joined to the item's logo path. The shared code string chooses
 * the timestamp, label and status color for every row, so changing it changes all rows on the next
 * redraw. A copy icon puts the row's waybill number on the clipboard.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.AbnormalListBean;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class AbnormalPackageAdapter extends android.widget.BaseAdapter {
    private Context context;
   private   List<AbnormalListBean.DataBean.ListBean> list;
   /**
    * Row mode shared by all rows. The values "0", "1", "2" and "3" each select a label, a time
    * field and a status text and color. Any other value sets none of these in getView.
    */
   private String code;

    public AbnormalPackageAdapter(Context context, List<AbnormalListBean.DataBean.ListBean> list, String code) {
        this.context = context;
        this.list = list;
        this.code=code;
    }

    /**
     * Only stores the new mode. Rows pick it up the next time getView runs for them.
     */
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null, because size() is called on it
        // directly.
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
        CabinViewHolder holder=null;
        // A recycled row already carries its holder as its tag, so findViewById runs only once per
        // inflated row.
        if (convertView!=null){
            holder= (CabinViewHolder) convertView.getTag();
        }else {
            holder=new CabinViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.abnormal_package_item,null);
            holder.time=convertView.findViewById(R.id.time);
            holder.ydh=convertView.findViewById(R.id.ydh);
            holder.kdgs=convertView.findViewById(R.id.kdgs);
            holder.kd_image=convertView.findViewById(R.id.kd_image);
            holder.update_time=convertView.findViewById(R.id.update_time);
            holder.isDispose=convertView.findViewById(R.id.isDispose);
            holder.iv_waybill_copy = convertView.findViewById(R.id.iv_waybill_copy);
            convertView.setTag(holder);
        }
        AbnormalListBean.DataBean.ListBean bean=list.get(position);
        holder.ydh.setText(bean.getNumbers());
        holder.kdgs.setText(bean.getPname()+"：");
        // The prefix is read from shared preferences on every bind. If it was never saved, the
        // default empty string makes the URL just the logo path.
        String ftpUrl = SpUtils.getString(context, "ftpPath", "");
        String imageUrl = ftpUrl + bean.getExpressLogo();
        GlideUtils.loadImage(holder.kd_image.getContext(), imageUrl, R.drawable.ic_launcher, R.drawable.ic_launcher, holder.kd_image);
        // Mode "0" shows unprocessed with the create time. "1" shows processed with the state
        // time, and "2" shows returned with the go-back time. "3" shows transferred with the state
        // time.
        if (code.equals("0")){
            holder.update_time.setText("提交时间：");
            holder.time.setText(bean.getCreateTime());
            holder.isDispose.setText("未处理");
            holder.isDispose.setTextColor(Color.parseColor("#F3362F"));
        }else if (code.equals("1")){
            holder.update_time.setText("处理时间：");
            holder.time.setText(bean.getStateTime());
            holder.isDispose.setText("已处理");
            holder.isDispose.setTextColor(Color.parseColor("#0091FF"));
        }else if (code.equals("2")){
            holder.update_time.setText("退回时间：");
            holder.time.setText(bean.getGoBackTime());
            holder.isDispose.setText("已退回");
            holder.isDispose.setTextColor(Color.parseColor("#315CAD"));
        }else if (code.equals("3")){
            holder.update_time.setText("退回时间：");
            holder.time.setText(bean.getStateTime());
            holder.isDispose.setText("已调拨");
            holder.isDispose.setTextColor(Color.parseColor("#F5A623"));
        }

        // A new listener is set on every bind, so a recycled row copies the number of its current
        // item. The success toast appears only when AppUtils.copy reports true.
        holder.iv_waybill_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String waybill = bean.getNumbers();
                if (waybill != null) {
                    if (AppUtils.copy(context, waybill)) {
                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views so binding does not repeat the view lookups.
     */
    static class CabinViewHolder{
          TextView time;
          TextView ydh;
          TextView kdgs;
          ImageView kd_image;
          TextView update_time;
          TextView isDispose;
          ImageView iv_waybill_copy;
    }
}
