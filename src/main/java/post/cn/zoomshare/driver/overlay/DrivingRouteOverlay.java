/*
 * Draws one driving route on an AMap map and can take it off again. addToMap joins the start
 * point, every step's polyline points and the end point into a single polyline. It also adds
 * markers for the first point of each step, the waypoints, the start and the end, and keeps each
 * added object in markers or polylines. removeFromMap removes exactly those kept objects.
 * zoomToSpan fits the camera to the kept polyline points, so it has an effect only after addToMap.
 */
package post.cn.zoomshare.driver.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

import post.cn.zoomshare.zoomsharepost.R;

/**
 * 驾车路线图层：起点、终点、途经点和路段节点的标记，以及整条路线的折线
 */
public class DrivingRouteOverlay {
    private final AMap aMap;
    private final DrivePath drivePath;
    private final LatLng startPoint;
    private final LatLng endPoint;
    private final List<LatLonPoint> throughPointList;
    /**
     * Everything this overlay put on the map. removeFromMap relies on these lists, so calling
     * addToMap twice draws the route twice and both copies are tracked.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    /**
     * Read only inside addToMap, so both flags must be set before it is called to affect the
     * drawing.
     */
    private boolean nodeIconVisible = true;
    private boolean isColorfulline = true;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint target, List<LatLonPoint> throughPointList) {
        this.aMap = aMap;
        this.drivePath = path;
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(target);
        this.throughPointList = throughPointList;
    }

    /**
     * 是否显示路段节点的标记
     */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    /**
     * 是否用颜色表示路况（畅通为绿色），否则用单一的蓝色
     */
    public void setIsColorfulline(boolean colorful) {
        isColorfulline = colorful;
    }

    public void addToMap() {
        if (drivePath == null) {
            return;
        }
        PolylineOptions options = new PolylineOptions().color(isColorfulline ? Color.parseColor("#FF36C25B") : Color.parseColor("#FF537EDC")).width(18);
        if (startPoint != null) {
            options.add(startPoint);
        }
        List<DriveStep> steps = drivePath.getSteps();
        // The loop keeps the step index even when a step is skipped: if the first step has no
        // points and the second has, the only node marker is titled "第2段".
        for (int i = 0; steps != null && i < steps.size(); i++) {
            List<LatLonPoint> line = steps.get(i).getPolyline();
            if (line == null || line.isEmpty()) {
                continue;
            }
            if (nodeIconVisible) {
                markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(line.get(0))).title("第" + (i + 1) + "段").anchor(0.5f, 0.5f)));
            }
            // Step points go straight into one polyline, so the line runs directly from the start
            // point to the first step and from the last step to the end point.
            for (LatLonPoint p : line) {
                options.add(toLatLng(p));
            }
        }
        if (endPoint != null) {
            options.add(endPoint);
        }
        polylines.add(aMap.addPolyline(options));
        if (throughPointList != null) {
            for (LatLonPoint p : throughPointList) {
                markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(p)).title("途经点").icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_post_point))));
            }
        }
        if (startPoint != null) {
            markers.add(aMap.addMarker(new MarkerOptions().position(startPoint).title("起点").icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_point_start))));
        }
        if (endPoint != null) {
            markers.add(aMap.addMarker(new MarkerOptions().position(endPoint).title("终点").icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_point_end))));
        }
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        markers.clear();
        polylines.clear();
    }

    /**
     * 移动镜头，使整条路线都在可见范围内
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        int count = 0;
        for (Polyline polyline : polylines) {
            for (LatLng p : polyline.getPoints()) {
                builder.include(p);
                count++;
            }
        }
        // With no kept points, for example before addToMap or after removeFromMap, the camera is
        // left as it is. Otherwise it fits all points with 50 pixels of padding.
        if (count > 0) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
        }
    }

    private static LatLng toLatLng(LatLonPoint p) {
        return p == null ? null : new LatLng(p.getLatitude(), p.getLongitude());
    }
}
