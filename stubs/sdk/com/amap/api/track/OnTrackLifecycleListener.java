// Stand-in for the AMap track SDK service/gather lifecycle listener.
package com.amap.api.track;

public interface OnTrackLifecycleListener {
    void onBindServiceCallback(int status, String msg);

    void onStartTrackCallback(int status, String msg);

    void onStopTrackCallback(int status, String msg);

    void onStartGatherCallback(int status, String msg);

    void onStopGatherCallback(int status, String msg);
}
