/*
 * Shows client users in a list, one row each, with name, phone, a bind marker and a risk marker; a
 * long press on the phone copies it to the clipboard. getView reuses rows through a holder kept in
 * the view's tag, so every branch sets visibility explicitly, because a reused row still carries
 * the previous client's state. The list is kept by reference, so edits to it show once the adapter
 * is notified of the change.
 */
package post.cn.zoomshare.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import post.cn.zoomshare.bean.ClientUserBean;
import post.cn.zoomshare.zoomsharepost.R;

public class ClientListAdapter extends android.widget.BaseAdapter {
    private Context context;
    private List<ClientUserBean.DataBean.ClientUserListBean> list;

    public ClientListAdapter(Context context, List<ClientUserBean.DataBean.ClientUserListBean> list) {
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
        // The id is just the position, so ids change whenever items are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CabinViewHolder holder;
        // A non-null convertView was inflated here earlier and already carries its holder; only
        // new rows pay for inflating and for the four findViewById lookups.
        if (convertView != null) {
            holder = (CabinViewHolder) convertView.getTag();
        } else {
            holder = new CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.client_list_item, null);
            holder.name = convertView.findViewById(R.id.name);
            holder.phone = convertView.findViewById(R.id.phone);
            holder.isBind = convertView.findViewById(R.id.isBind);
            holder.tv_risk_client = convertView.findViewById(R.id.tv_risk_client);

            convertView.setTag(holder);
        }
        final ClientUserBean.DataBean.ClientUserListBean bean = list.get(position);
        // The bind marker is hidden only for "0", and any other value shows it; the risk marker
        // below shows only for exactly "1", and putting the constant first lets a null risk value
        // fall through to hidden.
        if (bean.getIsBind().equals("0")) {
            holder.isBind.setVisibility(View.GONE);
        } else {
            holder.isBind.setVisibility(View.VISIBLE);
        }

        if ("1".equals(bean.getIsRisk())) {
            holder.tv_risk_client.setVisibility(View.VISIBLE);
        } else {
            holder.tv_risk_client.setVisibility(View.GONE);
        }

        holder.name.setText(bean.getClientName());
        holder.phone.setText(bean.getClientPhone());
        // The listener is set again on every bind and reads the row's phone text when pressed, so
        // it copies whatever number the row shows at that moment.
        final CabinViewHolder finalHolder = holder;
        holder.phone.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) context
                        .getSystemService(context.CLIPBOARD_SERVICE);
                //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                cmb.setText(finalHolder.phone.getText().toString().trim());
                finalHolder.phone.getText();
                Toast.makeText(context,
                        "手机号:" + finalHolder.phone.getText().toString()
                                + "复制成功!", Toast.LENGTH_SHORT).show();
                // Returning true consumes the long press, so no other long-click handling runs
                // after the copy.
                return true;
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views so a reused row skips the view lookups.
     */
    static class CabinViewHolder {
        TextView name;
        TextView phone;
        TextView isBind;
        TextView tv_risk_client;
    }
}
