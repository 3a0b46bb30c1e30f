package post.cn.zoomshare.util;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

/**
 * Distances between two positions, in metres.
 */
public class CoordinateConversion {
    private static final double EARTH_RADIUS = 6378137.0;

    /** Great-circle distance (haversine) between two latitude/longitude points. */
    public static double gps2m(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }

    /** Straight-line distance as the AMap location SDK computes it. */
    public static float calculateLineDistance(DPoint start, DPoint end) {
        return CoordinateConverter.calculateLineDistance(start, end);
    }
}
