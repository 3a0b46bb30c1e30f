// Stand-in for the AMap SDK camera update: a target, zoom or bounds that the map, which draws nothing, takes and drops.
package com.amap.api.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
