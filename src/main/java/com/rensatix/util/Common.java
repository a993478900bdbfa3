package com.rensatix.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.Map;

/**
 * State shared by the screens: which page is shown, the home pager page, the home news column,
 * and the home page's adapter cache.
 */
public class Common {
	// 1 home, 2 a menu, 3 a list, 4 a sub-list
	public static int whichPage = 1;
	// 0 the news page, 1 the service tiles
	public static int SHOW_PAGE = 0;
	// R.id of the selected home news column
	public static int NEWS_TYPE;
	public static LinkedList<Map<String, ListAdapter>> newsCacheList = new LinkedList<Map<String, ListAdapter>>();

	/**
	 * The lower-case hexadecimal MD5 of the text's UTF-8 bytes.
	 */
	public static String MD5(String text) {
		try {
			// Both MD5 and UTF-8 are required on every Java platform, so the catches are not
			// expected to run. A null text throws a NullPointerException.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask makes the byte unsigned and %02x pads it: -1 gives "ff" and 10 gives
				// "0a". The result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public static void closeBoard(Activity act) {
		View focus = act.getCurrentFocus();
		// With no focused view, there is nothing to hide and the keyboard is left alone.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static int toGetAPI_Version() {
		return Build.VERSION.SDK_INT;
	}
}
