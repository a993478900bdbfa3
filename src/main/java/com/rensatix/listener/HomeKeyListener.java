package com.rensatix.listener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.rensatix.util.DBHelper;

public class HomeKeyListener extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("=======","homekey 监听器被触发");
		
		String action = intent.getAction();
		if(action != null){
			if("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)){
				String reason = intent.getStringExtra("reason");
				if(intent.getIntExtra("EVENT_SOURCE", -1) == 1){
					Log.e("=======","方式一");
					resumeScreenBrightness(context);
				}else{
					if("homekey".equals(reason) || "recentapps".equals(reason) || "lock".equals(reason)){
						Log.e("=======","方式二");
						resumeScreenBrightness(context);
					}
				}
			}
		}
	}
	
	/**
	 * 恢复手机系统亮度
	 */
	private void resumeScreenBrightness(Context context){
		String tmpStr = DBHelper.getUserinformation(DBHelper.SYSTEM_BRIGHTNESS);
		int tmpInt = 0;
		if(tmpStr != null && tmpStr.length() > 0){
			tmpInt = Integer.parseInt(tmpStr);
			ContentResolver cr = context.getContentResolver();
			Settings.System.putInt(context.getContentResolver(), "screen_brightness", tmpInt);
			cr.notifyChange(Settings.System.getUriFor("screen_brightness"), null);
			// 拿到 window 属性
			WindowManager.LayoutParams wl = (((Activity) context).getWindow().getAttributes());
			float tmpFloat = (float) tmpInt / 255;
			if(tmpFloat > 0 && tmpFloat <= 1){
				wl.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			}
			((Activity) context).getWindow().setAttributes(wl);
			Log.e("=======","方法执行完成" + ((Activity) context).getClass().getName());
		}
	}
}
