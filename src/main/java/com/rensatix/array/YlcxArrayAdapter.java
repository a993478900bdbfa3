/*
 * Fills five text views of a pension row from an Ylmx, pairing ids and getter results by position,
 * so the first id shows getAae140 and the fifth shows getAac123.
 */
package com.rensatix.array;

import android.content.Context;

import com.rensatix.activity.R;
import com.rensatix.zskapp.model.Ylmx;

import java.util.List;

/**
 * Pension contribution rows: insurance type, month, contribution base, and the two amounts.
 */
public class YlcxArrayAdapter extends TextRowAdapter<Ylmx> {

	public YlcxArrayAdapter(Context mContext, List<Ylmx> arrays) {
		super(mContext, arrays, R.layout.yanglaochaxunlist_detail, R.id.textView1_ylcxld, R.id.textView2_ylcxld,
				R.id.textView3_ylcxld, R.id.textView4_ylcxld, R.id.textView5_ylcxld);
	}

	@Override
	String[] texts(Ylmx item) {
		return new String[] { item.getAae140(), item.getAae003(), item.getAae210(), item.getAac150(),
				item.getAac123() };
	}
}
