/*
 * Gives each AMap track query callback here an empty body, so a subclass overrides only the
 * responses it waits for. These include the terminal query, terminal creation, track creation,
 * history track or latest point, and any other response on the same listener is dropped without
 * effect.
 */
package post.cn.zoomshare.driver.constant;

import com.amap.api.track.OnTrackListener;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.AddTrackResponse;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.LatestPointResponse;
import com.amap.api.track.query.model.QueryTerminalResponse;

/**
 * 轨迹查询监听的空实现，使用时只重写需要的回调
 */
public class SimpleOnTrackListener implements OnTrackListener {
    @Override
    public void onQueryTerminalCallback(QueryTerminalResponse response) {
    }

    @Override
    public void onCreateTerminalCallback(AddTerminalResponse response) {
    }

    @Override
    public void onAddTrackCallback(AddTrackResponse response) {
    }

    @Override
    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }

    @Override
    public void onLatestPointCallback(LatestPointResponse response) {
    }
}
