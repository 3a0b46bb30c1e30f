/*
 * Binds linked-complaint items into a layout chosen by the caller by overriding convert from the
 * project's BaseAdapter, which passes in the context, a view holder, the item and its position.
 * Plain fields are written through the holder by view id. The item's record list is expanded into
 * a container, with one inflated sub-view per record. When that list is null or empty, a no-record
 * message is shown instead.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import post.cn.zoomshare.bean.LinkQuestionsBean;
import post.cn.zoomshare.zoomsharepost.R;

public class LinkQuesttionAdapter extends BaseAdapter<LinkQuestionsBean.DataBean.LinkedQuestionListBean> {

    public LinkQuesttionAdapter(Context mContext, List<LinkQuestionsBean.DataBean.LinkedQuestionListBean> mList, int mLayoutId) {
        super(mContext, mList, mLayoutId);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, LinkQuestionsBean.DataBean.LinkedQuestionListBean item, int position) {
        // Labels are one-based, so position 0 shows 投诉件1.
        holder.setText(R.id.tv_position,"投诉件"+(position+1));
        holder.setText(R.id.tv_postName,item.getPostName());
        holder.setText(R.id.tv_createTime,item.getCreateTime());
        holder.setText(R.id.tv_ptawayType,item.getPtawayType());
        holder.setText(R.id.tv_dutySubject,item.getDutySubject());
        holder.setText(R.id.tv_dutyUserName,item.getDutyUserName());
        holder.setText(R.id.tv_complainType,item.getComplainType());
        holder.setText(R.id.tv_complainReason,item.getComplainReason());
        LinearLayout llReslt = holder.getView(R.id.ll_result);
        List<LinkQuestionsBean.DataBean.LinkedQuestionListBean.LinkQuestionRecordListBean> linkQuestionRecordList = item.getLinkQuestionRecordList();
        if(linkQuestionRecordList!=null&&linkQuestionRecordList.size()>0){
            holder.getView(R.id.tv_no_recode).setVisibility(View.GONE);
            // The container is cleared before filling, so a reused holder does not keep records
            // from an earlier item; each record view is inflated fresh.
            llReslt.removeAllViews();
            for (int i=0; i < linkQuestionRecordList.size(); i++){
                LinkQuestionsBean.DataBean.LinkedQuestionListBean.LinkQuestionRecordListBean linkQuestionRecordListBean = linkQuestionRecordList.get(i);
                View view = View.inflate(context, R.layout.item_link_questtion_recode, null);
                TextView tvHandleResult = view.findViewById(R.id.tv_handleResult);
                TextView tvRecordUser = view.findViewById(R.id.tv_recordUser);
                TextView tvRecordTime = view.findViewById(R.id.tv_recordTime);
                View lineView = view.findViewById(R.id.view_line);
                tvHandleResult.setText(linkQuestionRecordListBean.getHandleResult());
                tvRecordUser.setText(linkQuestionRecordListBean.getRecordUser());
                tvRecordTime.setText(linkQuestionRecordListBean.getRecordTime());
                // The divider is hidden only on the last record; for example, with three records
                // the lines show under the first two.
                if(i==linkQuestionRecordList.size()-1){
                    lineView.setVisibility(View.GONE);
                }
                llReslt.addView(view);
            }
        }else{
            // Clearing here as well stops old record views from showing beside the no-record
            // message.
            llReslt.removeAllViews();
            holder.getView(R.id.tv_no_recode).setVisibility(View.VISIBLE);
        }


    }
}
