/*
 * Lists parcels from InventoryInfoBean beans in one recycled row layout, and the code string
 * switches the row between two modes. In mode "1" the row shows the recipient's name and phone, or
 * a no-recipient message; in mode "2" it shows name with phone, plus the take code. getView reuses
 * convertView and its tagged holder when one is given, otherwise it inflates and tags a new one,
 * then rebinds every field from the bean at that position. Each row also loads a picture through
 * GlideUtils and has a copy button that puts the waybill number on the clipboard.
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

import post.cn.zoomshare.bean.InventoryInfoBean;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 在库包裹的adapter
 */
@SuppressWarnings("ALL")
public class InventoryListAdapter extends android.widget.BaseAdapter {


    private Context context;
    private List<InventoryInfoBean.DataBean.ListBean> list;
    private InventoryPackagesAdapter.onItemaddListener mOnItemaddListener;
    /**
     * The mode string is read on every bind. A setCode call affects only rows bound after it, and
     * rows already on screen keep their old mode until they are rebound.
     */
    private String code;

    public void setCode(String code) {
        this.code = code;
    }

    public InventoryListAdapter(Context context, List<InventoryInfoBean.DataBean.ListBean> list, String code) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CabinViewHolder holder;
        View view;

        // A recycled row already carries its holder as its tag, so findViewById runs only when a
        // view is first inflated.
        if (convertView != null) {
            view = convertView;
            holder = (CabinViewHolder) view.getTag();
        } else {
            holder = new CabinViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.lnventory_list_item_new, null);

            holder.kd_image2 = (ImageView) view.findViewById(R.id.kd_image2);
            holder.ydh2 = (TextView) view.findViewById(R.id.ydh2);
            holder.kdgs2 = (TextView) view.findViewById(R.id.kdgs2);
            holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
            holder.tv_waybill_copy2 = (TextView) view.findViewById(R.id.tv_waybill_copy2);

            holder.tv_return = (TextView) view.findViewById(R.id.tv_return);

            holder.tv_no_info = (TextView) view.findViewById(R.id.tv_no_info);
            holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);

            view.setTag(holder);

        }
        final InventoryInfoBean.DataBean.ListBean bean = list.get(position);
        // Code "2" adds 入库 after the time; any other value, including "1", adds 入仓.
        if ("2".equals(code)) {
            holder.tv_date.setText(bean.getPeopletime() + " 入库");
        } else {
            holder.tv_date.setText(bean.getPeopletime() + " 入仓");
        }
        holder.ydh2.setText(bean.getNumbers());
        holder.kdgs2.setText("" + bean.getPname());

        // A new listener is set on every bind and replaces the one from the view's previous row,
        // so a copy always uses the bean now shown.
        holder.tv_waybill_copy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将运单号放到系统剪贴板里。
                cm.setText(bean.getNumbers());
                Toast.makeText(context, "运单号:" + bean.getNumbers() + "复制成功!", Toast.LENGTH_SHORT).show();

            }
        });


        // The full picture address is the ftpPath preference followed by the bean's picture path;
        // for example, prefix "P" and path "a.jpg" give "Pa.jpg".
        String pictureUrl = SpUtils.getString(context, "ftpPath", "") + bean.getPictureUrl();

        GlideUtils.loadImage(holder.kd_image2.getContext(),
                pictureUrl, R.drawable.ic_launcher, holder.kd_image2);


        // code.equals is called on the field, so code must be non-null by the time rows are drawn.
        if (code.equals("1")) {//待揽收
            if (!TextUtils.isEmpty(bean.getLinker())) { //收件人姓名不为空，显示姓名和电话
                holder.tv_name.setText(bean.getLinker());
                holder.tv_phone.setText(bean.getTelphone());
                holder.tv_no_info.setText("");
            } else {//收件人姓名为空，显示无收件人信息
                holder.tv_name.setText("");
                holder.tv_phone.setText("");
                holder.tv_no_info.setText("无收件人信息");
            }

        } else if (code.equals("2")) {//在库
            // In mode "2" the name view carries both name and phone, and the phone view is reused
            // to show the take code.
            holder.tv_name.setText(bean.getLinker() + " " + bean.getTelphone());
            holder.tv_phone.setText(bean.getTakecode());
            holder.tv_no_info.setText("");
        }
        // Only isRejection 1 shows the return tag. Otherwise the tag is set to GONE, so a recycled
        // row does not keep it.
        if (bean.getIsRejection() == 1) {
            holder.tv_return.setVisibility(View.VISIBLE);
        } else {
            holder.tv_return.setVisibility(View.GONE);
        }


        return view;
    }

    public void setOnItemaddClickListener(InventoryPackagesAdapter.onItemaddListener mOnItemaddListener) {
        this.mOnItemaddListener = mOnItemaddListener;
    }

    /**
     * Caches the row's child views so rebinding a recycled view skips the lookups.
     */
    static class CabinViewHolder {
        ImageView kd_image2;
        TextView tv_date;
        TextView ydh2;
        TextView kdgs2;
        TextView tv_waybill_copy2;

        TextView tv_return;

        TextView tv_no_info;
        TextView tv_name;
        TextView tv_phone;
    }

    public interface onItemaddListener {
        void onaddClick(View view, int position);
    }
}
