/*
 * Shows a single-layout dialog that the integer mark given to the constructor selects.
 * onCreateView inflates the layout for mark 1, then initView wires its close button so that a
 * click dismisses the dialog. For any other mark, view stays null and null is returned.
 */
package com.rensatix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rensatix.activity.R;

@SuppressLint("ValidFragment")
public class Common_Dialog extends DialogFragment{
	private int function_mark;
	private View view;
	private Context context;
	private Button btn_close;
	
	public Common_Dialog(int function_mark){
		this.function_mark=function_mark;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		switch(function_mark){
			case 1:
				view = inflater.inflate(R.layout.system_alert_building, container, false);
				initView(function_mark);
				break;
		}
		return view;
	}
	/**
	 * Must run only after view has been inflated, because it looks up the button inside view.
	 */
	private void initView(int mark) {
		switch (mark) {
		case 1:
			btn_close=(Button)view.findViewById(R.id.btn_close);
			btn_close.setOnClickListener(new CustomerClickListener());
			break;
		}
	}
	private class CustomerClickListener implements android.view.View.OnClickListener{
		public void onClick(View _view) {
			switch(_view.getId()){
				case R.id.btn_close:
					Common_Dialog.this.dismiss();
				default:
			}
		}
	}
}
