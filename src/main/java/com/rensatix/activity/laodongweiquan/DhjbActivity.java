/*
 * Shows a list of ten units in a fragment. Tapping a row packs that unit's logo name, address,
 * coordinates, postcode and one or two phone numbers into a Bundle and starts DuchadanweiDetail
 * with it. The header back button and the back tab both go through HistoryUtil.btn_back, the index
 * tab shows the home fragment and calls HistoryUtil.backToIndex, and the more tab opens
 * SystemSetActivity. Row cases only fill the Bundle and set a local flag, so the detail activity
 * is launched once, after the switch.
 */
package com.rensatix.activity.laodongweiquan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.util.HistoryUtil;

public class DhjbActivity extends Fragment implements View.OnClickListener {
	private View v;
	private ImageButton ib;
	private RelativeLayout qianjin, index, more, back;

	/**
	 * One row per unit, each handled by its own case in onClick. Adding a row needs a field here,
	 * a findViewById and listener in onCreateView, and a case that puts the same Bundle keys.
	 */
	private RelativeLayout ll1_001, ll1_002, ll1_003, ll1_004, ll1_005,
			ll1_006, ll1_007, ll1_008, ll1_009, ll1_010;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without attaching it (false) because the fragment host attaches the
		// returned view. Every lookup below runs against v, so each id must exist in
		// dianhuajubao_list or the following setOnClickListener call throws on null.
		v = inflater.inflate(R.layout.dianhuajubao_list, container, false);
		ib = (ImageButton) v.findViewById(R.id.backbutton_img_dcdw);
		ib.setOnClickListener(this);
		qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		qianjin.setOnClickListener(this);
		index = (RelativeLayout) v.findViewById(R.id.index);
		index.setOnClickListener(this);
		more = (RelativeLayout) v.findViewById(R.id.more);
		more.setOnClickListener(this);
		back = (RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(this);
		ll1_001 = (RelativeLayout) v.findViewById(R.id.ll1_001);
		ll1_001.setOnClickListener(this);
		ll1_002 = (RelativeLayout) v.findViewById(R.id.ll1_002);
		ll1_002.setOnClickListener(this);
		ll1_003 = (RelativeLayout) v.findViewById(R.id.ll1_003);
		ll1_003.setOnClickListener(this);
		ll1_004 = (RelativeLayout) v.findViewById(R.id.ll1_004);
		ll1_004.setOnClickListener(this);
		ll1_005 = (RelativeLayout) v.findViewById(R.id.ll1_005);
		ll1_005.setOnClickListener(this);
		ll1_006 = (RelativeLayout) v.findViewById(R.id.ll1_006);
		ll1_006.setOnClickListener(this);
		ll1_007 = (RelativeLayout) v.findViewById(R.id.ll1_007);
		ll1_007.setOnClickListener(this);
		ll1_008 = (RelativeLayout) v.findViewById(R.id.ll1_008);
		ll1_008.setOnClickListener(this);
		ll1_009 = (RelativeLayout) v.findViewById(R.id.ll1_009);
		ll1_009.setOnClickListener(this);
		ll1_010 = (RelativeLayout) v.findViewById(R.id.ll1_010);
		ll1_010.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		Intent intent_jcts;
		// The Bundle is created fresh on each click, so keys from one row never carry into the
		// next. The optional duchadanwei_phoneNumber2 key is put only by the ll1_004 case, and
		// DuchadanweiDetail hides its second phone row when that key is absent.
		Bundle bundle=new Bundle();
		// Only the ten row cases set this flag, so the navigation cases never start the detail
		// activity after the switch.
		boolean mask=false;
		switch (v.getId()) {
		case R.id.backbutton_img_dcdw:
			// The class returned by btn_back is dropped here, while the back tab below passes it
			// to showHistoryPage. Both paths call btn_back once per tap.
			HistoryUtil.btn_back();
			MainActivity.backFragment();
			break;
		case R.id.ll1_001:
			// The logo value is a drawable resource name that DuchadanweiDetail resolves by name
			// with getIdentifier, so renaming the drawable breaks the lookup without a compile
			// error.
			bundle.putString("duchadanwei_logo", "huaianshi_logo");
			bundle.putString("duchadanwei_address", "淮安市清河区大治路24号");
			// address_x holds latitude and address_y longitude. DuchadanweiDetail passes them to
			// LatLng in that order, so here 33.612499 becomes the latitude and 119.016925 the
			// longitude of the map marker.
			bundle.putDouble("address_x", 33.612499);
			bundle.putDouble("address_y", 119.016925);
			bundle.putString("duchadanwei_postcode", "223001");
			bundle.putString("duchadanwei_phoneNumber1", "83677110");
			mask=true;
			break;
		case R.id.ll1_002:
			bundle.putString("duchadanwei_logo", "qingpuqu_logo");
			bundle.putString("duchadanwei_address", "清浦区延安西路200号民生服务中心509/510");
			bundle.putDouble("address_x", 33.580631);
			bundle.putDouble("address_y", 119.024022);
			bundle.putString("duchadanwei_postcode", "223002");
			bundle.putString("duchadanwei_phoneNumber1", "83516569");
			mask=true;
			break;
		case R.id.ll1_003:
			bundle.putString("duchadanwei_logo", "lianshuixian_logo");
			bundle.putString("duchadanwei_address", "涟水县城安东南路（圣特外国语学校院内）");
			bundle.putDouble("address_x", 33.773898);
			bundle.putDouble("address_y", 119.277441);
			bundle.putString("duchadanwei_postcode", "223400");
			bundle.putString("duchadanwei_phoneNumber1", "82326855");
			mask=true;
			break;
		case R.id.ll1_004:
			bundle.putString("duchadanwei_logo", "qinghequ_logo");
			bundle.putString("duchadanwei_address", "北京北路100号市民服务中心二楼");
			bundle.putDouble("address_x", 33.605118);
			bundle.putDouble("address_y", 119.015087);
			bundle.putString("duchadanwei_postcode", "223001");
			bundle.putString("duchadanwei_phoneNumber1", "83678013");
			// This is the only row that supplies a second phone number.
			bundle.putString("duchadanwei_phoneNumber2", "83643665");
			mask=true;
			break;
		case R.id.ll1_005:
			bundle.putString("duchadanwei_logo", "xuyuxian_logo");
			bundle.putString("duchadanwei_address", "盱眙县金鹏大道37号一楼");
			bundle.putDouble("address_x", 33.000322);
			bundle.putDouble("address_y", 118.527858);
			bundle.putString("duchadanwei_postcode", "211700");
			bundle.putString("duchadanwei_phoneNumber1", "80910789");
			mask=true;
			break;
		case R.id.ll1_006:
			bundle.putString("duchadanwei_logo", "jinhuxian_logo");
			bundle.putString("duchadanwei_address", "金湖县神华大道303号");
			bundle.putDouble("address_x", 33.125635);
			bundle.putDouble("address_y", 119.072178);
			bundle.putString("duchadanwei_postcode", "211600");
			bundle.putString("duchadanwei_phoneNumber1", "86902418");
			mask=true;
			break;
		case R.id.ll1_007:
			bundle.putString("duchadanwei_logo", "huaiyinqu_logo");
			bundle.putString("duchadanwei_address", "淮阴区北京北路518号南4楼");
			bundle.putDouble("address_x", 33.696086);
			bundle.putDouble("address_y", 119.043121);
			bundle.putString("duchadanwei_postcode", "223300");
			bundle.putString("duchadanwei_phoneNumber1", "80835233");
			mask=true;
			break;
		case R.id.ll1_008:
			bundle.putString("duchadanwei_logo", "hongzexian_logo");
			bundle.putString("duchadanwei_address", "洪泽县北京路105号");
			bundle.putDouble("address_x", 33.301657);
			bundle.putDouble("address_y", 118.862632);
			bundle.putString("duchadanwei_postcode", "223100");
			bundle.putString("duchadanwei_phoneNumber1", "87288407");
			mask=true;
			break;
		case R.id.ll1_009:
			bundle.putString("duchadanwei_logo", "huaianqu_logo");
			bundle.putString("duchadanwei_address", "淮安区西长街398号社会管理服务中心内");
			// 淮安区城区，不是淮阴区
			bundle.putDouble("address_x", 33.503);
			bundle.putDouble("address_y", 119.147);
			bundle.putString("duchadanwei_postcode", "223200");
			bundle.putString("duchadanwei_phoneNumber1", "83328809");
			mask=true;
			break;
		case R.id.ll1_010:
			bundle.putString("duchadanwei_logo", "kaifaqu_logo");
			bundle.putString("duchadanwei_address", "淮安经济技术开发区迎宾大道9号留学生创业园南门西侧一楼");
			bundle.putDouble("address_x", 33.583579);
			bundle.putDouble("address_y", 119.089375);
			bundle.putString("duchadanwei_postcode", "223005");
			bundle.putString("duchadanwei_phoneNumber1", "83612638");
			mask=true;
			break;
		// Rebuilds the previous fragment from the class that HistoryUtil.btn_back returns; that
		// class needs a public no-argument constructor.
		case R.id.back:
			MainActivity.showHistoryPage(HistoryUtil.btn_back());
			break;
		case R.id.index:
			// LdwqActivity uses this same pair of calls, initFragment with a new HomePageActivity
			// followed by backToIndex, for its back and index buttons.
			MainActivity.initFragment(new HomePageActivity());
			HistoryUtil.backToIndex();
			break;
		case R.id.more:
			Intent intent = new Intent(getActivity(), SystemSetActivity.class);
			// SystemSetActivity receives mark 2, the same value LdwqActivity sends it.
			intent.putExtra("mark", 2);
			startActivity(intent);
			break;
		default:
			break;
		}
		// The Intent carries the whole Bundle as extras, and DuchadanweiDetail reads them back by
		// the same key names.
		if(mask){
			intent_jcts = new Intent(getActivity(), DuchadanweiDetail.class);
			intent_jcts.putExtras(bundle);
			startActivity(intent_jcts);
		}
	}

}
