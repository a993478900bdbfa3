/*
 * A list adapter whose row count, items, ids and row views are all chosen by functionMark: 2 shows
 * plain strings from zhaopinList, 3 shows job-search results from zhaoPinResultList, and other
 * marks read the News list arrays. Each constructor fills only the list that its mode reads, so
 * the mark passed in must match the list given. getView builds a row once per mode, keeps its
 * child views in a holder stored as the view's tag, and rebinds recycled rows from that holder. In
 * modes 0 and 1, tapping a row opens MyWebView with the adapter's url and logo and the tapped
 * item's id.
 */
package com.rensatix.array;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensatix.activity.MyWebView;
import com.rensatix.activity.R;
import com.rensatix.activity.woyaoqiuzhi.model.JCb21ForListView;
import com.rensatix.zskapp.model.News;

import java.text.SimpleDateFormat;
import java.util.List;

@SuppressLint({ "CutPasteId", "InflateParams", "UseValueOf", "SimpleDateFormat" })
public class MyAdapter extends BaseAdapter {
	// Job-search records read only when functionMark is 3.
	private List<JCb21ForListView> zhaoPinResultList;
	/**
	 * 招聘结果对应的标识
	 */
	private List<String> zhaopinList;

	// Used to inflate every row layout and to start MyWebView from row clicks.
	private Context mContext;
	// 标识这是新闻的列表
	private int functionMark;

	/** 标识条目中是否有LOGO图片 */
	private int zhaopinLogoMark;

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param list企业招聘免费提供对应的标识
	 * @param mark标识条目中是否设置LOGO
	 */
	public MyAdapter(Context context, List<String> list, int mark, int logoMark) {
		// Sets only zhaopinList, so mark must be 2: getCount, getItem and getItemId in other modes
		// would read lists left null.
		mContext = context;
		zhaopinList = list;
		functionMark = mark;
		zhaopinLogoMark = logoMark;
	}

	// Sets only zhaoPinResultList, for mark 3; arrays stays null, so a mark other than 2 or 3
	// would reach the News branches with no list.
	public MyAdapter(Context context, List<JCb21ForListView> list, int mark) {
		mContext = context;
		zhaoPinResultList = list;
		functionMark = mark;
	}

	// News rows for modes 0 and 1, also read by the default branch of getCount, getItem and
	// getItemId.
	private List<News> arrays = null;
	private String url;
	private String logo;
	private String logoImgType;

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param list
	 * @param url
	 * @param logo
	 * @param logoImgType
	 */
	public MyAdapter(Context context, List<News> list, String url, String logo,
			String logoImgType) {
		// Fixes the mode at 0, so rows use list_detailed with a logo picked from logoImgType.
		mContext = context;
		this.arrays = list;
		this.url = url;
		this.logo = logo;
		this.logoImgType = logoImgType;
		this.functionMark = 0;
	}

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param list
	 * @param url
	 * @param logo
	 * @param logoImgType
	 * @param mark
	 */
	public MyAdapter(Context context, List<News> list, String url, String logo,
			String logoImgType, int mark) {
		// The mark chooses the row style: 0 gives title, date and logo, 1 gives the two-text
		// list_detailed_gkk row.
		mContext = context;
		this.arrays = list;
		this.url = url;
		this.logo = logo;
		this.logoImgType = logoImgType;
		this.functionMark = mark;
	}

	/**
	 * Json数组的长度
	 */
	@Override
	public int getCount() {
		// The size comes from the list that matches the mode, e.g. mark 2 with five strings gives
		// five rows.
		switch (functionMark) {
		case 2:
			return zhaopinList.size();
		case 3:
			return zhaoPinResultList.size();
		default:
			return arrays.size();
		}
	}

