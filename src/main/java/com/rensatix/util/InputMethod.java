/*
 * Small helpers around the system InputMethodManager: one hides the soft keyboard for a fragment's
 * activity, the other reports whether the manager is active.
 */
package com.rensatix.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethod {
	/**
	 * 关闭输入法
	 * @param fm
	 */
	public static void input(Fragment fm){
		// The fragment must be attached, since its activity is used directly.
		FragmentActivity activity = fm.getActivity();
		InputMethodManager m = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(m.isActive()){
			View focus = activity.getCurrentFocus();
			// 没有获得焦点的控件时无需关闭
			if(focus != null){
				// HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly on screen.
				m.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		
	}
	
	/**
	 * 判断输入法是否启动
	 */
	public static Boolean check(Activity activity){
		InputMethodManager m = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(m.isActive()){
			return true;
		}else{
			return false;
		}
	}
}
