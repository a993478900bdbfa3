/*
 * Robolectric tests drive MainActivity's news columns: switching columns, pull-down refresh, the
 * no-data image, the slideshow dots and tabs, the paged full list behind the "more" row, keyword
 * search, opening rows and the back-twice exit. Each test starts from home() and finds the current
 * PullDownListView with list(main), reading rows by building them from the list's adapter with
 * getView. Loading runs off the main thread, so the tests idle the main looper or wait on a
 * condition before asserting, most often that the adapter object has been replaced and holds more
 * than two rows. The more helper is shared by several tests to reach a column's full list. A few
 * tests only settle for some seconds after leaving a screen and pass as long as nothing fails in
 * that time.
 */
package com.rensatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.rensatix.AppTest;
import com.rensatix.util.Common;
import com.rensatix.view.PullDownListView;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeNewsTest extends AppTest {

	/**
	 * Returns the resource id that the view's background drawable was created from, as recorded by
	 * Robolectric's shadow, so backgrounds can be compared with R.drawable constants.
	 */
	private static int drawableOf(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * Fakes a horizontal drag with just a down event at fromX and an up event at toX 100 ms later,
	 * both at y 50 and with no move events between; the shared down time makes the two one
	 * gesture.
	 */
	private static void swipe(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 50, 0));
	}

	/** Opens the column's full list from the home page's "more" row. */
	private static PullDownListView more(MainActivity main, int column) throws Exception {
		// Waiting for the first load's rows means the adapter captured below comes from that load,
		// so a later replacement can only come from the column switch.
		PullDownListView home = list(main);
		waitForRows(home, 2);
		// Only a column other than Common.NEWS_TYPE is clicked; for it the adapter must be
		// replaced and hold more than two rows, so the "more" row tapped next belongs to that
		// column.
		if (Common.NEWS_TYPE != column) {
			ListAdapter before = home.mListView.getAdapter();
			main.findViewById(column).performClick();
			waitFor(() -> home.mListView.getAdapter() != before && home.mListView.getAdapter().getCount() > 2);
		}
		main.findViewById(R.id.rl_more).performClick();
		// Idling lets the click's posted work run, so list(main) then finds the full list and not
		// the home page's list.
		shadowOf(main.getMainLooper()).idle();
		PullDownListView more = list(main);
		waitForRows(more, 2);
		return more;
	}

	@Test
	public void eachColumnListsItsOwnItemsWithDateAndLogo() throws Exception {
		MainActivity main = home();
		PullDownListView list = list(main);
		// Each entry holds a column tab id, the title expected in row 1 and the logo drawable
		// expected on that row.
		Object[][] columns = { { R.id.xianqu, "清江浦区举办专场招聘会", R.drawable.png_xianqu_logo },
				{ R.id.tongzhi, "关于元旦假期办事安排的通知", R.drawable.png_tongzhi_logo },
				{ R.id.zhaokao, "事业单位公开招聘笔试公告", R.drawable.png_zhaokao_logo } };
		for (Object[] column : columns) {
			main.findViewById((Integer) column[0]).performClick();
			waitForText(list, 1, R.id.textView1_ld, (String) column[1]);
			// The first row of each of these three columns is expected to be dated three days
			// before today.
			assertEquals(LocalDate.now().minusDays(3).toString(), text(list, 1, R.id.textView2_ld));
			View row = list.mListView.getAdapter().getView(1, null, list.mListView);
			assertEquals((int) (Integer) column[2], drawableOf(row.findViewById(R.id.logo)));
		}
		// The policies column uses another row layout, so its title and issuer are read from other
		// view ids.
		main.findViewById(R.id.zhengce).performClick();
		waitForText(list, 1, R.id.textView2_nwwd_s_l_d, "关于进一步做好高校毕业生就业工作的通知");
		assertEquals("市人社局", text(list, 1, R.id.textView4_nwwd_s_l_d));
	}

	@Test
	public void pullingDownReloadsTheColumnWithoutDoublingIt() throws Exception {
		MainActivity main = home();
		PullDownListView list = list(main);
		// The adapter from before the refresh is kept so the wait can tell a new adapter from the
		// old one.
		ListAdapter before = list.mListView.getAdapter();
		pullDown(list);
		waitFor(() -> list.mListView.getAdapter() != before && list.mListView.getAdapter().getCount() > 2);
		// After the refresh the count is back at 14 and not a doubled list.
		assertEquals(14, list.mListView.getAdapter().getCount());

		// pulled down, once the refresh has ended, while another column loads
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The tab click and the pull-down follow without idling, so both loads are in flight
		// together; the 4 rows expected after settling are the new column's own, not the two loads
		// added up.
		main.findViewById(R.id.xianqu).performClick();
		pullDown(list);
		settle(3000);
		assertEquals(4, list.mListView.getAdapter().getCount());
	}

	@Test
	public void theNoDataImageReloadsTheColumn() throws Exception {
		MainActivity main = home();
		PullDownListView list = list(main);
		ListAdapter before = list.mListView.getAdapter();
		// Tapping the no-data image must reload the same column and hide the image once rows
		// arrive.
		main.findViewById(R.id.nodata_image).performClick();
		waitFor(() -> list.mListView.getAdapter() != before && list.mListView.getAdapter().getCount() > 2);
		assertEquals(View.GONE, main.findViewById(R.id.nodata_image).getVisibility());
		assertEquals("市人社局部署年末就业服务工作", text(list, 1, R.id.textView1_ld));
	}

	@Test
	public void theSlideshowTurnsWithItsDotsAndTheTabsSwitchPages() throws Exception {
		MainActivity main = home();
		// The slideshow's timer is stopped first so only the swipe below can move the focused dot.
		HomePageActivity.destroyTimer();
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.viewGroup);
		// If no dot is focused, shown stays -1 and next works out as (-1 + 1) % 3 = 0.
		int shown = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (drawableOf(dots.getChildAt(i)) == R.drawable.page_indicator_focused) {
				shown = i;
			}
		}
		swipe(main.findViewById(R.id.imageTitle), 20, 200);
		// The swipe must advance exactly one picture, wrapping after the third: with dot 2
		// focused, next is (2 + 1) % 3 = 0.
		int next = (shown + 1) % 3;
		// Exactly the next dot must use the focused drawable and the others the unfocused one; the
		// loop assumes three dots.
		for (int i = 0; i < 3; i++) {
			assertEquals(i == next ? R.drawable.page_indicator_focused : R.drawable.page_indicator_unfocused,
					drawableOf(dots.getChildAt(i)));
		}

		ViewPager pages = (ViewPager) main.findViewById(R.id.viewpager);
		// The second tab moves the pager to page 1 and takes the selected background; the first
		// tab brings it back to page 0.
		main.findViewById(R.id.bszq_text).performClick();
		assertEquals(1, pages.getCurrentItem());
		assertEquals(R.drawable.selectedbg, drawableOf(main.findViewById(R.id.bszq_text)));
		main.findViewById(R.id.xxzs_text).performClick();
		assertEquals(0, pages.getCurrentItem());
	}

	@Test
	public void moreListsTheWholeColumnPageByPage() throws Exception {
		MainActivity main = home();
		PullDownListView more = more(main, R.id.yaowen);
		assertEquals("人社要闻", ((TextView) main.findViewById(R.id.contentTitle)).getText().toString());
		assertEquals(14, more.mListView.getAdapter().getCount());
		// a pull-down while the next page loads shows the first page alone
		more.mListView.getAdapter().getView(13, null, more.mListView).performClick();
		pullDown(more);
		settle(2000);
		assertEquals("市人社局部署年末就业服务工作", text(more, 1, R.id.textView1_ld));
		assertEquals(14, more.mListView.getAdapter().getCount());
		// Four seconds of looper time let the refresh end before the next page is asked for again.
		shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(4));
		more.mListView.getAdapter().getView(13, null, more.mListView).performClick();
		// The second page's arrival grows the count from 14 to 15, and row 14 then holds a title
		// from that page.
		waitFor(() -> more.mListView.getAdapter().getCount() == 15);
		assertEquals("人才公寓申请受理公告", text(more, 14, R.id.textView1_ld));
	}

	@Test
	public void moreOfTheExamColumnOpensTheExamMenu() throws Exception {
		MainActivity main = home();
		// The exam column's "more" row opens the exam menu instead of a list; the menu is
		// recognised by one of its entries.
		main.findViewById(R.id.zhaokao).performClick();
		waitForText(list(main), 1, R.id.textView1_ld, "事业单位公开招聘笔试公告");
		main.findViewById(R.id.rl_more).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertNotNull(main.findViewById(R.id.ll1_cypx));
	}

	@Test
	public void moreOfAnotherColumnAfterThePoliciesListsThatColumn() throws Exception {
		MainActivity main = home();
		PullDownListView policies = more(main, R.id.zhengce);
		assertEquals("关于进一步做好高校毕业生就业工作的通知", text(policies, 1, R.id.textView2_nwwd_s_l_d));
		// The index tab returns to the home page before the next column's full list is opened,
		// which must show notices and not the policies shown before.
		main.findViewById(R.id.index).performClick();
		shadowOf(main.getMainLooper()).idle();
		PullDownListView notices = more(main, R.id.tongzhi);
		waitForText(notices, 1, R.id.textView1_ld, "关于元旦假期办事安排的通知");
	}

	@Test
	public void aNewsRowOpensItsArticle() throws Exception {
		MainActivity main = home();
		PullDownListView list = list(main);
		list.mListView.getAdapter().getView(1, null, list.mListView).performClick();
		// The article screen started by the row must load that row's article body.
		assertTrue(page(next(main)).contains("市人社局部署年末就业服务工作的详细内容"));
	}

	@Test
	public void aPolicyRowOpensItsFile() throws Exception {
		MainActivity main = home();
		PullDownListView list = list(main);
		main.findViewById(R.id.zhengce).performClick();
		waitForText(list, 1, R.id.textView2_nwwd_s_l_d, "关于进一步做好高校毕业生就业工作的通知");
		list.mListView.getAdapter().getView(1, null, list.mListView).performClick();
		// peekNextStartedActivity leaves the intent queued, so next(main) still opens the file
		// screen, and the same intent is reused below.
		Intent opened = shadowOf(main).peekNextStartedActivity();
		String shown = page(next(main));
		assertTrue(shown.contains("人社发〔2026〕12号"));
		assertTrue(shown.contains("2026-11-20"));
		assertTrue(shown.contains("为做好高校毕业生就业工作"));

		// a file that the server no longer has
		Robolectric.buildActivity(MyWebView.class, opened.putExtra("id", "0")).setup();
		waitFor(() -> "读取数据异常！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void keywordSearchListsTheColumnsMatchesInTheDateRange() throws Exception {
		MainActivity main = home();
		more(main, R.id.yaowen);
		main.findViewById(R.id.imagebut_search).performClick();
		shadowOf(main.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An empty keyword is refused inside the dialog with a notice.
		dialog.findViewById(R.id.search_button).performClick();
		assertEquals("提示：您必须输入关键词",
				((TextView) dialog.findViewById(R.id.notice_textView)).getText().toString());

		((EditText) dialog.findViewById(R.id.keyWord_text)).setText("工作");
		dialog.findViewById(R.id.search_button).performClick();
		idle();
		PullDownListView found = list(main);
		waitForRows(found, 1);
		// Three rows with matches in rows 1 and 2; the default date range leaves out the match
		// that the one-year range adds as row 3.
		assertEquals(3, found.mListView.getAdapter().getCount());
		assertEquals("市人社局部署年末就业服务工作", text(found, 1, R.id.textView1_ld));
		assertEquals("社会保险费征缴工作推进会召开", text(found, 2, R.id.textView1_ld));

		main.findViewById(R.id.backbutton_img_more).performClick();
		shadowOf(main.getMainLooper()).idle();
		// Back from the results, the search is repeated with the one-year option.
		PullDownListView inAYear = search(main, "工作", R.id.oneYear_radioBut);
		waitForRows(inAYear, 3);
		assertEquals("技工院校招生工作会议召开", text(inAYear, 3, R.id.textView1_ld));

		// leaving before the results come
		main.findViewById(R.id.backbutton_img_more).performClick();
		idle();
		// This search is left at once, and 1.5 s of settling must then pass with no failure from
		// the late results.
		search(main, "工作");
		main.findViewById(R.id.backbutton_img_more).performClick();
		settle(1500);
	}

	@Test
	public void aKeywordWithoutMatchShowsTheNoDataImage() throws Exception {
		MainActivity main = home();
		more(main, R.id.tongzhi);
		// A keyword with no match in the notices column gives the no-data image instead of rows.
		search(main, "养老");
		ImageView nodata = (ImageView) main.findViewById(R.id.nodata_image);
		waitFor(() -> nodata.getVisibility() == View.VISIBLE);
	}

	@Test
	public void thePoliciesSearchIconOpensThePolicySearch() throws Exception {
		MainActivity main = home();
		more(main, R.id.zhengce);
		// In the policies column the search icon opens a policy search screen instead of the
		// keyword dialog.
		main.findViewById(R.id.imagebut_search).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertNotNull(main.findViewById(R.id.button1_nwwd_zcfg_search));
	}

	@Test
	public void aRecreatedHomeScreenLeavesNoSlideshowOfTheOldOneRunning() throws Exception {
		ActivityController<MainActivity> app = launch();
		// Six seconds after recreating the activity the test must still pass, which a slideshow
		// left running by the old instance could break.
		app.recreate();
		settle(6000);
	}

	@Test
	public void backTwiceWithinTwoSecondsAtHomeLeavesAndNothingRunsOn() throws Exception {
		ActivityController<MainActivity> app = launch();
		MainActivity main = app.get();
		// The dialog already showing is kept to check that the first back press opens no other
		// dialog.
		Dialog shown = ShadowDialog.getLatestDialog();
		back(main);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertSame(shown, ShadowDialog.getLatestDialog());
		// More than two seconds of real time pass, so the next press counts as a first press
		// again: it only toasts and leaves the activity running, while a third press right after
		// finishes it.
		Thread.sleep(2100);
		// Resetting the toasts makes the next assertion see a toast from the second press and not
		// the first.
		ShadowToast.reset();
		back(main);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
		// The activity is torn down and six more seconds pass, so work it left running would fail
		// the test here.
		app.pause().stop().destroy();
		settle(6000);
	}
}
