/*
 * Runs a single-shot location request when created. On each successful fix it keeps the fix,
 * replaces the map's markers with one at that point and shows its address, while a failed fix only
 * shows a hint and keeps any earlier fix. Confirming splits the kept address into administrative
 * parts with a regular expression and finishes with result code 5, whether or not extras were
 * added.
 */
package post.cn.zoomshare.gps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 选择位置: locates the device, marks the fix on the map and, on confirm, returns it with result
 * code 5: "latitude", "longitude", the address split into "patch_state" (province; a municipality's is its city), "patch_city",
 * "patch_town" (district), "patch_street" and "patch_address" (the rest), and the fix "time".
 * Without a fix no address goes back, and the caller reports that no GPS position was got.
 */
public class MapForChoosing extends BaseActivity implements AMapLocationListener {
    public static final int RESULT_ADDRESS = 5;
    /**
     * The five groups are, in order: text up to the first province-level suffix, then city-level,
     * district-level, street-level, and the remainder. The first four are optional and lazy, so
     * "甲省乙市丙区丁路5号" gives "甲省", "乙市", "丙区", "丁路" and "5号", while "甲市丙区丁路5号" leaves group 1
     * unmatched.
     */
    private static final Pattern ADDRESS = Pattern.compile(
            "(.*?(?:省|自治区|特别行政区))?(.*?(?:市|自治州|地区|盟))?(.*?(?:区|县|旗|市))?(.*?(?:街道|路|街|巷|道))?(.*)");
    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient locationClient;
    private AMapLocation location;
    private TextView tv_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_map_for_choosing);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        tv_address = findViewById(R.id.tv_address);
        ((TextView) findViewById(R.id.title)).setText("选择位置");
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnLocation();
            }
        });
        locationClient = new AMapLocationClient(getApplicationContext());
        // One fix only, so the picked position does not move while the user looks at it.
        locationClient.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            tv_address.setText("定位失败，请检查定位权限");
            return;
        }
        location = aMapLocation;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Clears earlier overlays so the map shows only the latest fix's marker.
        aMap.clear(true);
        aMap.addMarker(new MarkerOptions().position(latLng).title(location.getAddress()));
        aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        tv_address.setText(location.getAddress());
    }

    private void returnLocation() {
        Intent data = new Intent();
        if (location != null) {
            data.putExtra("latitude", location.getLatitude());
            data.putExtra("longitude", location.getLongitude());
            Matcher m = ADDRESS.matcher(location.getAddress());
            // Runs the match so the groups below can be read; Matcher.group throws if no match was
            // attempted.
            m.matches();
            // When the province-level part is missing, as for a municipality, it falls back to the
            // city part, so "甲市…" gives "甲市" for both patch_state and patch_city.
            data.putExtra("patch_state", part(m, 1).isEmpty() ? part(m, 2) : part(m, 1));
            data.putExtra("patch_city", part(m, 2));
            data.putExtra("patch_town", part(m, 3));
            data.putExtra("patch_street", part(m, 4));
            data.putExtra("patch_address", part(m, 5));
            // Uses the fix's own time, not the moment of confirming, formatted as year-month-day
            // hours:minutes:seconds on a 24-hour clock.
            data.putExtra("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(location.getTime())));
        }
        setResult(RESULT_ADDRESS, data);
        finish();
    }

    private static String part(Matcher m, int group) {
        // Turns an unmatched optional group into an empty string, so callers can test isEmpty().
        return m.group(group) == null ? "" : m.group(group);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map view is paused before the activity and destroyed after the location client,
        // forwarding the lifecycle calls that MapView needs.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        locationClient.onDestroy();
        mapView.onDestroy();
        super.onDestroy();
    }
}
