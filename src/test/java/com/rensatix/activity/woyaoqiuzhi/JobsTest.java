/*
 * Robolectric tests that drive MainActivity from the home screen into the job-seeking tile and
 * check job search and filtering, job details with register, login and apply, the job seeker form,
 * and the recruitment news lists. Results load asynchronously, so most tests wait for rows, text
 * or a dialog message instead of asserting right after a click. The helpers each read whatever
 * Robolectric recorded last (the latest dialog, the latest popup window), so each must be called
 * after the click that shows it. That click's UI must also have been run with idle() first.
 */
package com.rensatix.activity.woyaoqiuzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rensatix.AppTest;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.util.DBHelper;
import com.rensatix.util.ZpPopwindowUtil;
import com.rensatix.view.PullDownListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobsTest extends AppTest {

	/**
	 * Each test starts here, on home() with the job-seeking tile already opened.
	 */
	private static MainActivity jobs() throws Exception {
		MainActivity main = home();
		openTile(main, R.id.qiuzhi_layout);
		return main;
	}

	/** Picks the entry with the text in the choice dialog that the row opens. */
	private static void choose(View row, String entry) {
		// The click only queues the dialog; idle() runs it so that getLatestDialog returns this
		// row's dialog and not an earlier one.
		row.performClick();
		idle();
		ListView entries = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.zhaopin_dialog_listview);
		for (int i = 0; i < entries.getCount(); i++) {
			// Rows are built from the adapter rather than read from the ListView's children, so
			// entries that would be off screen are still compared.
			View item = entries.getAdapter().getView(i, null, entries);
			if (entry.equals(((TextView) item.findViewById(R.id.zhaopin_dialog_listitem_text)).getText().toString())) {
				entries.performItemClick(item, i, i);
				idle();
				return;
			}
		}
		// A missing entry fails the test here, instead of silently leaving the earlier choice in
		// place.
		throw new AssertionError("no entry " + entry);
	}

	private static PullDownListView search(MainActivity main) throws Exception {
		tap(main, R.id.zhaopin_search_but);
		// The list is returned as soon as the button is tapped, before any rows arrive, so callers
		// follow with waitForRows or waitForText.
		return (PullDownListView) main.findViewById(R.id.zhaopin_sreach_list);
	}

	private static View popup() {
		// Always the most recently shown popup, so after a click that opens a new popup this
		// returns the new one; the last test relies on it still returning the same window when
		// none was opened.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window.getContentView();
	}

	/** The message of the notice dialog shown last. */
	private static String notice() {
		// Gives null when no dialog has been shown yet or the dialog has no message view. The wait
		// conditions therefore call equals on the expected constant, as in "...".equals(notice()),
		// which stays null-safe.
		Dialog latest = ShadowDialog.getLatestDialog();
		TextView text = latest == null ? null : (TextView) latest.findViewById(R.id.dataLoad_text);
		return text == null ? null : text.getText().toString();
	}

	private static void type(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}

	@Test
	public void allJobsArePagedEighteenAtATime() throws Exception {
		MainActivity main = jobs();
		tap(main, R.id.ll1_job);
		PullDownListView result = search(main);
		waitForRows(result, 2);
		// the header, eighteen jobs and the "more" row
		assertEquals(20, result.mListView.getAdapter().getCount());
		assertEquals("会计", text(result, 1, R.id.zhaopin_item_zhiwei_text));
		assertEquals("华新商贸有限公司", text(result, 1, R.id.zhaopin_item_gongsi_text));
		assertEquals("0-999元", text(result, 1, R.id.zhaopin_item_yuexin_text));
		// The region text is expected with its leading bar, exactly as the item shows it.
		assertEquals("|清河区", text(result, 1, R.id.zhaopin_item_quyu_text));
		assertEquals("发布时间:2026-12-01", text(result, 1, R.id.zhaopin_item_publishTime_text));
		assertEquals("截止时间:2027-01-10", text(result, 1, R.id.zhaopin_item_stopTime_text));
		assertEquals("招1人", text(result, 1, R.id.zhaopin_item_people_text));
		// Clicking the view built for position 19, the more row, asks for the next page. The wait
		// then expects a job at position 21 and 22 rows in all.
		result.mListView.getAdapter().getView(19, null, result.mListView).performClick();
		waitForText(result, 21, R.id.zhaopin_item_zhiwei_text, "软件测试工程师");
		assertEquals(22, result.mListView.getAdapter().getCount());
	}

	@Test
	public void onlyJobsMatchingEveryChosenFilterAreListed() throws Exception {
		MainActivity main = jobs();
		tap(main, R.id.ll1_job);
		// The decor view is searched so that the keyword field is found anywhere in the window.
		type(main.getWindow().getDecorView(), R.id.zhaopin_keyword_text, "软件");
		choose(main.findViewById(R.id.yuexin_rl), "5000-6999元");
		choose(main.findViewById(R.id.hangyeleibie_rl), "信息传输、计算机服务和软件业");
		choose(main.findViewById(R.id.zhaopinquyu_rl), "淮安区");
		// Checks that the region choice reached its label before the search is run with all four
		// filters.
		assertEquals("淮安区", text(main, R.id.zhaopinquyu_selected_textview));
		PullDownListView result = search(main);
		waitForRows(result, 1);
		// Two rows are the header plus the one job that meets every filter, with no more row after
		// it.
		assertEquals(2, result.mListView.getAdapter().getCount());
		assertEquals("软件工程师", text(result, 1, R.id.zhaopin_item_zhiwei_text));
	}

	@Test
	public void aSearchWithoutMatchShowsTheNoDataImage() throws Exception {
		MainActivity main = jobs();
		tap(main, R.id.ll1_job);
		type(main.getWindow().getDecorView(), R.id.zhaopin_keyword_text, "宇航员");
		search(main);
		View nodata = main.findViewById(R.id.nodata_image);
		waitFor(() -> nodata.getVisibility() == View.VISIBLE);
	}

	@Test
	public void registeringThenLoggingInAppliesAndARememberedLoginGoesStraightThrough() throws Exception {
		MainActivity main = jobs();
		tap(main, R.id.ll1_job);
		PullDownListView result = search(main);
		waitForRows(result, 2);
		// The item click passes position 4 and id 0. The detail popup fills in later, so the wait
		// is on its title text.
		result.mListView.performItemClick(null, 4, 0);
		idle();
		View detail = popup();
		waitFor(() -> "软件工程师".equals(((TextView) detail.findViewById(R.id.ZP_detail_gangwei)).getText().toString()));
		assertEquals("淮安智联科技有限公司", ((TextView) detail.findViewById(R.id.ZP_detail_gongsi)).getText().toString());
		detail.findViewById(R.id.zhaopin_detail_shenqing_but).performClick();
		idle();
		// Applying while not logged in opens a new popup, the login and register form, which
		// replaces the detail popup as the latest one.
		View login = popup();
		login.findViewById(R.id.loginreg_navigateregister_but).performClick();
		type(login, R.id.loginreg_regsfz_text, "320826197003203019");
		type(login, R.id.loginreg_regname_text, "赵强");
		type(login, R.id.loginreg_regpwd_text, "abc123");
		type(login, R.id.loginreg_confirmation_text, "abc123");
		type(login, R.id.loginreg_regphone_text, "13912345678");
		type(login, R.id.loginreg_regmail_text, "zq@example.com");
		login.findViewById(R.id.loginreg_register_next_btn).performClick();
		choose(login.findViewById(R.id.wenhuachengdu_rl), "大学本科");
		choose(login.findViewById(R.id.renyuanleibie_rl), "在业人员");
		choose(login.findViewById(R.id.jishudengji_rl), "无要求");
		login.findViewById(R.id.loginreg_register_but).performClick();
		idle();
		// The expected message must match exactly, trailing spaces included. After registering,
		// the login form's ID field already holds the registered ID number.
		waitFor(() -> "操作成功,请点击登录      ".equals(notice()));
		assertEquals("320826197003203019", ((TextView) login.findViewById(R.id.loginreg_sfz_text)).getText().toString());

		login.findViewById(R.id.loginreg_navigatelogin_but).performClick();
		type(login, R.id.loginreg_pwd_text, "wrong");
		// The remember box is ticked before the wrong password is tried. The assertNull then
		// checks that a failed login stores no password. The box stays ticked for the correct
		// login that follows.
		login.findViewById(R.id.loginreg_rember_checkbox).performClick();
		login.findViewById(R.id.loginreg_login_but).performClick();
		idle();
		waitFor(() -> "身份证号或密码错误".equals(notice()));
		assertNull(DBHelper.getUserinformation(DBHelper.LOGINPWD));

		type(login, R.id.loginreg_pwd_text, "abc123");
		login.findViewById(R.id.loginreg_login_but).performClick();
		idle();
		waitFor(() -> "已申请职位：软件工程师".equals(notice()));

		// A second job, at position 1, is opened after the login. Its apply button is waited on
		// until it is enabled, and the click then applies at once.
		result.mListView.performItemClick(null, 1, 0);
		idle();
		View next = popup();
		waitFor(() -> ((Button) next.findViewById(R.id.zhaopin_detail_shenqing_but)).isEnabled());
		next.findViewById(R.id.zhaopin_detail_shenqing_but).performClick();
		idle();
		waitFor(() -> "已申请职位：会计".equals(notice()));
		// The same popup is still the latest, so applying as a remembered user opened no login
		// popup.
		assertEquals(next, popup());
	}

	@Test
	public void aJobThatTheServerNoLongerHasSaysSoInsteadOfLoading() throws Exception {
		MainActivity main = jobs();
		tap(main, R.id.ll1_job);
		// Waiting for the list first ensures the fragment in framelayout_2 exists before the
		// detail popup is opened on it directly.
		waitForRows(search(main), 2);
		new ZpPopwindowUtil().showPopWindow(
				main.getSupportFragmentManager().findFragmentById(R.id.framelayout_2), 0, 9999L);
		waitFor(() -> "数据处理未能完成,请重试".equals(notice()));
	}

	@Test
	public void aJobSeekerRegistersOnceWithEveryFieldChecked() throws Exception {
		MainActivity main = jobs();
		tap(main, R.id.ll2_job);
		View form = main.getWindow().getDecorView();
		type(form, R.id.name_text, "王芳");
		tap(main, R.id.birthday_Button);
		// Confirms the birthday dialog with whatever date it offers, since the test only needs
		// some date set.
		ShadowDialog.getLatestDialog().findViewById(R.id.queding_button).performClick();
		idle();
		type(form, R.id.phone_text, "13800138000");
		type(form, R.id.email_text, "wf@example.com");
		type(form, R.id.address_text, "淮安区车桥镇");
		type(form, R.id.sfzh_text, "32080219900101102X");
		type(form, R.id.qzyx_text, "会计");
		tap(main, R.id.qiuzhidengji_but);
		// Asserted right after the tap, with no wait, because the short description is rejected by
		// a toast straight away. The registration itself is then checked with waits.
		assertEquals("请至少用10个字描述您的求职意向！^^", ShadowToast.getTextOfLatestToast());

		type(form, R.id.qzyx_text, "希望从事会计或出纳工作，有三年经验");
		tap(main, R.id.qiuzhidengji_but);
		waitFor(() -> "登记成功^^".equals(ShadowToast.getTextOfLatestToast()));
		// Submitting the same form again must fail, because the ID number is already registered.
		tap(main, R.id.qiuzhidengji_but);
		waitFor(() -> "登记失败: 该身份证号已登记".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void recruitmentNewsArePagedAndOpen() throws Exception {
		MainActivity main = jobs();
		tap(main, R.id.ll4_job);
		PullDownListView list = list(main);
		waitForRows(list, 2);
		// Twelve rows are the header, ten news items and the more row at position 11.
		assertEquals(12, list.mListView.getAdapter().getCount());
		assertEquals("2026年第1场人才招聘会", text(list, 1, R.id.textView1_ld));
		list.mListView.getAdapter().getView(11, null, list.mListView).performClick();
		waitForText(list, 12, R.id.textView1_ld, "2026年第12场人才招聘会");
		// After one more page, the list must not have grown past 13 rows.
		assertFalse(list.mListView.getAdapter().getCount() > 13);

		list.mListView.getAdapter().getView(1, null, list.mListView).performClick();
		// Clicking a news row opens its page, which is read through next(main) and checked for
		// part of its text.
		assertTrue(page(next(main)).contains("第1场招聘会于周六"));
	}

	@Test
	public void hotCompaniesShownByACallerListTheSameClass() throws Exception {
		MainActivity main = home();
		// Switches straight to the hot companies fragment from home, rather than through the job
		// tile. Its list is expected to start with the same row as the recruitment news list.
		MainActivity.changeFragment(new Redianqiye());
		idle();
		PullDownListView list = list(main);
		waitForText(list, 1, R.id.textView1_ld, "2026年第1场人才招聘会");
	}
}
