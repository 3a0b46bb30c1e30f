/*
 * Runs a handheld scanner sorting screen. The operator first picks or scans a station, then scans
 * or types waybill numbers; the server checks each one and it is added to a list with a package
 * size, and finally the whole list is submitted for sorting. The scanner is switched to broadcast
 * output, and mResultReceiver, registered only between onResume and onPause, sends each scan to
 * ScanPostBarcode when no station is shown, or to SortingScanning otherwise. OrderData is the
 * shared list behind SortingOrderAdapter: every edit, delete, size change or server reply changes
 * it and then calls notifyDataSetChanged. packageSizeList is filled once by requestGetSortingModel
 * and feeds the size display, the size dialogs and the cycling button.
 */
package post.cn.zoomshare.warehouse;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.google.gson.reflect.TypeToken;
import com.nlscan.android.scan.ScanManager;
import com.nlscan.android.scan.ScanSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import post.cn.zoomshare.Activity.BaseActivity;
import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.adapter.SortingOrderAdapter;
import post.cn.zoomshare.bean.CheckLocalBean;
import post.cn.zoomshare.bean.RequsetSortingNumberBean;
import post.cn.zoomshare.bean.ScanNumberBean;
import post.cn.zoomshare.bean.SortingModelBean;
import post.cn.zoomshare.bean.SpecsBean;
import post.cn.zoomshare.contacts.ContactsPostActivity;
import post.cn.zoomshare.dialog.BottomPackageSizeChooseDialog;
import post.cn.zoomshare.dialog.ScanlnManuallyDialog;
import post.cn.zoomshare.dialog.TowCommomDialog;
import post.cn.zoomshare.net.Get2Api;
import post.cn.zoomshare.net.IPAPI;
import post.cn.zoomshare.net.VolleyErrorHelper;
import post.cn.zoomshare.net.VolleyInterface;
import post.cn.zoomshare.net.VolleyRequest;
import post.cn.zoomshare.util.AutoCheck;
import post.cn.zoomshare.util.InitConfig;
import post.cn.zoomshare.util.SpUtils;
import post.cn.zoomshare.util.StringUtils;
import post.cn.zoomshare.util.VoiceParametersUtil;
import post.cn.zoomshare.views.DragView;
import post.cn.zoomshare.zoomsharepost.R;

/**
 * PDA扫码分拣界面
 */
public class PDASortingActivity extends BaseActivity {
	/**
	 * Request-parameter builder, fetched again from BaseApplication before each network call and
	 * shared by all of them.
	 */
	private Get2Api server;
	private LinearLayout img_back,ll_change_size,ll_edit,ll_edit_finish;
	private TextView title,pattern,tx_fj,tv_size,tv_edit, tv_edit_finish, tv_delete, tv_update_size;
    private Context context;
	private ListView list_fj;
	private ImageView kdgs_qk,iv_edit,sdt,iv_change,iv_select;
	private LinearLayout ll_select;
	private List<ScanNumberBean> OrderData;
	private SortingOrderAdapter sortingAdapter;
	private BottomPackageSizeChooseDialog bottomPackageSizeChooseDialog;
	private ScanlnManuallyDialog scanlnManuallyDialog;
    private ScanManager mScanMgr;
	private DragView iv_drag_lock;

