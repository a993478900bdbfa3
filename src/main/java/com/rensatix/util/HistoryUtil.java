/*
 * Keeps a browser-like page history as one list of Activity classes with a cursor, currItem, that
 * starts at -1 for an empty history. item_forward records a newly opened page. btn_forward and
 * btn_back move the cursor and return the class to open. btn_back_only steps back while dropping
 * the pages after the new position, and backToIndex resets both list and cursor.
 */
package com.rensatix.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class HistoryUtil {
	private static List<Class> list = new ArrayList<Class>();
	private static AtomicInteger currItem = new AtomicInteger(-1);
	private static boolean isPushToHistory;

	public static void item_forward(Class targetClass) {
		int curr = currItem.get();
		int listSize = list.size(); 
		try {
			// Before the end of the list: if the next entry already is the target, only the cursor
			// moves; otherwise the forward entries are cut off first, so [A,B,C] at 0 opening D
			// gives [A,D] at 1.
			if (curr < listSize  - 1) {
				Class nextClass = list.get(curr+1);
				if (nextClass.getName().equals(targetClass.getName())) {
					currItem.getAndIncrement();
				} else {
					list.subList(currItem.get()+1, list.size()).clear();
					list.add(targetClass);
					currItem.getAndIncrement();
				}
			} else if(curr == listSize - 1) {
				list.add(targetClass);
				currItem.getAndIncrement();
			}
		} catch (Exception e) {
			Log.e("HistoryUtil.item_forward 异常", e.getMessage());
			e.printStackTrace();
		}
	}

	private static void show() {
		Log.i("list", "======================");
		Log.e("list size:", String.valueOf(list.size()));
		Log.e("list:", list.toString());
		Log.e("currItem:", String.valueOf(currItem.get()));
		Log.i("list", "+++++++++++++++++");
	}

	public static Class btn_forward() {
		Class targetClass = null;
		if (isCanForward()) {
			try {
				targetClass = list.get(currItem.getAndIncrement() + 1);
			} catch (Exception e) {
				Log.e("前进键操作异常", e.getMessage());
				e.printStackTrace();
			}
		}
		return targetClass;
	}
	
	public static Class btn_back() {
		Class targetClass = null;
		if (isCanBack()) {
			try {
				// Decrements even when the cursor is 0, so backing from the first page leaves
				// currItem at -1 and returns null.
				int index = currItem.getAndDecrement() - 1;
				if (index >=0) {
					targetClass = list.get(index);
				} else {
					Log.i("btn_back()方法未能取到list中的值", "下标：" + index);
				}
			} catch (Exception e) {
				Log.e("后退键操作异常", e.getMessage());
				e.printStackTrace();
			}
		}
		return targetClass;
	}

	public static Class btn_back_only() {
		show();
		Class targetClass = null;
		if (isCanBack()) {
			// 回到上一页，并从历史中去掉当前页及其后各页；当前已是第一页时没有上一页，返回 null
			int index = currItem.getAndDecrement() - 1;
			if (index >= 0) {
				targetClass = list.get(index);
			}
			// With [A,B,C] at 2 this leaves [A,B] at 1; from position 0 the index is -1 and the
			// whole list is cleared.
			list.subList(index + 1, list.size()).clear();
		}
		show();
		return targetClass;
	}
	
	public static void backToIndex() {
		list.clear();
		currItem.set(-1);
	}

	public static boolean isCanForward() {
		return currItem.get() >-1 && currItem.get() < list.size() - 1;
	}

	public static boolean isCanBack() {
		return currItem.get() >= 0 && list.size() > 0;
	}

	public static boolean getIsPushToHistory() {
		return isPushToHistory;
	}

	/**
	 * 判断每次系统跳转界面是否需要压栈
	 * 
	 * @param isPushToHistory
	 */
	public static void setIsPushToHistory(boolean isPushToHistory) {
		HistoryUtil.isPushToHistory = isPushToHistory;
	}
	
}
