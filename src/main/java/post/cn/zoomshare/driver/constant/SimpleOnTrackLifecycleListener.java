/*
 * Gives each AMap track lifecycle callback here an empty body. A subclass overrides only the bind,
 * track or gather results whose status and message it needs, and the others are ignored.
 */
package post.cn.zoomshare.driver.constant;

import com.amap.api.track.OnTrackLifecycleListener;

/**
 * 轨迹服务生命周期监听的空实现，使用时只重写需要的回调
 */
public class SimpleOnTrackLifecycleListener implements OnTrackLifecycleListener {
    @Override
    public void onBindServiceCallback(int status, String msg) {
    }

    @Override
    public void onStartTrackCallback(int status, String msg) {
    }

    @Override
    public void onStopTrackCallback(int status, String msg) {
    }

    @Override
    public void onStartGatherCallback(int status, String msg) {
    }

    @Override
    public void onStopGatherCallback(int status, String msg) {
    }
}
