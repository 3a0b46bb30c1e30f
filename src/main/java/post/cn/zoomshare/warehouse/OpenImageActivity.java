/*
 * Shows a drawable resource, passed as the int extra "image", in a full-screen preview: onCreate
 * reads the extra, initui binds the views and initdate makes the back area close the page.
 */
package post.cn.zoomshare.warehouse;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.zoomsharepost.R;

public class OpenImageActivity extends BaseActivity {

    private int image;
    private LinearLayout backLayout;
    private ImageView previewImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_openimage);
        // getExtras() is used directly, so the launching intent must carry extras; if the "image"
        // key is absent, getInt returns 0.
        image = getIntent().getExtras().getInt("image");
        initui();
        initdate();

    }

    private void initui() {

        backLayout = (LinearLayout) findViewById(R.id.fh);
        previewImage = (ImageView) findViewById(R.id.tx);
    }

    private void initdate() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenImageActivity.this.finish();
            }
        });
        previewImage.setImageResource(image);
    }
}
