/*
 * Shows each message map's name entry in a ListView row.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.List;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * Message-centre rows; each map holds the sender under "name".
 */
public class MessageCenterAdapter extends SimpleListAdapter<HashMap<String, Object>> {
    public MessageCenterAdapter(Context context, List<HashMap<String, Object>> list) {
        super(context, list, R.layout.item_message_center);
    }

    @Override
    protected void bind(View view, HashMap<String, Object> item, int position) {
        // A map without a name key gives null, which setText turns into empty text.
        setText(view, R.id.tv_name, item.get("name"));
    }
}
