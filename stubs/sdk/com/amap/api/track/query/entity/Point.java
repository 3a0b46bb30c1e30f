// Stand-in for the AMap track SDK track point: latitude, longitude and the time it was gathered.
package com.amap.api.track.query.entity;

public class Point {
    private double lat;
    private double lng;
    private long time;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
