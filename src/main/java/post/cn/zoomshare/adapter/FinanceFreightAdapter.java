package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;

import post.cn.zoomshare.util.GlideUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Express companies of the station's freight templates: logo, name and contact. Each row is a map
 * with "expressName", "expressLogo" (full address), "linker" and "telphone".
 */
public class FinanceFreightAdapter extends SimpleListAdapter<HashMap<String, Object>> {
    public FinanceFreightAdapter(Context context, List<HashMap<String, Object>> list) {
        super(context, list, R.layout.finance_freight_item);
    }

    @Override
    protected void bind(View view, HashMap<String, Object> item, int position) {
        setText(view, R.id.kdgs, item.get("expressName"));
        setText(view, R.id.tv_bizTypeName, item.get("linker") + "  " + item.get("telphone"));
        GlideUtils.loadImage(context, String.valueOf(item.get("expressLogo")), (ImageView) view.findViewById(R.id.kdtp));
    }
}
