/*
 * Shows MissSendBean entries as rows of miss_send_manage_item: express name, waybill number, a
 * logo loaded through GlideUtils and a coloured state label. The logo address joins a base path
 * read from SpUtils with the bean's logo path. Each row's copy icon puts the displayed waybill
 * number on the system clipboard and confirms with a Toast. A code string can be stored through
 * setCode.
 */
package post.cn.zoomshare.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.MissSendBean;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class MissSendManageAdapter extends android.widget.BaseAdapter {

    private List<MissSendBean.DataEntity.ListEntity> list;
    private Context context;
    private String code;

    public void setCode(String code) {
        this.code = code;
    }

    public MissSendManageAdapter(Context context, List<MissSendBean.DataEntity.ListEntity> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the copy listener can read this holder's waybill view when tapped.
        final CabinViewHolder holder;
        if (convertView != null) {
            // A reused row brings its holder in the tag, so lookups happen only on first
            // inflation.
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.miss_send_manage_item, null);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.ydh = (TextView) convertView.findViewById(R.id.ydh);
            holder.kdgs = (TextView) convertView.findViewById(R.id.kdgs);
            holder.kd_image = (ImageView) convertView.findViewById(R.id.kd_image);
            holder.update_time = (TextView) convertView.findViewById(R.id.update_time);
            holder.isDispose = (TextView) convertView.findViewById(R.id.isDispose);
            holder.iv_waybill_copy1 = (ImageView) convertView.findViewById(R.id.iv_waybill_copy1);
            convertView.setTag(holder);
        }


        MissSendBean.DataEntity.ListEntity bean = list.get(position);
        holder.kdgs.setText(bean.getPname() + "：");

        holder.ydh.setText(bean.getNumbers());
        // The address is the stored ftpPath value, or "http" when none is stored, followed
        // directly by the bean's logo path with no separator added.
        String imageId =  SpUtils.getString(context, "ftpPath", "http") +bean.getExpressLogo();
        if (TextUtils.isEmpty(imageId)) {
            imageId = "http";
        }
        // While loading or on failure, ic_launcher is shown; 2 is passed as the rounding value.
        GlideUtils.loadImageRound(context, imageId, R.drawable.ic_launcher, 2, holder.kd_image);
        int state = bean.getState();
        // State 0 gives a red label, 1 blue, 2 dark blue; any other state leaves both labels as
        // the recycled row had them.
        if (state == 0) {
            holder.update_time.setText("补录时间：");
            holder.isDispose.setText("未处理");
            holder.isDispose.setTextColor(Color.parseColor("#F3362F"));
        } else if (state == 1) {
            holder.update_time.setText("处理时间：");
            holder.isDispose.setText("已同意");
            holder.isDispose.setTextColor(Color.parseColor("#0091FF"));
        } else if (state == 2) {
            holder.update_time.setText("拒绝时间：");
            holder.isDispose.setText("已拒绝");
            holder.isDispose.setTextColor(Color.parseColor("#315CAD"));
        }
        holder.time.setText(bean.getStartTime());

        holder.iv_waybill_copy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //把运单号复制
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 把运单号放到系统剪切板里。
                cm.setText(holder.ydh.getText().toString().trim());

                Toast.makeText(context, "运单号:"+holder.ydh.getText().toString() + "复制成功!",Toast.LENGTH_SHORT).show();
            }
        });


        return convertView;
    }


    static class CabinViewHolder {
        TextView time;// 登记时间
        TextView kdgs; // 快递公司
        TextView ydh;//运单号
        ImageView kd_image; //快递公司图片
        TextView isDispose;//是否处理
        TextView update_time;//更新时间
        ImageView iv_waybill_copy1;

    }

}