	private TowCommomDialog towCommomDialog;
	/**
	 * A scanned waybill number must contain this text before checkIsLocal asks whether it is a
	 * same-city parcel; it is set from the sorting-model reply.
	 */
	private String localFlag = "";//同城标识
	private List<String> packageSizeList;//包裹规格
	/**
	 * Index into packageSizeList of the size shown in tv_size; it wraps back to 0 after the last
	 * entry.
	 */
	private int changeSizePosition = 0;//当前规格
	/**
	 * While true, the size-cycling button does nothing; tapping iv_drag_lock flips it.
	 */
	private boolean isLockChange = false;//锁定规格切换
	private boolean isEditItem = false;//是否在编辑防止单击事件和长按事件冲突
	private boolean isAllSelect = false;//是否全部选择
	/**
	 * Mode from the server. 1 means sizes come from a JSON spec list and the lock is offered; any
	 * other value gives a single size. It is also sent as text with the final submission.
	 */
	private int sortingModel = 0;//分拣模式
	/** mSpeechSynthesizer 播报对象 */
	protected SpeechSynthesizer mSpeechSynthesizer;
	/**
	 * Set in onStart: false when the ringer is not in normal mode, which stops the lock sound from
	 * being created or played.
	 */
	private boolean playBeep;
	/**
	 * Left and right volume for the lock sound; the vibration lasts 200 ms.
	 */
	private static final float BEEP_VOLUME = 0.50f;
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * Player for the lock sound, prepared once in initLockTipSound and released in onDestroy.
	 */
	private MediaPlayer mediaPlayer_lock;
	private boolean vibrate;
	@SuppressLint("SetTextI18n")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen awake during a scanning session.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		addActivity(PDASortingActivity.this);
		context = this;
		setContentView(R.layout.activity_pda_sorting);
        setStatusBarColor(this, Color.parseColor("#ffffff"));
        // Order matters: initUI must bind the views before initDate sets the title and adapter and
        // before initEvent attaches listeners. requestGetSortingModel runs last because its reply
        // writes to tv_size, iv_change and iv_drag_lock.
        initPermission();
        initTTs();
		initUI();
		initDate();
		initEvent();
		requestGetSortingModel();
	}

	/**
	 * 初始化UI
	 */
	public void initUI(){
		img_back = findViewById(R.id.img_back);
		title =  findViewById(R.id.title);
		pattern = findViewById(R.id.pattern);
		et_kdgs = findViewById(R.id.et_kdgs);
		kdgs_qk = findViewById(R.id.kdgs_qk);
		list_fj = findViewById(R.id.list_fj);
		tx_fj = findViewById(R.id.tx_fj);
		iv_edit = findViewById(R.id.iv_edit);
		ll_change_size = findViewById(R.id.ll_change_size);
		tv_size = findViewById(R.id.tv_size);
		iv_change = findViewById(R.id.iv_change);
		iv_drag_lock = findViewById(R.id.iv_drag_lock);
		ll_edit = findViewById(R.id.ll_edit);
		tv_edit = findViewById(R.id.tv_edit);
		ll_edit_finish= findViewById(R.id.ll_edit_finish);
		tv_edit_finish = findViewById(R.id.tv_edit_finish);
		tv_delete= findViewById(R.id.tv_delete);
		tv_update_size= findViewById(R.id.tv_update_size);
		ll_select = findViewById(R.id.ll_select);
		iv_select = findViewById(R.id.iv_select);
	}

	/**
	 * 初始化数据
	 */
	@SuppressLint("HandlerLeak")
	public void initDate(){
		packageSizeList = new ArrayList<>();
		title.setText("PDA扫码分拣");
		OrderData = new ArrayList<>();
        sortingAdapter = new SortingOrderAdapter(getApplication(), OrderData);
		list_fj.setAdapter(sortingAdapter);
		// Both callbacks receive the row position in OrderData.
		sortingAdapter.setOnItemDeleteClickListener(new SortingOrderAdapter.onItemDeleteListener() {
			@Override
			public void onDeleteClick(int i) {
				OrderData.remove(i);
                sortingAdapter.notifyDataSetChanged();
			}

			@Override
			public void onEditClick(int i) {
                // Rows marked as same-city or ordinary keep their size; only other rows open the
                // size picker.
                if("同城".equals(OrderData.get(i).getSize())||"普通".equals(OrderData.get(i).getSize())){
                    return;
                }
                // Stops a second picker from opening while one is already showing.
                if(bottomPackageSizeChooseDialog!=null &&bottomPackageSizeChooseDialog.isShowing()){
                    return;
                }
                final ScanNumberBean editItem = OrderData.get(i);
                bottomPackageSizeChooseDialog = new BottomPackageSizeChooseDialog(context, packageSizeList, new BottomPackageSizeChooseDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String size) {
                        bottomPackageSizeChooseDialog.dismiss();
                        // Updates the row that was clicked when the dialog opened.
                        editItem.setSize(size);
                        sortingAdapter.notifyDataSetChanged();
                    }
                });
                bottomPackageSizeChooseDialog.show();
			}
		});
		mScanMgr = ScanManager.getInstance();
		// Broadcast output makes each scan arrive as a com.android.action.SEND_SCAN_RESULT intent
		// for mResultReceiver. Without settings, the output mode is left unchanged and only a
		// toast appears.
		if (mScanMgr.getScanSettings() != null) {
			int mode = ScanSettings.Global.VALUE_OUT_PUT_MODE_BROADCAST;
			mScanMgr.setOutpuMode(mode);
		} else {
			Toast.makeText(context,"获取识读头配置失败",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the chosen station. An empty text is how the screen decides that no station has been
	 * selected yet.
	 */
	private TextView et_kdgs;
	/**
	 * postId is the station id sent with each request. ScanPostId keeps the raw barcode that
	 * selected the station, so scanning that barcode again is not taken for a waybill.
	 */
	private String postId = "",ScanPostId = "";
	private void initEvent(){
		/**
		 * 返回键监听事件
		 */
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty list exits at once; otherwise a confirmation is needed because leaving
				// discards the scanned rows.
				if(OrderData.size()==0){
					finish();
				}else{
					TowCommomDialog towCommomDialog = new TowCommomDialog(context, R.style.dialog, "退出此页面数据将会清空确定要退出吗？", new TowCommomDialog.OnCloseListener() {
						@Override
						public void onClick(Dialog dialog, boolean confirm) {
							if (confirm) {
								finish();
								dialog.dismiss();
							} else {
								dialog.dismiss();
							}
						}
					}).setTitle("提示");
					towCommomDialog.show();
				}
			}
		});
		/**
		 * 清空已扫描的运单
		 */
		pattern.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TowCommomDialog towCommomDialog = new TowCommomDialog(context, R.style.dialog, "退出此页面数据将会清空确定要退出吗？", new TowCommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							OrderData.clear();
							sortingAdapter.notifyDataSetChanged();
							dialog.dismiss();
						} else {
							dialog.dismiss();
						}
					}
				}).setTitle("提示");
				towCommomDialog.show();
			}
		});
		/**
		 * 手工录入运单号
		 */
		iv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Manual entry needs a station, judged by the display text rather than by postId.
				if(et_kdgs.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请选择驿站", Toast.LENGTH_SHORT).show();
					return;
				}
				if(scanlnManuallyDialog!=null&&scanlnManuallyDialog.isShowing()){
					return;
				}
				scanlnManuallyDialog  = new ScanlnManuallyDialog(context,packageSizeList, new ScanlnManuallyDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm,  String numbers, String size) {
						if (confirm) {
							// Typed numbers go through the same server check as scans, but with
							// the size chosen in the dialog.
							SortingScanning(numbers, "",size);
							dialog.dismiss();
						} else {
							dialog.dismiss();
						}
					}
				});
				scanlnManuallyDialog.show();
			}
		});
		/**
		 * 确认分拣键监听事件
		 */
		tx_fj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Submission checks postId, so a station must have been chosen; an empty list is
				// rejected before any dialog opens.
				if(postId.equals("")){
					Toast.makeText(getApplicationContext(), "请选择驿站！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(OrderData.size()==0){
					Toast.makeText(getApplicationContext(), "请扫描运单号！", Toast.LENGTH_SHORT).show();
					return;
				}
				TowCommomDialog towCommomDialog = new TowCommomDialog(context, R.style.dialog, "确认分拣吗？", new TowCommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							ConfirmTheSorting();
							dialog.dismiss();
						} else {
							dialog.dismiss();
						}
					}
				}).setTitle("提示");
				towCommomDialog.show();
			}
		});
		/**
		 * 选择驿站
		 */
		et_kdgs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(),ContactsPostActivity.class);
                // Request code 1 is matched in onActivityResult, which also requires result code
                // 1.
                startActivityForResult(intent, 1);
			}
		});
		/**
		 * 清空驿站
		 */
		kdgs_qk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing resets both the display and postId, so the next scan is treated as a
				// station barcode again.
				et_kdgs.setText("");
				kdgs_qk.setImageResource(R.drawable.rk_kdgs);
				postId = "";
			}
		});
		/**
		 * 切换规格
		 */
		ll_change_size.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cycling needs the lock off and at least two sizes. With three sizes, taps move
				// the position 0, 1, 2, then back to 0. Speech is stopped first so the new size is
				// announced at once.
				if(!isLockChange&&packageSizeList.size()>1){
					changeSizePosition ++;
                    if(changeSizePosition>=packageSizeList.size()){
                        changeSizePosition = 0;
                    }
					tv_size.setText(packageSizeList.get(changeSizePosition));
					if (mSpeechSynthesizer != null) {
						mSpeechSynthesizer.stop();
						mSpeechSynthesizer.speak("规格已切换为" + packageSizeList.get(changeSizePosition));
					}
				}
			}
		});
		/**
		 * 锁定切换规格开关
		 */
		iv_drag_lock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap that ends a drag of the floating lock view is ignored, so moving the view
				// does not toggle the lock.
				if (!iv_drag_lock.isDrag()) {
					isLockChange = !isLockChange;
					if(isLockChange){
						iv_drag_lock.setImageResource(R.drawable.icon_lock_off);
						iv_change.setImageResource(R.drawable.icon_lock);
					}else{
						iv_drag_lock.setImageResource(R.drawable.icon_lock_on);
						iv_change.setImageResource(R.drawable.icon_arrow_change);
					}
					playLockSoundAndVibrate();
				}
			}
		});
		/**
		 * 编辑运单号
		 */
		tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit mode turns on the per-row edit controls and shows the select-all bar; it is
				// refused on an empty list.
				if(OrderData!=null&&OrderData.size()>0){
					ll_edit_finish.setVisibility(View.VISIBLE);
					ll_edit.setVisibility(View.GONE);
					for (int i = 0; i < OrderData.size(); i++) {
						OrderData.get(i).setShowEdit(true);
					}
                    sortingAdapter.notifyDataSetChanged();
					ll_select.setVisibility(View.VISIBLE);
				}

			}
		});
		/**
		 * 完成编辑
		 */
		tv_edit_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_edit_finish.setVisibility(View.GONE);
				ll_edit.setVisibility(View.VISIBLE);
				for (int i = 0; i < OrderData.size(); i++) {
					OrderData.get(i).setShowEdit(false);
				}
                sortingAdapter.notifyDataSetChanged();
				ll_select.setVisibility(View.GONE);
			}
		});
		/**
		 * 全选
		 */
		ll_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Select-all flips between all rows selected and none. It does not read the rows'
				// current selection, so a partial selection becomes full on the next tap.
				isAllSelect = !isAllSelect;
				if(isAllSelect){
					for (int i = 0; i < OrderData.size(); i++) {
						OrderData.get(i).setSelect(true);
					}
					iv_select.setImageResource(R.drawable.icon_item_select);
				}else{
					for (int i = 0; i < OrderData.size(); i++) {
						OrderData.get(i).setSelect(false);
					}
					iv_select.setImageResource(R.drawable.icon_item_unselect);
				}
                sortingAdapter.notifyDataSetChanged();
			}
		});
		/**
		 * 删除运单号
		 */
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing happens unless at least one row is selected.
				boolean hasChecked = false;
				if(OrderData!=null&&OrderData.size()>0){
					for (int i = 0; i < OrderData.size(); i++) {
						if(OrderData.get(i).isSelect()){
							hasChecked = true;
							break;
						}
					}
				}
				if(!hasChecked){
					return;
				}
				/**
				 * 通过自定义对话框类点击监听回调方法获取点击结果
				 */
				if(towCommomDialog!=null&&towCommomDialog.isShowing()){
					return;
				}
				towCommomDialog = new TowCommomDialog(context, R.style.dialog, "确定批量删除吗？", new TowCommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							// Removal goes through the iterator, because removing from OrderData
							// inside a for-each loop would throw ConcurrentModificationException.
							Iterator<ScanNumberBean> iterator = OrderData.iterator();
							while (iterator.hasNext()) {
								ScanNumberBean row = iterator.next();
								if(row.isSelect()){
									iterator.remove();
								}
							}
							ll_edit_finish.setVisibility(View.VISIBLE);
							ll_edit.setVisibility(View.GONE);
							// When every row is gone, the select-all state and the button colours
							// are reset and the select bar is hidden; the edit-finish bar stays
							// visible.
							if(OrderData.size()==0){
								iv_select.setImageResource(R.drawable.icon_item_unselect);
								tv_delete.setBackgroundColor(Color.parseColor("#ff9a9a9a"));
								tv_update_size.setBackgroundColor(Color.parseColor("#ff9a9a9a"));
								isAllSelect = false;
								ll_select.setVisibility(View.GONE);
							}
                            sortingAdapter.notifyDataSetChanged();
							dialog.dismiss();
						} else {
							dialog.dismiss();
						}
					}
				}).setTitle("提示");
				towCommomDialog.show();
			}
		});
		/**
		 * 修改规格
		 */
		tv_update_size.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if(bottomPackageSizeChooseDialog!=null && bottomPackageSizeChooseDialog.isShowing()){
                    return;
                }
                // Unlike the single-row edit, this applies the chosen size to every selected row,
                // same-city and ordinary rows included.
                bottomPackageSizeChooseDialog = new BottomPackageSizeChooseDialog(context, packageSizeList, new BottomPackageSizeChooseDialog.OnDialogClickListener() {
                    @Override
                    public void sure(String size) {
                        bottomPackageSizeChooseDialog.dismiss();
                        for (int i = 0; i < OrderData.size(); i++) {
                            if(OrderData.get(i).isSelect()){
                                OrderData.get(i).setSize(size);
                            }
                        }
                        sortingAdapter.notifyDataSetChanged();
                    }
                });
                bottomPackageSizeChooseDialog.show();
			}
		});
	}

	/**
	 * 获取pda分拣模式
	 */
	private void requestGetSortingModel() {
		// The loading dialog is dismissed in both the success and the error callback.
		showLoadingDialog("");
		server = BaseApplication.gatService();
		Map<String, String> params = server.getSortingModel(SpUtils.getString(getApplication(), "userId", ""));
		VolleyRequest.requestPost(getApplication(), IPAPI.GETSORTINGMODEL, "getsortingmodel", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onSuccess(String result) {
				dismissLoadingDialog();
				if (result != null) {
					try {
						SortingModelBean sortingModelBean = BaseApplication.mGson.fromJson(result, SortingModelBean.class);
						if(sortingModelBean.getCode() == 0){
							sortingModel = sortingModelBean.getData().getDownTmp().getSortingModel();
							localFlag = sortingModelBean.getData().getDownTmp().getLocalFlag();
							// Mode 1 reads the sizes from a spec list and shows the lock; any
							// other mode takes one size name.
							if(sortingModel ==1){
								String specsJson = sortingModelBean.getData().getDownTmp().getSpecsJson();
								// The spec list is a JSON string inside the JSON reply, so it is
								// parsed a second time into SpecsBean objects.
								List<SpecsBean> specsBeanList = BaseApplication.mGson.fromJson(specsJson,new TypeToken<List<SpecsBean>>(){}.getType());
								if(specsBeanList!=null){
									for (int i = 0; i < specsBeanList.size(); i++) {
										packageSizeList.add(specsBeanList.get(i).getSpecsName());
									}
									// An empty spec list makes get(0) throw; the catch below
									// swallows it and tv_size stays unset.
									tv_size.setText(packageSizeList.get(0));
                                    // With a single size the cycling arrow is hidden.
                                    if(packageSizeList.size()==1){
                                        iv_change.setVisibility(View.GONE);
                                    }else{
                                        iv_change.setVisibility(View.VISIBLE);
                                    }
								}
								iv_drag_lock.setVisibility(View.VISIBLE);
							}else{
								// This branch adds exactly one size to a list that starts empty,
								// so the arrow ends up hidden and the lock is not offered.
								packageSizeList.add(sortingModelBean.getData().getDownTmp().getSpecsName() + "");
                                tv_size.setText(packageSizeList.get(0));
                                if(packageSizeList.size()>1){
                                    iv_change.setVisibility(View.VISIBLE);
                                }else{
                                    iv_change.setVisibility(View.GONE);
                                }
								iv_drag_lock.setVisibility(View.GONE);
							}
						}else{
							showToast(sortingModelBean.getMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					showToast("数据错误");
				}
			}

			@Override
			public void onError(VolleyError error) {
				dismissLoadingDialog();
				Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(error, mContext),Toast.LENGTH_SHORT).show();
			}
		});
	}

    /**
     * 获取驿站信息
     * @param PostId 扫描到的驿站条码
     */
    public void ScanPostBarcode(String PostId) {
        server = BaseApplication.gatService();
        // The station barcode goes to the server with the user id; the reply gives the station's
        // number, name and id.
        Map<String, String> params = server.scanpostbarcode(SpUtils.getString(getApplication(), "userId", null),PostId);
        VolleyRequest.requestPost(getApplication(), IPAPI.SCANPOSTBARCODE, "scanpostbarcode", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject o = new JSONObject(result);
                        // On success the station fills the display and postId is set, and the
                        // scanned code is kept in ScanPostId.
                        if (o.getString("code").equals("0")) {
                            JSONObject jsonObject = o.getJSONObject("data");
                            et_kdgs.setText("(" + jsonObject.getString("postNumber") + ")" + jsonObject.getString("postName"));
                            kdgs_qk.setImageResource(R.drawable.rk_kdgs_qk);
                            postId = jsonObject.getString("postId");
                            et_kdgs.setTextColor(Color.parseColor("#333333"));
                            ScanPostId = PostId;
                        } else {
                            String message = o.getString("message");
                            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                        }
                        // The server message is spoken on both success and failure.
                        if (mSpeechSynthesizer != null) {
                            mSpeechSynthesizer.speak(o.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError arg0) {
                Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(arg0, mContext), Toast.LENGTH_SHORT).show();
            }
        });
    }

	/**
	 * 分拣运单
	 * @param Numbers 运单号
	 * @param ProductId 随运单号一起提交的附加参数
	 * @param size 包裹规格
	 */
	public void SortingScanning(String Numbers, String ProductId,String size) {
		// Empty input is rejected locally. Once the list holds 1000 rows, no further request is
		// sent.
		if (Numbers.length() == 0) {
			Toast.makeText(getApplication(), "运单识别失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		if(OrderData.size()>=1000){
			showToast("单次限制分拣1000运单");
			return;
		}
		server = BaseApplication.gatService();
		Map<String, String> params = server.scanBySpecs(Numbers, ProductId, SpUtils.getString(getApplication(), "userId", ""),postId);
		VolleyRequest.requestPost(getApplication(), IPAPI.SCANBYSPECS, "scanbyspecs", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onSuccess(String result) {
				if (result != null) {
					try {
						JSONObject o = new JSONObject(result);
						// Duplicates are detected after the server reply, using the number the
						// server returns. A repeated scan still costs a request but adds no second
						// row.
						if (o.getString("code").equals("0")) {
							JSONObject ptaway = o.getJSONObject("data").getJSONObject("ptaway");
							for (int j = 0; j < OrderData.size(); j++) {
								if (OrderData.get(j).getNumbers().equals(ptaway.getString("numbers"))) {
									Toast.makeText(getApplication(), "该运单号已在列表中", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							ScanNumberBean numbers = new ScanNumberBean();
							numbers.setNumbers(ptaway.getString("numbers"));
							numbers.setPname(ptaway.getString("pname"));
							numbers.setId(ptaway.getString("id"));
							numbers.setSize(size);
							numbers.setErr("0");
							// New rows go to the top; err "0" marks them as submittable.
							OrderData.add(0, numbers);
                            sortingAdapter.notifyDataSetChanged();
							// Only numbers containing localFlag get the same-city check, which may
							// later overwrite this row's size.
							if(Numbers.contains(localFlag)){
								checkIsLocal(Numbers);
							}
						} else {
							String message = o.getString("message");
							if (mSpeechSynthesizer != null) {
								mSpeechSynthesizer.speak(o.getString("message"));
							}
							Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(VolleyError arg0) {
				Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(arg0, mContext),Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 判断是否同城件
	 * @param Numbers 运单号
	 */
	private void checkIsLocal(String Numbers) {
		server = BaseApplication.gatService();
		Map<String, String> params = server.checkIsLocal(Numbers);
		// The reply is matched to a row by the scanned string. The first match gets size "同城" and
		// the loop stops. Errors and non-zero codes leave the row as it was.
		VolleyRequest.requestPost5Minute(getApplication(), IPAPI.CHECKISLOCAL, "sortingVerification", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onSuccess(String result) {
				if (result != null) {
					CheckLocalBean checkLocalBean = BaseApplication.mGson.fromJson(result, CheckLocalBean.class);
					if (checkLocalBean.getCode() == 0) {
						if("1".equals(checkLocalBean.getData().getLocalPack())){
							if(OrderData!=null){
								for (int i = 0; i < OrderData.size(); i++) {
									if(OrderData.get(i).getNumbers().equals(Numbers)){
										OrderData.get(i).setSize("同城");
                                        sortingAdapter.notifyDataSetChanged();
										return;
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onError(VolleyError arg0) {
			}
		});
	}

	/**
	 * 确认分拣
	 */
	public void ConfirmTheSorting() {
		List<RequsetSortingNumberBean> requsetSortingNumberBeanList = new ArrayList<>();
		for (int i = 0; i < OrderData.size(); i++) {
			// Rows with err "1" came back as failures from an earlier submission and are left out.
			// Every other row contributes its server id and current size.
			if("1".equals(OrderData.get(i).getErr())){

			}else{
                RequsetSortingNumberBean requsetSortingNumberBean = new RequsetSortingNumberBean();
                requsetSortingNumberBean.setPtawayId(OrderData.get(i).getId());
                requsetSortingNumberBean.setSpecsName(OrderData.get(i).getSize());
                requsetSortingNumberBeanList.add(requsetSortingNumberBean);
			}
		}
		showLoadingDialog("正在加载....");
		server = BaseApplication.gatService();
		// The rows are sent as one JSON string, together with postId, userId and the mode as text.
		Map<String, String> params = server.storeSortingSpecs(BaseApplication.mGson.toJson(requsetSortingNumberBeanList), postId, SpUtils.getString(getApplication(), "userId", null),sortingModel+"");
		VolleyRequest.requestPost(getApplication(), IPAPI.STORESORTINGSPECS, "storesortingspecs", params, new VolleyInterface(getApplication(), VolleyInterface.mListener, VolleyInterface.mErrorListener) {
			@Override
			public void onSuccess(String result) {
				if (result != null) {
					try {
						JSONObject o = new JSONObject(result);
						// Success closes the screen, so the list is not kept.
						if (o.getString("code").equals("0")) {
							Toast.makeText(getApplication(), "分拣成功", Toast.LENGTH_SHORT).show();
							if (mSpeechSynthesizer != null) {
								mSpeechSynthesizer.speak("分拣成功");
							}
							finish();
						}else{
                            // On failure the list is replaced by the returned failures. Each is
                            // marked err "1" with its cause, the station text as its name and the
                            // current size, so those rows are skipped if the operator submits
                            // again.
                            OrderData.clear();
                            JSONObject data = o.getJSONObject("data");
                            JSONArray jsonArray = data.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ScanNumberBean numbers = new ScanNumberBean();
                                numbers.setNumbers(jsonArray.getJSONObject(i).getString("number"));
                                numbers.setCause(jsonArray.getJSONObject(i).getString("cause"));
                                numbers.setPname(et_kdgs.getText().toString());
                                numbers.setErr("1");
                                numbers.setSize(tv_size.getText().toString());
                                OrderData.add(numbers);
                            }
                            sortingAdapter.notifyDataSetChanged();
                            String message = o.getString("message");
                            if (mSpeechSynthesizer != null) {
                                mSpeechSynthesizer.speak(o.getString("message"));
                            }
                            Toast.makeText(getApplication(), message, Toast.LENGTH_SHORT).show();
                        }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs after either branch, including when parsing throws, so the loading dialog
				// always closes on a reply.
				dismissLoadingDialog();
			}

			@Override
			public void onError(VolleyError arg0) {
				dismissLoadingDialog();
				Toast.makeText(getApplicationContext(), VolleyErrorHelper.getMessage(arg0, mContext),Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from the station picker counts. The extras postNumber, expressName
		// and postId are read with toString, so all three must be present.
		if(requestCode ==1&&resultCode==1){
			et_kdgs.setText("(" + data.getSerializableExtra("postNumber").toString() + ")" + data.getSerializableExtra("expressName").toString());
			et_kdgs.setTextColor(Color.parseColor("#333333"));
			postId = data.getSerializableExtra("postId").toString();
			kdgs_qk.setImageResource(R.drawable.rk_kdgs_qk);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back is handled like the on-screen back arrow. Returning false without calling super
			// skips the default back handling, so the screen closes only through finish here.
			case KeyEvent.KEYCODE_BACK:
				if(OrderData.size()==0){
					finish();
				}else{
					TowCommomDialog towCommomDialog = new TowCommomDialog(context, R.style.dialog, "退出此页面数据将会清空确定要退出吗？", new TowCommomDialog.OnCloseListener() {
						@Override
						public void onClick(Dialog dialog, boolean confirm) {
							if (confirm) {
								finish();
								dialog.dismiss();
							} else {
								dialog.dismiss();
							}
						}
					}).setTitle("提示");
					towCommomDialog.show();
				}
				return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*======================== 语音播报 ========================*/
	private void initTTs() {
        // 打印日志
        LoggerProxy.printable(true);
        // Mixed mode needs the offline model files; other modes skip the file check and
        // authorization.
        boolean isMix = VoiceParametersUtil.ttsMode.equals(TtsMode.MIX);
        if (isMix) {
			// 检查离线资源是否可读
			boolean isSuccess = checkOfflineResources();
			if (!isSuccess) {
				return;
			}
		}
		// 获取实例
		mSpeechSynthesizer = SpeechSynthesizer.getInstance();
		mSpeechSynthesizer.setContext(this);
		mSpeechSynthesizer.setAppId(VoiceParametersUtil.appId);
		mSpeechSynthesizer.setApiKey(VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey);
		if (isMix) {
			// 离线模式鉴权
			boolean isSuccess = checkAuth();
			if (!isSuccess) {
				return;
			}
			mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
			mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,"/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
		}
		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
		mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,SpeechSynthesizer.MIX_MODE_DEFAULT);
		Map<String, String> params = new HashMap<>();
		// The same file paths go into the map passed to AutoCheck, which checks the configuration
		// separately from the synthesizer.
		if (isMix) {
			params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, "/sdcard/baiduTTS/bd_etts_text.dat");
			params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,"/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat");
		}
        InitConfig initConfig = new InitConfig(VoiceParametersUtil.appId, VoiceParametersUtil.appKey, VoiceParametersUtil.secretKey, VoiceParametersUtil.ttsMode, params,null);
        // The handler only reads the check result's debug message, holding the AutoCheck lock
        // while it does so.
        AutoCheck.getInstance(getApplicationContext()).check(initConfig, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 100) {
					AutoCheck autoCheck = (AutoCheck) msg.obj;
					synchronized (autoCheck) {
						autoCheck.obtainDebugMessage();
					}
				}
			}

		});
		// Initialization comes last, after credentials and all parameters are set.
		mSpeechSynthesizer.initTts(VoiceParametersUtil.ttsMode);
	}

	private boolean checkAuth() {
		// Returns whether the synthesizer's authorization for the configured mode succeeded.
		AuthInfo authInfo = mSpeechSynthesizer.auth(VoiceParametersUtil.ttsMode);
		if (!authInfo.isSuccess()) {
			authInfo.getTtsError().getDetailMessage();
			return false;
		} else {
			return true;
		}
	}

	private boolean checkOfflineResources() {
		// Both files must be readable; the first one that is not ends the check with false.
		String[] filenames = {"/sdcard/baiduTTS/bd_etts_text.dat", "/sdcard/baiduTTS/bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat"};
		for (String path : filenames) {
			File f = new File(path);
			if (!f.canRead()) {
				return false;
			}
		}
		return true;
	}

	private void initPermission() {
		String permissions[] = {
				Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.MODIFY_AUDIO_SETTINGS,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_SETTINGS,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.CHANGE_WIFI_STATE,
				Manifest.permission.LOCATION_HARDWARE,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_CONTACTS,//联系人权限
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION
		};

		// Only permissions not yet granted are requested, with request code 123; if all are
		// already granted, no request is made.
		ArrayList<String> toApplyList = new ArrayList<String>();

		for (String perm : permissions) {
			if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
				toApplyList.add(perm);
				// 进入到这里代表没有权限.
			}
		}
		String tmpList[] = new String[toApplyList.size()];
		if (!toApplyList.isEmpty()) {
			ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 123);
		}

	}

	@Override
	protected void onDestroy() {
        super.onDestroy();
        // The synthesizer is stopped before release, and both handles are set to null.
        if (mSpeechSynthesizer != null) {
			mSpeechSynthesizer.stop();
			mSpeechSynthesizer.release();
			mSpeechSynthesizer = null;
		}
        if (mediaPlayer_lock != null) {
			mediaPlayer_lock.release();
			mediaPlayer_lock = null;
		}
    }

	//注册广播
	private void registerReceiver() {
		// Listens for the same action that onReceive checks, matching the broadcast output mode
		// set in initDate.
		IntentFilter filter = new IntentFilter("com.android.action.SEND_SCAN_RESULT");
		registerReceiver(mResultReceiver, filter);
	}

	//取消注册
	private void unRegisterReceiver() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so the
		// error is swallowed.
		try {
			unregisterReceiver(mResultReceiver);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Scans are received only while the screen is in the foreground, because the receiver
		// lives from onResume to onPause.
		unRegisterReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册扫码结果接收广播
		registerReceiver();
	}

	private BroadcastReceiver mResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.android.action.SEND_SCAN_RESULT".equals(action)) {
				// 获取第一段扫码内容
				byte[] bufferOne = intent.getByteArrayExtra("scan_result_one_bytes");
				// 获取第二段扫码内容
				byte[] bufferTwo = intent.getByteArrayExtra("scan_result_two_bytes");
				try {
					String one = null;
					String two = null;
					// 第一段扫码内容不为空，就把他转成字符串
					if (bufferOne != null) {
						// Both segments are decoded as GBK and joined, and a missing segment adds
						// nothing. For example, segments "AB" and "12" give "AB12".
						one = new String(bufferOne, "GBK");
					}
					// 第二段扫码内容不为空，就把他转成字符串
					if (bufferTwo != null) {
						two = new String(bufferTwo, "GBK");
					}
					String scanBarCode =((one == null) ? "" : one) + ((two == null) ? "" : two);
					// When StringUtils.inputJudgeCode accepts the code, it is replaced by the
					// result of StringUtils.format.
					if(StringUtils.inputJudgeCode(scanBarCode)){
						scanBarCode = StringUtils.format(scanBarCode);
					}
					// 未选择驿站时扫码识别驿站，否则分拣运单
					if (et_kdgs.getText().toString().equals("")) {
						ScanPostBarcode(scanBarCode);
					} else {
						// A scan equal to the station barcode already used is ignored instead of
						// being sent as a waybill.
						if (!ScanPostId.equals(scanBarCode)) {
							SortingScanning(scanBarCode, "",tv_size.getText().toString());
						}
					}
				} catch (Exception e) {
					// Decoding or request-building failures end with a prompt to scan again.
					e.printStackTrace();
					Toast.makeText(context,"扫码失败请重新扫码",Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private void initLockTipSound(){
		// The player is created only once, and only when sound is allowed; a later onStart reuses
		// it.
		if (playBeep  && mediaPlayer_lock == null) {
			// Lets the volume keys control the music stream the lock sound plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer_lock = new MediaPlayer();
			mediaPlayer_lock.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer_lock.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.lock);
			try {
				mediaPlayer_lock.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				// The descriptor can be closed once the player has its data source.
				file.close();
				mediaPlayer_lock.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer_lock.prepare();
			} catch (IOException e) {
				// If preparing fails, the player is released and set to null, so
				// playLockSoundAndVibrate plays nothing.
				mediaPlayer_lock.release();
				mediaPlayer_lock = null;
			}
		}
	}

	/**
	 * 播放结束后回到开头
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding lets the next start replay the sound from the beginning.
			mediaPlayer.seekTo(0);
		}
	};
	/** 初始化提示音和振动 */
	@Override
	protected void onStart() {
		super.onStart();
		// playBeep is recomputed on every start, so a ringer change takes effect when the screen
		// returns; vibrate is always switched on here.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initLockTipSound();
		vibrate = true;
	}

	private void playLockSoundAndVibrate() {
		// The sound needs onStart to have allowed it and a prepared player; the vibration needs
		// only the flag.
		if (playBeep && mediaPlayer_lock != null) {
			mediaPlayer_lock.start();
		}

		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
