/*
 * Restores the phone's system brightness when the user leaves the app. The receiver reacts to
 * system dialogs being closed, either with an EVENT_SOURCE extra of 1 or for the home, recent-apps
 * or lock reasons. It then writes the brightness saved under DBHelper.SYSTEM_BRIGHTNESS back into
 * the system settings and drops the window's own brightness override.
 */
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

	/**
	 * Needs an Activity as its context, since resumeScreenBrightness casts it to one; other
	 * actions are ignored.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("=======","homekey 监听器被触发");
		
		String action = intent.getAction();
		if(action != null){
			if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)){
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
		String storedBrightness = DBHelper.getUserinformation(DBHelper.SYSTEM_BRIGHTNESS);
		if(storedBrightness != null && storedBrightness.length() > 0){
			// The saved value is parsed as a plain int, so a non-numeric string throws
			// NumberFormatException.
			int brightness = Integer.parseInt(storedBrightness);
			ContentResolver cr = context.getContentResolver();
			Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, brightness);
			cr.notifyChange(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), null);
			// 拿到 window 属性
			WindowManager.LayoutParams wl = (((Activity) context).getWindow().getAttributes());
			float brightnessRatio = (float) brightness / 255;
			// On the 0 to 255 scale, 128 gives about 0.502 and clears the override; a saved 0
			// gives 0 and leaves the window attribute as it was.
			if(brightnessRatio > 0 && brightnessRatio <= 1){
				wl.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			}
			((Activity) context).getWindow().setAttributes(wl);
			Log.e("=======","方法执行完成" + ((Activity) context).getClass().getName());
		}
	}
}
