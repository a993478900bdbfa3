/*
 * Builds the home screen as a fragment with a self-advancing image carousel above a two-page
 * ViewPager. Page 0 lists news for five category tabs, and page 1 holds ten service tiles that
 * open other fragments through MainActivity.changeFragment. A static Timer runs MyTask, which
 * posts message 1 to mHandler every 5 seconds; swipes on the ImageSwitcher move the same
 * currentPosition. Choosing a tab fills the parameter maps and creates a CustomerListView, whose
 * ChildThread sends the list and count requests and hands both replies to a handler that parses
 * them with fastjson and installs an adapter. Common.SHOW_PAGE, Common.NEWS_TYPE and
 * Common.whichPage carry the current page and tab to other screens, and destroyTimer must run
 * before this fragment is swapped out.
 */
package com.rensatix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tendcloud.tenddata.TCAgent;
import com.rensatix.activity.danganchaxun.DacxActivity;
import com.rensatix.activity.fuwujigou.FwjgActivity;
import com.rensatix.activity.kaoshichengji.KscjActivity;
import com.rensatix.activity.kaoshichengji.Zkxx;
import com.rensatix.activity.laodongweiquan.LdwqActivity;
import com.rensatix.activity.login.LoginManage;
import com.rensatix.activity.niwenwoda.NwwdActivity;
import com.rensatix.activity.oaxitong.OAActivity;
import com.rensatix.activity.shebaochaxun.SbcxActivity;
import com.rensatix.activity.woyaochuangye.WycyActivity;
import com.rensatix.activity.woyaopeixun.WypxActivity;
import com.rensatix.activity.woyaoqiuzhi.JobActivity;
import com.rensatix.array.CYXXAdapter;
import com.rensatix.array.MyAdapter;
import com.rensatix.array.NwwdAdapter;
import com.rensatix.util.Common;
import com.rensatix.util.DialogUtil;
import com.rensatix.util.HistoryUtil;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.SystemResource;
import com.rensatix.view.Customer_Dialog;
import com.rensatix.view.PullDownListView;
import com.rensatix.zskapp.model.News;
import com.rensatix.zskapp.model.SNews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that is also the click listener for the ten service tiles and the view factory for the
 * carousel's ImageSwitcher.
 */
@SuppressLint({"HandlerLeak", "ResourceAsColor", "SimpleDateFormat" })
public class HomePageActivity extends Fragment implements View.OnClickListener, 	ViewSwitcher.ViewFactory { 
	// Static so that the static destroyTimer, called from nested listeners, can cancel the
	// carousel; both are replaced each time message 0 is handled.
	public static TimerTask task;
	public static Timer timer;
	private View view;
	// Drawables for the carousel; the backward swipe in the touch listener assumes exactly three
	// entries.
	private int[] imgIds;
	private Message msgMessage;
	private int logoMark;
	private LinearLayout linearLayout;
	// One indicator dot per image, added to linearLayout in imgIds order so that dot i marks image
	// i.
	private ImageView[] tips;
	private PullDownListView mPullDownView;
	// Index into imgIds of the image shown; it starts at 1, and the first message 0 advances it to
	// 2 at once.
	private int currentPosition = 1;
	// X positions in pixels of the last touch down and up on the carousel, compared to detect a
	// swipe wider than 80 pixels.
	private int touchDownX;
	private int touchUpX;
	private ImageSwitcher mImageSwitcher;
	
    private View view1,view2;
	private List< View > viewList; 
	private RelativeLayout iv1,iv2,iv3,iv4,iv5,iv6,iv7,iv8,iv9,iv10,index,more;
	private TextView xxzs_text,bszq_text,showWhicMore_text;
	private RelativeLayout yaowen, xianqu, tongzhi, zhaokao, zhengce,qianjin,back;
	private ImageView yaowen_image, xianqu_image, tongzhi_image, zhaokao_image, zhengce_image;
	private TextView yaowen_text, xianqu_text, tongzhi_text, zhaokao_text, zhengce_text;
    private ViewPager viewPager;
    private Activity act;

    // Points at the inner list of mPullDownView; each CustomerListView constructor sets it, so it
    // stays null until the first list is built.
    private ListView mListView;
    private ImageView nodata_image;
    // The latest loading dialog; each init method replaces it, and the result handler dismisses
    // whichever one is current.
    private Customer_Dialog waitDialog;
    private RelativeLayout rl_more;
	
    // Fragments need a public no-argument constructor so the framework can recreate them.
    public  HomePageActivity(){};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		view= inflater.inflate(R.layout.homepage_main, container,false);
		imgIds = new int[] { R.drawable.scrollimg01, R.drawable.scrollimg02,R.drawable.scrollimage03};
		mImageSwitcher = (ImageSwitcher) view.findViewById(R.id.imageTitle);
		mImageSwitcher.setFactory(this);
		
