/*
 * Lists News search results by title in rows of mohusearch_list_detail, with a ViewHolder cached
 * in the view tag. A tap starts MyWebView with a url, the item id and a logo string. The item's
 * className picks one of four fixed endpoint and logo pairs, and any other class keeps the values
 * given to the constructor.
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
import com.rensatix.util.SystemResource;
import com.rensatix.zskapp.model.News;

import java.util.ArrayList;

public class MoHuSearchAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<News> arrays = null;
	// 跳转页面用的url属性
	private String url;
	private String logo;
	/**
	 * className and _id are shared by all rows and rewritten on every tap. Only the click listener
	 * reads them.
	 */
	private String className;
	private String _id;

	public MoHuSearchAdapter(Context context, ArrayList<News> list, String url,
			String logo) {
		mContext = context;
		this.arrays = list;
		this.url = url;
		this.logo = logo;
	}

	@Override
	public int getCount() {
		return arrays.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; the items are reached only through arrays.
		return null;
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
			view = LayoutInflater.from(mContext).inflate(
					R.layout.mohusearch_list_detail, null);

			viewHolder.tvTitle = (TextView) view
					.findViewById(R.id.textView2_mhcx_s_l_d);
			viewHolder.rl = (RelativeLayout) view
					.findViewById(R.id.mohusearch_ldetailed);
			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Set on each bind, so a recycled row acts on the item at its current position.
		viewHolder.rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext, MyWebView.class);
				Bundle b = new Bundle();
				// 每次点击都从构造时给的 url 和 logo 开始
				String url = MoHuSearchAdapter.this.url;
				String logo = MoHuSearchAdapter.this.logo;

				// String.valueOf turns a null class name into the text "null". So className is
				// never null here, and such an item goes through the comparisons like any other.
				className = String.valueOf(arrays.get(position).getClassName());
				_id = String.valueOf(arrays.get(position).getId());
				// An unmatched className keeps the constructor's url and logo.
				if (!"".equals(className) && className != null) {
					// Each match replaces both url and logo. For example, a className equal to
					// SystemResource.WENDAKU sends logo "5" with its own endpoint.
					if (SystemResource.JIGOUKU_SECOND.equals(className)) {
						logo = "4";
						url = "http://203.0.113.10:10004/zsrs-zsk/zskAction!findjgkfwz";
					} else if (SystemResource.JIGOUKU.equals(className)) {
						logo = "";
						url = "http://203.0.113.10:10004/zsrs-zsk/zskAction!findJgks";
					} else if (SystemResource.WENDAKU.equals(className)) {
						logo = "5";
						url = "http://203.0.113.10:10004/zsrs-zsk/zskAction!findWdks";
					} else if (SystemResource.ZHENGCEKU.equals(className)) {
						logo = "3";
						url = "http://203.0.113.10:10004/zsrs-zsk/zskAction!findZcks";
					}
				}
				b.putString("url", url);
				// The id is always sent as text made from the numeric id.
				b.putString("id", _id);
				b.putString("logo", logo);
				in.putExtras(b);
				mContext.startActivity(in);
			}
		});

		// Only the title is bound for each row.
		viewHolder.tvTitle.setText(arrays.get(position).getTitle());
		return view;
	}

	static final class ViewHolder {
		RelativeLayout rl;
		TextView tvTitle;
	}
}
