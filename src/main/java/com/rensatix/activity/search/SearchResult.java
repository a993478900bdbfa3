/*
 * Shows server search results for one of four kinds of content in a pull-down list, and pages
 * through them on demand. The constructor used fixes the list, count and detail URLs, and
 * contentSearchType picks the request parameters, the parser and the row adapter. Control moves in
 * a fixed loop. A NETWORK message on mHandler starts a worker that posts the list and count
 * requests, message 2 hands the replies to a second worker that parses them, and message 3 shows
 * the rows or message 4 shows the no-data image. The page number, the total count and the shared
 * row list live in fields that both threads use.
 */
package com.rensatix.activity.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.array.CYXXAdapter;
import com.rensatix.array.MyAdapter;
import com.rensatix.array.YbddjgArrayAdapter;
import com.rensatix.array.YbddyfArrayAdapter;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.SystemResource;
import com.rensatix.view.Customer_Dialog;
import com.rensatix.view.PullDownListView;
import com.rensatix.zskapp.model.News;
import com.rensatix.zskapp.model.SNews;
import com.rensatix.zskapp.model.Ybddjg;
import com.rensatix.zskapp.model.Ybddyf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"HandlerLeak","ValidFragment"})
public class SearchResult extends Fragment implements PullDownListView.OnRefreshListener {// 搜索结果
	private View mView;
	private ListView mListView;
	private PullDownListView mPullDownView;	
	private ImageButton imagebut_search;//搜索的放大镜
	private ImageButton backbutton_img_more;//返回按钮
	private TextView titleTextView;//标题Textview
	private ImageView nodata_image;
	// Rows shown by the adapter, of whichever model type the search returns; page 1 gets a fresh
	// list, and later pages add to it on the main thread.
	private List list;
	private String URL_List;// 列表URL
	private String URL_Count;// 总数URL
	private String URL_Detail;// 详情URL
	private String keyWord;//关键字
	private String title;//标题
	private String contentSearchType;//搜索的内容类型
	private String depCode;//单位代码
	private int newsFunctionType;//新闻类别
	private int dateRange;//日期范围
	// 1-based page number sent with each list request; onRefresh sets it back to 1 and onLoadMore
	// raises it.
	private int currentPage = 1;// 当前页数
	// Total hits parsed from the count reply; comparing it with list.size() decides whether the
	// list offers more pages.
	private int maxCount;// 数据总数
	private Map<String, String> listParams;
	private Map<String, String> countParams;
	private Map<String,String> keyWordMap;//关键字集合
	// Created only when message 3 arrives for page 1; later pages only notify it.
	private BaseAdapter adapter;
	private Message msg;
	private BusinessThread newThread;// 线程
	private Customer_Dialog waitDialog;// 等待dialog
	private String resultMessage;// 请求结果的消息提示
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 日期格式
	// Serves both as the handler code that starts a download and as the BusinessThread mark for
	// downloading; handler messages 2, 3 and 4 are plain literals.
	private final int NETWORK = 1;
	// Set by onLoadMore so the next NETWORK message keeps the current list instead of making a new
	// one; reset as soon as it is read.
	private boolean isLoadMore = false;
	// The JSON_* values are BusinessThread marks, not handler codes, so JSON_SNEWS sharing the
	// value 2 with handler message 2 causes no clash.
	private final int JSON_SNEWS = 2;
	private final String DDJG_FLAG = "jg";//订点机构
	private final String DDYF_FLAG = "yf";//订点药房
	private final int JSON_DDJG = 3;//订点机构
	private final int JSON_DDYF = 4;//订点药房
	private final int JSON_GKK = 5;//概况库

