/*
 * Shows a list of seven message entries, all with the same name, and a back button that closes the
 * screen. onCreate sets the layout and status bar colour, then calls initUI before initDate,
 * because initDate uses the views that initUI looks up.
 */
package post.cn.zoomshare.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.adapter.MessageCenterAdapter;
import post.cn.zoomshare.zoomsharepost.R;

public class MessageCenterActivity extends BaseActivity {

    private LinearLayout img_back;
    private TextView title;
    private ListView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addActivity(this);
        setContentView(R.layout.activity_message_center);
        setStatusBarColor(this, getResources().getColor(R.color.blue_main));
        initUI();
        initDate();
    }

    public void initUI() {
        img_back = (LinearLayout) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        message = (ListView) findViewById(R.id.message);
    }

    public void initDate() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title.setText("消息中心");

        // Each row is a map keyed by "name". The adapter receives these maps as they are, so any
        // key it reads must be put here.
        ArrayList<HashMap<String, Object>> EntryData = new ArrayList<>();

        // The count is fixed at seven and nothing is fetched, so every row shows the same name.
        for (int i = 0; i < 7; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("name","桂东仓库");

            EntryData.add(map);
        }

        MessageCenterAdapter messageCenterAdapter = new MessageCenterAdapter(getApplication(), EntryData);
        message.setAdapter(messageCenterAdapter);
    }
}
