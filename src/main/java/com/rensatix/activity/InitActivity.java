/*
 * Shows a three-page swipeable intro on first launch and then moves to MainActivity. Each page is
 * inflated from the same layout and given its own background and indicator dots; when the last
 * page is reached, its enter button is shown in place of the skip button. onCreate also sets up
 * TalkingData statistics, opens and closes a writable database through DBHelper, and calls
 * DBHelper.initSharedPreferences. onResume and onPause report to TalkingData.
 */
package com.rensatix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tendcloud.tenddata.TCAgent;
import com.rensatix.util.ChangeScreenBrightness;
import com.rensatix.util.DBHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class InitActivity extends Activity {
	private ViewPager indexPhotoScroll_viewPager;
	private List<View> views;
	/**
	 * Index of the page shown first; 0 is photoView_One, matching the order in which views are
	 * added.
	 */
	private int VIEWPAGE_INDEX = 0;
	private View photoView_One, photoView_Two, photoView_Three;
	private RelativeLayout scrollphotoOne_layout, scrollphotoTwo_layout,
			scrollphotoThree_layout;
	private Button photoOneSkip_button, photoTwoSkip_button,
			photoThreeSkip_button, enter_button;
	private Intent in;
	private SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initView();
		// TalkingData 数据统计
		TCAgent.LOG_ON = false;
		TCAgent.init(this);
		DBHelper mDBHelper = new DBHelper(this);
		// The database is opened only to be closed again straight away; no queries run here.
		db = mDBHelper.getWritableDatabase();
		db.close();
		DBHelper.initSharedPreferences(this);
	}

	/**
	 * ChangeScreenBrightness 用于设置屏幕的亮度
	 */
	@Override
	protected void onStart() {
		ChangeScreenBrightness.changeScreenBrightness(this);
		super.onStart();
	}

	private void initView() {
		indexPhotoScroll_viewPager = (ViewPager) this
				.findViewById(R.id.indexPhotoScroll_viewPager);
		LayoutInflater mInflater = LayoutInflater.from(this);
		// 第一个界面是系想划浪的图相
		photoView_One = mInflater.inflate(R.layout.systemhualang, null);
		photoOneSkip_button = (Button) photoView_One
				.findViewById(R.id.skip_button);
		scrollphotoOne_layout = (RelativeLayout) photoView_One
				.findViewById(R.id.scrollphoto_layout);
		// Page one sets no indicator dots, so it uses whatever the layout defines; pages two and
		// three set their dots explicitly.
		scrollphotoOne_layout.setBackgroundResource(R.drawable.initbg3);

		// 第二个界面是系想划浪的图相
		photoView_Two = mInflater.inflate(R.layout.systemhualang, null);
		ImageView two_FirstImage = (ImageView) photoView_Two
				.findViewById(R.id.first_image);
		// On page two the first dot is drawn unselected and the second selected.
		two_FirstImage.setBackgroundResource(R.drawable.navigation_noselected);

		ImageView two_SecondImage = (ImageView) photoView_Two
				.findViewById(R.id.second_image);
		two_SecondImage
				.setBackgroundResource(R.drawable.navigation_selected);

		photoTwoSkip_button = (Button) photoView_Two
				.findViewById(R.id.skip_button);
		scrollphotoTwo_layout = (RelativeLayout) photoView_Two
				.findViewById(R.id.scrollphoto_layout);
		scrollphotoTwo_layout.setBackgroundResource(R.drawable.initbg2);

		// 第三个界面是系想划浪的图相
		photoView_Three = mInflater.inflate(R.layout.systemhualang, null);
		//将前面的两个圆点变成灰色
		ImageView three_FirstImage = (ImageView) photoView_Three
				.findViewById(R.id.first_image);
		three_FirstImage
				.setBackgroundResource(R.drawable.navigation_noselected);
		ImageView three_SecondImage = (ImageView) photoView_Three.findViewById(R.id.second_image);
		three_SecondImage.setBackgroundResource(R.drawable.navigation_noselected);
		//将最后的圆点变为选中状态
		ImageView three_ThirdImage = (ImageView) photoView_Three.findViewById(R.id.third_image);
		three_ThirdImage.setBackgroundResource(R.drawable.navigation_selected);
		

		photoThreeSkip_button = (Button) photoView_Three
				.findViewById(R.id.skip_button);
		enter_button = (Button) photoView_Three
				.findViewById(R.id.enter_button);
		scrollphotoThree_layout = (RelativeLayout) photoView_Three
				.findViewById(R.id.scrollphoto_layout);
		scrollphotoThree_layout.setBackgroundResource(R.drawable.initbg1);
		photoOneSkip_button
				.setOnClickListener(new CustomerClickListener());
		photoTwoSkip_button
				.setOnClickListener(new CustomerClickListener());
		photoThreeSkip_button
				.setOnClickListener(new CustomerClickListener());
		enter_button.setOnClickListener(new CustomerClickListener());

		// List order defines the page positions 0, 1 and 2 that the adapter and onPageSelected
		// use.
		views = new ArrayList<View>();
		// 将要分页显示的View装入数组中
		views.add(photoView_One);
		views.add(photoView_Two);
		views.add(photoView_Three);
		indexPhotoScroll_viewPager.setAdapter(new CustomerViewPagerAdapter(
				views));
		// Must come after setAdapter, because the pager needs its pages before it can select one.
		indexPhotoScroll_viewPager.setCurrentItem(VIEWPAGE_INDEX);
		indexPhotoScroll_viewPager
				.setOnPageChangeListener(new CustomerViewPageChangeListener());
	}

	/**
	 * 定义适配器
	 */
	private class CustomerViewPagerAdapter extends PagerAdapter {
		/**
		 * Holds the same list instance that InitActivity built, so the pages are shared rather
		 * than copied.
		 */
		private List<View> tmpViews;

		public CustomerViewPagerAdapter(List<View> _views) {
			tmpViews = _views;
		}

		@Override
		public int getCount() {
			return tmpViews.size();
		}

		/**
		 * 移除position位置的界面
		 * */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes by position from the shared list; each view exists once, so detaching it
			// lets instantiateItem add it again later.
			container.removeView(tmpViews.get(position));
		}

		/**
		 * 初始化position位置的界面
		 * */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inserts at child index 0 and returns the view itself as the page key, which is what
			// makes isViewFromObject's identity check work.
			container.addView(tmpViews.get(position), 0);
			return tmpViews.get(position);
		}

		public boolean isViewFromObject(View view, Object obj) {
			// Reference equality is enough because instantiateItem returns the very view it
			// attached.
			return view == obj;
		}

	}

	/**
	 * 定义监听器:当前页面发生了变化
	 * 
	 * */
	private class CustomerViewPageChangeListener implements
			ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Only the last page (index 2) changes the buttons; no other index changes them.
		 */
		public void onPageSelected(int index) {
			switch (index) {
			case 2:
				enter_button.setVisibility(View.VISIBLE);
				photoThreeSkip_button.setVisibility(View.GONE);
				enter_button
						.setOnClickListener(new CustomerClickListener());
				break;
			default:
				break;
			}
		}
	}

	private class CustomerClickListener implements View.OnClickListener {

		@Override
		public void onClick(View _view) {
			// Skip and enter lead to the same result; the skip button has the same id on all three
			// pages, so one case handles all of them.
			switch (_view.getId()) {
			case R.id.skip_button:
				in = new Intent(InitActivity.this, MainActivity.class);
				startActivity(in);
				// Finishing removes the intro from the back stack, so pressing back in
				// MainActivity does not return here.
				finish();
				break;
			case R.id.enter_button:
				in = new Intent(InitActivity.this, MainActivity.class);
				startActivity(in);
				finish();
				break;
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * TalkingData 统计分析
	 */
	protected void onResume() {
		super.onResume();
		// Each resume is paired with an onPause report so TalkingData can measure time spent on
		// this screen.
		TCAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
}
