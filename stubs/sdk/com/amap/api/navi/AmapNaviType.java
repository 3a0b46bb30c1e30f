// Stand-in for the AMap navigation SDK travel type.
package com.amap.api.navi;

public enum AmapNaviType { DRIVER }
