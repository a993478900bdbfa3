/*
 * Robolectric tests cover the OA tile and the screens around it. They check the menu rows that
 * only show a dialog, the unit profiles list with its paging and refresh, the login that limits
 * the profiles to a department, and the news and recruitment menus. A screen is reached either
 * through its home tile or by passing a fragment to MainActivity.changeFragment, and then the rows
 * of its pull-down list are checked and opened. The static GkkActivity.depCode is reset after
 * every test, because a static field keeps its value between tests that run in the same JVM.
 */
package com.rensatix.activity.oaxitong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.rensatix.AppTest;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.gaikuangku.GkkActivity;
import com.rensatix.activity.jiguanzhaolu.JgzlActivity;
import com.rensatix.activity.login.LoginManage;
import com.rensatix.activity.woyaoqiuzhi.model.JCb21ForDetail;
import com.rensatix.activity.zixungonggao.ZxggActivity;
import com.rensatix.util.DBHelper;
import com.rensatix.view.PullDownListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OaProfilesNewsTest extends AppTest {

	@After
	public void logOut() {
		GkkActivity.depCode = null;
	}

	/**
	 * Shows the menu fragment, taps one of its rows and returns the list once at least one row has
	 * arrived.
	 */
	private static PullDownListView show(MainActivity main, Fragment menu, int row) throws Exception {
		MainActivity.changeFragment(menu);
		idle();
		tap(main, row);
		PullDownListView list = list(main);
		waitForRows(list, 1);
		return list;
	}

	/**
	 * Builds the login fragment with a position detail whose id is 1, set before the fragment is
	 * shown.
	 */
	private static LoginManage login() {
		JCb21ForDetail position = new JCb21ForDetail();
		position.setId(1L);
		LoginManage login = new LoginManage();
		login.setPositionDetail(position);
		return login;
	}

	@Test
	public void theOaMenuShowsUnbuiltRowsAndFollowsTheHistoryToTheProfiles() throws Exception {
		MainActivity main = home();
		openTile(main, R.id.rensheyun_layout);
		// Each of these rows only opens a dialog, which its close button dismisses, leaving the
		// menu in place for the next row.
		for (int row : new int[] { R.id.ll0_gwxt, R.id.ll2_tongxunlu, R.id.ll3_sjbb }) {
			tap(main, row);
			Dialog building = ShadowDialog.getLatestDialog();
			building.findViewById(R.id.btn_close).performClick();
			idle();
		}
		tap(main, R.id.ll1_gaikuangku);
		// Closing the search dialog without a keyword leaves the profiles screen shown.
		ShadowDialog.getLatestDialog().findViewById(R.id.close_button).performClick();
		idle();
		tap(main, R.id.backbutton_img_gkk_nwwd);
		assertNotNull(main.findViewById(R.id.ll1_gaikuangku));
		// After going back to the menu, tapping qianjin must bring the profiles screen back, since
		// its back button is found again.
		tap(main, R.id.qianjin);
		assertNotNull(main.findViewById(R.id.backbutton_img_gkk_nwwd));
	}

	@Test
	public void profilesAreFoundByUnitNamePagedAndOpen() throws Exception {
		MainActivity main = home();
		openTile(main, R.id.rensheyun_layout);
		tap(main, R.id.ll1_gaikuangku);
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.keyWord_danwei_text)).setText("市");
		search.findViewById(R.id.search_button).performClick();
		idle();
		PullDownListView list = list(main);
		waitForRows(list, 2);
		// Twelve adapter rows. Tapping the last one, index 11, loads more, and the next unit then
		// appears at index 12.
		assertEquals(12, list.mListView.getAdapter().getCount());
		assertEquals("市人力资源和社会保障局", text(list, 1, R.id.textView_danwei));
		list.mListView.getAdapter().getView(11, null, list.mListView).performClick();
		waitForText(list, 12, R.id.textView_danwei, "市统计局");
		assertEquals("市司法局", text(list, 11, R.id.textView_danwei));
		// back at the top, a refresh after more pages clears the rows that the list shows
		list.mListView.scrollListBy(-list.mListView.getHeight());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pullDown(list);
		// The list view's count matches the adapter's count straight after the pull-down, before
		// the refresh reply arrives.
		assertEquals(list.mListView.getAdapter().getCount(), list.mListView.getCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitForText(list, 1, R.id.textView_danwei, "市人力资源和社会保障局");
		// After the refresh the list again holds only the first page, twelve rows, with the first
		// unit at index 1.
		assertEquals(12, list.mListView.getAdapter().getCount());
		list.mListView.getAdapter().getView(1, null, list.mListView).performClick();
		String profile = page(next(main));
		assertTrue(profile.contains("市人力资源和社会保障局主要职责概要。"));
		assertTrue(profile.contains("市人力资源和社会保障局今年工作计划。"));
	}

	@Test
	public void aLoginKeepsTheDepartmentWhoseProfilesAPullDownLists() throws Exception {
		MainActivity main = home();
		MainActivity.changeFragment(login());
		idle();
		((EditText) main.findViewById(R.id.login_form_namelayout_text)).setText("admin_ha");
		((EditText) main.findViewById(R.id.login_form_pwdlayout_text)).setText("wrong");
		tap(main, R.id.login_button);
		// A wrong password leaves the form in place with the error hint.
		waitFor(() -> "提示：用户名或密码错误".equals(text(main, R.id.login_tishi)));

		((EditText) main.findViewById(R.id.login_form_pwdlayout_text)).setText("ha123456");
		tap(main, R.id.login_button);
		// Right after the tap the button text is opaque white (0xFFFFFFFF in ARGB).
		assertEquals(0xFFFFFFFF, ((android.widget.Button) main.findViewById(R.id.login_button)).getCurrentTextColor());
		waitFor(() -> main.findViewById(R.id.ll1_gaikuangku) != null);
		// A successful login stores the user name through DBHelper.
		assertEquals("admin_ha", DBHelper.getUserinformation(DBHelper.USERNAME));

		tap(main, R.id.ll1_gaikuangku);
		ShadowDialog.getLatestDialog().findViewById(R.id.close_button).performClick();
		idle();
		PullDownListView list = list(main);
		pullDown(list);
		waitForRows(list, 1);
		// After the login the pull-down lists only the department's profiles, three adapter rows,
		// while the unscoped list below reaches twelve.
		assertEquals(3, list.mListView.getAdapter().getCount());
		assertEquals("市就业管理服务中心", text(list, 2, R.id.textView_danwei));
	}

	@Test
	public void beforeALoginAPullDownListsAllProfiles() throws Exception {
		MainActivity main = home();
		openTile(main, R.id.rensheyun_layout);
		tap(main, R.id.ll1_gaikuangku);
		ShadowDialog.getLatestDialog().findViewById(R.id.close_button).performClick();
		idle();
		PullDownListView list = list(main);
		pullDown(list);
		// the refresh ends before any reply, and a second one starts while the first loads
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		pullDown(list);
		settle(2000);
		// Both overlapping refreshes end with a single first page of twelve rows.
		assertEquals(12, list.mListView.getAdapter().getCount());
	}

	@Test
	public void theNewsMenusListTheirNewsAndOpenThem() throws Exception {
		MainActivity main = home();
		PullDownListView news = show(main, new ZxggActivity(), R.id.ll1_zxgg_list);
		// Twelve adapter rows. The last one, index 11, loads the next page, whose first item then
		// lands at index 12.
		assertEquals(12, news.mListView.getAdapter().getCount());
		news.mListView.getAdapter().getView(11, null, news.mListView).performClick();
		waitForText(news, 12, R.id.textView1_ld, "人社要闻第12期");
		news.mListView.getAdapter().getView(1, null, news.mListView).performClick();
		assertTrue(page(next(main)).contains("人社要闻第1期正文"));

		PullDownListView notices = show(main, new ZxggActivity(), R.id.ll2_zxgg_list);
		assertEquals("关于开展2026年职业技能等级认定的通知", text(notices, 1, R.id.textView1_ld));
		MainActivity.changeFragment(new JgzlActivity());
		idle();
		tap(main, R.id.ll1_jgzl_home);
		PullDownListView recruitment = list(main);
		// pulled down while the first page loads
		pullDown(recruitment);
		settle(2000);
		// The recruitment list settles at four adapter rows, even though a refresh was started
		// during its first load.
		assertEquals(4, recruitment.mListView.getAdapter().getCount());
		assertEquals("2026年度市级机关公开遴选公告", text(recruitment, 1, R.id.textView1_ld));
		PullDownListView institutions = show(main, new JgzlActivity(), R.id.ll2_jgzl_home);
		assertEquals("市属事业单位公开招聘公告", text(institutions, 1, R.id.textView1_ld));
		institutions.mListView.getAdapter().getView(1, null, institutions.mListView).performClick();
		assertTrue(page(next(main)).contains("市属事业单位公开招聘公告正文"));
	}
}
