// Stand-in for the AMap search SDK exception.
package com.amap.api.services.core;

public class AMapException extends Exception {
}
