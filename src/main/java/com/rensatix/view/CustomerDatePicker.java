package com.rensatix.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * A date dialog that shows year and month (DATEPICKER_TYPE 1) or the year alone (2).
 */
public class CustomerDatePicker extends DatePickerDialog {
	/**
	 * This is static, so it applies to every picker built after it is set. Set it before
	 * constructing the picker.
	 */
	public static int DATEPICKER_TYPE = 1;

	public CustomerDatePicker(Context context, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		// The holo theme keeps the picker in spinner mode, whose fields can be hidden one by one.
		super(context, android.R.style.Theme_Holo_Light_Dialog, callBack, year, monthOfYear, dayOfMonth);
		hideField(getDatePicker(), "day");
		if (DATEPICKER_TYPE == 2) {
			hideField(getDatePicker(), "month");
		}
	}

	private static void hideField(DatePicker picker, String name) {
		// An id of 0 means the platform has no such field. The field is then skipped and stays
		// visible.
		int id = Resources.getSystem().getIdentifier(name, "id", "android");
		View field = id == 0 ? null : picker.findViewById(id);
		if (field != null) {
			field.setVisibility(View.GONE);
		}
	}
}
