/*
 * Lists News search results with the title and unit on each row, reusing rows through a tagged
 * holder. Tapping a row opens MyWebView with the stored url and logo and that item's id as a
 * string.
 */
package com.rensatix.array;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensatix.activity.MyWebView;
import com.rensatix.activity.R;
import com.rensatix.zskapp.model.News;

import java.util.List;

public class NwwdAdapter extends BaseAdapter {
	private Context mContext;
	private List<News> arrays = null;
	private String url;
	private String logo;

	/**
	 * Stores nothing; mContext and arrays stay null, and getCount and getView read them, so only
	 * the four-argument constructor gives a usable adapter.
	 */
	public NwwdAdapter(List<News> arrays) {
	}

	public NwwdAdapter(Context mContext, List<News> arrays,String url,String logo) {
		this.mContext = mContext;
		this.arrays = arrays;
		this.url = url;
		this.logo = logo;
	}

	@Override
	public int getCount() {
		return this.arrays.size();
	}

	@Override
	public Object getItem(int index) {
		// Every index gives null, so callers must read items from the list they passed in.
		return null;
	}

	@Override
	public long getItemId(int index) {
		// The row id is the News id of that position.
		return this.arrays.get(index).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.niwenwoda_search_list_detail, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.textView2_nwwd_s_l_d);
			
			holder.tvTitle1 = (TextView) convertView.findViewById(R.id.textView4_nwwd_s_l_d);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// Reattached on every bind so that a recycled row opens the item it now shows; the guard
		// skips the launch when the list is empty.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (arrays != null && arrays.size() > 0) {
					Intent in = new Intent(mContext, MyWebView.class);
					Bundle b = new Bundle();
					b.putString("url", url);
					b.putString("id", String.valueOf(arrays.get(position).getId()));
					b.putString("logo", logo);
					in.putExtras(b);
					mContext.startActivity(in);
				}
			}
		});
		holder.tvTitle.setText(arrays.get(position).getTitle());
		// The second line shows getUnit rather than a date.
		holder.tvTitle1.setText(arrays.get(position).getUnit());
		return convertView;
	}

	static final class ViewHolder {
		TextView tvTitle;
		TextView tvTitle1;
		
	}
}