		mImageSwitcher.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                
				// Returning true for ACTION_DOWN claims the gesture, so ACTION_UP is delivered to
				// this listener as well.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					touchDownX = (int)event.getX();
					return true;
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					touchUpX = (int)event.getX();
					// Finger moved right by more than 80 pixels: advance and wrap with the modulo,
					// e.g. 2 becomes (2 + 1) % 3 = 0.
					if (touchUpX - touchDownX > 80) {
							currentPosition = (currentPosition + 1) % imgIds.length;
							mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
											R.anim.left_in));
							mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
											R.anim.right_out));
							mImageSwitcher.setImageResource(imgIds[currentPosition]);
							setImageBackground(currentPosition);
					} else if (touchDownX - touchUpX > 80) {
							if(currentPosition == 0){
								currentPosition = 2;
							}else if(currentPosition == 2){
								currentPosition = 1;
							}else if(currentPosition == 1){
								currentPosition = 0;
							}
							mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
											R.anim.right_in));
							mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
											R.anim.lift_out));
							mImageSwitcher.setImageResource(imgIds[currentPosition]);
							setImageBackground(currentPosition);
					}
				}
				return false;
			}
		});
		
		linearLayout = (LinearLayout) view.findViewById(R.id.viewGroup);
		tips = new ImageView[imgIds.length];
		for (int i = 0; i < imgIds.length; i++) {
			ImageView mImageView = new ImageView(getActivity());
			tips[i] = mImageView;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.rightMargin = 3;
			layoutParams.leftMargin = 3;
			mImageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
			linearLayout.addView(mImageView, layoutParams);
		}
		
		// This sends message 0, which creates the static timer and task that onClick, onLoadMore
		// and destroyTimer later cancel.
		msgMessage = Message.obtain(mHandler, 0);
		mHandler.sendMessage(msgMessage);
		// whichPage 1 makes onKeyDown offer the exit dialog while this page is shown.
		Common.whichPage=1;
		// control must exist before initView, which stores the default yaowen tab in it.
		control = new View[3];
		initView();
		
		// SHOW_PAGE 0 means the news page is shown, so its yaowen list loads at once; otherwise
		// only the tab bar is highlighted, and the list loads later through
		// checkListViewIsNeedReload when page 0 is selected.
		if(Common.SHOW_PAGE==0){
			initYaoWenParameters();
		}else{
			setNavigationBarBg();
		}
		return view;
	}
	
	/*   
     * 要闻初始化
     */
	
    private void initYaoWenParameters() {
        Log.i("初始化要闻", "进入要闻初始化各项参数方法内");
		// Order matters: CustomerListView reads the list, count and detail URLs from indices 0, 1
		// and 2, and the list and count maps from positions 0 and 1.
		String[] url = { url_list, url_count, url_detail };
		// New maps are made for each load; only the list request carries page and row count, while
		// the count request needs just the type.
		parametersMap_list = new HashMap<String, String>();
		parametersMap_count = new HashMap<String, String>();

		parametersMap_list.put("type", "251");
		parametersMap_list.put("page", "1");
		parametersMap_list.put("rows", "12");
		parametersMap_count.put("type", "251");

		List< Map<String, String>> parametersList = new LinkedList< Map<String, String>>();
		parametersList.add(parametersMap_list);
		parametersList.add(parametersMap_count);
		
		// NEWS_TYPE tells the more link and onLoadMore which screen to open.
		Common.NEWS_TYPE=R.id.yaowen;
		
		// The constructor registers this instance as the pull-down refresh listener and sets
		// mListView, so it must run before addLists.
		CustomerListView customerView = new CustomerListView(url, parametersList,"yaowen");
		// logoMark is passed to CYXXAdapter when the reply is shown: yaowen uses 1, xianqu 2,
		// tongzhi 3 and zhaokao 4.
		this.setLogoMark(1);
		waitDialog = new Customer_Dialog("检索要闻信息中……", 6, true);
		waitDialog.setStyle(-1,R.style.AlertDialogTheme);
		waitDialog.show(getFragmentManager(), null);
		// Starts the background request; the dialog shown above is dismissed when the reply
		// reaches the result handler.
		customerView.addLists(1);
	}
	
	/*   
     * 县区初始化
     */
    private void initXianQuParameters() {
		// Same steps as initYaoWenParameters with type 252; the callers set NEWS_TYPE and logoMark
		// before this runs.
		String[] url = { url_list, url_count, url_detail };
		parametersMap_list = new HashMap<String, String>();
		parametersMap_count = new HashMap<String, String>();

		parametersMap_list.put("type", "252");
		parametersMap_list.put("page", "1");
		parametersMap_list.put("rows", "12");
		parametersMap_count.put("type", "252");

		List< Map<String, String>> parametersList = new LinkedList< Map<String, String>>();
		parametersList.add(parametersMap_list);
		parametersList.add(parametersMap_count);
		
		waitDialog = new Customer_Dialog("检索县区信息中……", 6, true);
		waitDialog.setStyle(-1,R.style.AlertDialogTheme);
		waitDialog.show(getFragmentManager(), null);
		
		CustomerListView customerView = new CustomerListView(url, parametersList,"xianqu");
		customerView.addLists(1);
	}

	/*   
     * 通知初始化
     */
    private void initTongZhiParameters() {
		// Same steps with type 280 for tongzhi.
		String[] url = { url_list, url_count, url_detail };
		parametersMap_list = new HashMap<String, String>();
		parametersMap_count = new HashMap<String, String>();

		parametersMap_list.put("type", "280");
		parametersMap_list.put("page", "1");
		parametersMap_list.put("rows", "12");
		parametersMap_count.put("type", "280");

		List< Map<String, String>> parametersList = new LinkedList< Map<String, String>>();
		parametersList.add(parametersMap_list);
		parametersList.add(parametersMap_count);
		
		waitDialog = new Customer_Dialog("检索通知信息中……", 6, true);
		waitDialog.setStyle(-1,R.style.AlertDialogTheme);
		waitDialog.show(getFragmentManager(), null);
		
		CustomerListView customerView = new CustomerListView(url, parametersList,"tongzhi");
		customerView.addLists(1);
	}
	
	/*   
     * 招考初始化
     */
    private void initZhaoKaoParameters() {
		// Same steps with type 200; because callers set NEWS_TYPE to zhaokao, the more link opens
		// Zkxx for this tab.
		String[] url = { url_list, url_count, url_detail };
		parametersMap_list = new HashMap<String, String>();
		parametersMap_count = new HashMap<String, String>();

		parametersMap_list.put("type", "200");
		parametersMap_list.put("page", "1");
		parametersMap_list.put("rows", "12");
		parametersMap_count.put("type", "200");

		List< Map<String, String>> parametersList = new LinkedList< Map<String, String>>();
		parametersList.add(parametersMap_list);
		parametersList.add(parametersMap_count);
		
		waitDialog = new Customer_Dialog("检索招考信息中……", 6, true);
		waitDialog.setStyle(-1,R.style.AlertDialogTheme);
		waitDialog.show(getFragmentManager(), null);
		
		CustomerListView customerView = new CustomerListView(url, parametersList,"zhaokao");
		customerView.addLists(1);
	}
	
	/*   
     * 政策初始化
     */
    private void initZhengCeParameters() {
	    // zhengce uses a separate endpoint whose paging keys are currentpage and searchKey fields
	    // rather than type, page and rows, and its list reply is parsed into News items for
	    // NwwdAdapter.
	    String urlList = "http://203.0.113.10:10004/zsrs-zsk/zskAction!zsk_list";
		String urlCount = "http://203.0.113.10:10004/zsrs-zsk/zskAction!count2";
		String urlDetail = "http://203.0.113.10:10004/zsrs-zsk/zskAction!findZcks";
		String[] url = { urlList, urlCount,urlDetail};
		parametersMap_list.put("currentpage", "1");
		parametersMap_list.put("searchKey.keyword1", "");
		parametersMap_list.put("searchKey.keyword2", "");
		parametersMap_list.put("searchKey.keyword3", "");
		parametersMap_list.put("searchKey.keyword4", "");
		parametersMap_list.put("searchKey.className", "2");
		parametersMap_count.put("currentpage", "1");
		parametersMap_count.put("searchKey.keyword1", "");
		parametersMap_count.put("searchKey.keyword2", "");
		parametersMap_count.put("searchKey.keyword3", "");
		parametersMap_count.put("searchKey.keyword4", "");
		parametersMap_count.put("searchKey.className", "2");

		List< Map<String, String>> parametersList = new LinkedList< Map<String, String>>();
		parametersList.add(parametersMap_list);
		parametersList.add(parametersMap_count);
		
		waitDialog = new Customer_Dialog("检索政策信息中……", 6, true);
		waitDialog.setStyle(-1,R.style.AlertDialogTheme);
		waitDialog.show(getFragmentManager(), null);
		
		// The type string "zhengce" selects the NwwdAdapter branch in the result handler.
		CustomerListView customerView = new CustomerListView(url, parametersList,"zhengce");
		customerView.addLists(1);
	}
	
	
	// Handles the ten service tiles on page 1. Each case records an analytics event, sets
	// SHOW_PAGE to 1 so the service page is shown on return, pushes the target class onto
	// HistoryUtil and swaps the fragment. Clicks with any other id only stop the timer.
	public void onClick(View v) {
		JobActivity ja = new JobActivity();
		WycyActivity wa = new WycyActivity();
		WypxActivity wypx = new WypxActivity();
		FwjgActivity fwjg = new FwjgActivity();
		NwwdActivity nwwd = new NwwdActivity();	
		SbcxActivity sa = new SbcxActivity();
		KscjActivity ksa = new KscjActivity();
		LoginManage lm=new LoginManage();
        OAActivity oaxt=new OAActivity();
        
        // destroyTimer calls cancel on the static task and timer without null checks, so it relies
        // on message 0 having been handled already.
        destroyTimer();
		switch (v.getId()) {
			case R.id.wuxian_layout:
				TCAgent.onEvent(getActivity(),SystemResource.BSZQ,SystemResource.WXFW);
				Common.SHOW_PAGE = 1;
				HistoryUtil.item_forward(SbcxActivity.class);
				MainActivity.changeFragment(sa);
				break;
			case R.id.weiquan_layout:
				TCAgent.onEvent(getActivity(),SystemResource.BSZQ,SystemResource.LDWQ);
				Common.SHOW_PAGE = 1;
				HistoryUtil.item_forward(LdwqActivity.class);
				MainActivity.changeFragment(new LdwqActivity());
				break;
			case R.id.qiuzhi_layout:
				TCAgent.onEvent(getActivity(),SystemResource.BSZQ,SystemResource.WYQZ);
				Common.SHOW_PAGE = 1;
				HistoryUtil.item_forward(JobActivity.class);
				MainActivity.changeFragment(ja);
				break;
			case R.id.chuangye_layout:
				TCAgent.onEvent(getActivity(),SystemResource.BSZQ,SystemResource.WYCY);
				Common.SHOW_PAGE = 1;
				HistoryUtil.item_forward(WycyActivity.class);
				MainActivity.changeFragment(wa);
				break;
			case R.id.peixun_layout:   
				TCAgent.onEvent(getActivity(),SystemResource.BSZQ,SystemResource.WYPX);
				Common.SHOW_PAGE = 1;
				HistoryUtil.item_forward(WypxActivity.class);
				MainActivity.changeFragment(wypx);
				break;
			case R.id.wenda_layout:
				TCAgent.onEvent(getActivity(),SystemResource.BSZQ,SystemResource.NWWD);
				Common.SHOW_PAGE = 1;
				HistoryUtil.item_forward(NwwdActivity.class);
				MainActivity.changeFragment(nwwd);
				break;
			case R.id.fuwujigou_layout:
				TCAgent.onEvent(getActivity(),SystemResource.BSZQ,SystemResource.FWJG);
				Common.SHOW_PAGE = 1;
				HistoryUtil.item_forward(FwjgActivity.class);
				MainActivity.changeFragment(fwjg);
				break;
			case R.id.kaoshi_layout:
				TCAgent.onEvent(getActivity(),SystemResource.BSZQ,SystemResource.RSKS);
				Common.SHOW_PAGE = 1;
				HistoryUtil.item_forward(KscjActivity.class);
				MainActivity.changeFragment(ksa);
				break;
			case R.id.dangan_layout:
				TCAgent.onEvent(getActivity(),SystemResource.BSZQ,SystemResource.DACX);
				Common.SHOW_PAGE = 1;
				HistoryUtil.item_forward(DacxActivity.class);
				
				MainActivity.changeFragment(new DacxActivity());
				break;
			case R.id.rensheyun_layout:
				TCAgent.onEvent(getActivity(),SystemResource.BSZQ,SystemResource.RSY);
				Common.SHOW_PAGE = 1;
				HistoryUtil.item_forward(OAActivity.class);
				MainActivity.changeFragment(oaxt);
				break;
			default:
				break;
		}
	}
	
	// Fragment has no onKeyDown to override, so this runs only when something calls it directly.
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		// The repeat count of 0 ignores auto-repeat while the key is
		// held. The exit dialog is offered only when whichPage is 1, but the key is reported as
		// handled in either case.
		if (keyCode == KeyEvent.KEYCODE_BACK && ((event.getRepeatCount() == 0))) {
			if(Common.whichPage == 1){
				DialogUtil.showDialog(getActivity(), "是否退出应用程序", true);
			}
		} else
			bool = false;
		return bool;
	}

	// Marks dot selectItems as focused and all others as unfocused; an index outside 0 to
	// tips.length - 1 leaves every dot unfocused.
	public void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems)
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			else
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
		}
	}

	// Created with the no-argument Handler constructor, so it runs on the looper of the thread
	// that creates the fragment, and the carousel views are changed there.
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case 0 has no break: after scheduling MyTask to run 1 ms later and then every 5000
			// ms, it falls into case 1 and shows the next photo at once. Trace from
			// currentPosition 1: the fall-through shows index 2, then the first timer tick shows
			// index 0.
			case 0:
				timer = new Timer();
				task = new MyTask();		
				timer.scheduleAtFixedRate(task, 1, 5000);				
			case 1:
				showNextPhoto();
				break;
			}
		}
	};
	
	private class MyTask extends TimerTask {
		@Override
		public void run() {
			// The image is not changed from the timer thread. A message is posted instead, so
			// showNextPhoto runs where the views can be touched.
			msgMessage = Message.obtain(mHandler, 1);
			mHandler.sendMessage(msgMessage);
		}
	}

	// Always steps forward one image, using the same right_in and lift_out animations as a
	// backward swipe; the modulo wraps the last index to 0. Any exception is printed instead of
	// escaping the handler.
	public void showNextPhoto() {
		mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.right_in));
		mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.lift_out));
		try { 
			currentPosition = (currentPosition + 1) % imgIds.length;
			mImageSwitcher.setImageResource(imgIds[currentPosition]);
			setImageBackground(currentPosition);
		} catch (Exception e) {
				e.printStackTrace();
		}
	}

	@Override
	public View makeView() {
		ImageView i = new ImageView(getActivity());
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}
	
	// Shared by yaowen, xianqu, tongzhi and zhaokao; only the type parameter differs between them.
	private static String url_list = SystemResource.URL1 + "jobdata/snewsAction!getSNews.do";
	private static String url_count = SystemResource.URL1 + "jobdata/snewsAction!getSNewsCount.do";
	private static String url_detail = SystemResource.URL1 + "jobdata/snewsAction!getSNewsDetails.do?";

    // The current category's request parameters; the init methods rebuild or fill these, and
    // CustomerListView keeps references to the same map objects.
    private Map<String, String> parametersMap_list = new HashMap<String, String>();
	private Map<String, String> parametersMap_count = new HashMap<String, String>();
	// Counts taps on the retry image for the current tab. Once it reaches 3, ChildThread skips the
	// network and reports no data after 2 seconds. checkClickControl resets it to 0 whenever it
	// finds a different tab selected.
	private int freshCount = 0;
	

    // True once a first-page reply has been shown or the existing adapter holds rows;
    // checkListViewIsNeedReload loads yaowen while it is false.
    private boolean newsUpdated = false;
    
    /**
     * 判断首页listView是否需要重新加载
     */
    public boolean checkListViewIsNeedReload(){
    	
    	// With SHOW_PAGE 0, an absent or empty adapter clears newsUpdated, and one that holds rows
    	// is set on the list again. A null mListView with SHOW_PAGE 0 means nothing has loaded
    	// yet. Any flag still false then starts a yaowen load, whichever tab is highlighted. The
    	// result is always true.
    	if(mListView!=null){
			ListAdapter tmpAdapter=mListView.getAdapter();
			if(Common.SHOW_PAGE==0){
				if(tmpAdapter == null){
					newsUpdated=false;
				}else if(tmpAdapter != null && tmpAdapter.isEmpty() && tmpAdapter.getCount()==0){
					newsUpdated=false;
				}else if(!tmpAdapter.isEmpty() && tmpAdapter.getCount()>0){
					newsUpdated=true;
					mListView.setAdapter(tmpAdapter);
				}
			}
    	}else{
			if(Common.SHOW_PAGE == 0)
				newsUpdated=false;
    	}
    	
    	if(!newsUpdated){
    		Log.i("自定义ViewPage改变事件","newsUpdated=false 准备加载要闻数据");
    		initYaoWenParameters();
    	}
    	return true;
    }

    
    private void setNavigationBarBg(){
    	
		// SHOW_PAGE 0 highlights the xxzs tab and 1 the bszq tab; any other value leaves both
		// backgrounds as they are.
		switch (Common.SHOW_PAGE) {
		case 0:
			xxzs_text.setBackgroundResource(R.drawable.selectedbg);
			bszq_text.setBackgroundResource(R.drawable.bottombg);
			break;
		case 1:
			xxzs_text.setBackgroundResource(R.drawable.bottombg);
			bszq_text.setBackgroundResource(R.drawable.selectedbg);
			break;
		}
    	
    }
    

    
    private class CustomerViewPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Page 0 is the news list and page 1 the service tiles, matching the order of
			// viewList. Selecting page 0 may start a yaowen load through
			// checkListViewIsNeedReload.
			if(position==0){
		    	TCAgent.onEvent(getActivity(),SystemResource.XXGG);
				Common.SHOW_PAGE=0;
				setNavigationBarBg();
				checkListViewIsNeedReload();
			}else if(position==1){
		    	TCAgent.onEvent(getActivity(),SystemResource.BSZQ);
				Common.SHOW_PAGE=1;				
				setNavigationBarBg();
			}
		}
    	
    }
    

	/*   
     * 初始化
     */
    private void initView(){
    	
    	// Finds the tab bar and both pager pages, wires every clickable view and fills the pager.
    	// view1 holds the service tiles handled by this fragment's onClick, and view2 holds the
    	// news tabs and list handled by CustomerClickListener.
    	viewPager = (ViewPager)view.findViewById(R.id.viewpager);
     	xxzs_text=(TextView)view.findViewById(R.id.xxzs_text);
     	bszq_text=(TextView)view.findViewById(R.id.bszq_text);
     	xxzs_text.setOnClickListener(new CustomerClickListener());
     	bszq_text.setOnClickListener(new CustomerClickListener());
    	viewList = new ArrayList<View>();

		LayoutInflater inflater=LayoutInflater.from(getActivity());
		// Inflated without a parent; MyPagerAdapter adds each one to the pager when that page is
		// requested.
		view1=inflater.inflate(R.layout.homepage_1, null);
		view2=inflater.inflate(R.layout.homepage_2, null);
		
		
		iv1 = (RelativeLayout)view1.findViewById(R.id.wuxian_layout);
		iv2 = (RelativeLayout)view1.findViewById(R.id.weiquan_layout);
		iv3 = (RelativeLayout)view1.findViewById(R.id.qiuzhi_layout);
		iv4 = (RelativeLayout)view1.findViewById(R.id.chuangye_layout);
		iv5 = (RelativeLayout)view1.findViewById(R.id.peixun_layout);
		iv6 = (RelativeLayout)view1.findViewById(R.id.wenda_layout);
		iv7 = (RelativeLayout)view1.findViewById(R.id.fuwujigou_layout);
		iv8 = (RelativeLayout)view1.findViewById(R.id.kaoshi_layout);
		iv9 = (RelativeLayout)view1.findViewById(R.id.dangan_layout);
		iv10 = (RelativeLayout)view1.findViewById(R.id.rensheyun_layout);
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);
		iv4.setOnClickListener(this);
		iv5.setOnClickListener(this);
		iv6.setOnClickListener(this);
		iv7.setOnClickListener(this);
		iv8.setOnClickListener(this);
		iv9.setOnClickListener(this);
		iv10.setOnClickListener(this);
		
		yaowen = (RelativeLayout)view2.findViewById( R.id.yaowen);
		yaowen_text = (TextView)view2.findViewById(R.id.yaowen_text);
		yaowen_image = (ImageView)view2.findViewById(R.id.yaowen_image);
		xianqu = (RelativeLayout)view2.findViewById(R.id.xianqu);
		xianqu_text = (TextView)view2.findViewById(R.id.xianqu_text);
		xianqu_image = (ImageView)view2.findViewById(R.id.xianqu_image);
		tongzhi = (RelativeLayout)view2.findViewById(R.id.tongzhi);
		tongzhi_text = (TextView)view2.findViewById(R.id.tongzhi_text);
		tongzhi_image = (ImageView)view2.findViewById(R.id.tongzhi_image);
		zhaokao = (RelativeLayout)view2.findViewById(R.id.zhaokao);
		zhaokao_text = (TextView)view2.findViewById(R.id.zhaokao_text);
		zhaokao_image = (ImageView)view2.findViewById(R.id.zhaokao_image);
		zhengce = (RelativeLayout)view2.findViewById(R.id.zhengce);
		zhengce_text = (TextView)view2.findViewById(R.id.zhengce_text);
		zhengce_image = (ImageView)view2.findViewById(R.id.zhengce_image);
		rl_more = (RelativeLayout)view2.findViewById(R.id.rl_more);
		showWhicMore_text = (TextView)view2.findViewById(R.id.showWhicMore_text);
		mPullDownView = (PullDownListView)view2.findViewById(R.id.sreach_list);
		nodata_image = (ImageView)view2.findViewById(R.id.nodata_image);
		
        // yaowen starts as the selected tab, so checkClickControl has a current tab from the first
        // click on.
        control[0] = yaowen;control[1] = yaowen_text;control[2] = yaowen_image;
		yaowen.setOnClickListener(new CustomerClickListener());	
		xianqu.setOnClickListener(new CustomerClickListener());
		tongzhi.setOnClickListener(new CustomerClickListener());
		zhaokao.setOnClickListener(new CustomerClickListener());
		zhengce.setOnClickListener(new CustomerClickListener());		
		rl_more.setOnClickListener(new CustomerClickListener());
		nodata_image.setOnClickListener(new CustomerClickListener());
		
		// view2 is added first so that page index 0 is the news page and index 1 the service page,
		// the same numbers stored in SHOW_PAGE.
		viewList.add(view2);
		viewList.add(view1);
		viewPager.setAdapter(new MyPagerAdapter(viewList));
		// The page is restored before the change listener is attached, so this first move triggers
		// neither analytics nor a reload.
		viewPager.setCurrentItem(Common.SHOW_PAGE);
     	viewPager.setOnPageChangeListener(new CustomerViewPageChangeListener());
		
		qianjin=(RelativeLayout)view.findViewById(R.id.qianjin);
		qianjin.setOnClickListener(new CustomerClickListener());	
		
		index=(RelativeLayout)view.findViewById(R.id.index);
		index.setOnClickListener(new CustomerClickListener());	
		
		more=(RelativeLayout)view.findViewById(R.id.more);
		more.setOnClickListener(new CustomerClickListener());
		
		back=(RelativeLayout)view.findViewById(R.id.back);
		back.setOnClickListener(new CustomerClickListener());	
    	
    }
    
	// A new instance is made for each view; it handles the navigation bar, news tabs, more link
	// and retry image, and the three tmp fields are scratch space for checkClickControl.
	private class CustomerClickListener implements View.OnClickListener{
        private RelativeLayout tmpLayout;
        private TextView tmpTextView;
        private ImageView tmpImageView;
        private String HostUrl = "";
        @Override
        public void onClick(View v) {
        	Intent intent;
        	switch(v.getId()){
        		case R.id.back:
					// Back only moves from the news page to the service page; on the service page
					// it does nothing.
					if(viewPager.getCurrentItem()== 0){
						viewPager.setCurrentItem(1);
					}
        			break;
        		case R.id.more:
        			// Opens the settings screen with the extra mark set to 2.
        			intent = new Intent(getActivity(), SystemSetActivity.class);
					intent.putExtra("mark", 2);
					startActivity(intent);
        			break;
        		case R.id.index:
	        		viewPager.setCurrentItem(0);
        			break;
        		case R.id.nodata_image:
        			//重新加载当前选中的栏目
        			nodata_image.setVisibility(View.GONE);
        			freshCount++;
        			// The freshCount increment survives only on the yaowen path. For any other
        			// tab, the first check sees a different id, clears the old highlight and
        			// resets freshCount to 0 before the chain reaches the matching tab, which is
        			// then highlighted again and reloaded. Trace with tongzhi selected: the yaowen
        			// and xianqu checks return true and the tongzhi check returns false, so
        			// tongzhi reloads with freshCount 0.
        			if(!checkClickControl(R.id.yaowen)){
        				yaowen_text.setTextColor(Color.WHITE);
        				yaowen_image.setVisibility(View.VISIBLE);  
        				control[0] = yaowen;control[1] = yaowen_text;control[2] = yaowen_image;
        				Common.NEWS_TYPE=R.id.yaowen;
        
        				showWhicMore_text.setText("更多\n  要闻 »");
        				nodata_image.setVisibility(View.GONE);
        				setLogoMark(1);
        				initYaoWenParameters();
        			}else{
        				if(!checkClickControl(R.id.xianqu)){
        					xianqu_text.setTextColor(Color.WHITE);
            				xianqu_image.setVisibility(View.VISIBLE);
            				control[0] = xianqu;control[1] = xianqu_text;control[2] = xianqu_image;
            				Common.NEWS_TYPE=R.id.xianqu;
            	
            				showWhicMore_text.setText("更多\n  县区 »");
            				nodata_image.setVisibility(View.GONE);
            				setLogoMark(2);
            				initXianQuParameters();
        				}else{
        					if(!checkClickControl(R.id.tongzhi)){
        						tongzhi_text.setTextColor(Color.WHITE);
                				tongzhi_image.setVisibility(View.VISIBLE);
                				control[0] = tongzhi;control[1] = tongzhi_text;control[2] = tongzhi_image;
                				Common.NEWS_TYPE=R.id.tongzhi;
                	
                				showWhicMore_text.setText("更多\n  通知 »");
                				nodata_image.setVisibility(View.GONE);
                				setLogoMark(3);
                				initTongZhiParameters();
        					}else{
            					if(!checkClickControl(R.id.zhaokao)){
                					zhaokao_text.setTextColor(Color.WHITE);
                    				zhaokao_image.setVisibility(View.VISIBLE);
                    				control[0] = zhaokao;control[1] = zhaokao_text;control[2] = zhaokao_image;
                    				Common.NEWS_TYPE=R.id.zhaokao;
                    	
                    				showWhicMore_text.setText("更多\n  招考 »");
                    				nodata_image.setVisibility(View.GONE);
                    				setLogoMark(4);
                    				initZhaoKaoParameters();
            					}else{
            						if(!checkClickControl(R.id.zhengce)){
                    					zhengce_text.setTextColor(Color.WHITE);
                        				zhengce_image.setVisibility(View.VISIBLE);
                        				control[0] = zhengce;control[1] = zhengce_text;control[2] = zhengce_image;
                        				Common.NEWS_TYPE=R.id.zhengce;
                        	
                        				showWhicMore_text.setText("更多\n  政策 »");
                        				nodata_image.setVisibility(View.GONE);
                        				initZhengCeParameters();
                					}
                				}
            				}
        				}
        			}
        			break;
        		case R.id.yaowen:
        			// A tap on the tab already selected does nothing. Otherwise checkClickControl
        			// has cleared the old tab, and this tab is highlighted, stored in control and
        			// NEWS_TYPE, and its list is loaded.
        			if(checkClickControl(R.id.yaowen)){
        				yaowen_text.setTextColor(Color.WHITE);
        				yaowen_image.setVisibility(View.VISIBLE);
        				control[0] = yaowen;control[1] = yaowen_text;control[2] = yaowen_image;
        				Common.NEWS_TYPE=R.id.yaowen;   			
        				showWhicMore_text.setText("更多\n  要闻 »");
        				nodata_image.setVisibility(View.GONE);
        				setLogoMark(1);
        				
    					TCAgent.onEvent(getActivity(),SystemResource.XXGG,SystemResource.YAOWEN);
        				initYaoWenParameters();
        			}
        			break;
        		case R.id.xianqu:
        			if(checkClickControl(R.id.xianqu)){
        				xianqu_text.setTextColor(Color.WHITE);
        				xianqu_image.setVisibility(View.VISIBLE);
        				control[0] = xianqu;control[1] = xianqu_text;control[2] = xianqu_image;
        				Common.NEWS_TYPE=R.id.xianqu;   			
        				showWhicMore_text.setText("更多\n  县区 »");
        				nodata_image.setVisibility(View.GONE);
        				setLogoMark(2);
        				
    					TCAgent.onEvent(getActivity(),SystemResource.XXGG,SystemResource.XIANQU);
        				initXianQuParameters();
        			}
        			break;
        		case R.id.tongzhi:
        			if(checkClickControl(R.id.tongzhi)){
        				tongzhi_text.setTextColor(Color.WHITE);
        				tongzhi_image.setVisibility(View.VISIBLE);
        				control[0] = tongzhi;control[1] = tongzhi_text;control[2] = tongzhi_image;
        				Common.NEWS_TYPE=R.id.tongzhi;   			
        				showWhicMore_text.setText("更多\n  通知 »");
        				nodata_image.setVisibility(View.GONE);
        				setLogoMark(3);
        				
    					TCAgent.onEvent(getActivity(),SystemResource.XXGG,SystemResource.TONGZHI);
        				initTongZhiParameters();
        			}
        			break;
        		case R.id.zhaokao:
        			if(checkClickControl(R.id.zhaokao)){
        				zhaokao_text.setTextColor(Color.WHITE);
        				zhaokao_image.setVisibility(View.VISIBLE);
        				control[0] = zhaokao;control[1] = zhaokao_text;control[2] = zhaokao_image;
        				Common.NEWS_TYPE=R.id.zhaokao;   			
        				showWhicMore_text.setText("更多\n  招考 »");
        				nodata_image.setVisibility(View.GONE);
        				setLogoMark(4);
        				
    					TCAgent.onEvent(getActivity(),SystemResource.XXGG,SystemResource.ZHAOKAO);
        				initZhaoKaoParameters();
        			}
        			break;
        		case R.id.zhengce:
        			// zhengce leaves logoMark unchanged because its list is built with
        			// NwwdAdapter, which is not given getLogoMark.
        			if(checkClickControl(R.id.zhengce)){
        				zhengce_text.setTextColor(Color.WHITE);
        				zhengce_image.setVisibility(View.VISIBLE);
        				control[0] = zhengce;control[1] = zhengce_text;control[2] = zhengce_image;
        				Common.NEWS_TYPE=R.id.zhengce;   			
        				showWhicMore_text.setText("更多\n  政策 »");
        				nodata_image.setVisibility(View.GONE);

    					TCAgent.onEvent(getActivity(),SystemResource.XXGG,SystemResource.ZHENGCE);
        				initZhengCeParameters();
        			}
        			break;
        		case R.id.rl_more:
        	        // Opens a full list screen. The carousel is stopped and SHOW_PAGE is set to 0
        	        // so the news page is shown on return; zhaokao opens Zkxx and every other tab
        	        // opens MoreNewsOrNotices. onLoadMore does the same.
        	        destroyTimer();
        			Common.SHOW_PAGE = 0;
        			if(Common.NEWS_TYPE==R.id.zhaokao){
        			Zkxx zkxx = new Zkxx();
					HistoryUtil.item_forward(Zkxx.class);
					MainActivity.changeFragment(zkxx);
        			}
					else{
    					HistoryUtil.item_forward(MoreNewsOrNotices.class);
    		 			MoreNewsOrNotices more = new MoreNewsOrNotices();
    					MainActivity.changeFragment(more);
					}
        			break;
        		case R.id.xxzs_text:
        			// SHOW_PAGE and the highlight are set here as well as in the page listener.
        			viewPager.setCurrentItem(0);
        			Common.SHOW_PAGE = 0;
        			setNavigationBarBg();
        			break;
        		case R.id.bszq_text:
        			viewPager.setCurrentItem(1);
        			Common.SHOW_PAGE = 1;
        			setNavigationBarBg();
        			break;
        		case R.id.qianjin:
        			// qianjin moves from the service page to the news page and is ignored on the
        			// news page.
        			if(viewPager.getCurrentItem() == 1){
        				viewPager.setCurrentItem(0);
        			}       			
        			break;
        		default:
        			break    ;
        	}
        }  
        
        /**
         * 点击的栏目与当前选中的不同时，取消当前栏目的选中状态并返回true
         */
        private boolean checkClickControl(int controlId){
        	// It also resets freshCount to 0 and leaves control pointing at the old tab, so
        	// callers must store the new tab in control. The casts expect control to hold layout,
        	// text and image in that order.
        	boolean tmp = false;
        	tmpLayout = (RelativeLayout)control[0];
			tmpTextView = (TextView)control[1];
			tmpImageView = (ImageView)control[2];
			if(tmpLayout.getId() != controlId){
				freshCount = 0;
				tmpTextView.setTextColor(Color.BLACK);
				tmpImageView.setVisibility(View.INVISIBLE);
				tmp = true;
			}
			return tmp;
        }
        
        
		
	}  

	/*   
     * PageView容器
     */       
	public  class MyPagerAdapter extends PagerAdapter {  
		               /**
		                * The two prebuilt pages; this adapter never inflates a page view.
		                */
		               private List< View> mListViews;  
		                 
		               public MyPagerAdapter(List< View> mListViews) {  
		                           this.mListViews= mListViews;
		                }  
		                
		                @Override  
		               public void destroyItem(ViewGroup container, int position, Object object) {   
		                           // Only detaches the view; instantiateItem adds the same
		                           // instance back later.
		                           container.removeView(mListViews.get(position));
		                }  
		                  
		              @Override  
		               public Object instantiateItem(ViewGroup container, int position) {                  
		                           // The view itself is returned as the page key, which is why
		                           // isViewFromObject compares by identity.
		                           container.addView(mListViews.get(position), 0);  
		                          return mListViews.get(position);  
		                }  
		                 
		              @Override  
		               public int getCount() {                 
		                          return  mListViews.size();
		               }  
		                 
		              @Override  
		               public boolean isViewFromObject(View view, Object object) {                
		                          return view== object;
		              }  
		} 
	
	// Cancels both the static task and timer. TimerTask.cancel and Timer.cancel may be called
	// again without error, so a later call from onDestroyView is harmless. It assumes both have
	// been created.
	public static void destroyTimer(){
		task.cancel();
	    timer.cancel();
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}

	// The carousel stops with this page's view; onCreateView starts it again with a new view.
	@Override
	public void onDestroyView() {
		// Dropping queued messages stops a pending message 0 from creating a new timer, and a
		// message 1 from touching the released switcher, after this point.
		mHandler.removeCallbacksAndMessages(null);
		if (timer != null) {
			destroyTimer();
		}
		super.onDestroyView();
	}
	
	// Views of the selected news tab: layout, text and image at indices 0, 1 and 2.
	private View[] control ;
	
    // Tab number passed to CYXXAdapter: 1 for yaowen, 2 for xianqu, 3 for tongzhi, 4 for zhaokao.
    public int getLogoMark() {
		return logoMark;
	}

	public void setLogoMark(int logoMark) {
		this.logoMark = logoMark;
	}

	// Loads one category's list. addLists starts a ChildThread that sends the list and count
	// requests, and the handler it creates parses both replies and installs an adapter on
	// mListView. A type of "zhengce" turns items into News for NwwdAdapter; any other type turns
	// them into SNews for CYXXAdapter.
	private class CustomerListView implements PullDownListView.OnRefreshListener{
		/**
		 * The filled adapters; the empty ones are installed first on page 1 to clear rows from the
		 * previous category.
		 */
		private CYXXAdapter cyxxAdapter;        
		private NwwdAdapter nwwdAdapter;
		private CYXXAdapter empty_CYXXAdapter;
		private MyAdapter emptyAdapter;
		private NwwdAdapter emptyNwwdAdapter;
		/**
		 * ListView内容数据
		 */
		private List< News> list = new ArrayList<News>();
		/**
		 * list holds zhengce items and slist all other types, so within one instance only one of
		 * them is filled.
		 */
		private List< SNews> slist = new ArrayList<SNews>();
		private List< News> emptyList = new ArrayList<News>();
		private List< SNews> emptySNewsList = new ArrayList<SNews>();
		/**
		 * 分页
		 */
		private int page,maxAmount;
		private Thread thread;
		/**
		 * Replaced by every addLists call. ChildThread reads this field when it sends, so replies
		 * from older threads reach the newest handler, which drops them.
		 */
		private Handler resultHandler;
		/**
		 * 刷新数据
		 */
		private Handler mHandler = new Handler();

		/**
		 * Formats zhengce edit times as year-month-day.
		 */
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		/**
		 * 网络请求url和参数
		 */
		private boolean ifStop = true;
        private String urlList,urlCount,urlDetail,type;
        /**
         * Replaced in the constructor by the caller's maps, so the fragment's init methods and
         * this object share the same maps.
         */
        private Map<String, String> parametersMap_list = new HashMap<String, String>();
		private Map<String, String> parametersMap_count = new HashMap<String, String>();

        public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		public int getMaxAmount() {
			return maxAmount;
		}

		public void setMaxAmount(int maxAmount) {
			this.maxAmount = maxAmount;
		}

		/**
		 * url must hold the list, count and detail URLs in that order, and parameters the list map
		 * then the count map; fewer entries throw.
		 */
		public CustomerListView(String[] url,List< Map<String, String>> parameters ,String _type){
			this.urlList = url[0];
			this.urlCount = url[1];
			this.urlDetail = url[2];
			parametersMap_list = parameters.get(0);
			parametersMap_count = parameters.get(1);
			type=_type;
			// Replaces any earlier instance as the refresh listener, so pull-to-refresh always
			// reloads the latest category.
			mPullDownView.setRefreshListener(this);
			mListView=mPullDownView.mListView;

		}
		

		@Override
		public void onRefresh() {
			// Drops the current rows, tells any adapter and reloads page 1. The Runnable ends the
			// refresh animation after a fixed 1000 ms, whenever the reply arrives, and notifies
			// the adapter for this type if a count above 0 is known.
			resultHandler.removeCallbacks(thread);
			list.clear();
			slist.clear();
			if (cyxxAdapter != null) {
				cyxxAdapter.notifyDataSetChanged();
			}
			if (nwwdAdapter != null) {
				nwwdAdapter.notifyDataSetChanged();
			}
			setPage(1);
			addLists(getPage());
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mPullDownView.onRefreshComplete();
					if(list.size() < getMaxAmount()){
						mPullDownView.setMore(false);
					}else{
						mPullDownView.setMore(false);
					}
					if(getMaxAmount() > 0){
						if(type!=null){
							if(type.equals("zhengce"))
							nwwdAdapter.notifyDataSetChanged();
						    else
						    cyxxAdapter.notifyDataSetChanged();	
						}
						
					}
				}
			}, 1000);
			
			
		}


		@Override
		public void onLoadMore() {
			// Pulling for more does not fetch another page. Like the more link, it stops the
			// carousel, sets SHOW_PAGE to 0 for the return and opens Zkxx for zhaokao or
			// MoreNewsOrNotices otherwise.
			destroyTimer();
	        Common.SHOW_PAGE = 0;
			if(Common.NEWS_TYPE==R.id.zhaokao){
			Zkxx zkxx = new Zkxx();
			HistoryUtil.item_forward(Zkxx.class);
			MainActivity.changeFragment(zkxx);
			}
			else{
				HistoryUtil.item_forward(MoreNewsOrNotices.class);
	 			MoreNewsOrNotices more = new MoreNewsOrNotices();
				MainActivity.changeFragment(more);
			}

			
		}

		
		/**
		 * 加载数据
		 * @param page
		 */
		public void addLists(int page){
			setPage(page);
			// The thread starts before resultHandler is assigned below; ChildThread sends only
			// after sleeping at least one second, by which time the field holds this new handler.
			thread = new ChildThread();
			thread.start();  
			
			resultHandler = new Handler(){
				
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Only the newest request's reply is shown; one that a refresh overtook is
					// dropped.
					if (msg.obj != thread) {
						return;
					}
					Bundle b = msg.getData();
					String data1 = b.getString("data1");
					String data2  = b.getString("data2");
					// Dismisses whichever dialog was shown last, also when the reply carries no
					// data.
					if(waitDialog!=null){
					waitDialog.dismiss();
					}
					//第一页先放入空的适配器
					if(getPage()==1){
						// Installing an empty adapter first clears rows from the previous
						// category, so a failed reply leaves an empty list rather than stale
						// items.
						if(type!=null && type.equals("zhengce")){
							emptyNwwdAdapter = new NwwdAdapter(getActivity(),emptyList,urlDetail,"3");
							mListView.setAdapter(emptyNwwdAdapter);
						}
						else{
							empty_CYXXAdapter = new CYXXAdapter(getActivity(),emptySNewsList,urlDetail,1,1);
							mListView.setAdapter(empty_CYXXAdapter);
						}
						
					}
					
					try {
						// The list is made visible before parsing, so after a parse error it stays
						// visible under the retry image.
						mListView.setVisibility(View.VISIBLE);
						// A reply of two characters or fewer, such as an empty JSON array, counts
						// as no data.
						if(data1 != null && data1.length() > 2){
							if ("zhengce".equals(type)) {
								// The count response is read as an object with an integer "count".
								// It sets maxAmount, which drives setMore.
								setMaxAmount(JSON.parseObject(JSON.parse(data2).toString()).getInteger("count"));
								// Each array element becomes a News whose size field is its index
								// in list, e.g. 0 for the first row of a fresh load.
								JSONArray jsonArray = JSONArray.parseArray(data1);
								
								int size = jsonArray.size();

								for (int i = 0; i < size; i++) {
									JSONObject jsonObjectTemp = jsonArray.getJSONObject(i);
									JSONObject jObject=null;
									if(jsonObjectTemp.containsKey("edittime")){
										jObject = (JSONObject) jsonObjectTemp.get("edittime");
									}
									News news = new News();
									// getIntValue yields 0 when id is missing.
									news.setId(jsonObjectTemp.getIntValue("id"));
									news.setSize(list.size());
									// title is preferred, and newstitle is used only when title is
									// absent; with neither, the title stays unset.
									if(jsonObjectTemp.containsKey("title")){
										news.setTitle(jsonObjectTemp.getString("title"));
									}else if(jsonObjectTemp.containsKey("newstitle")){
										news.setTitle(jsonObjectTemp.getString("newstitle"));
									}
									if(jsonObjectTemp.containsKey("provideDept")){
										news.setUnit(jsonObjectTemp.getString("provideDept"));
									}
									if(jsonObjectTemp.containsKey("inputtime")){
										news.setDate(jsonObjectTemp.getString("inputtime"));
									}
									if(jObject!=null){
									if(jObject.containsKey("edittime")){
										Date date = new Date(Long.parseLong(jObject.getString("time")));
										news.setDate(sdf.format(date));
									} 
									}
									
									// When the edittime object carries time, those epoch
									// milliseconds are formatted as yyyy-MM-dd in the default time
									// zone and replace the inputtime text.
									if(jObject!=null){
									if(jObject.containsKey("time")){
										Date date = new Date(Long.parseLong(jObject.getString("time")));
										news.setDate(sdf.format(date));
									} 
									}
									list.add(news);
								}
										
								
								if(type!=null){
									emptyList.clear();
									// Built over list, the object that refresh clears and refills;
									// the maps are then reset to first-page values for the next
									// load.
									nwwdAdapter = new NwwdAdapter(getActivity(),list,urlDetail,"3");
									
									parametersMap_list.put("currentpage", "1");
									parametersMap_list.put("searchKey.keyword1", "");
									parametersMap_list.put("searchKey.keyword2", "");
									parametersMap_list.put("searchKey.keyword3", "");
									parametersMap_list.put("searchKey.keyword4", "");
									parametersMap_list.put("searchKey.className", "2");
									
									parametersMap_count.put("currentpage", "1");
									parametersMap_count.put("searchKey.keyword1", "");
									parametersMap_count.put("searchKey.keyword2", "");
									parametersMap_count.put("searchKey.keyword3", "");
									parametersMap_count.put("searchKey.keyword4", "");
									parametersMap_count.put("searchKey.className", "2");
								}
								
							}else{
								// A missing count yields null, which fails unboxing into
								// setMaxAmount and is caught by the general catch below, showing
								// the retry image.
								setMaxAmount(JSON.parseObject(JSON.parse(data2).toString()).getInteger("count"));
								JSONArray jsonArray = JSONArray.parseArray(JSON.parse(data1).toString());
								int size = jsonArray.size();
								for (int i = 0; i < size; i++) {
									JSONObject jsonObjectTemp = jsonArray.getJSONObject(i);
									// getDate converts editTime into a Date for CYXXAdapter; each
									// element supplies id, title and editTime.
									Date date = jsonObjectTemp.getDate("editTime");
									SNews snews = new SNews();
									snews.setId(jsonObjectTemp.getInteger("id"));
									snews.setTitle(jsonObjectTemp.getString("title"));
									snews.setEditTime(date);
									slist.add(snews);
								}
								
								// The logoMark chosen by the tab is passed through here.
								cyxxAdapter = new CYXXAdapter(getActivity(),slist,urlDetail,1, getLogoMark());
							}
							
							
							// This compares the items shown with the server count to decide
							// whether "more" is offered.
							if(list.size() + slist.size() < getMaxAmount()){
								// For example, 12 rows against a count of 30 offers more, and 12
								// rows against a count of 12 does not.
								mPullDownView.setMore(true);
							}else{
								mPullDownView.setMore(false);
							}
							
							// Only a first-page load installs the filled adapter and sets
							// newsUpdated.
							if(getPage() == 1 && type!=null){
								if (type.equals("zhengce")) {
									mListView.setAdapter(nwwdAdapter);	 
								}else{
									mListView.setAdapter(cyxxAdapter);
								}
																
								Log.i("addlist方法内","要闻等数据加载完成把 newsUpdated置为true");
								// newsUpdated = true tells checkListViewIsNeedReload that the
								// news page already holds data.
								newsUpdated=true;
								
							}																		
							nodata_image.setVisibility(View.GONE);
						}else{
							// With no usable reply, the retry image replaces the list only when
							// slist holds nothing and ifStop is set.
							if(slist.size() <= 0 && ifStop){
								nodata_image.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						// A parse failure logs the message and shows the retry image; the list
						// stays visible.
						if(e!=null){
							Log.e("首页json解析异常",e.getMessage());
							nodata_image.setVisibility(View.VISIBLE);
						}						
					}catch(Exception e){
						if(e != null){
							Log.e("首页数据加载异常",e.toString());
							nodata_image.setVisibility(View.VISIBLE);							
						}
					}	
					
				}
			};
		}
		
		
		class ChildThread extends Thread{
			/**
			 * A fresh Message and Bundle per thread; obj is set to the thread so the handler can
			 * tell whether this reply is the newest.
			 */
			Message message = new Message();
			Bundle bundle = new Bundle();	
			@Override
			public void run() {
				message.obj = this;
				try {					
					// The first load and the next two retries reach the network; from the third
					// retry tap, the thread waits 2 seconds and reports no data, which shows the
					// retry image again.
					if(freshCount < 3){
						Thread.sleep(1000);
						// The list request runs before the count request, and both replies travel
						// in one message.
						String data1 = HttpUtil.postRequest(urlList, parametersMap_list);
						String data2 = HttpUtil.postRequest(urlCount, parametersMap_count);
						bundle.putString("data1", data1);
						bundle.putString("data2", data2);
						message.setData(bundle);
						resultHandler.sendMessage(message);
					}else{
						Thread.sleep(2000);
						bundle.putString("data1", null);
						bundle.putString("data2", null);
						message.setData(bundle);
						resultHandler.sendMessage(message);
					}	     	
				} catch (Exception e) {
					// Any failure, including an interrupted sleep or a failed request, is sent as
					// a reply with null data, so the newest handler still dismisses the dialog.
					if(e != null){
						Log.e("首页的网络请求线程异常",e.getMessage() + new SimpleDateFormat("HH-SS-MM").format(System.currentTimeMillis()));
						bundle.putString("data1", null);
						bundle.putString("data2", null);
						message.setData(bundle);
						resultHandler.sendMessage(message);
					}
				}			
			}			
		}		
	}	

}
