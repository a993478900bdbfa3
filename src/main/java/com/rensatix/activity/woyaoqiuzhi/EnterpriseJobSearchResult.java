/*
 * Shows one job search as a paginated, pull-to-refresh list and opens a tapped posting in a popup.
 * onCreateView binds the views, reads keyword, area, salary and category from the arguments, opens
 * a wait dialog and sends handler message 0. Message 0 starts a BusinessThread, which posts the
 * search fields plus page and rows to the server and answers with message 1 (the response text) or
 * message 10 (nothing found). Message 1 parses the JSON, appends one JCb21ForListView per record
 * to list and sets the pull-down view's more flag, while message 10 shows the no-data image.
 * onRefresh goes back to page 1 and onLoadMore moves to the next page, both through message 0, and
 * the shared list, page number and record count tie these steps together.
 */
package com.rensatix.activity.woyaoqiuzhi;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.activity.woyaoqiuzhi.model.JCb21ForListView;
import com.rensatix.array.MyAdapter;
import com.rensatix.util.HistoryUtil;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.SystemResource;
import com.rensatix.util.ZpPopwindowUtil;
import com.rensatix.view.Customer_Dialog;
import com.rensatix.view.PullDownListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 类功能说明 ：
 *   提供就业管理-检索机制-搜索结果信息编写
 */

