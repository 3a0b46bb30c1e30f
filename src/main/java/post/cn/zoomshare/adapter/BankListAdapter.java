/*
 * Lists bank names and shows a tick icon only on the item whose select flag is set. The generic
 * BaseAdapter calls convert for each bank.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.BankListBean;
import post.cn.zoomshare.zoomsharepost.R;

public class BankListAdapter extends BaseAdapter<BankListBean.DataBean.ListBean.BankBean> {

    public BankListAdapter(Context context, List<BankListBean.DataBean.ListBean.BankBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void convert(Context context, BaseViewHolder holder, BankListBean.DataBean.ListBean.BankBean item, int position) {
       holder.setText(R.id.tv_name,item.getBankName());
       // Visibility is set in both branches, so a reused row does not keep a tick from another
       // bank.
       if (item.isSelect()){
           holder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
       }else {
           holder.getView(R.id.iv_select).setVisibility(View.GONE);

       }
    }
}
