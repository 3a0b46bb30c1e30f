/*
 * Feeds an ExpandableListView from a list of period entities. Each entity's own detail list
 * supplies its children, so the group and child methods all index into the same list.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import post.cn.zoomshare.bean.ReportProfitDetail;
import post.cn.zoomshare.bean.ReportTimeBean;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Profit report: one group per period (time and profit); its children are the period's details,
 * loaded when the group is opened.
 */
public class ReportExpandListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<ReportTimeBean.DataEntity.ListEntity> list;

    public ReportExpandListAdapter(Context context, List<ReportTimeBean.DataEntity.ListEntity> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Children come straight from the group entity; a group whose detail list is null has no
     * children.
     */
    private List<ReportProfitDetail.DataBean.ListBean> details(int groupPosition) {
        return list.get(groupPosition).getDetailList();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ReportProfitDetail.DataBean.ListBean> details = details(groupPosition);
        // Returning 0 for a null list keeps getChildView and getChild, which dereference the list,
        // from running for that group.
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return details(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, valid only for the current list order, which is why hasStableIds
        // returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A row view is inflated only when no recycled view is offered; a reused view is always
        // rebound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_report_group, parent, false);
        }
        ReportTimeBean.DataEntity.ListEntity entity = list.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(entity.getTime());
        ((TextView) convertView.findViewById(R.id.tv_profit)).setText(entity.getProfit());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_report_child, parent, false);
        }
        // Each child row shows one express company's name and profit within the period.
        ReportProfitDetail.DataBean.ListBean detail = details(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(detail.getExpressName());
        ((TextView) convertView.findViewById(R.id.tv_profit)).setText(detail.getProfit());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are display-only and do not respond to clicks.
        return false;
    }
}
