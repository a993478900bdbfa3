/*
 * Runs one of three small screens chosen by the DIALOG_MARK integer in the launching intent: an
 * about page, a cache-clearing prompt, or a version check. For the version check, onCreate posts
 * message 0 to mHandler, which starts VersionCheckThread; that thread posts the server reply back
 * as message 1, and the handler parses it and either shows "already latest" or calls createDialog.
 * createDialog reads the "update_apk" preferences to offer either a download or an install of an
 * already downloaded package. onClick then acts on the user's choice and finishes the activity.
 */
package com.rensatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensatix.util.ChangeScreenBrightness;
import com.rensatix.util.DBHelper;
import com.rensatix.util.HttpUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationActivity extends Activity implements View.OnClickListener {
	private ImageButton backBtn = null;
	private Button clearImmediate, clearLater;
	//用于区分不同的页面
	private int DIALOG_MARK = 1;
	/**
	 * Holds the last versionNumber read from the server reply; the handler sets it just before
	 * compareVersion reads it back.
	 */
	private String serverVersion;
	private Bundle bundle;
	private LinearLayout checkLastVersion;// 点击版本更新时的下载动画
	private LinearLayout selectDownloadOrUpdate;// 已经下载完成下的提示布局
	private ImageView update_cycle_img;// 点击版本更新时的下载动画
	private TextView selectDownloadOrUpdate_text, update_text;// 已经下载完成下的提示内容
	private Button selectDownloadOrUpdate_yes, selectDownloadOrUpdate_no,
			update_cancel_btn;// 是或否按钮
	/**
	 * True means no finished download is recorded, so the yes button opens UpdateAPKActivity;
	 * false means a downloaded package is ready, so the yes button installs it.
	 */
	private boolean isNeedToUpdateActivity = false;
	private Message msg;
	private View view;
	/**
	 * Assigned only in createDialog, so the yes-button branch in onClick relies on createDialog
	 * having run first.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 得到上一个页面传过来的数据 */
		bundle = getIntent().getExtras();
		// Expects the intent extras to carry DIALOG_MARK; any value other than 1, 2 or 3 leaves no
		// layout set and no views bound.
		DIALOG_MARK = bundle.getInt("DIALOG_MARK");
		/* 根据DIALOG_MARK的值设置该页面的显示 */
		switch (DIALOG_MARK) {
		/* 关于我们界面 */
		case 1:
			setContentView(R.layout.aboutus);
			initView(DIALOG_MARK);
			break;
		/* 清理缓存界面 */
		case 2:
			setContentView(R.layout.clearcache);
			initView(DIALOG_MARK);
			break;
		/* 版本更新界面 */
		case 3:
			setContentView(R.layout.update);
			initView(DIALOG_MARK);
			// Message 0 makes the handler start the background version request, so the network
			// call stays off the main thread.
			msg = Message.obtain(mHandler, 0);
			mHandler.sendMessage(msg);
			break;
		default:
			break;
		}
	}

	private void initView(int mark) {
		switch (mark) {
		case 1:
			backBtn = (ImageButton) this.findViewById(R.id.backbut_imagebutton);
			backBtn.setOnClickListener(this);
			break;
		case 2:
			clearImmediate = (Button) this.findViewById(R.id.clear_immediate);
			clearImmediate.setOnClickListener(this);
			clearLater = (Button) this.findViewById(R.id.clear_later);
			clearLater.setOnClickListener(this);
			break;
		case 3:
			checkLastVersion = ((LinearLayout) this
					.findViewById(R.id.checkLastVersion));
			update_text = ((TextView) this.findViewById(R.id.update_text));
			update_cycle_img = ((ImageView) this
					.findViewById(R.id.update_cycle_img));
			update_cancel_btn = ((Button) this
					.findViewById(R.id.update_cancel_btn));
			update_cancel_btn.setOnClickListener(this);
			// 获得加载动画
			Animation operatingAnim = AnimationUtils.loadAnimation(this,
					R.anim.rotate_360);
			LinearInterpolator lin = new LinearInterpolator();
			operatingAnim.setInterpolator(lin);
			update_cycle_img.setAnimation(operatingAnim);
			// 已经下载完成
			selectDownloadOrUpdate = ((LinearLayout) this
					.findViewById(R.id.selectDownloadOrUpdate));
			selectDownloadOrUpdate_text = (TextView) this
					.findViewById(R.id.selectDownloadOrUpdate_text);
			selectDownloadOrUpdate_yes = (Button) this
					.findViewById(R.id.selectDownloadOrUpdate_yes);
			selectDownloadOrUpdate_yes.setOnClickListener(this);
			selectDownloadOrUpdate_no = (Button) this
					.findViewById(R.id.selectDownloadOrUpdate_no);
			selectDownloadOrUpdate_no.setOnClickListener(this);
			break;
		default:
			break;
		}
	}

	/*************************************************** 此处针对软件更新代码 ***************************************************************/
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			// Returns the integer versionCode as a string so that compareVersion can parse it back
			// with Integer.parseInt.
			return String.valueOf(info.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
			// The fallback is still numeric, so compareVersion can parse it without failing.
			return "123";
		}
	}

	public boolean compareVersion() {
		// Compares the two values as integers, not as text: local 5 and server "7" give 5 < 7, so
		// an update is offered; equal or higher local values return false. A non-numeric server
		// value throws here and is caught by the handler's generic catch.
		int num1 = Integer.parseInt(getVersion());
		int num2 = Integer.parseInt(getServerVersion());
		if (num1 < num2) {
			return true;
		} else {
			return false;
		}
	}

	/** 自定义对话框 选择下载或更新 */
	private void createDialog() {
		// 缓存获取现在是否下载完成
		sp = getSharedPreferences("update_apk", MODE_PRIVATE);
		// There are three cases: download finished but not installed offers an install; download
		// finished and already installed changes nothing, so the screen keeps its current text; no
		// finished download offers a fresh download.
		if (sp.getBoolean("download_finish", false)) {
			if (!sp.getBoolean("update_finish", false)) {
				isNeedToUpdateActivity = false;
				selectDownloadOrUpdate_text.setText("掌上就业下载完毕，现在更新？");
				selectDownloadOrUpdate_yes.setText("立即更新");
				selectDownloadOrUpdate_no.setText("稍后再说");
				checkLastVersion.setVisibility(View.INVISIBLE);
				selectDownloadOrUpdate.setVisibility(View.VISIBLE);
			}
		} else {
			isNeedToUpdateActivity = true;
			selectDownloadOrUpdate_text.setText("检测到新版本,建议您更新软件！");
			selectDownloadOrUpdate_yes.setText("下载更新");
			selectDownloadOrUpdate_no.setText("以后再说");
			checkLastVersion.setVisibility(View.INVISIBLE);
			selectDownloadOrUpdate.setVisibility(View.VISIBLE);
		}
	}

	/*************************************************** END 此处针对软件更新代码 ***************************************************************/

	protected void onStart() {
		ChangeScreenBrightness.changeScreenBrightness(this);
		super.onStart();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		/* 返回按钮 */
		case R.id.backbut_imagebutton:
			finish();
			break;
		/* 在清空缓存界面-立即清空按钮 */
		case R.id.clear_immediate:
			DBHelper.clearUserinformation(DBHelper.LOGINSFZ);
			DBHelper.clearUserinformation(DBHelper.LOGINPWD);
			DBHelper.clearUserinformation(DBHelper.USERNAME);
			Toast.makeText(this, "清空缓存完毕", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case R.id.clear_later:
			finish();
			break;
		/* 在版本更新界面-取消按钮 */
		case R.id.update_cancel_btn:
			finish();
			break;
		/* 是或否按钮 */
		case R.id.selectDownloadOrUpdate_yes:
			if (isNeedToUpdateActivity) {
				// Deletes any earlier package at the stored path before UpdateAPKActivity runs
				// again; an empty stored path names no existing file, so nothing is deleted.
				File tempFile = new File(sp.getString("filePath", ""));
				// 判断文件是否存在
				if (tempFile.exists()) {
					tempFile.delete();
				}
				// 跳转到更新界面
				Intent intent = new Intent(this, UpdateAPKActivity.class);
				startActivity(intent);
			} else if (!MainActivity.refuseUnlessSignedAsThisApp(this, sp.getString("filePath", ""))) {
				// 直接更新
				// （与本应用包名、签名不一致的安装包已在校验时删除，不安装）
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(
						Uri.parse("file://" + sp.getString("filePath", "")),
						"application/vnd.android.package-archive");
				startActivity(intent);
				// 提交已经更新下载的缓存
				SharedPreferences.Editor edit = sp.edit();
				// Marks the stored download as used, so the next createDialog call takes neither
				// the install branch nor the download branch.
				edit.putBoolean("download_finish", false);
				edit.putBoolean("update_finish", true);
				edit.commit();
			}
			// Every yes-button path closes this screen, including the case where the install is
			// refused.
			finish();
			break;
		/* 否按钮 */
		case R.id.selectDownloadOrUpdate_no:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the main thread. Message 0 starts the worker thread; message 1 carries the raw reply
	 * string in obj and is the only place that touches the update views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 启动线程向服务器获取最新版本号
				new VersionCheckThread().start();
				break;
			case 1:
				// 处理从服务器返回的版本号
				String version = (String) msg.obj;
				// 停止动画并设为不可视
				update_cycle_img.clearAnimation();
				update_cycle_img.setVisibility(View.GONE);
				// 处理获取服务器返回的版本号失败
				try {
					if (version != null) {
						// A reply of six characters or fewer is taken to mean there is no newer
						// version, and no JSON is parsed. Longer replies must be a JSON array of
						// objects that each have a versionNumber.
						if (version.length() > 6) {
							JSONArray array = new JSONArray(version);
							// Each element sets serverVersion and updates the UI in turn, so with
							// several elements the last one decides what stays on screen.
							for (int i = 0; i < array.length(); i++) {
								JSONObject key = array.getJSONObject(i);
								version = key.getString("versionNumber");
								if (version != null) {
									setServerVersion(version);
									if (compareVersion()) {
										createDialog();
									} else {
										update_text.setText("已是最新版本!");
										update_cancel_btn.setText("确          定");
									}
								}
							}
						} else {
							update_text.setText("已是最新版本!");
							update_cancel_btn.setText("确          定");
						}
					} else {
						update_text.setText("获取最新版本数据异常，请稍后重试!");
						update_cancel_btn.setText("确          定");
					}
				} catch (JSONException e) {
					Log.e("json 解析异常", e.getMessage());
				} catch (Exception e) {
					if (e != null) {
						Log.e("MainActivity(Line104)处理服务器返回的版本号JSON时异常",
								e.toString());
					}
				}
				break;
			default:
				break;
			}
		}
	};

	public String getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	class VersionCheckThread extends Thread {
		public void run() {
			try {
				// 请求服务器获得最新的版本号
				String path = "http://203.0.113.10:8090//knowledgebase/uploadAction!manageVersionCode";
				Map<String, String> params = new HashMap<String, String>();
				// Sends the local versionCode as the "version" form field to the fixed endpoint.
				params.put("version", getVersion());
				String data = HttpUtil.postRequest(path, params);
				// Wraps the reply, which may be null, as what=1 so the handler can show the error
				// text on the main thread. If an exception occurs, it is only printed and no
				// message is sent.
				msg = Message.obtain(mHandler, 1, data);
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.run();
		}
	}
}