	// Pairs with contentSearchType "snews"; _type goes out as the "type" parameter and also picks
	// the CYXXAdapter variant on page 1.
	public SearchResult(String _keyWord, int _date, int _type, String _title, String _contentSearchType) {//新闻搜索
		this.keyWord = _keyWord;
		this.dateRange = _date;
		this.newsFunctionType = _type;//这是新闻的类型
		this.title = _title;
		this.contentSearchType = _contentSearchType;
		URL_List = SystemResource.URL1+"jobdata/snewsAction!searchSNewsWithKeyWord.do";
		URL_Count = SystemResource.URL1+"jobdata/snewsAction!searchSNewsWithKeyWordCount.do";
		URL_Detail = SystemResource.URL1+"jobdata/snewsAction!getSNewsDetails.do";
	}
	// Used for "ddjg" and "ddyf" searches; the keyword is sent as the name filter, and URL_Detail
	// stays unset because those adapters do not take it.
	public SearchResult(String _keyWord,String _title,String _contentSearchType){//定点机构/定点药房搜索
		this.keyWord = _keyWord;
		this.title = _title;
		this.contentSearchType = _contentSearchType;
		URL_List = SystemResource.URL_LOGIN_SEARCH+"zsrs-zsk/sbcxAction!Ybdd_List?";//集合
		URL_Count = SystemResource.URL_LOGIN_SEARCH+"zsrs-zsk/sbcxAction!Ybdd_Count";//个数
	}
	// For "gkk" searches only the "danwei" entry of the map is sent, as the department name,
	// together with _depCode.
	public SearchResult(Map<String,String> _keyWordMap,String _contentSearchType,String _depCode){//概况库搜索
		this.keyWordMap = _keyWordMap;
		this.contentSearchType = _contentSearchType;
		this.depCode = _depCode;
		URL_List = SystemResource.URL_LOGIN_SEARCH+"zsrs-zsk/zskAction!gkk_list?";//集合
		URL_Count = SystemResource.URL_LOGIN_SEARCH+"zsrs-zsk/zskAction!gkk_count?";//个数
		URL_Detail = "http://203.0.113.10:10004/zsrs-zsk/zskAction!findGkks";//详情
	}


	// Shows the wait dialog first so it is up while page 1 downloads; the NETWORK message then
	// starts that request from the main looper.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.morenewsanddetail, container, false);
		initView();
		mPullDownView = (PullDownListView) mView.findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListener(this);
		mListView = mPullDownView.mListView;
		// 弹出等待dialog
		waitDialog = new Customer_Dialog("努力检索中……", 6, true);
		waitDialog.setStyle(-1,
				R.style.AlertDialogTheme);
		waitDialog.show(getFragmentManager(), null);

