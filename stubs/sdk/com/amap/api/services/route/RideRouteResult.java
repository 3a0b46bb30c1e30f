// Stand-in for the AMap search SDK ride route result (never searched for by the app).
package com.amap.api.services.route;

public class RideRouteResult {
}