	/**
	 * Json数组的元素
	 */
	@Override
	public Object getItem(int position) {
		switch (functionMark) {
		case 2:
			return zhaopinList.get(position);
		case 3:
			return zhaoPinResultList.get(position);
		default:
			return arrays.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// Modes 2 and 3 give every row id 0; other modes use the News item's own id.
		switch (functionMark) {
		case 2:
			return 0;
		case 3:
			return 0;
		default:
			return arrays.get(position).getId();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		switch (functionMark) {
		case 3:
			// All of the mode-3 binding is in one try block, so an exception from any getter,
			// format or Long call is logged and the row is returned with whatever fields were set
			// before it.
			try {
				ViewHolder_ZhaoPinSearchResult_Item holder_ZhaoPinSearchResult_Item = null;
				// A new formatter on each call renders both dates as zero-padded year-month-day.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// The first call for a row inflates it and caches the seven text views in the
				// tagged holder; recycled rows skip every findViewById.
				if (convertView == null) {
					holder_ZhaoPinSearchResult_Item = new ViewHolder_ZhaoPinSearchResult_Item();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.zhaopin_result_listitem, null);

					holder_ZhaoPinSearchResult_Item.zhaopin_item_zhiwei_text = (TextView) convertView
							.findViewById(R.id.zhaopin_item_zhiwei_text);
					holder_ZhaoPinSearchResult_Item.zhaopin_item_gongsi_text = (TextView) convertView
							.findViewById(R.id.zhaopin_item_gongsi_text);
					holder_ZhaoPinSearchResult_Item.zhaopin_item_yuexin_text = (TextView) convertView
							.findViewById(R.id.zhaopin_item_yuexin_text);
					holder_ZhaoPinSearchResult_Item.zhaopin_item_quyu_text = (TextView) convertView
							.findViewById(R.id.zhaopin_item_quyu_text);
					holder_ZhaoPinSearchResult_Item.zhaopin_item_publishTime_text = (TextView) convertView
							.findViewById(R.id.zhaopin_item_publishTime_text);
					holder_ZhaoPinSearchResult_Item.zhaopin_item_stopTime_text = (TextView) convertView
							.findViewById(R.id.zhaopin_item_stopTime_text);
					holder_ZhaoPinSearchResult_Item.zhaopin_item_people_text = (TextView) convertView
							.findViewById(R.id.zhaopin_item_people_text);

					convertView.setTag(holder_ZhaoPinSearchResult_Item);
				} else {
					holder_ZhaoPinSearchResult_Item = (ViewHolder_ZhaoPinSearchResult_Item) convertView
							.getTag();
				}

				holder_ZhaoPinSearchResult_Item.zhaopin_item_zhiwei_text
						.setText(this.zhaoPinResultList.get(position)
								.getAcb21a());
				holder_ZhaoPinSearchResult_Item.zhaopin_item_gongsi_text
						.setText(this.zhaoPinResultList.get(position)
								.getAab004());
				holder_ZhaoPinSearchResult_Item.zhaopin_item_yuexin_text
						.setText(this.zhaoPinResultList.get(position)
								.getAcb214());
				// The area is shown after a bar, e.g. a value X is shown as "|X".
				holder_ZhaoPinSearchResult_Item.zhaopin_item_quyu_text
						.setText(new StringBuilder("|").append(
								this.zhaoPinResultList.get(position).getBcb202())
								.toString());

				String publishDate = sdf.format(this.zhaoPinResultList.get(
						position).getAae030());
				String stopDate = sdf.format(this.zhaoPinResultList.get(
						position).getAae031());

				holder_ZhaoPinSearchResult_Item.zhaopin_item_publishTime_text
						.setText(new StringBuilder("发布时间:").append(publishDate)
								.toString());
				holder_ZhaoPinSearchResult_Item.zhaopin_item_stopTime_text
						.setText(new StringBuilder("截止时间:").append(stopDate)
								.toString());

				// The head count is wrapped in a Long and shown between 招 and 人, e.g. 3 shows as
				// 招3人.
				Long acb21rStr = new Long(this.zhaoPinResultList.get(position)
						.getAcb21r());
				holder_ZhaoPinSearchResult_Item.zhaopin_item_people_text
						.setText(new StringBuilder("招").append(
								acb21rStr.toString()).append("人").toString());
			} catch (Exception e) {
				Log.e("myadapter处理企业招聘检索职位信息的listview的适配器处出现异常",
						e.getMessage());
			}
			break;
		case 2:
			try {

				// The holder also caches the logo image and the row layout, but only the text is
				// bound here.
				ViewHolder_ZhaoPin holder_ZhaoPin = null;

				if (convertView == null) {
					holder_ZhaoPin = new ViewHolder_ZhaoPin();
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.dialog_zhaopin_listitem, null);
					holder_ZhaoPin.tvContent = (TextView) convertView
							.findViewById(R.id.zhaopin_dialog_listitem_text);
					holder_ZhaoPin.zhaoPinLogo = (ImageView) convertView
							.findViewById(R.id.zhaopin_dialog_image);
					holder_ZhaoPin.zhaoPinRL = (RelativeLayout) convertView
							.findViewById(R.id.zhaopin_dialog_listitem_rl);
					
					convertView.setTag(holder_ZhaoPin);

				} else {
					holder_ZhaoPin = (ViewHolder_ZhaoPin) convertView.getTag();
				}
				// Each row shows the string at its position unchanged.
				holder_ZhaoPin.tvContent.setText(this.zhaopinList.get(position));

				
			} catch (Exception e) {
				Log.e("myadapter处理企业招聘对话框异常", e.getMessage());
			}
			break;

		case 0:
			// Mode 0: News title and date with a category logo.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_detailed, null);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.textView1_ld);
				holder.tvTitle1 = (TextView) convertView
						.findViewById(R.id.textView2_ld);

				holder.logo = (ImageView) convertView.findViewById(R.id.logo);

				holder.rl = (RelativeLayout) convertView
						.findViewById(R.id.rl_ldetailed);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is set on every bind, not only on inflation, so a recycled row's click
			// uses the position it now shows.
			holder.rl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The guard skips the launch when the News list is null or empty.
					if (arrays != null && arrays.size() > 0) {
						Intent in = new Intent(mContext, MyWebView.class);
						Bundle b = new Bundle();
						b.putString("url", url);
						// The id travels as a string extra, next to the url and logo passed to the
						// constructor.
						b.putString("id", String.valueOf(arrays.get(position)
								.getId()));
						b.putString("logo", logo);
						in.putExtras(b);
						mContext.startActivity(in);
					}
				}
			});

			holder.tvTitle.setText(arrays.get(position).getTitle());
			holder.tvTitle1.setText(arrays.get(position).getDate());

			// With a null logoImgType the logo view is left as the layout or the previous binding
			// set it.
			if (this.logoImgType != null) {

				if ("yaowen".equals(logoImgType)) {
					holder.logo.setBackgroundResource(R.drawable.png_yaowen_logo);
				} else if ("xianqu".equals(logoImgType)) {
					holder.logo.setBackgroundResource(R.drawable.png_xianqu_logo);
				} else if ("tongzhi".equals(logoImgType)) {
					holder.logo.setBackgroundResource(R.drawable.png_tongzhi_logo);
				} else if ("zhaokao".equals(logoImgType)) {
					holder.logo.setBackgroundResource(R.drawable.png_zhaokao_logo);
				} else {
					// A type other than the four known names hides the logo image.
					holder.logo.setVisibility(View.GONE);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							43, 30);
					layoutParams.setMargins(30, 10, 30, 0);

				}
			}
			break;
		case 1:
			// Mode 1: the News title goes in tvDanWei, the date in tvAddress, and a tap opens the
			// same web view as mode 0.
			GKK_ViewHolder gkkViewHolder = null;
			if (convertView == null) {
				gkkViewHolder = new GKK_ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_detailed_gkk, null);
				gkkViewHolder.tvDanWei = (TextView) convertView
						.findViewById(R.id.textView_danwei);
				gkkViewHolder.tvAddress = (TextView) convertView
						.findViewById(R.id.textView_address);

				gkkViewHolder.rl = (RelativeLayout) convertView
						.findViewById(R.id.rl_ldetailed);
				convertView.setTag(gkkViewHolder);
			} else {
				gkkViewHolder = (GKK_ViewHolder) convertView.getTag();
			}
			gkkViewHolder.rl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (arrays != null && arrays.size() > 0) {
						Intent in = new Intent(mContext, MyWebView.class);
						Bundle b = new Bundle();
						b.putString("url", url);
						b.putString("id", String.valueOf(arrays.get(position)
								.getId()));
						b.putString("logo", logo);
						in.putExtras(b);
						mContext.startActivity(in);
					}
				}
			});

			gkkViewHolder.tvDanWei.setText(arrays.get(position).getTitle());
			gkkViewHolder.tvAddress.setText(arrays.get(position).getDate());

			break;
		}
		// In modes 2 and 3 a caught exception can leave this view partly bound.
		return convertView;
	}

	// Cached child views of a mode-0 row, kept as the row's tag.
	static final class ViewHolder {
		TextView tvTitle;
		TextView tvTitle1;
		RelativeLayout rl;
		ImageView logo;
		ImageView detail;
	}

	// Cached child views of a mode-1 row.
	static final class GKK_ViewHolder {
		TextView tvDanWei;
		TextView tvAddress;
		RelativeLayout rl;
	}

	// Cached child views of a mode-2 row.
	static final class ViewHolder_ZhaoPin {
		TextView tvContent;
		ImageView zhaoPinLogo;
		RelativeLayout zhaoPinRL;
	}

	// Cached text views of a mode-3 job-search row.
	static final class ViewHolder_ZhaoPinSearchResult_Item {
		/**
		 * 招聘职位的名称
		 */
		TextView zhaopin_item_zhiwei_text;
		/**
		 * 招聘公司的名称
		 */
		TextView zhaopin_item_gongsi_text;
		/**
		 * 月薪
		 */
		TextView zhaopin_item_yuexin_text;
		/**
		 * 区域
		 */
		TextView zhaopin_item_quyu_text;
		/**
		 * 发布时间
		 */
		TextView zhaopin_item_publishTime_text;
		/**
		 * 截止时间
		 */
		TextView zhaopin_item_stopTime_text;
		/**
		 * 公布人数
		 */
		TextView zhaopin_item_people_text;

	}
}
