package com.rensatix.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class ChangeScreenBrightness {

	public static void changeScreenBrightness(Context context) {
		// 拿到 window 属性
		Activity act = (Activity) context;
		WindowManager.LayoutParams wl = act.getWindow().getAttributes();
		String tmpStr = DBHelper
				.getUserinformation(DBHelper.MYAPP_BRIGHTNESS);
		if(tmpStr != null && tmpStr.length() > 0){
			int tmpInt = Integer.parseInt(tmpStr);
			float tmpFloat = (float)tmpInt / 255;
			if(tmpFloat > 0 && tmpFloat <= 1){
				wl.screenBrightness = tmpFloat;
			}
			act.getWindow().setAttributes(wl);
		}
	}
	
}
