package post.cn.zoomshare.views;

/**
 * Callback carrying the newly picked text of a PickerItemView.
 */
public interface OnStringListener {
    void onClick(String s);
}
