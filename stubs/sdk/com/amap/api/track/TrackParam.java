// Stand-in for the AMap track SDK (Falcon) parameters of a track service start/stop.
package com.amap.api.track;

import android.app.Notification;

public class TrackParam {
    private final long sid;
    private final long tid;

    public TrackParam(long sid, long tid) {
        this.sid = sid;
        this.tid = tid;
    }

    public long getSid() {
        return sid;
    }

    public long getTid() {
        return tid;
    }

    public void setNotification(Notification notification) {
    }
}
