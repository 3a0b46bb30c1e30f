/*
 * Backs a ListView of waybills for one mail detail and reuses row views through a CabinViewHolder
 * stored as the view tag. Each row shows the express name, waybill number, create time and a logo
 * whose URL is the "ftpPath" preference followed by the bean's logo path. waybillType decides the
 * rest. Types "0", "1" and "2" can be selected and printed. Types "3" and "4" show a type label
 * and a second copy button, plus a cancel button when code is "1". Selecting flips the bean's own
 * select flag and redraws the whole list. Select, print and cancel taps reach one
 * OnSelectItemListener by position.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.DriverMailDetailBean;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class HomeDriverMailDetailAdapter extends android.widget.BaseAdapter {
    private Context context;
    private List<DriverMailDetailBean.DataBean.PostSendBoBean.SendBoListBean> list;

    private OnSelectItemListener listener;

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Compared as "1".equals(code), so a null code simply hides the cancel button on rows of type
     * "3" and "4".
     */
    private String code;

    public HomeDriverMailDetailAdapter(Context context, List<DriverMailDetailBean.DataBean.PostSendBoBean.SendBoListBean> list) {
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
        // The id is just the position, so it does not follow a bean if the list is reordered.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CabinViewHolder holder;
        // A recycled view already carries its holder as a tag. A new view is inflated without a
        // parent, its children are looked up once, and the holder is cached on it.
        if (null != convertView) {
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_driver_get_package_item, null);
            holder.kdgs = convertView.findViewById(R.id.kdgs);
            holder.kddh = convertView.findViewById(R.id.kddh);
            holder.time = convertView.findViewById(R.id.time);
            holder.kdtp = convertView.findViewById(R.id.kdtp);
            holder.tv_copy = convertView.findViewById(R.id.tv_copy);
            holder.tv_print_tag = convertView.findViewById(R.id.tv_print_tag);
            holder.ll_select_item = convertView.findViewById(R.id.ll_select_item);
            holder.iv_select = convertView.findViewById(R.id.iv_select);
            holder.iv_print = convertView.findViewById(R.id.iv_print);
            holder.ll_print = convertView.findViewById(R.id.ll_print);
            holder.tv_type = convertView.findViewById(R.id.tv_type);
            holder.tv_copy2 = convertView.findViewById(R.id.tv_copy2);
            holder.tv_cancel = convertView.findViewById(R.id.tv_cancel);
            convertView.setTag(holder);
        }
        final DriverMailDetailBean.DataBean.PostSendBoBean.SendBoListBean bean = list.get(position);
        holder.kdgs.setText(bean.getExpressName() + "：");
        holder.kddh.setText(bean.getWaybillNo());
        holder.time.setText(bean.getCreateTime());
        // The URL is the stored "ftpPath" string, defaulting to empty, followed by the bean's logo
        // path; ic_launcher is passed for both drawable arguments.
        GlideUtils.loadImage(context, SpUtils.getString(context, "ftpPath", "") + bean.getExpressLogo(), R.drawable.ic_launcher, R.drawable.ic_launcher, holder.kdtp);

        // Both copy buttons do the same thing: a null waybill number is skipped, and the toast
        // appears only when AppUtils.copy reports success.
        holder.tv_copy.setOnClickListener(v -> {
            String waybillNo = bean.getWaybillNo();
            if (waybillNo != null) {
                if (AppUtils.copy(context, waybillNo)) {
                    Toast.makeText(context, "单号：" + waybillNo + "复制成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.tv_copy2.setOnClickListener(v -> {
            String waybillNo = bean.getWaybillNo();
            if (waybillNo != null) {
                if (AppUtils.copy(context, waybillNo)) {
                    Toast.makeText(context, "单号：" + waybillNo + "复制成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // showSelect switches the row between the select area and the print area. Whatever this
        // branch does to tv_print_tag, the printCount check below decides its final visibility.
        if (bean.isShowSelect()) {
            holder.ll_select_item.setVisibility(View.VISIBLE);
            holder.ll_print.setVisibility(View.GONE);
        } else {
            holder.ll_select_item.setVisibility(View.GONE);
            holder.ll_print.setVisibility(View.VISIBLE);
            holder.tv_print_tag.setVisibility(View.GONE);
        }
        if (bean.getPrintCount() > 0) {
            holder.tv_print_tag.setVisibility(View.VISIBLE);
        } else {
            holder.tv_print_tag.setVisibility(View.GONE);
        }
        // These three views are hidden on every bind so a recycled row starts clean. Only the type
        // "3" and "4" branches show them again.
        holder.tv_type.setVisibility(View.GONE);
        holder.tv_copy2.setVisibility(View.GONE);
        holder.tv_cancel.setVisibility(View.GONE);
        String waybillType = bean.getWaybillType();
        // Type "0", "1" or "2" gets the normal print icon, and the select icon follows isSelect.
        // Any other type gets the gray print icon and the no-select icon.
        if ("0".equals(waybillType) || "1".equals(waybillType) || "2".equals(waybillType)) {
            holder.iv_print.setImageResource(R.drawable.icon_driver_print);
            holder.tv_copy.setVisibility(View.VISIBLE);
            if (bean.isSelect()) {
                holder.iv_select.setImageResource(R.drawable.icon_item_select);
            } else {
                holder.iv_select.setImageResource(R.drawable.icon_item_unselect);
            }
        } else {
            holder.iv_print.setImageResource(R.drawable.icon_driver_print_gray);
            holder.iv_select.setImageResource(R.drawable.icon_item_noselect);
            // A refused item drops the colon after the express name, empties the number field and
            // shows the waybill number in the time field. The print area is hidden even when
            // showSelect is false.
            if ("3".equals(waybillType)) {//拒收件
                holder.kdgs.setText("" + bean.getExpressName());
                holder.kddh.setText("");
                holder.time.setText(bean.getWaybillNo());
                holder.tv_type.setVisibility(View.VISIBLE);
                holder.tv_type.setText("拒收件");
                holder.tv_copy2.setVisibility(View.VISIBLE);
                holder.tv_copy.setVisibility(View.GONE);
                if ("1".equals(code)) {
                    holder.tv_cancel.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_cancel.setVisibility(View.GONE);
                }
                holder.ll_print.setVisibility(View.GONE);
            } else if ("4".equals(waybillType)) {//异常件
                holder.kdgs.setText("" + bean.getExpressName());
                holder.kddh.setText("");
                holder.time.setText(bean.getWaybillNo());
                holder.tv_type.setVisibility(View.VISIBLE);
                holder.tv_type.setText("异常件");
                holder.tv_copy2.setVisibility(View.VISIBLE);
                holder.tv_copy.setVisibility(View.GONE);

                if ("1".equals(code)) {
                    holder.tv_cancel.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_cancel.setVisibility(View.GONE);
                }
                holder.ll_print.setVisibility(View.GONE);
            }
        }

        holder.ll_select_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only selectable types toggle. notifyDataSetChanged re-runs getView so the select
                // icon matches the new flag before the listener is told the position.
                if ("0".equals(waybillType) || "1".equals(waybillType) || "2".equals(waybillType)) {
                    bean.setSelect(!bean.isSelect());
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            }
        });

        holder.ll_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printable types go to the listener; any other type only shows a toast and no
                // callback fires.
                if ("0".equals(waybillType) || "1".equals(waybillType) || "2".equals(waybillType)) {
                    if (listener != null) {
                        listener.onPrint(position);
                    }
                } else {
                    Toast.makeText(context, "无法打印该快递单号", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The button is only visible for type "3" or "4" with code "1". The listener gets both the
        // position and the type.
        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(position,waybillType);
                }
            }
        });

        return convertView;
    }

    static class CabinViewHolder {
        TextView kdgs, kddh;
        TextView time;
        ImageView kdtp;
        TextView tv_copy;
        TextView tv_print_tag;
        ImageView iv_print;
        LinearLayout ll_select_item, ll_print;
        TextView tv_type, tv_copy2, tv_cancel;
        ImageView iv_select;
    }

    public void setOnSelectItemListener(OnSelectItemListener listener) {
        this.listener = listener;
    }

    /**
     * Positions index into the list given to the constructor.
     */
    public interface OnSelectItemListener {
        void onItemClick(int position);

        void onPrint(int position);

        void onCancel(int position,String waybillType);
    }
}
