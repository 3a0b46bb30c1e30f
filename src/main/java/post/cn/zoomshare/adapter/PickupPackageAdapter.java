/*
 * Drives an ExpandableListView of pickups grouped by recipient. Each group row shows the linker,
 * phone, queue time and a check icon, and its children are that recipient's packages with company,
 * waybill number, pickup code and pay and reject badges. Selection lives in the beans themselves:
 * children carry childSelect and the group carries groupSelect, so the caller's list reflects the
 * checks directly. Each group render recomputes groupSelect from its children. A tap on the
 * group's select area writes the new state to every child, calls the OnItemCheckListener, then
 * redraws the whole list with notifyDataSetChanged.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import post.cn.zoomshare.bean.PickupBean;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class PickupPackageAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<PickupBean.DataBean.ListBean> mGroupList;
    private OnItemCheckListener onItemCheckListener;
    /**
     * Scratch counter of selected children, reset and used only while one group row is being
     * drawn.
     */
    private int num;

    public PickupPackageAdapter(Context mContext, List<PickupBean.DataBean.ListBean> mGroupList) {
        this.mGroupList = mGroupList;
        this.mContext = mContext;
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The children are the group's LinePickupList, and that list must not be null.
        return mGroupList.get(groupPosition).getLinePickupList().size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition + childPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroupList.get(groupPosition).getLinePickupList().get(childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pickup_group, parent, false);
            holder = new GroupViewHolder();
            holder.iv_check = convertView.findViewById(R.id.iv_check);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_phone = convertView.findViewById(R.id.tv_phone);
            holder.tv_time = convertView.findViewById(R.id.tv_time);
            holder.ll_select = convertView.findViewById(R.id.ll_select);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        final PickupBean.DataBean.ListBean groupBean = mGroupList.get(groupPosition);
        holder.tv_name.setText(groupBean.getLinker());
        holder.tv_phone.setText(groupBean.getTelphone());
        // Cleared first, so a recycled row shows no time when the parsing below sets nothing or
        // throws.
        holder.tv_time.setText("");
        try {
            if (!TextUtils.isEmpty(groupBean.getQueueTime())) {
                // Keeps the hours and minutes of the part after the first space, so "x 14:05:33"
                // gives "14:05". With no space, the whole string is shown. A second part without a
                // colon leaves the time blank, and "x 14:" throws on the missing minute, which the
                // catch swallows, also leaving it blank.
                String[] split = groupBean.getQueueTime().split(" ");
                if (split != null && split.length > 1) {
                    if (split[1].contains(":")) {
                        String[] split1 = split[1].split(":");
                        holder.tv_time.setText(split1[0] + ":" + split1[1]);
                    }
                } else {
                    holder.tv_time.setText(groupBean.getQueueTime());
                }
            }
        } catch (Exception e) {
        }

        if (groupBean.isGroupSelect()) {
            holder.iv_check.setImageResource(R.drawable.icon_tab_select);
        } else {
            holder.iv_check.setImageResource(R.drawable.icon_tab_unselect);
        }

        // The count of checked children decides the final icon and groupSelect. The group counts
        // as selected only when every child is, and groupSelect is rewritten to match, so it never
        // disagrees with the children drawn. A group with no children counts as selected, since 0
        // equals the size 0.
        num = 0;
        for (int i = 0; i < groupBean.getLinePickupList().size(); i++) {
            if (groupBean.getLinePickupList().get(i).isChildSelect()) {
                num++;
            }
        }

        if (num == groupBean.getLinePickupList().size()) {
            holder.iv_check.setImageResource(R.drawable.icon_tab_select);
            groupBean.setGroupSelect(true);
        } else {
            holder.iv_check.setImageResource(R.drawable.icon_tab_unselect);
            groupBean.setGroupSelect(false);
        }

        holder.ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the group flag and copies it to every child. For example, with 2 of 3
                // children checked the group was drawn unchecked, so one tap checks all 3 and a
                // second tap clears them.
                groupBean.setGroupSelect(!groupBean.isGroupSelect());
                for (int i = 0; i < groupBean.getLinePickupList().size(); i++) {
                    groupBean.getLinePickupList().get(i).setChildSelect(groupBean.isGroupSelect());
                }

                // The listener gets no arguments; it reads the new state from the beans.
                if (onItemCheckListener != null) {
                    onItemCheckListener.itemCheck();
                }

                // Redraws all rows so the group icon and every child show the new flags.
                notifyDataSetChanged();

            }
        });


        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pickup_child, parent, false);
            holder = new ChildViewHolder();
            holder.tv_company_name = convertView.findViewById(R.id.tv_company_name);
            holder.tv_company_num = convertView.findViewById(R.id.tv_company_num);
            holder.tv_code = convertView.findViewById(R.id.tv_code);
            holder.view_line = convertView.findViewById(R.id.view_line);
            holder.tv_pay = convertView.findViewById(R.id.tv_pay);
            holder.tv_reject = convertView.findViewById(R.id.tv_reject);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        PickupBean.DataBean.ListBean.LinePickupListBean childBean = mGroupList.get(groupPosition).getLinePickupList().get(childPosition);
        holder.tv_company_name.setText(childBean.getPname());
        holder.tv_company_num.setText(childBean.getNumbers());
        holder.tv_code.setText(childBean.getTakecode());

        // The pay badge is hidden for isReward 0 or 2; for any other value it shows only when the
        // "onlinePayment" preference is true.
        if (childBean.getIsReward()==0||childBean.getIsReward()==2) {
            holder.tv_pay.setVisibility(View.GONE);
        }else {
            if(SpUtils.getBooolean(mContext, "onlinePayment", false)){
                holder.tv_pay.setVisibility(View.VISIBLE);

            }else {
                holder.tv_pay.setVisibility(View.GONE);
            }
        }

        // Only an isRejection of 1 shows the reject badge.
        if (childBean.getIsRejection() == 1) {
            holder.tv_reject.setVisibility(View.VISIBLE);
        } else {
            holder.tv_reject.setVisibility(View.GONE);
        }


        // The separator line is hidden under the last child of each group.
        if (isLastChild) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class GroupViewHolder {
        TextView tv_name;
        TextView tv_phone;
        TextView tv_time;
        ImageView iv_check;
        LinearLayout ll_select;
    }

    static class ChildViewHolder {
        TextView tv_company_name;
        TextView tv_company_num;
        TextView tv_code;
        TextView tv_reject;
        TextView tv_pay;
        View view_line;

    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    public interface OnItemCheckListener {
        void itemCheck();
    }


}
