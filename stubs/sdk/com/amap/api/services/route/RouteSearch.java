// Stand-in for the AMap route search service (an outside server): a drive route is the straight
// line from the start through the waypoints to the end, delivered to the listener on the main looper.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Unlike AMap's search server, this computes no road route: the one path has a straight step per
 * pair of consecutive stops (two waypoints give four stops, three steps), and mode, avoid polygons
 * and avoid road are ignored. The constructor never throws.
 */
public class RouteSearch {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_INVALID_PARAMS = 1901;
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final List<LatLonPoint> passedByPoints;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints, List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedByPoints;
        }
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        DriveRouteResult result = null;
        int code = CODE_INVALID_PARAMS;
        FromAndTo ft = query == null ? null : query.getFromAndTo();
        if (ft != null && ft.getFrom() != null && ft.getTo() != null) {
            List<LatLonPoint> stops = new ArrayList<>();
            stops.add(ft.getFrom());
            if (query.getPassedByPoints() != null) stops.addAll(query.getPassedByPoints());
            stops.add(ft.getTo());
            List<DriveStep> steps = new ArrayList<>();
            for (int i = 1; i < stops.size(); i++) steps.add(new DriveStep(Arrays.asList(stops.get(i - 1), stops.get(i))));
            result = new DriveRouteResult(ft.getFrom(), ft.getTo(), Collections.singletonList(new DrivePath(steps)));
            code = CODE_SUCCESS;
        }
        DriveRouteResult r = result;
        int c = code;
        OnRouteSearchListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onDriveRouteSearched(r, c));
    }
}
