/*
 * Binds a list of SNews items to rows of the list_detailed layout, reusing inflated rows through a
 * ViewHolder kept in each view's tag. Each row shows the item title and its edit time as
 * yyyy-MM-dd, plus one logo drawable shared by every row and chosen by the adapter-wide logo code.
 * Tapping a row opens CommonWebView, and the type given at construction decides what the extras
 * carry: the shared url with the item id, or the item's own href.
 */
package com.rensatix.array;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensatix.activity.CommonWebView;
import com.rensatix.activity.R;
import com.rensatix.zskapp.model.SNews;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint("CutPasteId")
public class CYXXAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * getCount, getItemId and getView all read this list by position. The adapter holds the
	 * caller's list reference, so the owner must call notifyDataSetChanged after changing it.
	 */
	private List<SNews> arrays = null;
	private String url;
	private int logo;
	private int type;
	/**
	 * One formatter serves every row, and getView only uses it on the UI thread.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	public CYXXAdapter(Context context, List<SNews> list, String url, int type, int logo) {
		mContext = context;
		arrays = list;
		this.url = url;
		this.logo = logo;
		this.type = type;
	}

	@Override
	public int getCount() {
		return arrays.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null, so callers cannot get the item here; getView reads arrays directly instead.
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
			view = LayoutInflater.from(mContext).inflate(R.layout.list_detailed, null);

			viewHolder.tvTitle = (TextView) view.findViewById(R.id.textView1_ld);
			viewHolder.tvTitle1 = (TextView) view.findViewById(R.id.textView2_ld);
			viewHolder.logo = (ImageView) view.findViewById(R.id.logo);
			viewHolder.rl = (RelativeLayout) view.findViewById(R.id.rl_ldetailed);
			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// The listener is replaced on every bind, so a recycled row opens the item at its current
		// position rather than the one it first showed.
		viewHolder.rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (arrays != null && arrays.size() > 0) {
					Intent in = new Intent(mContext, CommonWebView.class);
					Bundle b = new Bundle();
					// Type 1 sends the adapter's url and the item id as a string, with mark 3.
					// Type 2 sends the item's href with mark 2. Any other type starts the activity
					// with an empty bundle.
					if (type == 1) {
						b.putString("url", url);
						b.putInt("mark", 3);
						b.putString("id", String.valueOf(arrays.get(position).getId()));
					} else if (type == 2)  {
						b.putString("url", arrays.get(position).getHref());
						b.putInt("mark", 2);
					}
					in.putExtras(b);
					mContext.startActivity(in);
				}
			}
		});
		viewHolder.tvTitle.setText(arrays.get(position).getTitle());
		viewHolder.tvTitle1.setText(sdf.format(arrays.get(position).getEditTime()));
		
		// The logo code is fixed for the adapter, so every row gets the same drawable. Codes
		// outside 1 to 12 leave the background the layout defines.
		switch (logo) {
		case 1:
			viewHolder.logo.setBackgroundResource(R.drawable.png_yaowen_logo);
			break;
		case 2:
			viewHolder.logo.setBackgroundResource(R.drawable.png_xianqu_logo);
			break;
		case 3:
			viewHolder.logo.setBackgroundResource(R.drawable.png_tongzhi_logo);
			break;
		case 4:
			viewHolder.logo.setBackgroundResource(R.drawable.png_zhaokao_logo);
			break;
		case 5:
			viewHolder.logo.setBackgroundResource(R.drawable.png_zhongcai_logo);
			break;
		case 6:
			viewHolder.logo.setBackgroundResource(R.drawable.png_zhengce_logo);
			break;
		case 7:
			viewHolder.logo.setBackgroundResource(R.drawable.png_xiangmu_logo);
			break;
		case 8:
			viewHolder.logo.setBackgroundResource(R.drawable.png_peixun_logo);
			break;
		case 9:
			viewHolder.logo.setBackgroundResource(R.drawable.png_dongtai_png);
			break;
		case 10:
			viewHolder.logo.setBackgroundResource(R.drawable.png_kaoshi_logo);
			break;
		case 11:
			viewHolder.logo.setBackgroundResource(R.drawable.png_gongkao_logo);
			break;
		case 12:
			viewHolder.logo.setBackgroundResource(R.drawable.png_chengji_logo);
			break;
		default:
			break;
		}
		return view;
	}
	
	/**
	 * Keeps the views found once at inflation, so rebinding a recycled row skips the findViewById
	 * lookups.
	 */
	static final class ViewHolder {
		TextView tvTitle;
		TextView tvTitle1;
		ImageView logo;
		RelativeLayout rl;
	}

}
