/*
 * Robolectric tests drive the knowledge-base screens of the main activity the way a user would.
 * Each test starts from home, opens a menu row or hands a fragment to the activity, fills
 * spinners, text fields, a date picker or a popup form, and sends the search. It then asserts on
 * the rows of the resulting pull-down list or on the page a row opens. The private helpers wrap
 * the repeated steps: menu opens a form, select picks a spinner entry by its text, and settled and
 * results give asynchronous replies time to reach the main looper before anything is read.
 */
package com.rensatix.activity.niwenwoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.rensatix.AppTest;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.view.PullDownListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeBaseTest extends AppTest {

	/**
	 * Opens the knowledge-base tile from home and taps the given menu row, then returns the
	 * activity so the caller can find the form's views in its decor view.
	 */
	private static MainActivity menu(int row) throws Exception {
		MainActivity main = home();
		openTile(main, R.id.wenda_layout);
		tap(main, row);
		return main;
	}

	/**
	 * Polls with waitFor until the spinner holds an item equal to entry, because the items may
	 * come from a reply that has not landed yet. The match uses equals on the item, so the entry
	 * must be given exactly as the spinner lists it. setSelection is called with animate false,
	 * and the first match wins.
	 */
	private static void select(View parent, int spinner, String entry) throws Exception {
		Spinner view = (Spinner) parent.findViewById(spinner);
		waitFor(() -> {
			for (int i = 0; i < view.getCount(); i++) {
				if (entry.equals(view.getItemAtPosition(i))) {
					view.setSelection(i, false);
					// a frame lays the spinner out, which tells its listener of the choice
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					return true;
				}
			}
			return false;
		});
		// Runs whatever the selection listener posted, such as the request for the level below,
		// before the caller takes its next step.
		idle();
	}

	/** Lets the knowledge search's cascade of requests land: each level that a choice fills loads the one below it. */
	private static void settled() throws Exception {
		// Twenty rounds of 100 ms of looper time plus 100 ms of real sleep give about two seconds
		// on both clocks. The sleep lets work off the main thread post its result, and the next
		// looper advance runs it; looper time alone would not wait for that work.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	private static void type(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}

	/**
	 * Returns the current list only after waitForRows has seen at least one row, so callers can
	 * read index 1 at once.
	 */
	private static PullDownListView results(MainActivity main) throws Exception {
		PullDownListView list = list(main);
		waitForRows(list, 1);
		return list;
	}

	/**
	 * Returns the content view of the latest popup window recorded for the application. If no
	 * popup has been shown, the window is null and this throws a NullPointerException, so callers
	 * that wait for a reply first wait for the window itself.
	 */
	private static View popup() {
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window.getContentView();
	}

	/** Chooses the date in the picker that the date field opens. */
	private static void pickDate(MainActivity main, int year, int month) {
		tap(main, R.id.textView1_nwwd_zcfg_search);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, as in DatePicker: 10 gives the field text "2026-11", and 0 with
		// the year check box on gives "2025". The day stays at 1 because the field shows only the
		// month or the year.
		picker.updateDate(year, month, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void policiesAreFoundByScopeLevelAndPagedAndOpen() throws Exception {
		MainActivity main = menu(R.id.ll1_nwwd);
		tap(main, R.id.button1_nwwd_zcfg_search);
		// Sending before any choice is made must only show the hint, which here starts with a
		// space.
		assertEquals(" 提示：请完善检索条件 ^^", text(main, R.id.textview_nwwd_zcfg_search));
		View form = main.getWindow().getDecorView();
		select(form, R.id.spinner1_nwwd_zcfg_search, "全部");
		select(form, R.id.spinner2_nwwd_zcfg_search, "全部");
		tap(main, R.id.button1_nwwd_zcfg_search);
		PullDownListView list = list(main);
		// pulled down while the first page loads
		pullDown(list);
		// Two seconds cover both the first load and the refresh that started while it was running.
		settle(2000);
		// Twelve adapter rows. Tapping the last one, index 11, loads the next page, and the first
		// new entry then appears at index 12.
		assertEquals(12, list.mListView.getAdapter().getCount());
		list.mListView.getAdapter().getView(11, null, list.mListView).performClick();
		waitForText(list, 12, R.id.textView2_nwwd_s_l_d, "江苏省社会保险费征缴办法");
		list.mListView.getAdapter().getView(1, null, list.mListView).performClick();
		// Row 1 opens a detail page whose text must carry the document number.
		assertTrue(page(next(main)).contains("人社发〔2026〕12号"));
	}

	@Test
	public void policiesAreFoundByMonthOrByYear() throws Exception {
		MainActivity main = menu(R.id.ll1_nwwd);
		View form = main.getWindow().getDecorView();
		select(form, R.id.spinner1_nwwd_zcfg_search, "淮安市");
		select(form, R.id.spinner2_nwwd_zcfg_search, "全部");
		pickDate(main, 2026, 10);
		// Month 10 from the picker comes back in the field as 11, because the field counts months
		// from one.
		assertEquals("2026-11", text(main, R.id.textView1_nwwd_zcfg_search));
		tap(main, R.id.button1_nwwd_zcfg_search);
		PullDownListView list = results(main);
		// Two adapter rows, with the single match at index 1.
		assertEquals(2, list.mListView.getAdapter().getCount());
		assertEquals("关于进一步做好高校毕业生就业工作的通知", text(list, 1, R.id.textView2_nwwd_s_l_d));

		// The back image returns to the form. Checking the by-year box makes the picker set a
		// whole year, so the same search now covers all of 2025.
		tap(main, R.id.backbutton_img_zcfg_nwwd);
		tap(main, R.id.selectByYear_check);
		pickDate(main, 2025, 0);
		assertEquals("2025", text(main, R.id.textView1_nwwd_zcfg_search));
		tap(main, R.id.button1_nwwd_zcfg_search);
		PullDownListView inTheYear = results(main);
		assertEquals("城乡居民基本养老保险实施办法", text(inTheYear, 1, R.id.textView2_nwwd_s_l_d));
	}

	@Test
	public void questionsAreFoundByCategoryAndWordsAndOpenTheirAnswer() throws Exception {
		MainActivity main = menu(R.id.ll2_nwwd);
		View form = main.getWindow().getDecorView();
		select(form, R.id.spinner1_nwwd_qk_search, "社会保险");
		type(form, R.id.editText2_search_nwwd, "养老");
		tap(main, R.id.button1_search_nwwd);
		PullDownListView list = results(main);
		assertEquals(3, list.mListView.getAdapter().getCount());
		assertEquals("灵活就业人员如何缴纳养老保险？", text(list, 1, R.id.textView2_nwwd_s_l_d));
		list.mListView.getAdapter().getView(1, null, list.mListView).performClick();
		assertTrue(page(next(main)).contains("解答：可持身份证到社保经办窗口"));
	}

	@Test
	public void knowledgeIsFoundThroughCascadingCategoriesAndADistrict() throws Exception {
		MainActivity main = menu(R.id.ll3_nwwd);
		View form = main.getWindow().getDecorView();
		// each choice loads the level below it
		settled();
		select(form, R.id.spinner1_nwwd_zswd_search, "社会保险");
		settled();
		// another first choice while the level below the second one loads fills the second level
		select(form, R.id.spinner2_nwwd_zswd_search, "养老保险");
		// The 300 ms of real time lets the second-level choice's request start before the
		// competing first-level choice, so their replies overlap. The steps after it then rebuild
		// the levels with a fresh chain of choices.
		Thread.sleep(300);
		select(form, R.id.spinner1_nwwd_zswd_search, "就业创业");
		settled();
		select(form, R.id.spinner2_nwwd_zswd_search, "创业补贴");
		settled();
		// Choosing the first level again refills the second level with its insurance entries
		// before the next overlap is tried.
		select(form, R.id.spinner1_nwwd_zswd_search, "社会保险");
		settled();
		// another second choice while the first one's level loads fills the third level
		select(form, R.id.spinner2_nwwd_zswd_search, "医疗保险");
		Thread.sleep(300);
		select(form, R.id.spinner2_nwwd_zswd_search, "养老保险");
		settled();
		// The third and fourth spinners are chosen only once the second level has settled on the
		// pension entry, so they hold that entry's items.
		select(form, R.id.spinner3_nwwd_zswd_search, "待遇");
		select(form, R.id.spinner4_nwwd_zswd_search, "市直");
		tap(main, R.id.button1_nwwd_zswd_search);
		PullDownListView list = results(main);
		assertEquals(2, list.mListView.getAdapter().getCount());
		assertEquals("退休后养老金如何计算？", text(list, 1, R.id.textView2_nwwd_s_l_d));
	}

	@Test
	public void anUnfinishedChoiceShowsTheHintAndStaysOnTheForm() throws Exception {
		// Each row holds a menu row, that form's hint view and its search button, in that order.
		int[][] forms = { { R.id.ll2_nwwd, R.id.textview_nwwd_qk_search, R.id.button1_search_nwwd },
				{ R.id.ll3_nwwd, R.id.textview_nwwd_zswd_search, R.id.button1_nwwd_zswd_search } };
		MainActivity main = home();
		for (int[] form : forms) {
			openTile(main, R.id.wenda_layout);
			tap(main, form[0]);
			View hint = main.findViewById(form[1]);
			// The hint stays hidden until a search is sent with choices left open.
			assertEquals(View.GONE, hint.getVisibility());
			tap(main, form[2]);
			assertEquals(View.VISIBLE, hint.getVisibility());
			// The hint text is trimmed before the compare, because in one form it starts with a
			// space.
			assertEquals("提示：请完善检索条件 ^^", text(main, form[1]).trim());
			// The search button is still shown, which proves that the search did not leave the
			// form.
			assertTrue(main.findViewById(form[2]).isShown());
			// Going back to the index puts each pass of the loop at home before the tile is opened
			// again.
			tap(main, R.id.index);
		}
	}

	@Test
	public void theFuzzySearchOpensEachKindOfMatch() throws Exception {
		MainActivity main = menu(R.id.ll4_nwwd);
		type(main.getWindow().getDecorView(), R.id.editText2_mhsearch, "社会保险");
		tap(main, R.id.button1_mhsearch);
		PullDownListView list = results(main);
		// A single fuzzy query returns different kinds of match: index 1 is a policy and index 2
		// is an organisation, and each opens its own kind of page.
		assertEquals("江苏省社会保险费征缴办法", text(list, 1, R.id.textView2_mhcx_s_l_d));
		assertEquals("市社会保险基金管理中心", text(list, 2, R.id.textView2_mhcx_s_l_d));
		list.mListView.getAdapter().getView(1, null, list.mListView).performClick();
		assertTrue(page(next(main)).contains("苏人社规〔2026〕9号"));
		list.mListView.getAdapter().getView(2, null, list.mListView).performClick();
		assertTrue(page(next(main)).contains("职责：负责市直辖区的劳动就业和社会保障服务。"));
	}

	@Test
	public void aQuestionWithoutAnswerIsAskedAndLaterFound() throws Exception {
		MainActivity main = menu(R.id.ll2_nwwd);
		View form = main.getWindow().getDecorView();
		select(form, R.id.spinner1_nwwd_qk_search, "劳动关系");
		type(form, R.id.editText2_search_nwwd, "加班工资");
		tap(main, R.id.button1_search_nwwd);
		// The popup for asking a question appears only after the search reply finds no answer, so
		// the test waits for the window before reading it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View ask = popup();
		type(ask, R.id.editText1_edit_nwwd, "张三");
		type(ask, R.id.editText2_edit_nwwd, "320802198001011237");
		type(ask, R.id.editText3_edit_nwwd, "13912345678");
		type(ask, R.id.editText4_edit_nwwd, "加班工资怎么计算");
		ask.findViewById(R.id.button1_edit_nwwd).performClick();
		// A card number that differs only in its last character from the one accepted below is
		// refused with a toast.
		assertEquals("身份证号不合法，请重新输入！", ShadowToast.getTextOfLatestToast());
		type(ask, R.id.editText2_edit_nwwd, "320802198001011236");
		type(ask, R.id.editText4_edit_nwwd, "加班工资");
		ask.findViewById(R.id.button1_edit_nwwd).performClick();
		// A four-character question is refused. The twelve-character question below passes the
		// eight-character minimum that the toast names.
		assertEquals("请您至少用8个字形容您的问题", ShadowToast.getTextOfLatestToast());
		type(ask, R.id.editText4_edit_nwwd, "节假日加班工资怎么计算？");
		ask.findViewById(R.id.button1_edit_nwwd).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

		// The question asked above must now turn up in a fuzzy search opened afresh from the
		// index.
		tap(main, R.id.index);
		openTile(main, R.id.wenda_layout);
		tap(main, R.id.ll4_nwwd);
		type(main.getWindow().getDecorView(), R.id.editText2_mhsearch, "加班工资");
		tap(main, R.id.button1_mhsearch);
		assertEquals("节假日加班工资怎么计算？", text(results(main), 1, R.id.textView2_mhcx_s_l_d));
	}

	@Test
	public void aTownListsItsServiceOrganisationsThatOpen() throws Exception {
		MainActivity main = home();
		openTile(main, R.id.fuwujigou_layout);
		ExpandableListView places = (ExpandableListView) main.findViewById(R.id.expandableListView1_fwjg);
		places.expandGroup(1);
		idle();
		// The adapter counts flat rows, group headers included, so child 1 of group 1 is turned
		// into its flat position before the click.
		int child = places.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1));
		places.performItemClick(places.getAdapter().getView(child, null, places), child, 0);
		idle();
		PullDownListView list = results(main);
		// Three adapter rows, with the first organisation at index 1 followed by its name and
		// phone.
		assertEquals(3, list.mListView.getAdapter().getCount());
		assertEquals("长东街道劳动保障所", text(list, 1, R.id.textView1_fld));
		assertEquals("0517-83111000", text(list, 1, R.id.textView5_fld));
		list.mListView.getAdapter().getView(1, null, list.mListView).performClick();
		assertTrue(page(next(main)).contains("职责：负责清河区长东街道辖区的劳动就业和社会保障服务。"));
	}

	@Test
	public void theSearchWindowOpensTheOrganisationsOfAVillage() throws Exception {
		MainActivity main = home();
		openTile(main, R.id.fuwujigou_layout);
		tap(main, R.id.imageView1_fwjg);
		View search = popup();
		// The district spinner is chosen first, because the street spinner is filled by that
		// choice.
		select(search, R.id.spinner1_fwjg, "清河区");
		select(search, R.id.spinner2_fwjg, "长东街道");
		type(search, R.id.editText1_fwjg, "健康");
		search.findViewById(R.id.imageButton1_fwjg).performClick();
		idle();
		PullDownListView list = results(main);
		// The keyword narrows the street's organisations to one match at index 1.
		assertEquals(2, list.mListView.getAdapter().getCount());
		assertEquals("长东街道就业服务站", text(list, 1, R.id.textView1_fld));
	}

	@Test
	public void theProfilesListShownByACallerListsTheKnowledgeBase() throws Exception {
		MainActivity main = home();
		MainActivity.changeFragment(new Gkk());
		idle();
		// pulled down before the first page came: the refresh's end finds no adapter yet
		pullDown(list(main));
		// Three seconds of looper time let the early refresh run to its end before the rows are
		// awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		PullDownListView list = results(main);
		assertEquals("关于进一步做好高校毕业生就业工作的通知", text(list, 1, R.id.textView2_nwwd_s_l_d));
	}
}
