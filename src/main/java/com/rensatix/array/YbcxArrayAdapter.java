/*
 * Binds a list of Ybjg records into five-text rows, inflating the layout once per row and reusing
 * it through a tagged holder.
 */
package com.rensatix.array;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensatix.activity.R;
import com.rensatix.zskapp.model.Ybjg;

import java.util.List;

public class YbcxArrayAdapter extends BaseAdapter {
	private Context mContext;
	private List<Ybjg> arrays = null;

	public YbcxArrayAdapter(Context mContext, List<Ybjg> arrays) {
		super();
		this.mContext = mContext;
		this.arrays = arrays;
	}

	@Override
	public int getCount() {
		return arrays.size();
	}

	@Override
	public Object getItem(int index) {
		// Returns the index itself, boxed, not the record; callers needing data must index arrays
		// themselves.
		return index;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only the first call for a row inflates and looks up its views; later calls take the
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.yibaochaxunlist_detail, null);
			holder.tvTitle1 = (TextView) convertView
					.findViewById(R.id.textView1_ybcxld);
			holder.tvTitle2 = (TextView) convertView
					.findViewById(R.id.textView2_ybcxld);
			holder.tvTitle3 = (TextView) convertView
					.findViewById(R.id.textView3_ybcxld);
			holder.tvTitle4 = (TextView) convertView
					.findViewById(R.id.textView4_ybcxld);
			holder.tvTitle5 = (TextView) convertView
					.findViewById(R.id.textView5_ybcxld);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The five record fields fill the five text views in order, with no formatting or null
		// checks.
		holder.tvTitle1.setText((arrays.get(position).getAae001()));
		holder.tvTitle2.setText((arrays.get(position).getAkc087()));
		holder.tvTitle3.setText(arrays.get(position).getAkc093());
		holder.tvTitle4.setText(arrays.get(position).getAkc080());
		holder.tvTitle5.setText(arrays.get(position).getAkc085());
		return convertView;
	}

	static final class ViewHolder {
		TextView tvTitle1;
		TextView tvTitle2;
		TextView tvTitle3;
		TextView tvTitle4;
		TextView tvTitle5;
	}
}
