/*
 * Runs a job search form as a Fragment, with a keyword field, three pickers (area, monthly salary,
 * industry) and a search button. onCreateView inflates the layout, and initView looks up the
 * views, wires the bottom bar to this fragment's onClick and fills two label-to-code maps. It then
 * posts message 0 to mhandler, which attaches a CustomerClickListener to each form control. Each
 * picker refills the shared dataList and opens a Customer_Dialog bound to one TextView. Search
 * reads those TextViews, turns the salary and industry labels into codes through the maps and
 * hands everything in a Bundle to EnterpriseJobSearchResult.
 */
package com.rensatix.activity.woyaoqiuzhi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;
import com.rensatix.view.Customer_Dialog;
import com.rensatix.view.PullDownListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * InflateParams covers the inflate call with a null parent, and HandlerLeak covers the anonymous
 * Handler subclass held in mhandler.
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class EnterpriseJob extends Fragment implements PullDownListView.OnRefreshListener,
		View.OnClickListener {
	private View pageView;
	private ImageButton backbut_imagebutton;
	private EditText zhaopin_keyword_text;
	private TextView zhaopinquyu_selected_textview;
	private TextView yuexin_selected_textview;
	private TextView hangyeleibie_selected_textview;
	private Button zhaopin_search_but;
	private TextView zhaopin_notice_text;
	private RelativeLayout zhaopinquyu_rl;
	private RelativeLayout yuexin_rl;
	private RelativeLayout hangyeleibie_rl;
	// One list is shared by all three pickers; it is created in onCreateView, then cleared and
	// refilled each time a picker opens before being passed to the new dialog.
	private List<String> dataList;
	private Customer_Dialog zhaoPinDialog;
	// Keys must match the salary list strings exactly, because search looks up the label shown in
	// yuexin_selected_textview; for example "2000-2999元" gives "3".
	private Map<String, String> yueXinMap = new HashMap<String, String>();
	// Industry codes are zero-padded two-digit strings "01" to "20", keyed by the same labels the
	// industry picker lists.
	private Map<String, String> hangYeMap = new HashMap<String, String>();
    private RelativeLayout qianjin, index, more,back;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the returned view becomes pageView and is
		// attached by the fragment machinery.
		pageView = inflater.inflate(R.layout.zhaopin, null);
		Common.whichPage = 3;
		// initView must run before the message is sent, since the handler dereferences the view
		// fields it sets.
		initView();
		dataList = new LinkedList<String>();
		// The form listeners are attached through message 0 on the main looper, so that happens
		// after onCreateView has returned.
		msg = mhandler.obtainMessage(0);
		mhandler.sendMessage(msg);
		return pageView;
	}

	// Both PullDownListView refresh callbacks are empty in this fragment.
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	private Message msg;
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Each control gets its own listener instance, but all of them go through the same
				// switch on the clicked view's id.
				backbut_imagebutton
						.setOnClickListener(new CustomerClickListener());
				zhaopinquyu_rl.setOnClickListener(new CustomerClickListener());
				yuexin_rl.setOnClickListener(new CustomerClickListener());
				hangyeleibie_rl.setOnClickListener(new CustomerClickListener());
				zhaopin_search_but
						.setOnClickListener(new CustomerClickListener());
				break;
			default:
				break;
			}
		};
	};

	private void initView() {
		backbut_imagebutton = (ImageButton) pageView
				.findViewById(R.id.backbut_imagebutton);
		zhaopin_keyword_text = (EditText) pageView
				.findViewById(R.id.zhaopin_keyword_text);
		zhaopinquyu_rl = (RelativeLayout) pageView
				.findViewById(R.id.zhaopinquyu_rl);
		yuexin_rl = (RelativeLayout) pageView.findViewById(R.id.yuexin_rl);
		hangyeleibie_rl = (RelativeLayout) pageView
				.findViewById(R.id.hangyeleibie_rl);
		zhaopin_search_but = (Button) pageView
				.findViewById(R.id.zhaopin_search_but);
		zhaopin_notice_text = (TextView) pageView
				.findViewById(R.id.zhaopin_notice_text);

		zhaopinquyu_selected_textview = (TextView) pageView
				.findViewById(R.id.zhaopinquyu_selected_textview);
		yuexin_selected_textview = (TextView) pageView
				.findViewById(R.id.yuexin_selected_textview);
		hangyeleibie_selected_textview = (TextView) pageView
				.findViewById(R.id.hangyeleibie_selected_textview);
        qianjin = (RelativeLayout) pageView.findViewById(R.id.qianjin);
        qianjin.setOnClickListener(this);
        index = (RelativeLayout) pageView.findViewById(R.id.index);
        index.setOnClickListener(this);
        more = (RelativeLayout) pageView.findViewById(R.id.more);
        more.setOnClickListener(this);
        back = (RelativeLayout) pageView.findViewById(R.id.back);
        back.setOnClickListener(this);

		// Salary codes run "1" to "9" in the same order as the ranges in the picker.
		yueXinMap.put("0-999元", "1");
		yueXinMap.put("1000-1999元", "2");
		yueXinMap.put("2000-2999元", "3");
		yueXinMap.put("3000-3999元", "4");
		yueXinMap.put("4000-4999元", "5");
		yueXinMap.put("5000-6999元", "6");
		yueXinMap.put("7000-9999元", "7");
		yueXinMap.put("1万元以上", "8");
		yueXinMap.put("面议", "9");

		hangYeMap.put("农林牧渔业", "01");
		hangYeMap.put("采掘业", "02");
		hangYeMap.put("制造业", "03");
		hangYeMap.put("电力、煤气及水生产和供应", "04");
		hangYeMap.put("建筑业", "05");
		hangYeMap.put("交通运输、仓储及邮电通信业", "06");
		hangYeMap.put("信息传输、计算机服务和软件业", "07");
		hangYeMap.put("批发零售业", "08");
		hangYeMap.put("住宿和餐饮业", "09");
		hangYeMap.put("金融业", "10");
		hangYeMap.put("房地产业", "11");
		hangYeMap.put("租赁和商务服务业", "12");
		hangYeMap.put("科学研究、技术服务和地质勘查业", "13");
		hangYeMap.put("水利、环境和公共设施管理业", "14");
		hangYeMap.put("居民服务和其它服务业", "15");
		hangYeMap.put("教育", "16");
		hangYeMap.put("卫生、社会保障和公共设施管理", "17");
		hangYeMap.put("文化、体育和娱乐业", "18");
		hangYeMap.put("公共管理和社会组织", "19");
		hangYeMap.put("国际组织", "20");
	}

	// Handles the form controls. Each picker case builds a Customer_Dialog from the activity, the
	// number 5, a title, a per-picker integer (1 area, 2 salary, 3 industry), dataList and the
	// TextView that shows the choice.
	private class CustomerClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backbut_imagebutton:
				// Back pops the history entry and then the fragment, the same steps as the
				// bottom-bar back button.
				HistoryUtil.btn_back();
				MainActivity.backFragment();
				break;
			case R.id.zhaopinquyu_rl:
				// Clearing first matters because the list is shared, and entries from the previous
				// picker would otherwise stay in it.
				dataList.clear();
				dataList.add("地区不限");
				dataList.add("淮安市");
				dataList.add("市辖区");
				dataList.add("清河区");
				dataList.add("清浦区");
				dataList.add("淮安区");
				dataList.add("淮阴区");
				dataList.add("经济开发区");
				dataList.add("金湖县");
				dataList.add("盱眙县");
				dataList.add("涟水县");
				dataList.add("洪泽县");
				zhaoPinDialog = new Customer_Dialog(getActivity(),
						5, "招聘区域选择", 1,
						dataList, zhaopinquyu_selected_textview);
				// Sets AlertDialogTheme as the theme before the dialog is shown with no tag.
				zhaoPinDialog.setStyle(-1, R.style.AlertDialogTheme);
				zhaoPinDialog.show(getFragmentManager(), null);
				break;
			case R.id.yuexin_rl:
				dataList.clear();
				dataList.add("0-999元");
				dataList.add("1000-1999元");
				dataList.add("2000-2999元");
				dataList.add("3000-3999元");
				dataList.add("4000-4999元");
				dataList.add("5000-6999元");
				dataList.add("7000-9999元");
				dataList.add("1万元以上");
				dataList.add("面议");
				zhaoPinDialog = new Customer_Dialog(getActivity(),
						5, "月薪范围选择", 2,
						dataList, yuexin_selected_textview);
				zhaoPinDialog.setStyle(-1, R.style.AlertDialogTheme);
				zhaoPinDialog.show(getFragmentManager(), null);
				break;
			case R.id.hangyeleibie_rl:
				dataList.clear();
				dataList.add("农林牧渔业");
				dataList.add("采掘业");
				dataList.add("制造业");
				dataList.add("电力、煤气及水生产和供应");
				dataList.add("建筑业");
				dataList.add("交通运输、仓储及邮电通信业");
				dataList.add("信息传输、计算机服务和软件业");
				dataList.add("批发零售业");
				dataList.add("住宿和餐饮业");
				dataList.add("金融业");
				dataList.add("房地产业");
				dataList.add("租赁和商务服务业");
				dataList.add("科学研究、技术服务和地质勘查业");
				dataList.add("水利、环境和公共设施管理业");
				dataList.add("居民服务和其它服务业");
				dataList.add("教育");
				dataList.add("卫生、社会保障和公共设施管理");
				dataList.add("文化、体育和娱乐业");
				dataList.add("公共管理和社会组织");
				dataList.add("国际组织");
				zhaoPinDialog = new Customer_Dialog(getActivity(),
						5, "行业类别选择", 3,
						dataList, hangyeleibie_selected_textview);
				zhaoPinDialog.setStyle(-1, R.style.AlertDialogTheme);
				zhaoPinDialog.show(getFragmentManager(), null);
				break;
			case R.id.zhaopin_search_but:
				Bundle mbundle = new Bundle();
				// 月薪转换
				String yuexinCh = yuexin_selected_textview.getText().toString();
				// getText().toString() does not return null, so the map lookup always runs; for
				// example "面议" gives "9".
				String yuexinEn = yuexinCh != null ? yueXinMap.get(yuexinCh)
						: "";
				String hangyeCh = hangyeleibie_selected_textview.getText()
						.toString();
				// Industry stays an empty string when no label is shown; otherwise it is mapped,
				// for example "金融业" gives "10".
				String hangyeEn = "";
				if (hangyeCh != null && hangyeCh.length() > 0)
					hangyeEn = hangYeMap.get(hangyeCh);
				mbundle.putString("keyword", zhaopin_keyword_text.getText()
						.toString());
				// Area is passed as its display text, for example "清河区", because no code table
				// exists for it.
				mbundle.putString("quyu", zhaopinquyu_selected_textview
						.getText().toString());
				mbundle.putString("yuexin", yuexinEn);
				mbundle.putString("hangye", hangyeEn);
				EnterpriseJobSearchResult result = new EnterpriseJobSearchResult();
				// The history entry is recorded before the arguments are set and the fragment is
				// swapped in.
				HistoryUtil.item_forward(EnterpriseJobSearchResult.class);
				result.setArguments(mbundle);
				MainActivity.changeFragment(result);
				break;
			default:
				break;
			}
		}
	}

    // Handles the bottom-bar layouts registered in initView.
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                HistoryUtil.btn_back();
                MainActivity.backFragment();
                break;

            case R.id.index:
                // Home installs a fresh HomePageActivity fragment and then resets the history to
                // the index page.
                MainActivity.initFragment(new HomePageActivity());
                HistoryUtil.backToIndex();
                break;

            case R.id.more:
                // More opens SystemSetActivity with the integer extra "mark" set to 2.
                Intent intent = new Intent(getActivity(), SystemSetActivity.class);
                intent.putExtra("mark",2);
                startActivity(intent);
                break;
        }
    }
}