		// 填充数据
		msg = mHandler.obtainMessage(NETWORK);
		mHandler.sendMessage(msg);
		return mView;
	}

	// Starts over from page 1: the old rows are cleared and shown empty at once, then a NETWORK
	// message fetches page 1 again. Because isLoadMore stays false, the handler builds a new list,
	// and message 3 for page 1 binds a new adapter to it.
	@Override
	public void onRefresh() {
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setCurrentPage(1);
		msg = mHandler.obtainMessage(NETWORK);
		mHandler.sendMessage(msg);

		// The refresh header closes after a fixed 3 s, not when the reply arrives. At that point
		// the more flag is recomputed from whatever has loaded, e.g. 20 rows of 35 leaves
		// load-more on.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullDownView.onRefreshComplete();
				if (list.size() < getMaxCount())
					mPullDownView.setMore(true);
				else
					mPullDownView.setMore(false);
				if (getMaxCount() > 0) {
					adapter.notifyDataSetChanged();
				}
			}
		}, 3000);

	}

	// Asks for the next page, e.g. page 2 after page 1, and flags the handler to append to the
	// current list rather than replace it.
	@Override
	public void onLoadMore() {
		setCurrentPage(getCurrentPage() + 1);
		isLoadMore = true;
		msg = mHandler.obtainMessage(NETWORK);
		mHandler.sendMessage(msg);

		// As in onRefresh, the footer closes on a fixed 4 s timer, whenever the page actually
		// arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullDownView.onLoadMoreComplete();
				if (list.size() < getMaxCount())
					mPullDownView.setMore(true);
				else
					mPullDownView.setMore(false);
				adapter.notifyDataSetChanged();
			}
		}, 4000);

	}

	// The search button is hidden on this screen, and the back button is routed through
	// CustomerClickListener.
	private void initView() {
		backbutton_img_more = (ImageButton)mView.findViewById(R.id.backbutton_img_more);
		titleTextView = (TextView)mView.findViewById(R.id.contentTitle);
		imagebut_search = (ImageButton)mView.findViewById(R.id.imagebut_search);
		mPullDownView = (PullDownListView) mView.findViewById(R.id.sreach_list);
		nodata_image = (ImageView) mView.findViewById(R.id.nodata_image);
		imagebut_search.setVisibility(View.GONE);
		backbutton_img_more.setOnClickListener(new CustomerClickListener());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Holds the JSON_* code for the current search type. It is passed back to BusinessThread
		// as its functionMark, which picks the parse case in run().
		private int jsonMark = 0;

		// Runs on the main thread, so every change to the adapter, the views and the list (through
		// addRows) happens here.
		@Override
		public void handleMessage(Message msg) {
			// 离开本页后迟到的回复不再处理
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
				// Each search type rebuilds the parameters for the current page, records which
				// parser to use and starts a download thread; a null or unrecognised
				// contentSearchType starts nothing.
				case NETWORK:
					if (SearchResult.this.contentSearchType != null) {
						if("ddjg".equals(SearchResult.this.contentSearchType)){//主要是定点机构
							jsonMark = JSON_DDJG;
							// Keeps the rows already loaded only when onLoadMore asked for the
							// next page; otherwise page 1 starts in an empty list.
							list = isLoadMore ? list : new ArrayList();
							isLoadMore = false;
							listParams = new HashMap<String, String>();
							listParams.put("flag", DDJG_FLAG);
							// A null or empty keyword is sent as an empty string, so the name
							// filter is still present in the request.
							listParams.put("ybddjg.name", (keyWord!=null && keyWord.length()>0 ) ? keyWord : "");
							listParams.put("currentpage", currentPage + "");
							// The count request reuses the very same map as the list request,
							// "currentpage" included.
							countParams = listParams;
							newThread = new BusinessThread(NETWORK);
							newThread.start();
						}else if("ddyf".equals(SearchResult.this.contentSearchType)){//主要是定点药房
							jsonMark = JSON_DDYF;
							list = isLoadMore ? list : new ArrayList();
							isLoadMore = false;
							listParams = new HashMap<String, String>();
							listParams.put("flag", DDYF_FLAG);
							listParams.put("ybddyf.name", (keyWord!=null && keyWord.length()>0 ) ? keyWord : "");
							listParams.put("currentpage", currentPage + "");
							countParams = listParams;
							newThread = new BusinessThread(NETWORK);
							newThread.start();
						}else if("gkk".equals(SearchResult.this.contentSearchType)){//主要是概况库
							jsonMark = JSON_GKK;
							list = isLoadMore ? list : new ArrayList();
							isLoadMore = false;
							listParams = new HashMap<String, String>();
							listParams.put("currentpage", currentPage + "");
							listParams.put("gkk.departmentCode", depCode);
							// Only the "danwei" entry of keyWordMap is used; with a null or empty
							// map the department name goes out empty.
							listParams.put("gkk.departmentName", (keyWordMap!=null && keyWordMap.size()>0) ? keyWordMap.get("danwei") : "");
							countParams = listParams;
							newThread = new BusinessThread(NETWORK);
							newThread.start();
						}else if("snews".equals(SearchResult.this.contentSearchType)){ //主要是模块内搜索
							jsonMark = JSON_SNEWS;
							list = isLoadMore ? list : new ArrayList();
							isLoadMore = false;
							listParams = new HashMap<String, String>();
							listParams.put("type", newsFunctionType + "");
							// News searches send the page as "page" rather than "currentpage", and
							// keyWord is passed without the empty-string guard the other types
							// use.
							listParams.put("page", currentPage + "");
							listParams.put("rows", "");
							listParams.put("mark", "false");
							listParams.put("riQiFanWei", dateRange + "");
							listParams.put("zhuaQuKeyWord", keyWord);
							countParams = listParams;
							newThread = new BusinessThread(NETWORK);
							newThread.start();
						}
					}

					break;
				// Download finished. The bundle from the download thread always holds both keys,
				// with an empty string for a missing or failed reply, so the parse thread decides
				// whether there is data.
				case 2:

					Bundle bundle = (Bundle) msg.obj;
					// The toast shows whatever the download thread stored: its waiting text on
					// success, or its failure text.
					if (bundle != null && !bundle.isEmpty()) {
						String listData = bundle.getString("listdata");
						String countData = bundle.getString("countdata");
						// 开启子线程处理数据
						Toast.makeText(getActivity(),
								getResultMessage(), Toast.LENGTH_SHORT).show();
						// Parsing runs off the main thread. The parse thread collects the page's
						// rows, which are added to the list on the main thread before message 3.
						newThread = new BusinessThread(jsonMark, listData,
								countData);
						newThread.start();
					} else {
						Toast.makeText(getActivity(),
								getResultMessage(), Toast.LENGTH_SHORT).show();
					}
					// Dismissed as soon as the replies arrive, before parsing finishes.
					waitDialog.dismiss();
					break;
				// The looper runs addRows before this message because the parse thread queued that
				// Runnable first, with no delay.
				case 3:
					String type = (String) msg.obj;
					// 第一页新建列表视图所用的适配器，以后各页只在其 list 后追加
					if(type != null && currentPage == 1){
						// The type string sent by the parse thread matches the contentSearchType
						// value, so it picks the adapter for that model class.
						if("snews".equals(type)){
							// CJCX news gets a CYXXAdapter built with different trailing arguments
							// from every other news type.
							if(newsFunctionType != SystemResource.CJCX)
								adapter = new CYXXAdapter(getActivity(), list, URL_Detail, 1, 9);
							else
								adapter = new CYXXAdapter(getActivity(), list, URL_Detail, 2, 12);
						}else if("ddjg".equals(type)){
							adapter = new YbddjgArrayAdapter(getActivity(),list);
						}else if("ddyf".equals(type)){
							adapter = new YbddyfArrayAdapter(getActivity(),list);
						}else if("gkk".equals(type)){
							adapter = new MyAdapter(getActivity(),list,URL_Detail,"6","",1);
						}
					}
					// E.g. maxCount 35 with 20 rows loaded turns load-more on; at 35 rows it turns
					// off, and a count of 0 with no rows also turns it off.
					if (list.size() < getMaxCount())
						mPullDownView.setMore(true);
					else
						mPullDownView.setMore(false);
					// Page 1 binds the new adapter; later pages only refresh the one already bound
					// to the same list.
					if (currentPage == 1)
						mListView.setAdapter(adapter);
					else
						adapter.notifyDataSetChanged();
					waitDialog.dismiss();
					break;
				case 4:// 无数据显示
					// Sent when a reply is too short to hold data; a failed download also ends
					// here, because its replies arrive as empty strings.
					nodata_image.setVisibility(View.VISIBLE);
					waitDialog.dismiss();
					break;

				default:
					break;
			}
		}
	};

	// One thread class serves two jobs. Code NETWORK downloads the list and the count. The JSON_*
	// codes parse the downloaded text for one search type each.
	private class BusinessThread extends Thread {
		private int functionMark;// 用来唯一标识不同线程功能的变量
		private String listData, countData;
		/**
		 * Filled only by this thread; the main thread copies it into list through addRows, so the
		 * worker never adds to the shared list itself.
		 */
		private List rows = new ArrayList();// 本页数据
		// 本页数据在主线程里加入列表视图所用的 list
		private final Runnable addRows = new Runnable() {
			public void run() {
				list.addAll(rows);
			}
		};

		/**
		 * Download job: run() fetches the list and count replies later.
		 */
		public BusinessThread(int _functionMark) {
			this.functionMark = _functionMark;
		}

		/**
		 * Parse job: takes the raw replies handed over by handler message 2.
		 */
		public BusinessThread(int _functionMark, String _listData,
							  String _countData) {
			this.functionMark = _functionMark;
			this.listData = _listData;
			this.countData = _countData;
		}

		public void run() {
			switch (functionMark) {
				// Both requests run in sequence on this thread, list first; if either throws, the
				// finally block still reports to the handler with whatever was fetched.
				case NETWORK:

					try {
						Thread.sleep(200);
						listData = HttpUtil.postRequest(URL_List, listParams);
						countData = HttpUtil.postRequest(URL_Count, countParams);
						// Stored for the toast in handler message 2; a failure replaces it with
						// the error text.
						setResultMessage("请稍等……");

					} catch (Exception e1) {
						Log.e("SearchResult类的网络处理异常", e1.getMessage());
						setResultMessage("对不起,数据获取失败！请检查您的网络");
						e1.printStackTrace();
					} finally {
						// Null or empty replies become empty strings, so a failed list request
						// reaches the parser as "" and ends in the no-data message.
						Bundle b = new Bundle();
						b.putString("listdata",
								listData != null && listData.length() > 0 ? listData
										: "");
						b.putString("countdata",
								countData != null && countData.length() > 0 ? countData
										: "");
						msg = mHandler.obtainMessage(2, b);
						mHandler.sendMessage(msg);
					}
					break;
				// News replies count as data only if both are longer than six characters; for
				// instance "[]" from the list request, at 2 characters, leads to message 4.
				case JSON_SNEWS:
					try {
						Thread.sleep(50);
						if (listData != null && listData.length() > 6
								&& countData != null && countData.length() > 6) {
							// The count reply is read as an object whose "count" field becomes
							// maxCount before any row is parsed.
							setMaxCount(JSON
									.parseObject(
											JSON.parse(countData).toString())
									.getInteger("count"));
							JSONArray jsonArray = JSONArray
									.parseArray(JSON.parse(listData).toString());
							int size = jsonArray.size();
							Date commTimes;// 日期
							for (int i = 0; i < size; i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								commTimes = jsonObject.getDate("editTime");
								SNews snews = new SNews();
								snews.setId(jsonObject.getInteger("id"));
								snews.setTitle(jsonObject.getString("title"));
								snews.setHref(jsonObject.getString("href"));
								snews.setEditTime(commTimes);
								rows.add(snews);
							}

							mHandler.post(addRows);
							msg = mHandler.obtainMessage(3, "snews");
							mHandler.sendMessage(msg);
						} else {
							msg = mHandler.obtainMessage(4);
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e3) {
						Log.e("SearchResult类的抓去数据的JSON解析异常（Line409）", e3.getMessage());
						setResultMessage("对不起，显示数据时系统出错,请重试");
						e3.printStackTrace();
					} catch (Exception e4) {
						Log.e("SearchResult类的线程处理异常（Line413）", e4.toString());
						setResultMessage("对不起，显示数据时系统出错,请重试");
						e4.printStackTrace();
					}
					break;
				// The outer null check always passes for replies from the download thread, so the
				// length test decides: "[]" at 2 characters gives message 4.
				case JSON_DDJG://定点机构
					try {
						Thread.sleep(50);
						if (listData != null && countData != null) {
							if (listData != null
									&& listData.length() > 2) {
								setMaxCount(JSON
										.parseObject(
												JSON.parse(countData).toString())
										.getInteger("count"));
								JSONArray jsonArray = JSONArray
										.parseArray(JSON.parse(listData).toString());
								int size = jsonArray.size();

								for (int i = 0; i < size; i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									Ybddjg ybddjg = new Ybddjg();
									ybddjg.setId(jsonObject.getInteger("id"));
									ybddjg.setName(jsonObject.getString("name"));
									ybddjg.setAddress(jsonObject.getString("address"));
									ybddjg.setTel(jsonObject.getString("tel"));
									ybddjg.setPost(jsonObject.getString("post"));
									rows.add(ybddjg);
								}
								mHandler.post(addRows);
								msg = mHandler.obtainMessage(3,"ddjg");
								mHandler.sendMessage(msg);
							}else{
								msg = mHandler.obtainMessage(4);
								mHandler.sendMessage(msg);
							}
						}

					} catch (Exception e9) {
						Log.e("SearchResult类的定点机构JOSN解析异常（Line444）", e9.toString());
						setResultMessage("对不起，显示数据时系统出错,请重试");
						e9.printStackTrace();
					} finally {
						// These are this thread's own fields, so clearing them affects no other
						// request.
						listData = "";
						countData = "";
					}
					break;
				case JSON_DDYF://定点药房
					try {
						Thread.sleep(50);
						// Unlike the other cases, countData is not checked for null here. A null
						// count reply would throw inside JSON.parse and be caught below.
						if (listData != null
								&& listData.length() > 2) {
							setMaxCount(JSON
									.parseObject(
											JSON.parse(countData).toString())
									.getInteger("count"));
							JSONArray jsonArray = JSONArray
									.parseArray(JSON.parse(listData).toString());
							int size = jsonArray.size();

							for (int i = 0; i < size; i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								Ybddyf ybddyf = new Ybddyf();
								ybddyf.setId(jsonObject.getInteger("id"));
								ybddyf.setName(jsonObject.getString("name"));
								ybddyf.setAddress(jsonObject.getString("address"));
								ybddyf.setLxr(jsonObject.getString("lxr"));
								ybddyf.setTel(jsonObject.getString("tel"));
								rows.add(ybddyf);
							}
							mHandler.post(addRows);
							msg = mHandler.obtainMessage(3,"ddyf");
							mHandler.sendMessage(msg);
						}else{
							msg = mHandler.obtainMessage(4);
							mHandler.sendMessage(msg);
						}
					} catch (Exception e10) {
						Log.e("SearchResult类的定点药房JSON解析异常（Line476）", e10.toString());
						setResultMessage("对不起，显示数据时系统出错,请重试");
						e10.printStackTrace();
					} finally {
						listData = "";
						countData = "";
					}
					break;
				case JSON_GKK://概况库
					try {
						Thread.sleep(500);
						if (listData != null && countData != null && listData.length() > 2) {
							setMaxCount(JSON
									.parseObject(
											JSON.parse(countData).toString())
									.getInteger("count"));
							JSONArray jsonArray = JSONArray
									.parseArray(JSON.parse(listData).toString());
							int size = jsonArray.size();

							for (int i = 0; i < size; i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);

								News news = new News();
								news.setId(jsonObject.getInteger("id"));
								// Gives each row its position across all loaded pages: with 10
								// rows already in list, the first row of this page gets 10 and the
								// third gets 12.
								news.setSize(list.size() + rows.size());
								news.setTitle(jsonObject.getString("departmentName"));
								news.setDate(jsonObject.getString("address"));
								rows.add(news);
							}
							mHandler.post(addRows);
							msg = mHandler.obtainMessage(3,"gkk");
							mHandler.sendMessage(msg);
						}else{
							msg = mHandler.obtainMessage(4);
							mHandler.sendMessage(msg);
						}
					} catch (Exception e11) {
						Log.e("SearchResult类的概况库JSON解析异常（Line506）", e11.toString());
						setResultMessage("对不起，显示数据时系统出错,请重试");
						e11.printStackTrace();
					} finally {
						listData = "";
						countData = "";
					}
					break;
				default:
					break;
			}
		}
	}

	// Written by the worker threads and read on the main thread when message 2 shows its toast.
	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
	// Handles only the back button, which leaves the screen through MainActivity.backFragment().
	private class CustomerClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.backbutton_img_more:
					MainActivity.backFragment();
					break;
				default:
					break;
			}

		}
	}

}
