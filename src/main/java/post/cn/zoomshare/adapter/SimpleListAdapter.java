/*
 * Package-private base for this package's ListView adapters: subclasses give a row layout and
 * bind(), and setText fills text views null-safely.
 */
package post.cn.zoomshare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * ListView adapter over a list that inflates one row layout and leaves the binding to bind().
 */
abstract class SimpleListAdapter<T> extends android.widget.BaseAdapter {
    protected Context context;
    protected List<T> list;
    private final int layoutId;

    SimpleListAdapter(Context context, List<T> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        // bind runs on new and recycled rows alike, so it must set every field it uses.
        bind(convertView, list.get(position), position);
        return convertView;
    }

    protected abstract void bind(View view, T item, int position);

    /**
     * Any object is shown via String.valueOf, so Integer 12 becomes "12"; null becomes empty text;
     * the id must name a TextView.
     */
    protected static void setText(View view, int id, Object text) {
        ((TextView) view.findViewById(id)).setText(text == null ? "" : String.valueOf(text));
    }
}
