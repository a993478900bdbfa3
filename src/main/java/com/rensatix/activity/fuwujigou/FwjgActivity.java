/*
 * Shows a list of areas that expand into sub-entries and opens a Fwjg fragment for the one the
 * user picks. Groups come from the resource array diqu, and their sub-entries come from the
 * hard-coded child table, matched row for row by index. Tapping a child puts the area in Bundle
 * key "a" and the sub-entry in key "b", then passes a new Fwjg to MainActivity.changeFragment. A
 * full-screen popup offers the same choice through two linked spinners plus a text field. The
 * spinners write their picks into arguA and arguB, and the popup's submit button reads those
 * fields.
 */
package com.rensatix.activity.fuwujigou;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;

/**
 * Fragment holding the list view, the popup and the area/sub-entry choice that both of them build.
 */
@SuppressLint("ResourceAsColor")
public class FwjgActivity extends Fragment {
	View v;
	ContactsInfoAdapter adapter;
	ExpandableListView el;
	String[] group;
	private ImageButton ib;
	private TextView iv;
	private RelativeLayout qianjin, index, more, back;
	private ArrayAdapter<String> adapter1;
	/**
	 * Row i lists the sub-entries of group[i]. Row 0 has only "市直机构"; every other row starts with
	 * "直属机构". There are 10 rows, so the diqu array and the first spinner must not list more than
	 * 10 items, or the index lookups below go past the end.
	 */
	String[][] child = {
			{ "市直机构" },
			{ "直属机构", "长东街道", "长西街道", "府前街道", "柳树湾街道", "白鹭湖街道", "淮海街道", "水渡口街道",
					"新区管委会" },
			{ "直属机构", "浦楼街道", "闸口街道", "清江街道", "清安街道", "城南乡", "黄码乡", "和平镇", "武墩镇",
					"盐河镇" },
			{ "直属机构", "王营镇", "赵集镇", "韩桥乡", "南陈集镇", "吴城镇", "码头镇", "凌桥乡", "三树镇", "老张集乡",
					"棉花庄镇", "王兴镇", "新渡乡", "袁集乡", "西宋集", "吴集镇", "渔沟镇", "丁集镇", "徐溜镇", "五里镇",
					"刘老庄乡", "经济开发区", "古寨乡" },
			{ "直属机构", "平桥镇", "上河镇", "建淮乡", "马甸镇", "朱桥镇", "溪河镇", "施河镇", "车桥镇",
					"泾口镇", "流均镇", "博里镇", "仇桥镇", "复兴镇", "苏嘴镇", "茭陵乡", "宋集乡", "钦工镇",
					"顺河镇", "季桥镇", "城东乡", "席桥镇", "三堡乡", "林集镇", "南闸镇", "范集镇", "淮城镇" },
			{ "直属机构", "东湖办事处", "广州路办事处", "新港办事处", "枚乘路办事处", "张码办事处", "钵池乡",
					"徐杨乡", "南马厂乡", "淮安工业园区" },
			{ "直属机构", "徐集乡", "南集镇", "黄营乡", "唐集镇", "保滩镇", "大东镇", "五港镇", "朱码镇",
					"小李集化工园区", "岔庙镇", "红窑镇", "义兴镇", "高沟镇", "陈师镇", "机场产业园区", "成集镇",
					"梁岔镇", "前进镇", "现代产业园", "石湖镇", "涟城镇", "灰墩镇", "东胡集镇", "经济开发区" },
			{ "直属机构", "黎城镇", "戴楼镇", "金南镇", "闵桥镇", "塔集镇", "银集镇", "涂沟镇", "前锋镇",
					"吕良镇", "陈桥镇", "金北镇", "城东社区", "城南社区", "城中社区", "城西社区" },
			{ "直属机构", "高良涧镇", "共和镇", "岔河镇", "黄集镇", "老子山镇", "万集镇", "三河镇", "蒋坝镇",
					"东双沟镇", "朱坝镇", "西顺河镇", "仁和镇" },
			{ "直属机构", "盱城镇", "马坝镇", "官滩镇", "旧铺镇", "桂五镇", "管镇镇", "河桥镇", "鲍集镇",
					"黄花塘镇", "明祖陵镇", "铁佛镇", "淮河镇", "仇集镇", "观音寺镇", "维桥乡", "穆店乡", "王店乡",
					"古桑乡", "兴隆乡" } };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fuwujigou_list, container, false);
		// Sets the shared static Common.whichPage to 2 every time this view is built.
		Common.whichPage = 2;
		el = (ExpandableListView) v.findViewById(R.id.expandableListView1_fwjg);
		// The order here must match the rows of child, because both the adapter and the click
		// handler index the two arrays with the same groupPosition.
		group = getResources().getStringArray(R.array.diqu);
		ib = (ImageButton) v.findViewById(R.id.backbutton_img_fwjg_list);
		ib.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
			}
		});
		iv = (TextView) v.findViewById(R.id.imageView1_fwjg);
		iv.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title and back button stay hidden while the popup is open; only the cancel
				// button (bt_pp) shows them again.
				iv.setVisibility(View.GONE);
				ib.setVisibility(View.GONE);
				showPopWindow();

			}
		});
		adapter = new ContactsInfoAdapter();
		el.setAdapter(adapter);
		el.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				Bundle b = new Bundle();

				// The "市直" group sends an empty "b" whatever child was tapped. Any other group
				// sends its own name and the child text; for example, groupPosition 1 and
				// childPosition 1 give "b" = child[1][1], "长东街道".
				if (group[groupPosition].equals("市直")) {
					b.putString("a", "市直");
					b.putString("b", "");
				} else {
					b.putString("a", group[groupPosition]);

					b.putString("b", child[groupPosition][childPosition]);
				}

				Fwjg fa = new Fwjg();
				fa.setArguments(b);
				MainActivity.changeFragment(fa);
				return false;
			}
		});
		// 前进后退图标鼠标监听事件
		qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		qianjin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		index = (RelativeLayout) v.findViewById(R.id.index);
		index.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
			}
		});
		// 跳转到设置界面
		more = (RelativeLayout) v.findViewById(R.id.more);
		more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the settings screen with the int extra "mark" set to 2.
				Intent intent = new Intent(getActivity(),
						SystemSetActivity.class);
				intent.putExtra("mark", 2);
				startActivity(intent);

			}
		});

		back = (RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
			}
		});
		return v;
	}

	private void showPopWindow() {

		// The popup is sized from the display metrics to fill the whole screen. The true flag
		// makes it focusable, so the EditText can take typing.
		View vPopWindow = ((LayoutInflater) getActivity().getSystemService(
				getActivity().LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popwindow_fwjg, null, false);
		final Spinner sp1 = (Spinner) vPopWindow
				.findViewById(R.id.spinner1_fwjg);
		final Spinner sp2 = (Spinner) vPopWindow
				.findViewById(R.id.spinner2_fwjg);
		final EditText et = (EditText) vPopWindow
				.findViewById(R.id.editText1_fwjg);
		Button bt_pp = (Button) vPopWindow.findViewById(R.id.button1_pp_fwjg);
		Button ib1 = (Button) vPopWindow.findViewById(R.id.imageButton1_fwjg);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		final PopupWindow popWindow = new PopupWindow(vPopWindow, dm.widthPixels,
				dm.heightPixels, true);
		// <2>第一个spinner的监听以便联动
		sp1.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {

				// Position 0 always maps to "市直", whatever its label says. Other positions store
				// the spinner's own text as the area.
				String tempA = sp1.getSelectedItem().toString();
				
				if (position == 0) {
					setArguA("市直");
				} else {
					setArguA(tempA);
				}
				// The first spinner's position picks the row of child that fills the second
				// spinner, so its items must follow the same order as child. For example, position
				// 0 loads only "市直机构".
				int pos = sp1.getSelectedItemPosition();
				adapter1 = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_spinner_item, child[pos]);
				adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp2.setAdapter(adapter1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		// <3> 第二个spinner的监听，记录所选项
		sp2.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				String tempB = sp2.getSelectedItem().toString();
				// The lone "市直机构" entry is turned into an empty string, matching the empty "b" the
				// list click sends for "市直". The "直属机构" entry at index 0 of other rows is passed
				// on unchanged.
				if (arg2 == 0 && tempB != null && "市直机构".equals(tempB)) {
					tempB = "";
				}
				setArguB(tempB);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		// The popup is shown under the title view iv, which was hidden just before this.
		popWindow.showAsDropDown(iv);
		ib1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the same "a" and "b" keys as a list click, plus "village" from the text
				// field. If the spinners never reported a selection, "a" and "b" are the empty
				// defaults.
				Bundle bundle = new Bundle();
				bundle.putString("a", getArguA());
				bundle.putString("b", getArguB());
				bundle.putString("village", et.getText().toString());
				Fwjg fa = new Fwjg();
				fa.setArguments(bundle);
				MainActivity.changeFragment(fa);
				popWindow.dismiss();
			}
		});
		bt_pp.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				iv.setVisibility(View.VISIBLE);
				ib.setVisibility(View.VISIBLE);
				popWindow.dismiss();
			}
		});

	}

	/**
	 * Default to empty strings. The spinner listeners write them and the popup's submit button
	 * reads them, so they keep the last popup choice across openings.
	 */
	private String arguA = "";
	private String arguB = "";

	public String getArguA() {
		return arguA;
	}

	public void setArguA(String area) {
		this.arguA = area;
	}

	public String getArguB() {
		return arguB;
	}

	public void setArguB(String town) {
		this.arguB = town;
	}

	/**
	 * Serves group and child from the two arrays, with group and child indices used directly as
	 * positions.
	 */
	class ContactsInfoAdapter extends BaseExpandableListAdapter {
		DisplayMetrics dm = new DisplayMetrics();

		public Object getChild(int groupPosition, int childPosition) {
			return child[groupPosition][childPosition];
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			return child[groupPosition].length;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.expandable_childer, null);
			TextView tv = (TextView) v.findViewById(R.id.textView1_exp_c);
			tv.setText(child[groupPosition][childPosition]);
			return v;
		}

		public Object getGroup(int groupPosition) {
			return group[groupPosition];
		}

		public long getGroupId(int groupPosition) {
			// Ids are plain positions, and hasStableIds returns false, so the list does not rely
			// on them across data changes.
			return groupPosition;
		}

		public int getGroupCount() {
			return group.length;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.expandable_group, null);
			TextView tv = (TextView) v.findViewById(R.id.textView1_exp_g);
			tv.setText(group[groupPosition]);
			return v;
		}

		public TextView getGenericView(String s) {

			TextView text = new TextView(getActivity());
			text.setWidth(60);
			text.setHeight(100);
			text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			text.setPadding(72, 0, 0, 0);
			text.setText(s);
			return text;
		}

		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Returning true lets taps on every child reach the OnChildClickListener set in
		 * onCreateView.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

}
