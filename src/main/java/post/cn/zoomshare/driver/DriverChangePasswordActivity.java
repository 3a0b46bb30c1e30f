/*
 * Lets a driver change their password. It reads the old, new and confirmation fields and checks,
 * in that order, that each is non-empty and 6 to 15 characters long, then that new and
 * confirmation match. Only then does it post the user id, old password and new password to the
 * server. On a reply code of "0" it sets the login_zoomshare flag, opens LoginActivity and
 * finishes; otherwise it shows the server's message. A separate link opens the forgot-password
 * screen with type "1".
 */
package post.cn.zoomshare.driver;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.UiStartUtil;
import post.cn.zoomshare.zoomsharepost.LoginActivity;
import post.cn.zoomshare.zoomsharepost.R;

public class DriverChangePasswordActivity extends BaseActivity{

	private LinearLayout img_back;
	private EditText ymm, xmm, qrxmm;
	private TextView tv_title, qrxg,wjms;
	/**
	 * Old and new password as read during validation; these exact values are sent.
	 */
	private String passWord, xmpassword;
	private Get2Api server;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		setContentView(R.layout.activity_driver_changepassword);
		setStatusBarColor(this, Color.parseColor("#FFFFFF"));
		initUI();
		initDate();
	}

	public void initUI() {
		img_back = (LinearLayout) findViewById(R.id.img_back);
		tv_title = (TextView) findViewById(R.id.title);

		qrxg = (TextView) findViewById(R.id.qrxg);
		ymm = (EditText) findViewById(R.id.ymm);
		xmm = (EditText) findViewById(R.id.xmm);
		qrxmm = (EditText) findViewById(R.id.qrxmm);
		wjms =(TextView)findViewById(R.id.wjms);
	}

	public void initDate() {
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

      tv_title.setText("修改密码");

		qrxg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangePassword();
			}
		});
		wjms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle =new Bundle();
				bundle.putString("type","1");
				UiStartUtil.getInstance().startToActivity(getApplication(), DriverForgetThePasswordActivity.class,bundle);
			}
		});
	}

	/**
	 * Nested checks: the first failing one shows its toast and returns, so at most one message
	 * appears per tap and the request is sent only when all pass.
	 */
	public void ChangePassword() {
		passWord = ymm.getText().toString();
		if (passWord != null && !(passWord.equals(""))) {

			// Bounds are inclusive: a 5-character password is rejected, while 6 and 15 characters
			// pass.
			if (passWord.length() >= 6 && passWord.length() <= 15) {
				xmpassword = xmm.getText().toString();
				if (xmpassword != null && !(xmpassword.equals(""))) {
					if (xmpassword.length() >= 6 && xmpassword.length() <= 15) {
						if (!(qrxmm.getText().toString() == null || qrxmm.getText().toString().equals(""))) {
							if (qrxmm.getText().toString().length() >= 6 && qrxmm.getText().toString().length() <= 15) {

								// Exact string comparison, so a trailing space in only one field
								// counts as a mismatch.
								if (!xmm.getText().toString().equals(qrxmm.getText().toString())) {
									Toast.makeText(getApplicationContext(), "新密码和再次输入新密码不一致", Toast.LENGTH_SHORT).show();
									return;
								}

								//这里进行发送请求

								showLoadingDialog("正在加载....");
								server = BaseApplication.gatService();
								// Only the old and new password go to the server; the confirmation
								// is checked locally only.
								Map<String,String> params=server.oldpwdupdatenewpwd(SpUtils.getString(getApplication(),"userId", null),passWord,xmpassword);
								VolleyRequest.requestPost(getApplication(), IPAPI.OLDPWDUPDATENEWPWD, "oldpwdupdatenewpwd", params, new VolleyInterface(getApplication(),
										VolleyInterface.mListener,
										VolleyInterface.mErrorListener) {

									@Override
									public void onSuccess(String result) {
										if (result != null) {
											try {

												JSONObject json = new JSONObject(result);
												// 0代表success
												if (json.getString("code").equals("0")) {
													Toast.makeText(getApplication(), "修改密码成功", Toast.LENGTH_LONG).show();
													SpUtils.setBooolean(getApplicationContext(), "login_zoomshare", true);
													UiStartUtil.getInstance().startToActivity(getApplication(), LoginActivity.class,null);
													finish();
												} else {

													// If the reply has no message, getString throws
													// JSONException, which is caught below; the dialog
													// is still dismissed.
													String message = json.getString("message");
													Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										// Runs after both reply branches, after parse failures and
										// for a null result, so the loading dialog never stays
										// open after a reply.
										dismissLoadingDialog();

									}

									@Override
									public void onError(VolleyError error) {
										dismissLoadingDialog();
										Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext), Toast.LENGTH_SHORT).show();


									}
								});
								return;

							} else {
								Toast.makeText(getApplicationContext(), "请再次输入新密码密码长度有误,密码长度应为6-15位", Toast.LENGTH_SHORT).show();
								return;
							}
						} else {
							Toast.makeText(getApplicationContext(), "请再次输入新密码不能为空", Toast.LENGTH_SHORT).show();
							return;
						}

					} else {
						Toast.makeText(getApplicationContext(), "请输入新密码密码长度有误,密码长度应为6-15位", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					Toast.makeText(getApplicationContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				Toast.makeText(getApplicationContext(), "请输入旧密码密码长度有误,密码长度应为6-15位", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			Toast.makeText(getApplicationContext(), "请输入旧密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
	}

}
