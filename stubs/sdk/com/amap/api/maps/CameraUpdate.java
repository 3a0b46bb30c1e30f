// Stand-in for the AMap SDK camera update: a target, zoom or bounds that the AMap stand-in applies to its camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;
    private final LatLngBounds bounds;

    CameraUpdate(CameraPosition position, LatLng target, LatLngBounds bounds) {
        this.position = position;
        this.target = target;
        this.bounds = bounds;
    }

    CameraPosition apply(CameraPosition current) {
        if (position != null) return position;
        LatLng t = target;
        if (bounds != null) t = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        return new CameraPosition(t, current.zoom, current.tilt, current.bearing);
    }
}
