package post.cn.zoomshare.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout that shows the first rows of a list adapter, for lists inside a scroll
 * view. bindLinearLayout(n) shows the first n rows.
 */
public class LinearLayoutForListView extends LinearLayout {
    private Adapter adapter;

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void bindLinearLayout(int count) {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int n = Math.min(count, adapter.getCount());
        for (int i = 0; i < n; i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
