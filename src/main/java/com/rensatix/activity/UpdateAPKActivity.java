/*
 * Downloads the newest APK into external storage on a worker thread, then lets the user install it
 * at once or put it off. onCreate recreates the target file, resets the stored download flag and
 * starts the download Runnable. That Runnable streams the response body into tmpFile and reports
 * through handler: what=1 for progress, 2 on completion, 3 to stop (arg1 1 for a server failure, 2
 * for a user cancel, 3 for later, 0 from the back key). The handler runs on the main thread, swaps
 * the downloading panel for the finished panel and records the outcome in the "update_apk"
 * preferences under download_finish, update_finish and filePath.
 */
package com.rensatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.rensatix.util.ChangeScreenBrightness;
import com.rensatix.util.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/***
 * 检查更新类
 * 
 */
public class UpdateAPKActivity extends Activity{
	private LinearLayout downloadingDialog;
	private LinearLayout downloadFinishedDialog;
	private ProgressBar progressBar;
	private TextView progress_desr;
	private Button download_cancel;
	private Button update_immediate;
	private Button  update_later;
	private String  apkUrl = "http://203.0.113.10:8090/zsrsapk/zsrs_huaian.apk";//最新版本下载路径
	/**
	 * Cleared by the cancel button; the download loop checks it only after writing each chunk, so
	 * one more 1 KB chunk can reach the file after a cancel.
	 */
	private boolean isContinue =true;
	/**
	 * Bytes received so far and the whole-number percentage; only the download thread writes them,
	 * copying both into each progress message.
	 */
	private int count = 0;
	private int progress = 0;
	/**
	 * Set from the response's content length before the first progress message; the handler
	 * divides it by 1024 for the size label.
	 */
	private int apkFileLength;
	private File tmpFile;//下载的安装文件
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	/**
	 * Created during field initialization on the main thread, so messages posted from the download
	 * thread are handled there and may touch the views.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 1:
				int count = msg.arg1;
				int progress = msg.arg2;
				progressBar.setProgress(progress);
				// Example: count 512000 and apkFileLength 1024000 show "500k/1000k"; integer
				// division drops any remainder below 1 KB.
				progress_desr.setText(""+(count/1024)+"k/"+(apkFileLength/1024)+"k");
				break;
			case 2:
				downloadingDialog.setVisibility(View.INVISIBLE);
				downloadFinishedDialog.setVisibility(View.VISIBLE);
				sp = getSharedPreferences("update_apk",MODE_PRIVATE);
				edit = sp.edit();
				edit.putBoolean("download_finish", true);//下载完成
				edit.putBoolean("update_finish",false);//更新完成置为false
				edit.putString("filePath", tmpFile.getAbsolutePath());//安装文件的绝对路径
				edit.commit();
				break;
			case 3:
				sp = getSharedPreferences("update_apk",MODE_PRIVATE);
				edit = sp.edit();
				// onCreate resets download_finish to false, so it reads true here only after
				// message 2 was handled, as when Later is tapped after a complete download; the
				// file and its path are then kept, otherwise the file is marked for deletion.
				if(sp.getBoolean("download_finish", false))
				{
					edit.putBoolean("download_finish", true);//下载完成	
					edit.putString("filePath", tmpFile.getAbsolutePath());//安装文件的绝对路径
				}else {
					edit.putBoolean("download_finish", false);//未下载完成
					delTempFile();
				}
				/*取消下载*/
				if(msg.arg1==1)
				{
					Toast.makeText(UpdateAPKActivity.this, "连接服务器异常！下载已停止！", Toast.LENGTH_LONG).show();
				}else if(msg.arg1==2)
				{
					Toast.makeText(UpdateAPKActivity.this, "您终止了下载！", Toast.LENGTH_LONG).show();
				}else if(msg.arg1==3)
				{
					
				}
				// Pauses one second before the flags are committed and the activity finishes.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					
				}
				edit.putBoolean("update_finish",false);//更新完成置为false
				edit.commit();
				finish();
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updateapk);
		TCAgent.init(this);
		initViews();
		downloadingDialog.setVisibility(View.VISIBLE);
		// createFile must run before the flag reset and the exists() check: it removes any earlier
		// APK and creates an empty file, and the download starts only if that file now exists.
		createFile();
		// 旧的安装包已删除，之前的下载完成标记不再适用于这次下载
		getSharedPreferences("update_apk",MODE_PRIVATE).edit().putBoolean("download_finish", false).commit();
		if(tmpFile.exists())
		{
			//下载文件，利于安装
			new Thread(download).start();
		}
	}
	@Override
	protected void onStart() {
		ChangeScreenBrightness.changeScreenBrightness(UpdateAPKActivity.this);
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back sends message 3 with arg1 0, which matches no toast case, so the file is handled
		 // as for any other stop; super then processes the key as usual.
		 if (keyCode == KeyEvent.KEYCODE_BACK &&event.getAction() == KeyEvent.ACTION_DOWN) {
				handler.sendEmptyMessage(3);
			
		}
		return super.onKeyDown(keyCode, event);
	}
	/***
	 * 初始化控件
	 */
	public void initViews()
	{
		 downloadingDialog = (LinearLayout) findViewById(R.id.downloadingDialog);
		 downloadFinishedDialog = (LinearLayout) findViewById(R.id.downloadFinishedDialog);
		 progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		 progress_desr = (TextView) findViewById(R.id.progress_desr);
		 download_cancel = (Button) findViewById(R.id.download_cancel);//取消下载按钮
		 update_immediate = (Button) findViewById(R.id.update_immediate);
		 update_later = (Button) findViewById(R.id.update_later);
		//停止下载
		download_cancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {
				// The flag is cleared before the stop message is queued; arg1 2 selects the
				// "download stopped by you" toast.
				isContinue=false;
				Message msg = handler.obtainMessage();
				msg.what=3;
				msg.arg1 =2;
				handler.sendMessage(msg);
			}
		});
		//立即安装
		update_immediate.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {
				// 与本应用包名、签名不一致的安装包不安装，删除后需重新下载
				if (MainActivity.refuseUnlessSignedAsThisApp(UpdateAPKActivity.this, tmpFile.getAbsolutePath())) {
					finish();
					return;
				}
				 // Hands the downloaded file to the system package installer; the flags then
				 // record the update as done and clear download_finish.
				 Intent intent = new Intent(Intent.ACTION_VIEW);
		            intent.setDataAndType(Uri.fromFile(tmpFile), "application/vnd.android.package-archive");
		            startActivity(intent);
					sp = getSharedPreferences("update_apk",MODE_PRIVATE);
					edit = sp.edit();
					edit.putBoolean("download_finish", false);
					edit.putBoolean("update_finish",true);//更新完成置为true
					edit.commit();
					finish();
			}
		});
		//以后提示
		update_later.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) {
				// arg1 3 stops without a toast; the file survives only if the download had already
				// completed.
				Message msg = handler.obtainMessage();
				msg.what=3;
				msg.arg1 =3;
				handler.sendMessage(msg);
			}
		});
	}
	/***
	 * 该线程下载更新文件到本地
	 */
	private Runnable download = new Runnable(){
		@Override
		public void run() {
			try
			{
				// Waits half a second before connecting; the connect timeout is 200000 ms and the
				// read timeout 20000 ms.
				Thread.sleep(500);
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 200000);
				HttpConnectionParams.setSoTimeout(httpParams, 20000);
				HttpUtil.useProxySetting(httpParams);
				HttpClient client =  new DefaultHttpClient(httpParams);
				HttpGet get = new HttpGet(apkUrl);
				HttpResponse response =  client.execute(get);
				if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK)
				{
					HttpEntity entity =  response.getEntity();
					// getContentLength returns -1 when the server sends no length.
					apkFileLength = (int)entity.getContentLength();
					InputStream is =  entity.getContent();
					FileOutputStream fos = new FileOutputStream(tmpFile);
					byte[] buf = new byte[1024];
					System.out.println("正在下载过程中！");
					while(true)
					{
						int numRead = is.read(buf);
						count +=numRead;
						// Example: 307200 bytes of a 1228800-byte file gives (307200/1228800)*100
						// = 25.
						progress =(int)(((float)count/(float)apkFileLength)*100);
						Message msg = handler.obtainMessage();
						msg.what=1;
						msg.arg1 =count;
						msg.arg2 = progress;
						handler.sendMessage(msg);
						// End of stream: message 2 switches to the finished panel. A cancel leaves
						// the loop without message 2, since the cancel click has already sent
						// message 3.
						if(numRead<=0)
						{
							//下载过程已经完成
							handler.sendEmptyMessage(2);
							break;
						}
						fos.write(buf, 0, numRead);
						if(isContinue==false)
						{
							break;
						}
					}
				}else
				{
					// Any status other than 200 is treated like a connection failure: message 3
					// with arg1 1.
					System.out.println("连接服务器未成功！下载已停止！");
					/*连接服务器未成功，提示*/
					Message msg = handler.obtainMessage();
					msg.what=3;
					msg.arg1 =1;
					handler.sendMessage(msg);
				}
			}catch(Exception e)
			{
				/*连接服务器未成功，提示*/
				System.out.println("连接服务器未成功！下载已停止！");
				e.printStackTrace();
				// Exceptions from the sleep, the request or the file writes all end in the same
				// server-failure stop message.
				Message msg = handler.obtainMessage();
				msg.what=3;
				msg.arg1 =1;
				handler.sendMessage(msg);
			}
			
		}
	};
	/***
	 * 创建更新文件
	 */
	public void createFile()
	{
		// The file name is the text after the last '/' of apkUrl, e.g. ".../dir/app.apk" gives
		// "app.apk", placed at the root of external storage.
		String filePre =apkUrl.substring(apkUrl.lastIndexOf("/")+1); 
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
		tmpFile = new File(dir,filePre);
		if(tmpFile.exists())
		{
			// An existing file of that name is removed so each visit starts from an empty file; if
			// creation fails the exception is only printed and onCreate skips the download.
			tmpFile.delete();
		}
		try {
			tmpFile.createNewFile();
			System.out.println("创建tmpFile成功！");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.e("tmpFilePath:", tmpFile.getAbsolutePath());
	}
	public void delTempFile()
	{
		// Only marks the file for deletion when the virtual machine exits; it is not removed right
		// away.
		tmpFile.deleteOnExit();//退出程序时删除
	}
	protected void onDestroy() {
		super.onDestroy();
	}
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	
	
}
