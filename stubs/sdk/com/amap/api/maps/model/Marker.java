// Stand-in for the AMap SDK marker: the options it was added with, on the AMap stand-in until removed.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    private final MarkerOptions options;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    /** Builds the window through the map's info window adapter, as the map would. */
    public void showInfoWindow() {
        if (!options.infoWindowEnable) return;
        AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null && adapter.getInfoWindow(this) == null) adapter.getInfoContents(this);
    }

    public void remove() {
        map.getMapScreenMarkers().remove(this);
    }
}
