// Stand-in for the AMap search SDK walk route result (never searched for by the app).
package com.amap.api.services.route;

public class WalkRouteResult {
}
