package post.cn.zoomshare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * Regions of one level (province, city or county); each map holds "regionId" and "regionName".
 * The row whose regionId equals presentRegionId is shown in blue.
 */
public class TheBottomProvincesListAdapter extends SimpleListAdapter<HashMap<String, Object>> {
    private String presentRegionId;

    public TheBottomProvincesListAdapter(Context context, List<HashMap<String, Object>> list, String presentRegionId) {
        super(context, list, R.layout.the_bottom_provinces_item);
        this.presentRegionId = presentRegionId;
    }

    @Override
    protected void bind(View view, HashMap<String, Object> item, int position) {
        setText(view, R.id.tv_name, item.get("regionName"));
        boolean present = presentRegionId != null && presentRegionId.equals(String.valueOf(item.get("regionId")));
        ((TextView) view.findViewById(R.id.tv_name)).setTextColor(Color.parseColor(present ? "#3388FF" : "#333333"));
    }
}
