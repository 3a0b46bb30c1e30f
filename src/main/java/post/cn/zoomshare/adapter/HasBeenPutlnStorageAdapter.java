/*
 * ListView adapter for stored parcel records. Each recycled row is inflated once, and its child
 * views are cached in a holder kept in the view tag. getView fills the time, courier name,
 * tracking number and contact. It then wires a details button that opens
 * HasBeenPutInStorageDetailActivity for a result with request code 1, and a copy button that puts
 * the tracking number on the clipboard.
 */
package post.cn.zoomshare.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.HasPutInListBean;
import post.cn.zoomshare.util.AppUtils;
import post.cn.zoomshare.warehouse.HasBeenPutInStorageDetailActivity;
import post.cn.zoomshare.zoomsharepost.R;

public class HasBeenPutlnStorageAdapter extends android.widget.BaseAdapter {
    /**
     * Held as an Activity rather than a plain Context because startActivityForResult needs one.
     */
    private Activity context;
    /**
     * The list is stored by reference and backs getCount and getItem, so changes the owner makes
     * to it are what the adapter reads.
     */
    private List<HasPutInListBean.DataBean.PtawaysBean> list;


    public HasBeenPutlnStorageAdapter(Activity context, List<HasPutInListBean.DataBean.PtawaysBean> list) {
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
        // The position doubles as the id, so ids do not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CabinViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (CabinViewHolder) convertView.getTag();
        } else {
            viewHolder = new CabinViewHolder();
            // Inflating with a null parent means layout_* attributes on the row's root are not
            // applied from a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.has_been_putln_item, null);
            viewHolder.tk_time = convertView.findViewById(R.id.tk_time);
            viewHolder.kdgs = convertView.findViewById(R.id.kdgs);
            viewHolder.ydh = convertView.findViewById(R.id.ydh);
            viewHolder.lxr = convertView.findViewById(R.id.lxr);
            viewHolder.ckxq = convertView.findViewById(R.id.ckxq);
            viewHolder.tv_copy = convertView.findViewById(R.id.tv_copy);
            convertView.setTag(viewHolder);
        }



        // 取出当前数据
        final HasPutInListBean.DataBean.PtawaysBean bean = list.get(position);
        viewHolder.tk_time.setText(bean.getPeopletime());
        // A null courier name shows "--"; an empty one is shown as is.
        viewHolder.kdgs.setText(bean.getPname()!=null ? bean.getPname():"--");
        viewHolder.ydh.setText(bean.getNumbers());

        String linker =bean.getLinker();
        String telphone =bean.getTelphone();
        // Contact text joins name and phone with three spaces. With no name it shows "--" even if
        // a phone exists, and with no phone it shows the name followed by the spaces.
        if (TextUtils.isEmpty(linker)){
            linker ="";
        }
        if (TextUtils.isEmpty(telphone)){
            telphone ="";
        }
        if (TextUtils.isEmpty(linker)){
            viewHolder.lxr.setText("--");
        }else {
            viewHolder.lxr.setText(linker+"   "+telphone);
        }

        // Both listeners are re-created on every bind, so a recycled row acts on the bean at its
        // current position.
        viewHolder.ckxq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id",bean.getId());
                bundle.putString("numbers",bean.getNumbers());
                Intent intent = new Intent(context, HasBeenPutInStorageDetailActivity.class);
                intent.putExtras(bundle);
                // Request code 1 lets the hosting activity recognize the return from the detail
                // screen.
                context.startActivityForResult(intent,1);
            }
        });

        viewHolder.tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numbers = bean.getNumbers();
                if(numbers != null){
                    // The toast appears only when AppUtils.copy reports success; a null number
                    // does nothing.
                    if(AppUtils.copy(context, numbers)){
                        Toast.makeText(context,"运单号："+numbers+"复制成功", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        return convertView;
    }

    static class CabinViewHolder {
        TextView kdgs, ydh, lxr,tk_time,tv_copy;
        LinearLayout ckxq;
    }
}
