// Stand-in for the AMap navigation SDK route page parameters: the end keeps (start, waypoints and type are dropped).
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {
    private final Poi end;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType type) {
        this.end = end;
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
    }

    public Poi getEnd() {
        return end;
    }
}
