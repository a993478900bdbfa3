/*
 * Tracks back and forward navigation with two static stacks of Activity classes. Opening a page
 * pushes the current class onto the back stack. Going back or forward pops the target from one
 * stack and pushes the current class onto the other, while btn_back_only pops back without
 * recording the current page. Each btn method returns null when its stack is empty.
 */
package com.rensatix.util;

import android.util.Log;

import java.util.Stack;

public class MyStack {
	private static Stack<Class> forwardStack = new Stack<Class>();
	private static Stack<Class> backStack = new Stack<Class>();
	
	public static void item_forward(Class curr){
		backStack.push(curr);
	}
	
	public static Class btn_forward(Class curr){
		Class targetClass = null;
		if(isCanForward()){
			targetClass = forwardStack.pop();
			Log.e("pop from forwardStack:",targetClass.getName());
			backStack.push(curr);
		}
		return targetClass;
	}
	
	public static Class btn_back(Class curr){
		Class targetClass = null;
		if(isCanBack()){
			targetClass = backStack.pop();
			Log.e("pop from backStack:",targetClass.getName());
			forwardStack.push(curr);
		}
		return targetClass;
	}
	
	public static Class btn_back_only(){
		Class targetClass = null;
		if(isCanBack()){
			targetClass = backStack.pop();
			Log.e("pop from backStack:",targetClass.getName());
		}
		return targetClass;
	}
	
	public static boolean isCanForward(){
		return forwardStack.isEmpty()?false:true;
	}
	
	public static boolean isCanBack(){
		return backStack.isEmpty()?false:true;
	}
	
	public static void clearAll(){
		forwardStack.clear();
		backStack.clear();
	}
}
