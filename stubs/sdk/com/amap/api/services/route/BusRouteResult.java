// Stand-in for the AMap search SDK bus route result (never searched for by the app).
package com.amap.api.services.route;

public class BusRouteResult {
}
