// Stand-in for the AMap track SDK latest point query.
package com.amap.api.track.query.model;

public class LatestPointRequest {
    private final long tid;

    public LatestPointRequest(long sid, long tid) {
        this.tid = tid;
    }

    public long getTid() {
        return tid;
    }
}
