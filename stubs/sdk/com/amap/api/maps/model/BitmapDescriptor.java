// Stand-in for the AMap SDK marker icon, which the map (drawing nothing) never shows.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
