/*
 * Robolectric tests open the exam, archive and labour-rights tiles of the home screen and check
 * their lists, searches, web pages, query form, back navigation and office map screens. The open
 * helper chains openTile and tap calls and then waits for list rows, webView returns the detail
 * WebView, and position reads an office screen's map marker by reflection. Web screens are checked
 * by the address their WebView last loaded, as recorded by Robolectric.
 */
package com.rensatix.activity.kaoshichengji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.rensatix.AppTest;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.WeiQuanWebView;
import com.rensatix.view.PullDownListView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExamsArchivesRightsTest extends AppTest {

	private static PullDownListView open(MainActivity main, int... taps) throws Exception {
		// The first id is opened as a home tile and every later id is tapped in turn; taps must
		// not be empty, since taps[0] is read unconditionally.
		openTile(main, taps[0]);
		for (int i = 1; i < taps.length; i++) {
			tap(main, taps[i]);
		}
		PullDownListView list = list(main);
		waitForRows(list, 1);
		return list;
	}

	/**
	 * Several screens here show their pages in a WebView with this id.
	 */
	private static WebView webView(Activity activity) {
		return (WebView) activity.findViewById(R.id.webview_popw_detail);
	}

	@Test
	public void examInformationListsOpensAndIsSearched() throws Exception {
		MainActivity main = home();
		PullDownListView list = open(main, R.id.kaoshi_layout, R.id.ll1_zkxx, R.id.ll1_cypx);
		assertEquals("事业单位公开招聘笔试公告", text(list, 1, R.id.textView1_ld));
		list.mListView.getAdapter().getView(1, null, list.mListView).performClick();
		assertTrue(page(next(main)).contains("事业单位公开招聘笔试公告的详细内容"));
		// Searching the exam information yields two rows with the match in row 1.
		PullDownListView found = search(main, "面试");
		waitForRows(found, 1);
		assertEquals(2, found.mListView.getAdapter().getCount());
		assertEquals("卫生系统招聘面试安排", text(found, 1, R.id.textView1_ld));
	}

	@Test
	public void publicExamInformationIsPagedByItsOwnColumn() throws Exception {
		MainActivity main = home();
		PullDownListView list = open(main, R.id.kaoshi_layout, R.id.ll1_zkxx, R.id.ll2_cypx);
		assertEquals(14, list.mListView.getAdapter().getCount());
		assertEquals("2026年度公务员录用考试公告", text(list, 1, R.id.textView1_ld));
		// Tapping the last row, 13, replaces the page instead of appending: the count stays 14 and
		// row 13 shows a later item.
		list.mListView.getAdapter().getView(13, null, list.mListView).performClick();
		waitForText(list, 13, R.id.textView1_ld, "公务员招录政策问答");
		assertEquals(14, list.mListView.getAdapter().getCount());
	}

	@Test
	public void aScoreNoticeLoadsItsOwnPageAndScoresAreSearched() throws Exception {
		MainActivity main = home();
		PullDownListView list = open(main, R.id.kaoshi_layout, R.id.ll2_cjcx);
		assertEquals("事业单位招聘笔试成绩公布", text(list, 1, R.id.textView1_ld));
		// The second row's notice must load a score query address whose id parameter is 2.
		list.mListView.getAdapter().getView(2, null, list.mListView).performClick();
		assertEquals("http://www.harsks.com/Exam/Score/ScoreQuery.aspx?id=2",
				shadowOf(webView(next(main))).getLastLoadedUrl());
		PullDownListView found = search(main, "卫生");
		waitForRows(found, 1);
		assertEquals("卫生系统招聘成绩公布", text(found, 1, R.id.textView1_ld));
	}

	@Test
	public void onlineSignUpLoadsTheExamSite() throws Exception {
		MainActivity main = home();
		openTile(main, R.id.kaoshi_layout);
		tap(main, R.id.ll0_wsbm);
		assertEquals("http://www.harsks.com/News/SignUpMore.aspx", shadowOf(webView(next(main))).getLastLoadedUrl());
	}

	@Test
	public void theTalentArchiveQueryShowsTheMatchingRecords() throws Exception {
		MainActivity main = home();
		openTile(main, R.id.dangan_layout);
		tap(main, R.id.ll2_xgsyda);
		// This entry first shows a dialog, which is closed before the query entry is tapped.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_close));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
		idle();

		tap(main, R.id.ll0_dacx);
		((EditText) main.findViewById(R.id.et_school)).setText("淮阴师范学院");
		((EditText) main.findViewById(R.id.et_card)).setText("320804198513152010");
		tap(main, R.id.btn_search);
		// The card number entered is rejected with a toast; with the card field emptied, the query
		// runs on the school alone.
		assertEquals("身份证号码不合法！请重新填写、提交", ShadowToast.getTextOfLatestToast());
		((EditText) main.findViewById(R.id.et_card)).setText("");
		tap(main, R.id.btn_search);
		String shown = page(next(main));
		assertTrue(shown.contains("档案查询结果"));
		// The result page must list the two matching records and leave out the non-matching one.
		assertTrue(shown.contains("<td>王芳</td>") && shown.contains("<td>李梅</td>"));
		assertTrue(!shown.contains("赵强"));
	}

	@Test
	public void arbitrationNoticesListOpenAndBackAtTheStartOfHistoryGoesHome() throws Exception {
		MainActivity main = home();
		PullDownListView list = open(main, R.id.weiquan_layout, R.id.ll1_zcgg);
		assertEquals("劳动人事争议仲裁开庭公告（一）", text(list, 1, R.id.textView1_ld));
		PullDownListView found = search(main, "送达");
		waitForRows(found, 1);
		assertEquals("劳动人事争议仲裁裁决书送达公告", text(found, 1, R.id.textView1_ld));

		// the list's back goes to the menu; the system back returns to the list, which now stands
		// at the start of the history, so its back goes home
		main.onBackPressed();
		idle();
		tap(main, R.id.back);
		assertNotNull(main.findViewById(R.id.ll1_zcgg));
		main.onBackPressed();
		idle();
		assertNotNull(main.findViewById(R.id.backbutton_img_zcgg));
		tap(main, R.id.back);
		assertNotNull(main.findViewById(R.id.wuxian_layout));
	}

	@Test
	public void reportsOpenTheLabourRightsPages() throws Exception {
		MainActivity main = home();
		openTile(main, R.id.weiquan_layout);
		tap(main, R.id.ll1_jbjh);
		Activity report = next(main);
		// The report entry opens WeiQuanWebView, whose back button finishes it; the complaint
		// entry loads the same address in the common web view.
		assertEquals(WeiQuanWebView.class, report.getClass());
		assertEquals("http://ggfw.jshrss.gov.cn/ggfw/ggfwqt/zxzx/jcjb/login.jsp",
				shadowOf((WebView) report.findViewById(R.id.mobileWeb_webView)).getLastLoadedUrl());
		report.findViewById(R.id.backbutton_imgBut).performClick();
		assertTrue(report.isFinishing());

		tap(main, R.id.ll1_jcts);
		assertEquals("http://ggfw.jshrss.gov.cn/ggfw/ggfwqt/zxzx/jcjb/login.jsp", shadowOf(webView(next(main))).getLastLoadedUrl());
	}

	@Test
	public void anInspectionOfficeShowsOnTheMapAndItsPhoneIsCalled() throws Exception {
		MainActivity main = home();
		openTile(main, R.id.weiquan_layout);
		tap(main, R.id.ll1_dhjb);
		tap(main, R.id.ll1_001);
		Activity office = next(main);
		// The first office's screen shows its address, postcode and logo, hides the second phone
		// and places its marker at the given coordinates.
		assertEquals("地址：淮安市清河区大治路24号", text(office, R.id.duchadanwei_address));
		assertEquals("邮编：223001", text(office, R.id.duchadanwei_postcode));
		assertNotNull(((ImageView) office.findViewById(R.id.duchadanwei_logo)).getDrawable());
		assertEquals(View.GONE, office.findViewById(R.id.duchadanwei_phone2).getVisibility());
		assertEquals(33.612499, position(office).latitude, 1e-9);
		assertEquals(119.016925, position(office).longitude, 1e-9);

		office.findViewById(R.id.duchadanwei_phone1).performClick();
		Intent call = shadowOf(office).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Tapping the first phone starts a call intent with a tel: URI.
		assertEquals("tel:83677110", call.getDataString());

		// Two other offices are opened in turn, and their marker positions must differ.
		tap(main, R.id.ll1_007);
		LatLng huaiyin = position(next(main));
		tap(main, R.id.ll1_009);
		LatLng huaian = position(next(main));
		assertTrue("淮安区 is not at 淮阴区's office",
				huaian.latitude != huaiyin.latitude || huaian.longitude != huaiyin.longitude);
	}

	private static LatLng position(Activity office) throws Exception {
		// getDeclaredField looks only at the activity's own class, so the field must be declared
		// there and not in a superclass; setAccessible lets it be read whatever its access.
		Field marker = office.getClass().getDeclaredField("mapmarker");
		marker.setAccessible(true);
		return ((Marker) marker.get(office)).getPosition();
	}
}
