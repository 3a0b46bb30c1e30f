// Stand-in for the AMap navigation SDK location update (the stand-in navigation page sends none).
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
