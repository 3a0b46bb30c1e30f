/*
 * Binds matching customers into ListView rows with name, phone and a risk marker.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import post.cn.zoomshare.bean.MatchingClientBean;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Customers whose phone matches what is being typed: name, phone and a risk mark.
 */
public class MateClientListAdapter extends SimpleListAdapter<MatchingClientBean.ClientBean> {
    public MateClientListAdapter(Context context, List<MatchingClientBean.ClientBean> list) {
        super(context, list, R.layout.item_mate_client);
    }

    @Override
    protected void bind(View view, MatchingClientBean.ClientBean bean, int position) {
        setText(view, R.id.tv_name, bean.getClientName());
        setText(view, R.id.tv_phone, bean.getClientPhone());
        // The marker shows only when getIsRisk() is 1 and is hidden for any other value; both
        // states are set because recycled rows keep the previous row's visibility.
        view.findViewById(R.id.tv_risk).setVisibility(bean.getIsRisk() == 1 ? View.VISIBLE : View.GONE);
    }
}
