/*
 * Robolectric tests cover the start-up tile's columns, the training tile's lists and a few screens
 * shown straight by fragment. Each test starts from home, reaches a list either through a tile and
 * menu row (open) or by passing a fragment to MainActivity.changeFragment (show), and waits for
 * the first rows. It then checks titles, paging, keyword search, going back and retrying.
 */
package com.rensatix.activity.woyaochuangye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.view.View;

import com.rensatix.AppTest;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.view.PullDownListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpAndTrainingTest extends AppTest {

	/** Opens the menu row of the tile and waits for the list's first rows. */
	private static PullDownListView open(MainActivity main, int tile, int row) throws Exception {
		openTile(main, tile);
		tap(main, row);
		PullDownListView list = list(main);
		waitForRows(list, 1);
		return list;
	}

	private static PullDownListView show(MainActivity main, Fragment screen) throws Exception {
		MainActivity.changeFragment(screen);
		idle();
		PullDownListView list = list(main);
		waitForRows(list, 1);
		return list;
	}

	@Test
	public void startUpPoliciesArePagedAndOpenTheirArticle() throws Exception {
		MainActivity main = home();
		openTile(main, R.id.chuangye_layout);
		tap(main, R.id.ll1_wycy);
		PullDownListView list = list(main);
		// pulled down while the first page loads
		pullDown(list);
		settle(2000);
		// This column's first page has fourteen adapter rows. Tapping the last one, index 13,
		// loads the next page: its first item lands at index 14 and the count becomes fifteen.
		assertEquals(14, list.mListView.getAdapter().getCount());
		assertEquals("大学生创业扶持政策解读", text(list, 1, R.id.textView1_ld));
		list.mListView.getAdapter().getView(13, null, list.mListView).performClick();
		waitForText(list, 14, R.id.textView1_ld, "创业项目评审办法");
		assertEquals(15, list.mListView.getAdapter().getCount());
		list.mListView.getAdapter().getView(2, null, list.mListView).performClick();
		assertTrue(page(next(main)).contains("创业担保贷款申请指南的详细内容"));
	}

	@Test
	public void theOtherStartUpColumnsListTheirOwnNews() throws Exception {
		MainActivity main = home();
		// Each pair holds a menu row and the title expected at index 1. The id is cast back to
		// Integer because the array holds Object.
		Object[][] columns = { { R.id.ll2_wycy, "农村电商创业项目推介" }, { R.id.ll3_wycy, "SYB创业培训班招生" },
				{ R.id.ll5_wycy, "我市新增创业孵化基地三家" } };
		for (Object[] column : columns) {
			PullDownListView list = open(main, R.id.chuangye_layout, (Integer) column[0]);
			assertEquals(column[1], text(list, 1, R.id.textView1_ld));
			// Going back to the index makes each pass of the loop open its tile from home.
			tap(main, R.id.index);
		}
	}

	@Test
	public void aStartUpColumnIsSearchedByKeywordInItsDateRange() throws Exception {
		MainActivity main = home();
		open(main, R.id.chuangye_layout, R.id.ll1_wycy);
		PullDownListView found = search(main, "补贴");
		waitForRows(found, 1);
		assertEquals(4, found.mListView.getAdapter().getCount());
		assertEquals("返乡创业补贴办法", text(found, 1, R.id.textView1_ld));
	}

	@Test
	public void backFromASearchShowsTheColumnsFirstPageOnce() throws Exception {
		MainActivity main = home();
		open(main, R.id.chuangye_layout, R.id.ll1_wycy);
		// The search must have returned rows before back is pressed, so back leaves a shown search
		// result.
		waitForRows(search(main, "补贴"), 1);
		back(main);
		idle();
		PullDownListView list = list(main);
		waitForRows(list, 1);
		// After the back, the column holds its first page once, fourteen rows, and paging still
		// adds exactly one page.
		assertEquals(14, list.mListView.getAdapter().getCount());
		list.mListView.getAdapter().getView(13, null, list.mListView).performClick();
		waitForText(list, 14, R.id.textView1_ld, "创业项目评审办法");
		assertEquals(15, list.mListView.getAdapter().getCount());
	}

	@Test
	public void retryingTheProjectsKeepsTheirTitle() throws Exception {
		MainActivity main = home();
		open(main, R.id.chuangye_layout, R.id.ll2_wycy);
		// Tapping the no-data image starts the load again while both title views stay visible.
		main.findViewById(R.id.nodata_image).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.textView1_list_cyxm).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.textView1_cyxm).getVisibility());
	}

	@Test
	public void startUpServicesArePagedAndOpen() throws Exception {
		MainActivity main = home();
		PullDownListView list = open(main, R.id.chuangye_layout, R.id.ll4_wycy);
		// Twelve adapter rows. The last one, index 11, loads the next page, whose first item then
		// lands at index 12.
		assertEquals(12, list.mListView.getAdapter().getCount());
		list.mListView.getAdapter().getView(11, null, list.mListView).performClick();
		waitForText(list, 12, R.id.textView1_ld, "创业服务第12期：开业指导与政策咨询");
		list.mListView.getAdapter().getView(1, null, list.mListView).performClick();
		assertTrue(page(next(main)).contains("创业服务第1期在市创业指导中心举行"));
	}

	@Test
	public void employmentTrainingIsListedAndSearched() throws Exception {
		MainActivity main = home();
		PullDownListView list = open(main, R.id.peixun_layout, R.id.ll1_jypx_list);
		assertEquals("电工职业技能培训报名", text(list, 1, R.id.textView1_ld));
		PullDownListView found = search(main, "育婴");
		waitForText(found, 1, R.id.textView1_ld, "育婴师培训班开课");
	}

	@Test
	public void vocationalTrainingOpensFromItsMenuRow() throws Exception {
		MainActivity main = home();
		PullDownListView list = open(main, R.id.peixun_layout, R.id.ll2_zypx_list);
		assertEquals("关于开展2026年职业技能等级认定的通知", text(list, 1, R.id.textView1_ld));
	}

	@Test
	public void trainingOrganisationsAndProjectsShownByACallerListTheirClass() throws Exception {
		MainActivity main = home();
		// Both training fragments, when shown on their own, list the same first title.
		assertEquals("2026年第1场人才招聘会", text(show(main, new Peixunjigou()), 1, R.id.textView1_ld));
		assertEquals("2026年第1场人才招聘会", text(show(main, new Peixunxiangmu()), 1, R.id.textView1_ld));
	}

	@Test
	public void theVersionFormOpensAndShowsItsForm() throws Exception {
		MainActivity main = home();
		MainActivity.changeFragment(new Banbanxinxi());
		idle();
		assertNotNull(main.findViewById(R.id.editText_bbxx_mc));
		tap(main, R.id.button1_bbxx);
		// The form's button moves on to a SystemSetActivity page.
		assertEquals(SystemSetActivity.class, next(main).getClass());
	}
}
