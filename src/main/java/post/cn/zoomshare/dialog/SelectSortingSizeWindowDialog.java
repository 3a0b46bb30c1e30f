/*
 * Shows a content-sized popup that lists sorting sizes as strings. A tap reports the size string
 * itself rather than its index and then closes the popup.
 */
package post.cn.zoomshare.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.PopupSizeAdapter;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 选择分拣尺码的弹出框
 */
public class SelectSortingSizeWindowDialog extends PopupWindow {
    private OnSelectPostionListener mListener;
    private RecyclerView recycleView;
    /**
     * This is the same list the adapter displays, so a tapped row index lines up with an element
     * here.
     */
    private List<String> sizeList;

    public SelectSortingSizeWindowDialog(Context context, List<String> sizeList,OnSelectPostionListener mListener) {
        super(context);
        this.mListener = mListener;
        this.sizeList=sizeList;
        View layout = LayoutInflater.from(context).inflate(R.layout.pupup_dialog_size, null);
        setContentView(layout);
        // Unlike the company and filter popups, the width wraps its content instead of spanning
        // the screen.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_round_white));
        setOutsideTouchable(true);


        recycleView = layout.findViewById(R.id.recycleView);

        recycleView.setLayoutManager(new LinearLayoutManager(context));
        PopupSizeAdapter popupSizeAdapter=new PopupSizeAdapter(context,sizeList,R.layout.layout_popup_size);
        recycleView.setAdapter(popupSizeAdapter);
        popupSizeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // With no listener set, the tap is ignored and the popup stays open.
                if (mListener!=null){
                    // Turns the row index into its string. Example: with a list of "S", "M", "L",
                    // tapping the third row reports "L".
                    mListener.onSelectPosition(sizeList.get(position));
                    dismiss();
                }
            }
        });

    }


    public interface OnSelectPostionListener {
        void onSelectPosition(String size);
    }

}
