/*
 * Binds SMS top-up maps into ListView rows: time, method, quantity and money.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.List;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * SMS top-up records; each map holds "createTime", "way", "smsQuantity" and "tuMoney".
 */
public class SMSTopUpDetailAdapter extends SimpleListAdapter<HashMap<String, Object>> {
    public SMSTopUpDetailAdapter(Context context, List<HashMap<String, Object>> list) {
        super(context, list, R.layout.item_sms_top_up_detail);
    }

    @Override
    protected void bind(View view, HashMap<String, Object> item, int position) {
        setText(view, R.id.tv_time, item.get("createTime"));
        setText(view, R.id.tv_way, item.get("way"));
        // Quantity and money are joined to a unit suffix before setText runs, so a missing key
        // shows the text null followed by the suffix, not empty text.
        setText(view, R.id.tv_quantity, item.get("smsQuantity") + "条");
        setText(view, R.id.tv_money, item.get("tuMoney") + "元");
    }
}
