/*
 * Shows one outbound image with its time and lets the user save that image to the photo gallery.
 * onCreate reads the "outStockImg" and "postouttime" extras first, and initUI uses them to set the
 * date text and load the image with Glide. The image address is the "ftpPath" prefix stored in
 * SpUtils followed by the image name. Tapping the header's right-hand text draws the image view
 * into a bitmap and saves it on a background thread.
 */
package post.cn.zoomshare.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.util.ImageViewUtils;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class OutboundImageDetailsActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title, pattern, tv_date;
    private ImageView iv_head;
    private Bitmap bitmap;
    private Context context;
    private String outStockImg, postouttime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        // The intent must carry extras. If it has none, getExtras() returns null and this line
        // throws before the layout is set.
        outStockImg = getIntent().getExtras().getString("outStockImg");
        postouttime = getIntent().getExtras().getString("postouttime");
        setContentView(R.layout.activity_outbound_image_details);
        setStatusBarColor(this, getResources().getColor(R.color.blue_main));
        context = this;
        initUI();
        initDate();
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        pattern = (TextView) findViewById(R.id.pattern);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_date.setText(postouttime);
        String urlhead = SpUtils.getString(getApplication(), "ftpPath", "");
        // Plain string concatenation. For example, the prefix "path/" and the image "a.jpg" give
        // "path/a.jpg".
        String url = urlhead + outStockImg;
        if (TextUtils.isEmpty(url)) {
            url = "http";
        }
        Glide.with(context).load(url).into(iv_head);
    }

    public void initDate() {

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title.setText("出库详情");
        pattern.setText("保存");
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启用DrawingCache并创建位图
                iv_head.setDrawingCacheEnabled(true);
                // The drawing-cache bitmap is copied as mutable (the second argument is true)
                // because a Canvas can only draw into a mutable bitmap. The copy must be made
                // before the cache is disabled on the next line.
                bitmap = iv_head.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
                //禁用DrawingCache
                iv_head.setDrawingCacheEnabled(false);
                Canvas canvas = new Canvas(bitmap);
                // The bitmap is filled with white before the view is drawn again on top of it, so
                // transparent parts of the image come out white in the saved file.
                canvas.drawColor(Color.WHITE);
                iv_head.draw(canvas);
                // Saving runs off the main thread. The toast below is shown at once and does not
                // wait for the save or report whether it succeeded.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        ImageViewUtils.saveImageToGallery(context, bitmap);
                    }
                }).start();
                showToast("保存到相册");
            }
        });
    }
}
