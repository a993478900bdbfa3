/*
 * Shows each string of an array as one row of large red text, with the position used as the item
 * id.
 */
package com.rensatix.array;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensatix.activity.R;

public class NewArrayAdapter extends BaseAdapter {
	private Context ctx;
	private String rlArray[];
	
	public NewArrayAdapter(Context ctx,String rlArray[]){
		this.ctx = ctx;
		this.rlArray = rlArray;
	}
	@Override
	public int getCount() {
		return rlArray.length;
	}

	@Override
	public Object getItem(int position) {
		return rlArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Each call builds a new RelativeLayout holding a single TextView and ignores convertView;
		// the size of 24 is in scaled pixels.
		RelativeLayout rl = new RelativeLayout(ctx);
		TextView tv = new TextView(ctx);
		tv.setText(rlArray[position]);
		tv.setTextColor(ctx.getResources().getColor(R.color.red));
		tv.setTextSize(24);
		rl.addView(tv);
		return rl;
	}

}
