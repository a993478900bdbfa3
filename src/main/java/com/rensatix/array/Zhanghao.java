/*
 * Shows each Grzh record in a freshly inflated four-text row, using the record's aac001 number as
 * the row id. When hasIcon is false, the first text is drawn in black.
 */
package com.rensatix.array;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatix.activity.R;
import com.rensatix.zskapp.model.Grzh;

import java.util.List;

/**
 * 解析个人信息json列表的适配器
 * 
 *@ClassName Zhanghao.java
 *@ClassPath com.rensatix.array.Zhanghao.java
 */
@SuppressLint("ViewHolder")
public class Zhanghao extends BaseAdapter {
	private Context ctx;
	/**
	 * Set only by the constructor; false turns the first text black in getView.
	 */
	private boolean hasIcon;// 判断每个item中是否由图标

	private List<Grzh> list = null;

	/**
	 * 构造器
	 * 
	 * @param ctx
	 * @param list
	 * @param hasIcon
	 */
	public Zhanghao(Context ctx, List<Grzh> list, boolean hasIcon) {
		this.ctx = ctx;
		this.list = list;
		this.hasIcon = hasIcon;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the record.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// aac001 must hold a decimal long; a null or non-numeric value makes parseLong throw
		// NumberFormatException.
		return Long.parseLong(list.get(position).getAac001());// 解析最关键的人员身份信息primary
															// key
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored, so no view state carries
		// over between rows.
		View view = LayoutInflater.from(ctx).inflate(R.layout.zhanghaodetail,
				null);
		TextView tv1 = (TextView) view.findViewById(R.id.textView1_zhd);
		TextView tv2 = (TextView) view.findViewById(R.id.textView2_zhd);
		TextView tv3 = (TextView) view.findViewById(R.id.textView3_zhd);
		TextView tv4 = (TextView) view.findViewById(R.id.textView4_zhd);

		LinearLayout body = (LinearLayout) view
				.findViewById(R.id.wuxian_zhanghao_ll);

		tv1.setText(list.get(position).getAab004());
		tv2.setText(list.get(position).getAac003());
		tv3.setText(list.get(position).getAac001());
		tv4.setText(list.get(position).getAab001());

		// With an icon, the text keeps the layout's colour, and each freshly inflated row starts
		// from that colour.
		if (!hasIcon) {
			tv1.setTextColor(Color.BLACK);
		}
		return view;

	}

}
