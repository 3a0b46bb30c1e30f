/*
 * Lists address-book entries stored as string-keyed HashMaps, one per row, and reuses inflated
 * mail_send_enrty_item views through a CabinViewHolder tag. The "gl" value switches a row between
 * the gl strip and the edit strip, and "isChoose" marks the chosen row. "isDefault" swaps the
 * default badge and the selection image. The type set at construction picks which name, phone and
 * address keys are read. Taps are forwarded, with the row position, to two listeners registered
 * through the setters.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import post.cn.zoomshare.zoomsharepost.R;

public class MailDirectoryInquiriesAdapter extends android.widget.BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, Object>> list;
    /**
     * With 0 the client* keys are read and the edit strip may show; with 1 the clienter* keys are
     * read and the edit strip is hidden. Only the three-argument constructor sets this field.
     */
    private int type = 0;

    public MailDirectoryInquiriesAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    public MailDirectoryInquiriesAdapter(Context context, ArrayList<HashMap<String, Object>> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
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
        MailDirectoryInquiriesAdapter.CabinViewHolder holde;
        if (convertView != null) {
            holde = (MailDirectoryInquiriesAdapter.CabinViewHolder) convertView.getTag();
        } else {
            holde = new MailDirectoryInquiriesAdapter.CabinViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mail_send_enrty_item, null);
            holde.name = (TextView) convertView.findViewById(R.id.name);
            holde.phone = (TextView) convertView.findViewById(R.id.phone);
            holde.dz = (TextView) convertView.findViewById(R.id.dz);
            holde.gl = (LinearLayout) convertView.findViewById(R.id.gl);
            holde.is_xz = (ImageView) convertView.findViewById(R.id.is_xz);
            holde.dzb_mr = (ImageView) convertView.findViewById(R.id.dzb_mr);
            holde.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
            holde.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
            convertView.setTag(holde);
        }
        HashMap<String, Object> map = list.get(position);
        // "gl" and "isDefault" must be present and non-null in every map, because toString is
        // called on them directly. "isChoose" is compared with "1".equals, so a missing value only
        // hides iv_choose.
        if (map.get("gl").toString().equals("0")) {
            holde.gl.setVisibility(View.GONE);
            holde.ll_edit.setVisibility(View.VISIBLE);
            if ("1".equals(map.get("isChoose"))) {
                holde.iv_choose.setVisibility(View.VISIBLE);
            } else {
                holde.iv_choose.setVisibility(View.GONE);
            }
        } else {
            holde.ll_edit.setVisibility(View.GONE);
            holde.gl.setVisibility(View.VISIBLE);
            holde.iv_choose.setVisibility(View.GONE);
        }
        if (map.get("isDefault").toString().equals("0")) {
            holde.dzb_mr.setVisibility(View.GONE);
            holde.is_xz.setImageResource(R.drawable.dzb_wx);
        } else {
            holde.dzb_mr.setVisibility(View.VISIBLE);
            holde.is_xz.setImageResource(R.drawable.dzb_yx);
        }
        // Listeners are replaced on every bind, so the position each one captures always matches
        // the row the reused view now shows. This listener is called without a null check, so
        // setOnItemUpdateClickListener must be called before any gl strip can be tapped.
        holde.gl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MailDirectoryInquiriesAdapter.this.mOnItemUpdateListener.onUpdateClick(v, position);
            }
        });
        holde.ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditItemListener != null) {
                    onEditItemListener.onEditItem(position);
                }
            }
        });
        // This block runs after the gl check and has the final say on ll_edit. With type 1 the
        // edit strip stays hidden even when "gl" is "0"; with type 0 it is shown even when the gl
        // strip is shown. Each name, phone and address key read here must also be non-null.
        if (type == 1) {
            holde.name.setText(map.get("clienterName").toString());
            holde.phone.setText(map.get("clienterPhone").toString());
            holde.dz.setText(map.get("clienterAddress").toString());
            holde.ll_edit.setVisibility(View.GONE);
        } else {
            holde.name.setText(map.get("clientName").toString());
            holde.phone.setText(map.get("clientPhone").toString());
            holde.dz.setText(map.get("clientAddress").toString());
            holde.ll_edit.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private MailDirectoryInquiriesAdapter.onItemUpdateListener mOnItemUpdateListener;
    /**
     * Optional: edit taps are ignored while this is unset.
     */
    private OnEditItemListener onEditItemListener;

    public void setOnItemUpdateClickListener(MailDirectoryInquiriesAdapter.onItemUpdateListener mOnItemUpdateListener) {
        this.mOnItemUpdateListener = mOnItemUpdateListener;
    }

    public void setOnEditItemListener(OnEditItemListener onEditItemListener) {
        this.onEditItemListener = onEditItemListener;
    }

    public interface OnEditItemListener {
        void onEditItem(int postion);
    }

    public interface onItemUpdateListener {
        void onUpdateClick(View v, int position);
    }

    static class CabinViewHolder {
        TextView name;
        TextView phone;
        TextView dz;
        LinearLayout gl;
        ImageView is_xz;
        ImageView dzb_mr;
        ImageView iv_choose;
        LinearLayout ll_edit;
    }
}
