package post.cn.zoomshare.zoomsharepost;

import android.os.Bundle;
import android.widget.TextView;

import post.cn.zoomshare.Activity.BaseActivity;

/**
 * Opened when the server asks for a newer version (VolleyInterface.UpdateAPK, push message). It
 * shows the extras "explain", "url" and "version" and offers the update dialog, whose confirm runs
 * UpdateManager to download and install the package; declining leaves the app.
 */
public class UpdateActivty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_update);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        Bundle extras = getIntent().getExtras();
        String explain = "", url = "", version = "";
        if (extras != null) {
            explain = extras.getString("explain", "");
            url = extras.getString("url", "");
            version = extras.getString("version", "");
        }
        ((TextView) findViewById(R.id.tv_version)).setText(version);
        ((TextView) findViewById(R.id.tv_explain)).setText(explain);
        updateshowDialog(explain, url, version, this);
    }
}
