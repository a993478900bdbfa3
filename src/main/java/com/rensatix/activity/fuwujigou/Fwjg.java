/*
 * Lists service organisations for a place given in the fragment arguments, a page at a time.
 * addLists records the page number and sends the list and count requests on a worker thread.
 * resultHandler takes both answers on the thread that made the fragment, replaces the rows for
 * page 1 or appends them for later pages, and tells the pull-down list whether a "more" row is
 * needed. The list view's refresh and load-more calls reuse addLists with page 1 or the next page.
 */
package com.rensatix.activity.fuwujigou;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.array.FwjgAdapter;
import com.rensatix.util.Common;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.NetworkAvailable;
import com.rensatix.view.PullDownListView;
import com.rensatix.zskapp.model.Jgk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service organisations of one place: the district "a", the town "b" and the village typed
 * in the search window, paged from the server with refresh and load-more.
 */
@SuppressLint("HandlerLeak")
public class Fwjg extends Fragment implements PullDownListView.OnRefreshListener {
	private static final String URL_LIST = "http://203.0.113.10:10004/zsrs-zsk/zskAction!jgk_list";
	private static final String URL_COUNT = "http://203.0.113.10:10004/zsrs-zsk/zskAction!jgk_count";
	private PullDownListView mPullDownView;
	private FwjgAdapter adapter;
	private List<Jgk> list = new ArrayList<Jgk>();
	private ProgressBar pb;
	private TextView tv;
	private int page;
	private int maxAmount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		new NetworkAvailable().onReceive(getActivity(), null);
		View v = inflater.inflate(R.layout.fuwujigou, container, false);
		Common.whichPage = 3;
		// Arguments a and b are joined with a space; trim drops that space when one side is empty.
		String place = getArguments().getString("a") + " " + getArguments().getString("b");
		((TextView) v.findViewById(R.id.textView_title_list_fwjg)).setText(place.trim());
		pb = (ProgressBar) v.findViewById(R.id.progressBar1_fwjg_load);
		tv = (TextView) v.findViewById(R.id.textView1_fwjg_load);
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListener(this);
		adapter = new FwjgAdapter(getActivity(), list, "4");
		mPullDownView.mListView.setAdapter(adapter);
		((ImageButton) v.findViewById(R.id.backbutton_img_fwjg)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MainActivity.backFragment();
			}
		});
		// The spinner and loading text found above stay visible until this first answer arrives.
		addLists(1);
		return v;
	}

	private void addLists(int _page) {
		// Stored before the request, because the handler reads page when the answer arrives to
		// decide whether to clear the list.
		page = _page;
		final Map<String, String> params = new HashMap<String, String>();
		params.put("currentpage", String.valueOf(page));
		params.put("jgk.area", getArguments().getString("a"));
		params.put("jgk.town", getArguments().getString("b"));
		String village = getArguments().getString("village");
		// A missing village is sent as an empty string rather than left out.
		params.put("jgk.village", village == null ? "" : village);
		new Thread() {
			@Override
			public void run() {
				Message m = resultHandler.obtainMessage();
				Bundle b = new Bundle();
				// Both requests use the same parameters, so the rows and their total describe one
				// query; a null result is passed on, and the handler treats it as a network
				// failure.
				b.putString("data1", HttpUtil.postRequest(URL_LIST, params));
				b.putString("data2", HttpUtil.postRequest(URL_COUNT, params));
				m.setData(b);
				resultHandler.sendMessage(m);
			}
		}.start();
	}

	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String data1 = msg.getData().getString("data1");
			String data2 = msg.getData().getString("data2");
			// Everything is reset before any check, so even a failed answer lets the user pull or
			// load again.
			pb.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
			mPullDownView.onRefreshComplete();
			mPullDownView.onLoadMoreComplete();
			try {
				if (data1 == null || data2 == null) {
					Toast.makeText(getActivity(), "网络连接异常！", Toast.LENGTH_LONG).show();
					return;
				}
				if (page == 1) {
					list.clear();
				}
				maxAmount = new JSONObject(data2).getInt("count");
				JSONArray jsonArray = new JSONArray(data1);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Jgk jgk = new Jgk();
					jgk.setId(jsonObject.getInt("id"));
					jgk.setType(jsonObject.getString("type"));
					jgk.setDepartmentName(jsonObject.getString("departmentName"));
					jgk.setAddress(jsonObject.getString("address"));
					jgk.setMobilePhoneNum(jsonObject.getString("mobilePhoneNum"));
					list.add(jgk);
				}
				// Example: a count of 25 with 10 rows after page 1 keeps the more row; once page 3
				// brings the list to 25, it is removed.
				mPullDownView.setMore(list.size() < maxAmount);
				adapter.notifyDataSetChanged();
				// The list can only be empty here when the query found nothing for page 1.
				if (list.isEmpty()) {
					Toast.makeText(getActivity(), "该地区暂无服务机构", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				// A missing key or malformed JSON in either answer ends here, and rows added
				// before the failing entry stay in the list.
				Toast.makeText(getActivity(), "读取数据异常！", Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public void onRefresh() {
		addLists(1);
	}

	@Override
	public void onLoadMore() {
		// PullDownListView only calls this while the more row is active and no load is running.
		addLists(page + 1);
	}
}
