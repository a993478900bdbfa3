/*
 * Applies the app's own saved brightness, read from DBHelper.MYAPP_BRIGHTNESS on a 0 to 255 scale,
 * to one Activity window.
 */
package com.rensatix.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class ChangeScreenBrightness {

	public static void changeScreenBrightness(Context context) {
		// 拿到 window 属性
		Activity act = (Activity) context;
		WindowManager.LayoutParams wl = act.getWindow().getAttributes();
		String storedBrightness = DBHelper
				.getUserinformation(DBHelper.MYAPP_BRIGHTNESS);
		if(storedBrightness != null && storedBrightness.length() > 0){
			int brightness = Integer.parseInt(storedBrightness);
			// For example 51 / 255 = 0.2 becomes the window brightness; 0 or anything above 255
			// leaves it unchanged.
			float brightnessRatio = (float)brightness / 255;
			if(brightnessRatio > 0 && brightnessRatio <= 1){
				wl.screenBrightness = brightnessRatio;
			}
			act.getWindow().setAttributes(wl);
		}
	}
	
}
