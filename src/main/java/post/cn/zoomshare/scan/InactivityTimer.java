package post.cn.zoomshare.scan;

/**
 * The scan screens' inactivity timer: they tell it of each scan.
 */
public final class InactivityTimer {

    public void onActivity() {
    }
}
