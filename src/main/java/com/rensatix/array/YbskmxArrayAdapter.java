/*
 * Binds Ybmx card-use records into rows showing two record fields, the account balance and the
 * amount of this charge. The balance is computed from two numeric strings on each record; when
 * either one is missing or blank, both money fields show only the yuan sign.
 */
package com.rensatix.array;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensatix.activity.R;
import com.rensatix.zskapp.model.Ybmx;

import java.text.DecimalFormat;
import java.util.List;

@SuppressLint("UseValueOf")
public class YbskmxArrayAdapter extends BaseAdapter {
	private Context mContext;
	private List<Ybmx> arrays = null;

	public YbskmxArrayAdapter(Context mContext, List<Ybmx> arrays) {
		super();
		this.mContext = mContext;
		this.arrays = arrays;
	}

	@Override
	public int getCount() {
		return this.arrays.size();
	}

	@Override
	public Object getItem(int index) {
		return index;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.yibaoshuakamingxi_detail, null);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.textView1_ybskmx_d);
			holder.tvTitle1 = (TextView) convertView
					.findViewById(R.id.textView2_ybskmx_d);
			holder.tvTitle2 = (TextView) convertView
					.findViewById(R.id.textView3_ybskmx_d);
			// The holder is the same object in both setTag calls, so the cost view found after
			// this line is still reached through the tag.
			convertView.setTag(holder);
			// 显示本次消费的资金
			holder.yibaoshuaka_Cost_text = (TextView) convertView
					.findViewById(R.id.yibaoshuaka_Cost_text);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvTitle.setText(arrays.get(position).getAkb020());
		holder.tvTitle1.setText(arrays.get(position).getAae040());

		String akc252Money = arrays.get(position).getAkc252();
		String akc255Money = arrays.get(position).getAkc255();

		// Both amounts must be non-null and non-blank before parsing; otherwise both money fields
		// show only ¥.
		if (akc252Money != null && akc255Money != null) {
			if (akc255Money.trim().length() > 0
					&& akc252Money.trim().length() > 0) {
				// A string that is not a number makes the Float constructor throw
				// NumberFormatException, which getView does not catch.
				Float akc252Cost = new Float(akc252Money);
				Float akc255Cost = new Float(akc255Money);
				DecimalFormat df = new DecimalFormat("#.00");
				// The balance is akc252 minus akc255, e.g. "100" and "30.5" give 69.50¥ with a
				// cost of 30.50¥; "#.00" drops a zero before the point, so 0.5 shows as .50¥.
				holder.tvTitle2.setText("账户余额:"
						+ df.format(akc252Cost - akc255Cost) + "\u00a5");
				holder.yibaoshuaka_Cost_text.setText("本次消费:"
						+ df.format(akc255Cost) + "\u00a5");

			} else {
				holder.tvTitle2.setText("\u00a5");
				holder.yibaoshuaka_Cost_text.setText("\u00a5");
			}
		} else {
			holder.tvTitle2.setText("\u00a5");
			holder.yibaoshuaka_Cost_text.setText("\u00a5");
		}

		return convertView;
	}

	static final class ViewHolder {
		TextView tvTitle;
		TextView tvTitle1;
		TextView tvTitle2;
		// 消费金额的显示
		TextView yibaoshuaka_Cost_text;
	}
}
