/*
 * Bottom sheet of package sizes: a full-width list slides up from the bottom, each row shows one
 * string from sizeList, and tapping a row passes that string to the listener. The cancel text
 * closes the sheet without telling the listener. With no listener, tapping a row simply closes it.
 */
package post.cn.zoomshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import post.cn.zoomshare.adapter.BaseAdapter;
import post.cn.zoomshare.adapter.PopupSizeAdapter;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * Bottom sheet listing the package sizes; tapping one hands it to the listener, which closes the
 * sheet.
 */
public class BottomPackageSizeChooseDialog extends Dialog {
    /**
     * sizeList is kept as given and handed to the adapter, so position i in the list view is
     * element i here.
     */
    private final List<String> sizeList;
    private final OnDialogClickListener listener;

    public BottomPackageSizeChooseDialog(Context context, List<String> sizeList, OnDialogClickListener listener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.sizeList = sizeList;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_package_size_choose);
        // Window gravity, size and animation are set after setContentView, pinning the sheet to
        // the bottom at full width with content height.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        RecyclerView recycleView = findViewById(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        PopupSizeAdapter adapter = new PopupSizeAdapter(getContext(), sizeList, R.layout.layout_popup_size);
        recycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // With a listener set, the sheet does not close itself after a tap; the listener
                // must call dismiss, or the sheet stays open.
                if (listener != null) {
                    // A tap at position 2 passes sizeList.get(2), the same string that row
                    // displays.
                    listener.sure(sizeList.get(position));
                } else {
                    dismiss();
                }
            }
        });
        // Cancel closes the sheet without calling the listener, so the caller sees no choice.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * sure receives the chosen size string exactly as it appears in sizeList.
     */
    public interface OnDialogClickListener {
        void sure(String size);
    }
}
