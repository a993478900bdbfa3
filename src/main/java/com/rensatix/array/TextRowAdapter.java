/*
 * Base adapter for rows made only of text: a subclass supplies the layout, the text view ids and a
 * texts method, and getView fills each id with the string at the same index.
 */
package com.rensatix.array;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each item as one row of a layout, its texts in the given text views in order.
 */
abstract class TextRowAdapter<T> extends BaseAdapter {
	private Context mContext;
	private List<T> arrays;
	private int layout;
	/**
	 * texts(item) must return at least as many strings as there are ids here; any extra strings
	 * are ignored.
	 */
	private int[] textIds;

	TextRowAdapter(Context mContext, List<T> arrays, int layout, int... textIds) {
		this.mContext = mContext;
		this.arrays = arrays;
		this.layout = layout;
		this.textIds = textIds;
	}

	abstract String[] texts(T item);

	@Override
	public int getCount() {
		return arrays.size();
	}

	@Override
	public Object getItem(int index) {
		return arrays.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; every text is set again below, so it never keeps the
		// old item's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layout, null);
		}
		String[] texts = texts(arrays.get(position));
		for (int i = 0; i < textIds.length; i++) {
			((TextView) convertView.findViewById(textIds[i])).setText(texts[i]);
		}
		return convertView;
	}
}
