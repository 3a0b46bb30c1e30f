// Stand-in for the AMap track SDK start/end point of a track.
package com.amap.api.track.query.entity;

public class TrackPoint {
    private Point location;

    public Point getLocation() {
        return location;
    }

    public void setLocation(Point location) {
        this.location = location;
    }
}
