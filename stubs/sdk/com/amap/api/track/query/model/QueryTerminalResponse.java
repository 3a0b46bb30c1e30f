// Stand-in for the AMap track SDK terminal lookup reply.
package com.amap.api.track.query.model;

public class QueryTerminalResponse extends BaseResponse {
    private final long tid;

    public QueryTerminalResponse(int errorCode, String errorMsg, long tid) {
        super(errorCode, errorMsg);
        this.tid = tid;
    }

    public boolean isTerminalExist() {
        return tid > 0;
    }

    public long getTid() {
        return tid;
    }
}
