// Stand-in for the AMap track SDK history track: the total count in the time range and one page of points.
package com.amap.api.track.query.entity;

import java.util.List;

public class HistoryTrack {
    private final int count;
    private final List<Point> points;

    public HistoryTrack(int count, List<Point> points) {
        this.count = count;
        this.points = points;
    }

    public int getCount() {
        return count;
    }

    public List<Point> getPoints() {
        return points;
    }

    public TrackPoint getStartPoint() {
        return at(0);
    }

    public TrackPoint getEndPoint() {
        return at(points.size() - 1);
    }

    private TrackPoint at(int i) {
        if (points.isEmpty()) return null;
        TrackPoint p = new TrackPoint();
        p.setLocation(points.get(i));
        return p;
    }
}
