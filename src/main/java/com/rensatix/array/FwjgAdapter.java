/*
 * Binds a list of Jgk records to rows of the fuwujigou_list_detail layout, showing department
 * name, address and mobile number through a ViewHolder cached in the view tag. Tapping a row opens
 * MyWebView with three extras: an endpoint picked from the record's type, the record id, and the
 * logo string given at construction.
 */
package com.rensatix.array;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensatix.activity.MyWebView;
import com.rensatix.activity.R;
import com.rensatix.zskapp.model.Jgk;

import java.util.List;

public class FwjgAdapter extends BaseAdapter {
	private Context mContext;
	private List<Jgk> arrays = null;
	private String logo;

	public FwjgAdapter(Context context, List<Jgk> list, String logo) {
		mContext = context;
		// The list reference is held as given, so the owner must call notifyDataSetChanged after
		// changing it.
		this.arrays = list;
		this.logo = logo;
	}

	@Override
	public int getCount() {
		return arrays.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the record's type, not the record itself.
		return arrays.get(position).getType();
	}

	@Override
	public long getItemId(int position) {
		return arrays.get(position).getId();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.fuwujigou_list_detail, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.textView1_fld);
			viewHolder.tvTitle1 = (TextView) view.findViewById(R.id.textView4_fld);
			viewHolder.tvTitle2 = (TextView) view.findViewById(R.id.textView5_fld);
			viewHolder.tvTitle3 = (TextView) view.findViewById(R.id.textView6_fld);
			viewHolder.rl = (RelativeLayout) view.findViewById(R.id.rl_fwjg_list_detail);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Set again on each bind, so a recycled row opens the record at its current position.
		viewHolder.rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (arrays != null && arrays.size() > 0) {
					String url;
					// A type whose text equals the literal 机构库 gets the first endpoint. Every
					// other type text gets the second.
					if (arrays.get(position).getType().toString() != null && arrays.get(position).getType().toString().equals("机构库")) {
						url = "http://203.0.113.10:10004/zsrs-zsk/zskAction!findJgks";
					} else {
						url = "http://203.0.113.10:10004/zsrs-zsk/zskAction!findJgkfwz";
					}
					Intent in = new Intent(mContext, MyWebView.class);
					Bundle b = new Bundle();
					b.putString("url", url);
					// The numeric id is sent as text; for example, id 42 goes into the bundle as
					// "42".
					b.putString("id", String.valueOf(arrays.get(position).getId()));
					b.putString("logo", logo);
					in.putExtras(b);
					mContext.startActivity(in);
				}
			}
		});

		viewHolder.tvTitle.setText(arrays.get(position).getDepartmentName());
		viewHolder.tvTitle1.setText(arrays.get(position).getAddress());
		viewHolder.tvTitle2.setText(arrays.get(position).getMobilePhoneNum());
		return view;
	}

	/**
	 * Holds the row views found once at inflation, so rebinding skips findViewById.
	 */
	static final class ViewHolder {
		RelativeLayout rl;
		TextView tvTitle;
		TextView tvTitle1;
		TextView tvTitle2;
		TextView tvTitle3;
	}
}
