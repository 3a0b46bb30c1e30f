/*
 * Binds put-away groups, each row showing a company logo, a name, a count label and a nested
 * two-column grid of that group's numbers. Every bind builds a new GridLayoutManager and
 * ComfrimDetailAdapter over the item's numbersList, so a reused row's grid always shows the
 * current item's numbers.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import post.cn.zoomshare.bean.PutwayListBean;
import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class ComfirmSignAdpater extends BaseAdapter<PutwayListBean.DataBean.PtawayInfoListBean> {

    public ComfirmSignAdpater(Context mContext, List<PutwayListBean.DataBean.PtawayInfoListBean> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    @Override
    protected void convert(Context mContext, BaseViewHolder holder, PutwayListBean.DataBean.PtawayInfoListBean item, int position) {

        GlideUtils.loadImage(mContext, item.getExpressLogo(), R.drawable.ic_launcher, (ImageView) holder.getView(R.id.iv_logo));

        holder.setText(R.id.tv_name, item.getPname());
        // The count is the size of numbersList, e.g. three numbers give "共3件"; the same list then
        // feeds the inner grid.
        holder.setText(R.id.tv_num, "共" + item.getNumbersList().size() + "件");

        List<String> data = item.getNumbersList();

        RecyclerView recycleView = (RecyclerView) holder.getView(R.id.recycleView);
        recycleView.setLayoutManager(new GridLayoutManager(mContext, 2));
        ComfrimDetailAdapter comfrimDetailAdapter = new ComfrimDetailAdapter(mContext, data, R.layout.item_comfirm_order2);
        recycleView.setAdapter(comfrimDetailAdapter);

    }
}
