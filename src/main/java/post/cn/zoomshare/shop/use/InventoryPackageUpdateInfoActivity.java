/*
 * Lets the user change the recipient of one stock entry. The current name and phone come from the
 * launching intent, and two edit fields take the new values. The confirm button posts them with
 * the entry id and the stored user id, and the button's background shows whether either field has
 * text. On a code "0" reply the screen returns result code 1 to its caller and closes; any other
 * code shows the server's message.
 */
package post.cn.zoomshare.shop.use;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.zoomsharepost.R;

public class InventoryPackageUpdateInfoActivity extends BaseActivity {
	private LinearLayout img_back;
	private TextView tv_sure;
	private Context mContext;
	private TextView tv_name;
	private TextView tv_phone;
	private EditText et_name;
	private EditText et_phone;
	/**
	 * Entry id from the intent extras; it stays null when the activity was started without extras.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		mContext = this;
		setContentView(R.layout.activity_inventory_packages_update_info);
		setStatusBarColor(this, getResources().getColor(R.color.white));
		initView();
		initData();
		initEvent();

	}

	private void initView() {
		img_back = findViewById(R.id.img_back);
		tv_name = findViewById(R.id.tv_name);
		tv_phone = findViewById(R.id.tv_phone);
		et_name = findViewById(R.id.et_name);
		et_phone = findViewById(R.id.et_phone);
		tv_sure = findViewById(R.id.tv_sure);
	}

	private void initData() {
		Bundle extras = getIntent().getExtras();
		// Without extras the two labels keep their layout text and id remains null.
		if (extras != null) {
			id = extras.getString("id");
			String phone = extras.getString("phone");
			String name = extras.getString("name");
			tv_name.setText(name);
			tv_phone.setText(phone);
		}

	}


	private void initEvent() {
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Both watchers call updateUI after every edit, so the button style follows the two fields
		// together.
		et_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				updateUI();
			}
		});

		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				updateUI();
			}
		});

		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only both fields being empty blocks the request. One filled field is enough, and
				// the other is sent as an empty string.
				if (TextUtils.isEmpty(et_phone.getText().toString())
						&& TextUtils.isEmpty(et_name.getText().toString())) {
					showToast("请输入姓名或电话");
				} else {
					updateRecipients(et_name.getText().toString(),
							et_phone.getText().toString());
				}
			}
		});
	}

	/**
	 * Uses the light background when both fields are empty and the normal one otherwise. This is
	 * only a visual cue; the click handler repeats the same check.
	 */
	public void updateUI() {
		if (TextUtils.isEmpty(et_name.getText().toString())&&TextUtils.isEmpty(et_phone.getText().toString())) {
			tv_sure.setBackgroundResource(R.drawable.bg_round_blue_new_3_b9d6ff);
		}else{
			tv_sure.setBackgroundResource(R.drawable.bg_round_blue_3);
		}
	}
	/**
	 * @fun 修改收件人
	 */
	public void updateRecipients(String name, String phone) {
		Get2Api server = BaseApplication.gatService();
		JSONArray ja = new JSONArray();
		ja.put(id);
		// Parameters are the stored user id, the entry id from the intent and the new name and
		// phone exactly as typed.
		Map<String, String> paramsp = server.updaterecipients(SpUtils.getString(getApplication(), "userId", null), id, name, phone);
		VolleyRequest.requestPost(getApplication(),
				IPAPI.UPDATERECIPIENTS,
				"updaterecipients",
				paramsp,
				new VolleyInterface(getApplication(),
						VolleyInterface.mListener,
						VolleyInterface.mErrorListener) {
					@Override
					public void onSuccess(String result) {
						if (result != null) {
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(result);
								String code = jsonObject.getString("code");
								if (code.equals("0")) {
									Toast.makeText(getApplication(), "修改成功！", Toast.LENGTH_SHORT).show();
									// Result code 1 with no data tells the calling screen the
									// update succeeded before this screen closes.
									setResult(1, null);
									finish();

								} else {
									String msag = jsonObject.getString("message");
									Toast.makeText(getApplicationContext(), msag, Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onError(VolleyError error) {

						// Network failures show a message but leave the screen open, so the user
						// can submit again.
						Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();
					}

				});
	}

}