@SuppressLint({ "InflateParams", "HandlerLeak" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class EnterpriseJobSearchResult extends Fragment implements PullDownListView.OnRefreshListener,
		View.OnClickListener{
   /*** 空间对象属性定义 - 开头 	 * ***********************************************************************/
	private ImageButton zhaoPin_result_backbut_imgbut;		// 返回首页按钮
	// Starts as the view found by id, but initView swaps it for the pull-down view's inner list,
	// and that inner list gets the adapter and the item click listener.
	private ListView zhaoPin_result_listview;				// 搜索结果列表
	private MyAdapter resultAdapter;						// 搜索结果适配器
	// Grows across pages: each parsed record is appended and only onRefresh clears it, so an item
	// click's position maps onto it after the header offset.
	private List<JCb21ForListView> list;					// 搜索结果集合【与页面显示有直接的关系-记录集】
	private List<Object> resultList;						// 搜索结果集合【更原始的数据结果集】
	// Shared by the worker thread and the handler; each send reuses this field and overwrites the
	// previous message reference.
	private Message msg;									// 消息对象
	private Context context;								// 适配器使用的上下文
	private ProgressBar zhaopin_search_progress;			// 进度条
	private TextView zhaopin_search_text;					// 进度提示
	private ImageView nodataImage;							// 无数据提示图标
	private PullDownListView mPullDownView;					// 下拉刷新操作对象
	// Sent as the page parameter; page 1 also decides that the adapter is created and attached
	// rather than just notified.
	private int currentPageNumber = 1;						// 当前页码-属性默认值
	// Sent as rows; a page that returns exactly this many records, e.g. 18 of 18, sets more to
	// true, while 12 records set it to false.
	private int pageCount = 18;								// 每页记录数-属性默认值
	// Number of records in the last parsed page; it is reset to 0 and then raised to i + 1 per
	// record, so it ends equal to that page's array size.
	private int recordCount;								// 当前页记录数
	/***-------------------------------------------------------------------------------------*	 * ***********************************************************************/
	
	
   /*** 业务参数属性定义 - 开头 	 * ***********************************************************************/
	private Bundle paramsBundle;							// 页面跳转时，参数宝
	private String URL_RequestInterface;					// 检索信息服务URL请求名
	private Map<String, String> paramsMap;					// 搜索参数组
	private String keyWord;									// 检索关键词
	private String quYu;	 								// 检索区域
	private String yueXin;									// 检索月薪
	// Starts at -1 in initView, then holds the response's state field; fastjson's getIntValue
	// gives 0 when the key is absent.
	private int state;										// 后台返回的状态
	private String searchMessage;							// 后台返回的说明信息
	private String hangYeLeiBie;
   /***-------------------------------------------------------------------------------------*	 * ***********************************************************************/
	
	private Customer_Dialog waitDialog;						// 自定义等待加载窗口
	private View popupWindowView;							// 弹出窗体视图
	// Top of the visible display frame, which is passed to the popup on item click.
	private int statusBarHeight;
	private int windowWidth;
	// Screen height minus the status bar, e.g. 1920 - 75 = 1845 pixels.
	private int windowHeight;
	private View resultView;
	private boolean isHasNextPage;
	
	private RelativeLayout qianjin;
	private RelativeLayout index;
	private RelativeLayout more;
	private RelativeLayout back;
	
	/**
	 * 初始化全体字段
	 */
	private void initView() {
		zhaoPin_result_backbut_imgbut = (ImageButton) resultView.findViewById(R.id.zhaopin_result_backbut_imgbut);
		zhaoPin_result_listview = (ListView) resultView.findViewById(R.id.zhaopin_result_listview);
		//为了下拉刷新要修改
		mPullDownView = (PullDownListView) resultView.findViewById(R.id.zhaopin_sreach_list);
		// Registers this fragment, so pull-down gestures call onRefresh and onLoadMore.
		mPullDownView.setRefreshListener(this);
		zhaoPin_result_listview = mPullDownView.mListView;
		
		
		zhaopin_search_progress = (ProgressBar) resultView.findViewById(R.id.zhaopin_search_progress);
		zhaopin_search_text = (TextView) resultView.findViewById(R.id.zhaopin_search_text);
		nodataImage = (ImageView) resultView.findViewById(R.id.nodata_image);
		// The activity becomes the adapter's context, so initView must run while the fragment is
		// attached.
		context = getActivity();
		// Endpoint for every page request: the base job-seeking URL plus the search action path.
		URL_RequestInterface =  SystemResource.URL_QIUZHI + "jobdata/ydzdAction!getCb21s.do";
		// One map reused by every BusinessThread; each request overwrites the same keys.
		paramsMap = new HashMap<String, String>();
		list = new LinkedList<JCb21ForListView>();
		
		state = -1;
		searchMessage = "";
		zhaoPin_result_backbut_imgbut.setOnClickListener(this);
		qianjin = (RelativeLayout) resultView.findViewById(R.id.qianjin);
		qianjin.setOnClickListener(this);
		index = (RelativeLayout) resultView.findViewById(R.id.index);
		index.setOnClickListener(this);
		more = (RelativeLayout) resultView.findViewById(R.id.more);
		more.setOnClickListener(this);
		back = (RelativeLayout) resultView.findViewById(R.id.back);
		back.setOnClickListener(this);
	}
	
	public int getCurrentPageNumber() {
		return currentPageNumber;
	}

	public void setCurrentPageNumber(int currentPage) {
		this.currentPageNumber = currentPage;
	}
	
	public int getPageCount() {
		return pageCount;
	}
	
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	
	public int getRecordCount() {
		return recordCount;
	}
	
	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; initView looks every widget up in this view, so it must be
		// assigned first.
		resultView = inflater.inflate(R.layout.zhaopin_result,null);
		
		initView();
		
		/***********************获取窗口宽度 - 开头*************************************************************************************/		
		Rect frame = new Rect();  
		getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
		statusBarHeight = frame.top;  
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWidth = dm.widthPixels;
		windowHeight = dm.heightPixels - statusBarHeight;
		/***-------------------------------------------------------------------------------------*	 * **********************************************************************************************************/
		// The arguments may be null or empty, and then all four search fields stay null.
		paramsBundle = getArguments();
		if(paramsBundle != null && paramsBundle.size() > 0) {
			keyWord = paramsBundle.getString("keyword");
			quYu = paramsBundle.getString("quyu");
			yueXin = paramsBundle.getString("yuexin");
			hangYeLeiBie = paramsBundle.getString("hangye");
			Log.i("检索关键词：", "keyWord: " + keyWord + " -- 区域：" + quYu + "--月薪：" + yueXin+"--类别"+hangYeLeiBie);
		}
		// Shown before the first request and dismissed by handler message 1 once a non-empty
		// response arrives.
		waitDialog = new Customer_Dialog("努力检索职位信息……", 6, true);
		waitDialog.setStyle(-1, R.style.AlertDialogTheme);
		waitDialog.show(getFragmentManager(), null);
		// The first page is requested through message 0, the same route that refresh and load-more
		// use.
		msg = mhandler.obtainMessage(0);
		mhandler.sendMessage(msg);
		
		zhaoPin_result_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> parent, View v, int position, long id)
				{
					// E.g. tapping the first record gives position 1 and opens the popup for
					// list.get(0)'s id.
					if(list != null && list.size() > 0) {
						getFragmentManager().saveFragmentInstanceState(EnterpriseJobSearchResult.this);
						
						// 显示弹出框窗体（列表首行为下拉头，故位置减一）
						new ZpPopwindowUtil().showPopWindow(EnterpriseJobSearchResult.this,
								statusBarHeight, list.get(position - 1).getId());
					}
				}
		});
		return resultView;
	}

	
	/**********************************************************************
	 *                        页面相应部分  				 开头                                                                                             *
	 **********************************************************************/

	@Override
	public void onRefresh() {
		// Clearing the list and notifying empties the visible rows before page 1 is fetched again.
		list.clear();
		if(resultAdapter != null) {
			resultAdapter.notifyDataSetChanged();
		}
		setCurrentPageNumber(1);
		msg = mhandler.obtainMessage(0);
		mhandler.sendMessage(msg);
				
		// Runs 2000 ms later and reads whatever record count the handler has stored by then to end
		// the refresh animation and set the more flag.
		mhandler.postDelayed(new Runnable() {
			public void run() {
				mPullDownView.onRefreshComplete();
				//记录数等于分页数时判断有下一页 设置MORE为true
				if(getRecordCount() == getPageCount()){
					mPullDownView.setMore(true);
				}else{
					mPullDownView.setMore(false);
				}
				// With no records counted, the adapter is not notified here.
				if(getRecordCount() > 0) {
					resultAdapter.notifyDataSetChanged(); // 更新动态数据集
				}
			}
		}, 2000);
		
	}

	@Override
	public void onLoadMore() {
		// Advances the page so the worker asks for the next slice, e.g. page 2 with rows 18;
		// message 1 then appends those records to the same list.
		setCurrentPageNumber(getCurrentPageNumber() + 1);
		msg = mhandler.obtainMessage(0);
		mhandler.sendMessage(msg);
		mhandler.postDelayed(new Runnable() {
			public void run() {
				// Same 2000 ms delay as onRefresh; it ends the load-more state and recomputes more
				// from the latest record count.
				mPullDownView.onLoadMoreComplete();
				//记录数等于分页数时判断有下一页 设置MORE为true
				if(getRecordCount() == getPageCount()){
					mPullDownView.setMore(true);
				}else{
					mPullDownView.setMore(false);
				}
				resultAdapter.notifyDataSetChanged(); // 更新动态数据集
			}
		}, 2000);
	}
	
	/**
	 * 接收到后台返回的数据后，迭代检索结果到页面信息中，并响应给后台取到的现象
	 * 1.0 检查结果集合是否为空、
	 * 	1.1 如果有的话，直接打印到页面上、并关闭等待窗口
	 * 	2.0 否则给出无法为你检索到相关信息的提示信息
	 */
	/**********************************************************************
	 *        系统响应处理句柄的定义  				 开头                                                                                             *
	 **********************************************************************/
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The handler runs on the main thread, so the UI changes in cases 1 and 10 happen
			// there while the network call stays in BusinessThread.
			switch(msg.what) {
				case 0: { // 发起向后台请求数据的线程
						// Always logic mark 1, the only case BusinessThread handles.
						BusinessThread mThread = new BusinessThread(1);
						mThread.start();
					break;
				}
				case 1: { // 后台取值成功
						String result = (String) msg.obj;
						if(result != null) {
							try {
								if(result.length() > 0) { // 对当前返回的结果进行判断
									// The dialog closes before parsing; the text is parsed
									// generically, turned back into text and parsed again as an
									// object, so a top-level array or malformed text throws and
									// the catch sends message 10.
									waitDialog.dismiss(); // 关闭等待对话框
									
									//解析JSON
									JSONObject resultJSON = JSON.parseObject(JSON.parse(result).toString());
									// state赋值
									state = resultJSON.getIntValue("state");
									// searchMessage赋值
									searchMessage = resultJSON.getString("message");
									// 对JSON对象进行进一步解析
									String jsonArrayStr = resultJSON.get("obj").toString();
									// Any "obj" text of 6 characters or fewer is treated as no
									// records, for example "[]" (2 characters): the first page
									// then shows the no-data image, and a later page leaves the
									// list, adapter and "more" flag as they were. Also,
									// toString() is called on "obj" before this check, so a
									// missing "obj" fails there and is routed to message 10.
									if(jsonArrayStr != null && jsonArrayStr.length() > 6) {
										//obj对象不为空，有取得记录
										JSONArray jsonArray = JSONArray.parseArray(jsonArrayStr);
										
										// 设置点击下一页时的操作
										setRecordCount(0);
										int size = jsonArray.size();
										
										// Records are converted one at a time; one that fails to
										// convert throws into the catch and keeps the records
										// already appended.
										for(int i = 0; i < size; i ++)
										{
											
											JCb21ForListView positionList = new JCb21ForListView();
											JSONObject jsonObject = jsonArray.getJSONObject(i);
											//ID
											positionList.setId(jsonObject.getLong("id"));
										
											//JCb21
											positionList.setAab004(jsonObject.getString("aab004"));
											positionList.setAae006(jsonObject.getString("aae006"));
											positionList.setAae030(jsonObject.getDate("aae030"));
											positionList.setAae031(jsonObject.getDate("aae031"));
											positionList.setAcb214(jsonObject.getString("acb214"));
											positionList.setAcb21a(jsonObject.getString("acb21a"));
											positionList.setBcb202(jsonObject.getString("bcb202"));
											positionList.setAcb21r(jsonObject.getLong("acb21r"));
											
										
											// Counting up inside the loop leaves recordCount equal
											// to the records appended, e.g. 18 after a full page.
											setRecordCount(i + 1);
											list.add(positionList);
										}
										// 将返回的搜索结果填充到适配器中（第一页新建，以后各页只在其 list 后追加）
										if(getCurrentPageNumber() == 1) {
											// Built only for page 1 over the same list object;
											// later pages add to that list, so
											// notifyDataSetChanged is enough to show them.
											resultAdapter = new MyAdapter(context, list, 3);
										}
										
										// The progress bar and text are hidden only once at least
										// one record has been parsed.
										zhaopin_search_progress.setVisibility(View.GONE);
										zhaopin_search_text.setVisibility(View.GONE);
										
										//是否还有下一页
										//记录数等于分页数时判断有下一页 设置MORE为true
										if(getRecordCount() == getPageCount()){
											mPullDownView.setMore(true);
										}else{
											mPullDownView.setMore(false);
										}
										//分页单击下一页后。
										if(getCurrentPageNumber() == 1) { // 第一次加载时
											// Page 1 attaches the new adapter; later pages reuse
											// the attached one.
											zhaoPin_result_listview.setAdapter(resultAdapter);
										}else{
											resultAdapter.notifyDataSetChanged();
										}
									} else if (getCurrentPageNumber() == 1) {
										mhandler.sendEmptyMessage(10);
									}
								}
							} catch(Exception e) {
								Log.e("企业招聘JSON解析", "JSON解析异常");
								e.printStackTrace();
								// Any parse or conversion failure ends in the same no-data display
								// as an empty server answer.
								msg = mhandler.obtainMessage(10);
								mhandler.sendMessage(msg);
							}
						}
					break; 
				}
				case 10: { // 未能取得数据
						// msg.obj is ignored, so the text that BusinessThread attaches is not
						// shown.
						Log.e("从后台取数结果", "未能取得数据");
						zhaopin_search_progress.setVisibility(View.GONE);
						zhaopin_search_text.setVisibility(View.GONE);
						nodataImage.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	};
	
	/***********************************************************
	 * *
	 * 内部类(后台取值线程 启动类) 					 开头  *
	 * *********************************************************/
	private class BusinessThread extends Thread
	{
		/**
		 * Chooses the request in run; only 1 is handled, and any other value does nothing after
		 * the sleep.
		 */
		private int logicMark;
		private List<JCb21ForListView> dataList;
		public BusinessThread(int _logicMark) {
			logicMark = _logicMark;
		}
		
		public BusinessThread(int _logicMark, List<JCb21ForListView> _dataList) {
			logicMark = _logicMark;
			dataList = _dataList;
		}


		@Override
		public void run() {
			try {
				// A one-second wait comes before the request, so replies arrive after this plus
				// the network time.
				Thread.sleep(1000);
				switch(logicMark) {
					case 1: { // 独立线程 - 根据关键字检索符合条件的结果信息
							// Search fields are null when no arguments were passed, and they go
							// into the map as they are.
							paramsMap.put("acb21a", keyWord);
							
							paramsMap.put("acb214", yueXin);
							
							paramsMap.put("bcb202", quYu);
							paramsMap.put("aab022", hangYeLeiBie);
							
							// 分页查询前的参数设置
							paramsMap.put("page", getCurrentPageNumber() + "");
							// Page and rows travel as decimal strings, e.g. page 2 and rows 18.
							paramsMap.put("rows", getPageCount() + "");
							String result = HttpUtil.postRequest(URL_RequestInterface, paramsMap);
							// A null or empty response becomes message 10, so handler case 1 only
							// receives non-empty text.
							if(result != null && result.length() > 0) {
								msg = mhandler.obtainMessage(1, result);
							}
							else {
								msg = mhandler.obtainMessage(10, "未能检索到职位信息"); // 表示搜索到的结果为空
							}
							mhandler.sendMessage(msg);
						break;
					}
				}
			} catch(InterruptedException e) {
				Log.e("企业招聘业务处理线程异常", "线程异常1");
				if(e != null)
					Log.e("企业招聘检索结果数据加载页面的网络请求异常", e.getMessage());
				// An interrupt and every other failure both end in message 10, the no-data
				// display.
				msg = mhandler.obtainMessage(10);
				mhandler.sendMessage(msg);
			} catch(Exception e) {
				Log.e("企业招聘业务处理线程异常", "线程异常2");
				if(e != null)
					Log.e("企业招聘检索结果数据加载页面的网络请求异常", e.getMessage());
				msg = mhandler.obtainMessage(10);
				mhandler.sendMessage(msg);
			}
		}
	
	}

	
	/**********************************************************************
	 *        页面中下部导航栏-按钮                                                                                                                                           *
	 **********************************************************************/
	@Override
	public void onClick(View v) {
		// The header back button and the bottom back bar do the same thing: step the history back
		// and return to the previous fragment.
		switch(v.getId()) {
		case R.id.zhaopin_result_backbut_imgbut: // 点击返回搜索页面链接
			HistoryUtil.btn_back();
			MainActivity.backFragment();
			break;
		case R.id.back:
			HistoryUtil.btn_back();
			MainActivity.backFragment();
			break;
		case R.id.qianjin:
			// Forward runs only when the history has a next entry; that entry is instantiated by
			// reflection, and a failure is only printed, so the current page stays.
			if (HistoryUtil.isCanForward()) {
				try {
					MainActivity.changeFragment((Fragment) HistoryUtil.btn_forward().newInstance());
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.index:
			// Home replaces the content with a new HomePageActivity and resets the history to the
			// index.
			MainActivity.initFragment(new HomePageActivity());
			HistoryUtil.backToIndex();
			break;
		case R.id.more:
			// Opens the settings activity with mark set to 2.
			Intent intent = new Intent(getActivity() , SystemSetActivity.class);
			intent.putExtra("mark", 2);
			startActivity(intent);
			break;
		}
	}
	/**********************************************************************
	 *        页面中下部导航栏-按钮                                                                                                                                           *
	 **********************************************************************/

}
