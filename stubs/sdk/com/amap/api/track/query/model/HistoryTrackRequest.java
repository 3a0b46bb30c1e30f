// Stand-in for the AMap track SDK history query: a terminal's points in a time range, one page at a time.
package com.amap.api.track.query.model;

public class HistoryTrackRequest {
    private final long tid, startTime, endTime;
    private final int page, pageSize;

    public HistoryTrackRequest(long sid, long tid, long startTime, long endTime, int correction, int recoup,
                               int gap, int order, int page, int pageSize, String trackName) {
        this.tid = tid;
        this.startTime = startTime;
        this.endTime = endTime;
        this.page = page;
        this.pageSize = pageSize;
    }

    public long getTid() {
        return tid;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }
}
