/*
 * Lets the keeper pick a destination station. The map centres on this station's saved position and
 * the screen shows the receiver's address. The choose button opens BottomPostListDialog for that
 * address, and a confirmed pick returns its id and name to the caller and closes the screen.
 */
package post.cn.zoomshare.shop.send.mailCity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.dialog.BottomPostListDialog;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * 选择驿站: the map with this station marked and the receiver's address ("senderAddress",
 * "regionInfo"); the stations near that address are listed in BottomPostListDialog, and the one
 * chosen goes back with result code 1 as "toPostId" and "postName".
 */
public class MapForChoosing extends BaseActivity {
    private MapView mapView;
    /**
     * Both default to empty strings, so the address line and the dialog get no null when the
     * extras are missing.
     */
    private String senderAddress = "";
    private String regionInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_map_choose_post);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        if (getIntent().getExtras() != null) {
            senderAddress = getIntent().getExtras().getString("senderAddress", "");
            regionInfo = getIntent().getExtras().getString("regionInfo", "");
        }
        ((TextView) findViewById(R.id.title)).setText("选择驿站");
        ((TextView) findViewById(R.id.tv_address)).setText(regionInfo + senderAddress);
        mapView = findViewById(R.id.map);
        // The MapView must be given lifecycle calls: onCreate here, with the saved state, and
        // onDestroy below.
        mapView.onCreate(savedInstanceState);
        markStation(mapView.getMap());
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePost();
            }
        });
    }

    private void markStation(AMap aMap) {
        try {
            // Coordinates are stored as strings; an unset value gives the default "", which
            // parseDouble rejects with NumberFormatException.
            LatLng latLng = new LatLng(Double.parseDouble(SpUtils.getString(this, "latitude", "")),
                    Double.parseDouble(SpUtils.getString(this, "longitude", "")));
            // The marker's title is the station's saved address.
            aMap.addMarker(new MarkerOptions().position(latLng).title(SpUtils.getString(this, "address", "")));
            aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        } catch (NumberFormatException e) {
            // No stored station position: the map stays where it is.
        }
    }

    private void choosePost() {
        // The dialog is given the receiver's address and region, which it uses to list nearby
        // stations.
        BottomPostListDialog dialog = new BottomPostListDialog(this, senderAddress, regionInfo);
        dialog.setOnItemClickListener(new BottomPostListDialog.OnDialogSureClickListener() {
            @Override
            public void onSure(String postId, String postName) {
                // An empty id means nothing was picked: the toast asks for a choice and no result
                // is returned.
                if (TextUtils.isEmpty(postId)) {
                    showToast("请选择驿站");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("toPostId", postId);
                data.putExtra("postName", postName);
                // Result code 1, not RESULT_OK (-1), is what marks a chosen station for the
                // caller.
                setResult(1, data);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Map resources are released before the activity itself is torn down.
        mapView.onDestroy();
        super.onDestroy();
    }
}
