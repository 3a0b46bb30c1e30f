/*
 * On creation sets the "mail_tip_show" preference to true and posts message 1 to mHandler with a
 * five-second delay. When that message fires, the handler writes true again only if no running
 * process is named exactly PackageName. onDestroy also writes true, cancels timerMail and drops
 * all pending handler messages, so the delayed check cannot run after the service stops. The
 * remaining helpers read process and task state from ActivityManager or /proc.
 */
package post.cn.zoomshare.jpush;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;
import java.util.Timer;

import post.cn.zoomshare.Application.BaseApplication;
import post.cn.zoomshare.util.SpUtils;

public class CheckService extends Service {
	private static final String PackageName = "post.cn.zoomshare.zoomsharepost";

	private final Timer timerMail = new Timer();

	private ActivityManager mActivityManager;
	private String mPackName;

	@Override
	public void onCreate() {
		super.onCreate();
		mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		SpUtils.setBooolean(BaseApplication.getBaseApplicationContext(),
				"mail_tip_show", true);
		// mHandler is set by a field initializer, so it exists before onCreate runs; its callback
		// consumes message 1 after 5000 ms.
		mHandler.sendEmptyMessageDelayed(1, 5000);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		SpUtils.setBooolean(BaseApplication.getBaseApplicationContext(),
				"mail_tip_show", true);
		Log.d("NetWork", "进程被杀");
		if (timerMail != null) {
			timerMail.cancel();
		}
		// A null token removes every pending callback and message, including the delayed message
		// 1.
		mHandler.removeCallbacksAndMessages(null);
		if (mHandler.hasMessages(1)) {
			mHandler.removeMessages(1);
		}
		super.onDestroy();
	}

	// 读取当前进程名
	public static String getProcessName() {
		try {
			File file = new File("/proc/" + android.os.Process.myPid()
					+ "/" + "cmdline");
			BufferedReader mBufferedReader = new BufferedReader(new FileReader(
					file));
			// cmdline is NUL-separated, and trim strips characters up to U+0020, so trailing NULs
			// go. Any failure, including a null line from an empty file, returns null.
			String processName = mBufferedReader.readLine().trim();
			mBufferedReader.close();
			return processName;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	public static boolean isRunningProcess(ActivityManager activityManager,
			String processName) {
		// Returns false for a null manager or a null list; otherwise true only on an exact name
		// match.
		if (activityManager == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processList = activityManager
				.getRunningAppProcesses();

		if (processList != null) {
			for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
				if (TextUtils.equals(processInfo.processName, processName)) {
					return true;
				}

			}
		}
		return false;
	}

	// 进程不在运行时恢复邮件提示
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				boolean flag = true;
				if (!isRunningProcess(mActivityManager, PackageName)) {
					SpUtils.setBooolean(BaseApplication
							.getBaseApplicationContext(), "mail_tip_show",
							flag);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			return false;
		}
	});

	private boolean isBackgroundRunning() {
		if (mActivityManager == null) {
			return false;
		}
		// Scans up to 100 tasks; startsWith also matches packages that merely begin with
		// PackageName.
		List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(100);

		for (ActivityManager.RunningTaskInfo task : list) {
			if (task.baseActivity.getPackageName().startsWith(PackageName)) {
				return true;
			}
		}
		return false;
	}
	public boolean isApplicationBroughtToBackground(final Context context) {
		// Needs onCreate to have set mActivityManager first; true only when the top task's top
		// activity belongs to a package other than the given context's.
		List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
}
