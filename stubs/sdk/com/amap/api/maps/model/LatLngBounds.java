// Stand-in for the AMap SDK coordinate bounds and their builder; the map, which draws nothing, takes
// and drops them.
package com.amap.api.maps.model;

public class LatLngBounds {
    public static final class Builder {
        public Builder include(LatLng p) {
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds();
        }
    }
}
