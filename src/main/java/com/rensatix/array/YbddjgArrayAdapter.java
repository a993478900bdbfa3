/*
 * Fills the four text views of the hospital row from a Ybddjg; ids and strings pair by position,
 * so the name goes to the first view and the postcode to the last.
 */
package com.rensatix.array;

import android.content.Context;

import com.rensatix.activity.R;
import com.rensatix.zskapp.model.Ybddjg;

import java.util.List;

/**
 * Designated hospital rows: name, address, phone and postcode.
 */
public class YbddjgArrayAdapter extends TextRowAdapter<Ybddjg> {

	public YbddjgArrayAdapter(Context mContext, List<Ybddjg> arrays) {
		super(mContext, arrays, R.layout.yibaodingdianjigou_list_detail, R.id.textView5_ybddjg_ld,
				R.id.textView6_ybddjg_ld, R.id.textView7_ybddjg_ld, R.id.textView8_ybddjg_ld);
	}

	@Override
	String[] texts(Ybddjg item) {
		return new String[] { item.getName(), item.getAddress(), item.getTel(), item.getPost() };
	}
}
