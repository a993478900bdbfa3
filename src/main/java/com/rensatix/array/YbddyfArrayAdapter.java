/*
 * Fills the four text views of the pharmacy row from a Ybddyf, pairing ids and strings by
 * position: name, address, lxr and tel, in that order.
 */
package com.rensatix.array;

import android.content.Context;

import com.rensatix.activity.R;
import com.rensatix.zskapp.model.Ybddyf;

import java.util.List;

/**
 * Designated pharmacy rows: name, address, contact and phone.
 */
public class YbddyfArrayAdapter extends TextRowAdapter<Ybddyf> {

	public YbddyfArrayAdapter(Context mContext, List<Ybddyf> arrays) {
		super(mContext, arrays, R.layout.yibaodingdianyaofang_list_detail, R.id.textView5_ybddjg_ld,
				R.id.textView6_ybddjg_ld, R.id.textView7_ybddjg_ld, R.id.textView8_ybddjg_ld);
	}

	@Override
	String[] texts(Ybddyf item) {
		return new String[] { item.getName(), item.getAddress(), item.getLxr(), item.getTel() };
	}
}
