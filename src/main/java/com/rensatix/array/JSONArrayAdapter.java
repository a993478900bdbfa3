/*
 * Shows entries of a JSONArray as rows of list_detailed. Each row has a title read from the
 * property key and a date taken from a nested object under the time key. The row count is fixed at
 * three, so positions past the array's end show the 暂无 placeholder. Every getView inflates a fresh
 * row and attaches listeners. Each listener puts the page marker i and the entry id into the
 * arguments of the shared fragment ctx1, then passes that fragment to MainActivity.changeFragment.
 */
package com.rensatix.array;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class JSONArrayAdapter extends BaseAdapter {
	private Context ctx;
	/**
	 * getCount returns this field, so the list always has three rows however long jsonArray is. It
	 * is separate from the position parameters of the methods below.
	 */
	int position = 3;
	// 封装数据源
	private JSONArray jsonArray;
	// 动态属性
	private String property;
	// 动态时间
	private String time;
	// 动态图标
	private boolean hasIcon;
	// 点击后要跳转的碎片
	private Fragment ctx1;
	// 当前页的碎片标记
	private int i;

	// 动态属性，时间值
	public JSONArrayAdapter(Context ctx, JSONArray jsonArray, String property,
			String time, boolean hasIcon, Fragment ctx1, int i) {
		super();
		this.ctx = ctx;
		this.jsonArray = jsonArray;
		this.property = property;
		this.time = time;
		this.hasIcon = hasIcon;
		this.ctx1 = ctx1;
		this.i = i;
	}

	// 得到显示的Item数量
	@Override
	public int getCount() {
		return this.position;
	}

	@Override
	public Object getItem(int position) {
		// optJSONObject returns null for an index past the end or for a non-object entry. getView
		// relies on that null to show the placeholders.
		return jsonArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		// Stays 0 when the entry has no id or its id is not an int, because the JSONException is
		// caught.
		long l = 0;
		try {
			JSONObject jsonObject = (JSONObject) getItem(position);
			l = jsonObject.getInt("id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return l;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no earlier text color
		// or listener carries over.
		View view = LayoutInflater.from(ctx).inflate(R.layout.list_detailed,
				null);
		TextView tv1 = (TextView) view.findViewById(R.id.textView1);
		TextView tv2 = (TextView) view.findViewById(R.id.textView2);

		try {
			// If any read in this block throws a JSONException, the catch below skips the
			// remaining setText calls and every listener. That row then keeps the layout's own
			// text and ignores taps.
			if ((JSONObject) getItem(position) != null) {
				String itemName = ((JSONObject) getItem(position))
						.getString(property);
				// 把动态时间赋值给json对象
				JSONObject json = ((JSONObject) getItem(position))
						.getJSONObject(time);
				// 把json对象中的time值转成long值
				Date date = new Date(Long.parseLong(json.getString("time")));
				// The nested object's "time" value is read as text and parsed as milliseconds
				// since the epoch. It is formatted in the device's default time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String times = sdf.format(date);
				// 设置文本显示
				tv1.setText(itemName);
				tv2.setText(times);
			} else {
				tv1.setText("暂无");
				tv2.setText("暂无");
			}
			// All three listeners do the same thing, so a tap anywhere on the row gives the same
			// navigation. For a missing item, getJSONObject throws a JSONException that is caught,
			// so the tap does nothing.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Bundle bundle = new Bundle();
						// 传递当前页面碎片的标记
						bundle.putInt("1", i);
						// 传递当前项的id
						bundle.putString(
								"id",
								String.valueOf(jsonArray.getJSONObject(position)
										.getInt("id")));
						// Every tap reuses the same fragment instance, so its arguments are
						// overwritten with the latest entry's marker and id.
						ctx1.setArguments(bundle);
						MainActivity.changeFragment(ctx1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			tv2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Bundle bundle = new Bundle();
						// 传递当前页面碎片的标记
						bundle.putInt("1", i);
						// 传递当前项的id
						bundle.putString(
								"id",
								String.valueOf(jsonArray.getJSONObject(position)
										.getInt("id")));
						ctx1.setArguments(bundle);
						MainActivity.changeFragment(ctx1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			tv1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Bundle bundle = new Bundle();
						// 传递当前页面碎片的标记
						bundle.putInt("1", i);
						// 传递当前项的id
						bundle.putString(
								"id",
								String.valueOf(jsonArray.getJSONObject(position)
										.getInt("id")));
						ctx1.setArguments(bundle);
						MainActivity.changeFragment(ctx1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// 没有小图标时标题显示为黑色
		if (!hasIcon) {
			tv1.setTextColor(Color.BLACK);
		}

		return view;

	}
}
