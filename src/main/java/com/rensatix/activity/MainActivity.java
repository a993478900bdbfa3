/*
 * Hosts the app's pages as fragments in one frame layout, swaps them through static helpers that
 * share one FragmentManager, and checks the server for a newer version code when the activity is
 * created. onCreate shows the home page, then posts message 0 to the handler. That message starts
 * a worker thread, which posts the server's reply back as message 1; the reply is parsed on the
 * main thread and may open an update dialog. The static fields are assigned in onCreate, so the
 * static helpers work only after an activity has been created.
 */
package com.rensatix.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.rensatix.listener.HomeKeyListener;
import com.rensatix.util.ChangeScreenBrightness;
import com.rensatix.util.Common;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.NetworkAvailable;
import com.rensatix.util.SystemResource;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ResourceAsColor", "Recycle" })
public class MainActivity extends FragmentActivity {
	static RelativeLayout rl1;
	static ImageView iv1, iv2, iv3, iv4;
	// Assigned in onCreate; remove clears its child views before showing a new root page.
	static FrameLayout fl;
	// Window in milliseconds within which a second back press on the home page finishes the
	// activity.
	long waitTime = 2000;
	// Time of the last back press that showed the toast; starting at 0 means the first press
	// always falls outside the window.
	long touchTime = 0;
	Fragment f2, f3, f5;
	// Last versionNumber read from the server reply; compareVersion parses it as an int.
	String serverVersion;
	// Reassigned by onCreate and by VersionCheckThread before each send.
	private Message msg;
	// Shared by every static page helper; it stays null until onCreate runs.
	static FragmentManager manager;
	// Gives the system's brightness back when the user leaves with the home key.
	private HomeKeyListener homeKeyListener = new HomeKeyListener();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_main);
		TCAgent.init(this);
		// This broadcast arrives when system dialogs close, as on a home-key press; onDestroy
		// unregisters the receiver.
		registerReceiver(homeKeyListener, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		// Runs the network receiver's logic once at startup, with a null intent.
		new NetworkAvailable().onReceive(this, null);
		f3 = new HomePageActivity();
		manager = getSupportFragmentManager();
		fl = (FrameLayout) findViewById(R.id.framelayout_2);
		// initFragment adds no back-stack entry, so a back press on home reaches onKeyDown instead
		// of popping a page.
		initFragment(f3);

		// Message 0 makes the handler start VersionCheckThread.
		msg = Message.obtain(mHandler, 0);
		mHandler.sendMessage(msg);

	}


	@Override
	protected void onStart() {
		ChangeScreenBrightness.changeScreenBrightness(this);
		super.onStart();
	}


	// 改写了返回键效果
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 is 1500
		// ms later, under 2000, so the activity finishes; a press at 12500 would show the toast
		// again instead.
		if (Common.whichPage == 1 && event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= waitTime) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				touchTime = currentTime;
			} else {
				HomePageActivity.destroyTimer();
				this.finish();
			}
			// super is not called here, so the default back action does not run for this key.
			return false;
		}
		return super.onKeyDown(keyCode, event);

	}

	// Goes through the back stack, so a back press or backFragment returns to the page that was
	// shown before.
	public static void changeFragment(Fragment f) {
		changeFragment(f, false);
	}

	public static void initFragment(Fragment f) {
		changeFragment(f, true);
	}

	// Shows the page that the history gives back; at the history's start there is none, and home
	// is shown.
	public static void showHistoryPage(Class page) {
		try {
			if (page == null) {
				initFragment(new HomePageActivity());
			} else {
				changeFragment((Fragment) page.newInstance());
			}
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public static void backFragment() {
		
		manager.popBackStack();
	}

	// Replaces whatever the frame holds; init skips the back-stack entry, which makes f the new
	// bottom page.
	private static void changeFragment(Fragment f, boolean init) {
		FragmentTransaction ft = manager.beginTransaction();
		ft.replace(R.id.framelayout_2, f);
		if (!init) {
			ft.addToBackStack(null);
		}
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	public static void remove(Fragment f) {
		fl.removeAllViews();

		initFragment(f);

	}

	// Leaves outState empty and does not call super, so no fragment state is saved for recreation.
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	private void createDialog() {// 升级
		// update_apk holds download_finish, update_finish and filePath, which describe the
		// downloaded package.
		final SharedPreferences sp = getSharedPreferences("update_apk", MODE_PRIVATE);
		boolean download_finish = sp.getBoolean("download_finish", false);
		
		if (download_finish) {
			// If update_finish is true, the installer was already launched for this download, so
			// no dialog appears.
			if (!sp.getBoolean("update_finish", false)) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("温馨提示 ^^ ");
				builder.setMessage("掌上就业下载完毕，现在更新？");

				builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						String apkPath = sp.getString("filePath", "");
						// A refused package is deleted and its flag cleared, so the installer is
						// never opened for it.
						if (refuseUnlessSignedAsThisApp(MainActivity.this, apkPath)) {
							return;
						}
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
						startActivity(intent);
						// The flags change only after the installer starts, so the same download
						// is not offered again.
						SharedPreferences.Editor edit = sp.edit();
						edit.putBoolean("download_finish", false);
						edit.putBoolean("update_finish", true);
						edit.commit();
					}
				});
				// 设置消极按钮,取消
				builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
					}
					
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		
		} else {

		AlertDialog.Builder builderold = new AlertDialog.Builder(this);
		// 设置警告框的标题
		builderold.setTitle("温馨提示 ^^ ");
		// 设置警告框中的消息内容
		// 从服务端获取和本地版本对比提示
		builderold.setMessage("检测到新版本,建议您更新软");
		// 设置积极按钮,初始化要做更新得操作事件
		builderold.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// Removes an earlier download at filePath before the download screen fetches a new
				// one.
				File tempFile = new File(sp.getString("filePath", ""));
				if(tempFile.exists()) {
					tempFile.delete();
				}
				TCAgent.onEvent(MainActivity.this, SystemResource.SYSTEM_UPDATE);
				Intent i = new Intent(MainActivity.this,UpdateAPKActivity.class);
				startActivity(i);
			}
		});
		// 设置消极按钮,初始化不做更新得操作事件
		builderold.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// 创建并显示该警告框
		AlertDialog dialog = builderold.create();
		dialog.show();
		
		}
	}

	/**
	 * A package that fails the check is deleted and download_finish is cleared, so the next
	 * version check shows the download dialog again. Returns whether the package was refused.
	 */
	static boolean refuseUnlessSignedAsThisApp(Context context, String apkPath) {
		if (isSignedAsThisApp(context, apkPath)) {
			return false;
		}
		new File(apkPath).delete();
		context.getSharedPreferences("update_apk", MODE_PRIVATE).edit().putBoolean("download_finish", false).commit();
		Toast.makeText(context, "安装包校验失败，请重新下载", Toast.LENGTH_SHORT).show();
		return true;
	}

	// 校验安装包与当前应用的包名和签名是否一致
	private static boolean isSignedAsThisApp(Context context, String apkPath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			// A null archive means the file at apkPath could not be read as a package.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// The signatures are compared as sets, so their order does not matter and duplicates
			// are ignored.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			return false;
		}
	}

	// 获取当前应用的版本号
	public String getVersion() {
		String version = "";
		try {
			// 获取软件包管理者
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = String.valueOf(info.versionCode);

		} catch (Exception e) {
			e.printStackTrace();
			version = "123";
		}
		return version;
	}

	// 检测更新的方法
	public boolean compareVersion() {
		boolean neededUpdate = false;
		int localVersion = Integer.parseInt(getVersion());
		int serverVersion = Integer.parseInt(getServerVersion());
		if (localVersion < serverVersion) {
			// 如果本地得版本号比服务器得小，说明要更新
			neededUpdate = true;
		}
		return neededUpdate;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(homeKeyListener);
		super.onDestroy();
	}

	private Handler mHandler = new Handler() {

		
		// Runs on the main thread, because the handler is built while the activity is constructed
		// there.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// 请求有关版本号
				new VersionCheckThread().start();

				break;

			case 1:
				String version = (String) msg.obj;
				if (version != null) {
					try {
						
						// Replies of six characters or fewer are skipped; a longer reply must be a
						// JSON array of objects with versionNumber.
						if(version.length()>6){
						JSONArray dArray = new JSONArray(version);
						// Each item overwrites serverVersion and can open its own dialog, so an
						// array of several items can show several dialogs.
						for (int i = 0; i < dArray.length(); i++) {
							JSONObject item = dArray.getJSONObject(i);
							String srvVersion = item.getString("versionNumber");

							if (srvVersion != null) {
								setServerVersion(srvVersion);
								boolean isNeed = compareVersion();
								if (isNeed) {
									createDialog();
								}
							}
						}
					}
					} catch (JSONException e) {
						Log.e("json 解析异常",e.getMessage());
					} catch (Exception e1) {
						if(e1!=null){
							Log.e("MainActivity(Line104)处理服务器返回的版本号JSON时异常",e1.toString());
						}
					}
				}
				break;
			}

		};
	};

	// Does the network request off the main thread, then passes the raw reply to the handler as
	// message 1.
	class VersionCheckThread extends Thread {

		@Override
		public void run() {
			try {
				String url = "http://203.0.113.10:8090//knowledgebase/uploadAction!manageVersionCode";
				Map<String, String> params = new HashMap<String, String>();
				params.put("version", getVersion());
				String data = HttpUtil.postRequest(url, params);
				// 把服务器返回的数据交给handler处理，what=1
				msg = Message.obtain(mHandler, 1, data);

				mHandler.sendMessage(msg);
			} catch (Exception e) {
				Log.e("=============", "更新功能发生了错误！");
				e.printStackTrace();
			}
			super.run();
		}
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public String getServerVersion() {
		return this.serverVersion;
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}
}
