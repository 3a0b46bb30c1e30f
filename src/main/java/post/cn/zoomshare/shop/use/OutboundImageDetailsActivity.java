/*
 * Displays one outbound photo with its outbound time and lets the user save it to the gallery. The
 * image address is the stored ftpPath preference with the image path from the intent appended, and
 * Glide loads it into iv_head. The save button renders iv_head into a bitmap and hands it to a
 * background thread, which writes it to the gallery.
 */
package post.cn.zoomshare.shop.use;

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
    private ImageView iv_head;
    private TextView title, pattern;
    private TextView tv_date;
    private String outStockImg;
    private String postouttime;
    private Context context;
    private Bitmap bitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        // Extras must be present, because getExtras() is read without a null check.
        outStockImg = getIntent().getExtras().getString("outStockImg");
        postouttime = getIntent().getExtras().getString("postouttime");
        setContentView(R.layout.activity_outbound_image_details);
        setStatusBarColor(this, getResources().getColor(R.color.white));
        context=this;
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
        // The stored prefix defaults to empty, so when it is missing only the intent path is
        // loaded.
        String suffix=SpUtils.getString(getApplication(),"ftpPath","");
        String url = suffix + outStockImg;
        // If both parts are empty, a fixed non-empty string is loaded instead, so Glide is never
        // given an empty address.
        if (TextUtils.isEmpty(url)) {
            url = "http";
        }
        Glide.with(context).load(url).into(iv_head);
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OutboundImageDetailsActivity.this.finish();
            }
        });
        title.setText("详情");
        pattern.setText("保存至相册");
        pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_head.setDrawingCacheEnabled(true);
                // The drawing cache is copied into a mutable ARGB_8888 bitmap. Canvas needs a
                // mutable bitmap, and the cache itself is released on the next line.
                bitmap = iv_head.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
                iv_head.setDrawingCacheEnabled(false);
                Canvas canvas = new Canvas(bitmap);
                // The copy is filled white and the view is drawn over it, so transparent parts of
                // the image come out white in the saved file.
                canvas.drawColor(Color.WHITE);
                iv_head.draw(canvas);
                try {
                    // Saving runs on a new thread, so writing the file does not block the UI
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ImageViewUtils.saveImageToGallery(context.getApplicationContext(), bitmap);
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The toast appears right after the thread starts, before the save has finished,
                // and whatever its outcome.
                showToast("保存到相册");
            }
        });
    }


}
