/*
 * Robolectric tests cover the social-security tile: the pension, medical and card-swipe queries by
 * name and ID number, the rural pension query, the HistoryUtil back and forward stack, the
 * remembered form fields, and the designated hospital and pharmacy lists. The query helper fills
 * the shared form of a menu row and sends it. The openAccount helper waits for the person's
 * account list and clicks one entry, after which the test reads the pull-down list of that
 * account's records.
 */
package com.rensatix.activity.shebaochaxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rensatix.AppTest;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.util.DBHelper;
import com.rensatix.util.HistoryUtil;
import com.rensatix.view.PullDownListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialSecurityTest extends AppTest {

	/** Fills the query form of the menu row with the person and sends it. */
	private static MainActivity query(int row, String name, String cardNo) throws Exception {
		MainActivity main = home();
		openTile(main, R.id.wuxian_layout);
		tap(main, row);
		((EditText) main.findViewById(R.id.editText1_ylcx)).setText(name);
		((EditText) main.findViewById(R.id.editText2_ylcx)).setText(cardNo);
		tap(main, R.id.button1_ylcx);
		return main;
	}

	/** Waits for the person's accounts and opens the one at the position. */
	private static void openAccount(MainActivity main, int position) throws Exception {
		// The check waits both for the account list to exist and for it to hold more than position
		// entries, because the list appears only after the reply and clicking earlier would index
		// past the adapter.
		waitFor(() -> main.findViewById(R.id.listView1_ylcx_2) != null
				&& ((ListView) main.findViewById(R.id.listView1_ylcx_2)).getCount() > position);
		ListView accounts = (ListView) main.findViewById(R.id.listView1_ylcx_2);
		// The click passes the adapter's own view and id, so the item-click listener gets the same
		// arguments as it would from a real tap.
		accounts.performItemClick(accounts.getAdapter().getView(position, null, accounts), position,
				accounts.getAdapter().getItemId(position));
		idle();
	}

	@Test
	public void pensionContributionsOfTheChosenAccountArePaged() throws Exception {
		MainActivity main = query(R.id.ll1_sbcx, "张三", "320802198001011236");
		openAccount(main, 0);
		PullDownListView list = list(main);
		waitForRows(list, 2);
		// the header, ten contributions and the "more" row
		assertEquals(12, list.mListView.getAdapter().getCount());
		assertEquals("202612", text(list, 1, R.id.textView2_ylcxld));
		assertEquals("800", text(list, 1, R.id.textView4_ylcxld));
		// The last row, index 11, loads more. The count then rises to 13, and index 12 holds
		// 202601, the oldest month after the ten that run down from 202612.
		list.mListView.getAdapter().getView(11, null, list.mListView).performClick();
		waitFor(() -> list.mListView.getAdapter().getCount() == 13);
		assertEquals("202601", text(list, 12, R.id.textView2_ylcxld));
	}

	@Test
	public void backFromTheQueryFormLeavesItOutOfTheHistoryAndAtTheHistorysStartGoesHome() throws Exception {
		MainActivity main = home();
		openTile(main, R.id.wuxian_layout);
		tap(main, R.id.ll1_sbcx);
		tap(main, R.id.backbutton_img_ylcx);
		assertNotNull(main.findViewById(R.id.ll1_sbcx));
		// Leaving the form with its back button adds nothing to the history, so there is nothing
		// to go forward to.
		assertFalse(HistoryUtil.isCanForward());

		HistoryUtil.item_forward(Ylcx.class);
		HistoryUtil.item_forward(NbcxActivity.class);
		HistoryUtil.btn_back();
		// After two forward moves and one back, the page before the current one is the first menu.
		assertEquals(SbcxActivity.class, HistoryUtil.btn_back_only());
		// The page that back left is dropped rather than kept ahead, so forward stays unavailable.
		assertFalse("the page left is not ahead", HistoryUtil.isCanForward());

		// The history is emptied and a single query form is pushed, so the screen's back has no
		// earlier page and returns to the home screen.
		HistoryUtil.backToIndex();
		HistoryUtil.item_forward(Ylcx.class);
		MainActivity.changeFragment(new Ylcx());
		idle();
		tap(main, R.id.back);
		assertNotNull(main.findViewById(R.id.bszq_text));
	}

	@Test
	public void aQueryLeftBeforeItsAnswerChangesNothing() throws Exception {
		MainActivity main = query(R.id.ll1_sbcx, "张三", "320802198001011236");
		// Leaving the form before its reply arrives must leave the menu shown once the late reply
		// has been handled.
		tap(main, R.id.backbutton_img_ylcx);
		settle(1500);
		assertNotNull(main.findViewById(R.id.ll1_sbcx));

		tap(main, R.id.ll4_sbcx);
		((EditText) main.findViewById(R.id.editText1_ylcx)).setText("张三");
		((EditText) main.findViewById(R.id.editText2_ylcx)).setText("320802198001011236");
		tap(main, R.id.button1_ylcx);
		// The second account is opened here, and the back that follows leaves before the account's
		// records arrive. The test passes as long as the late reply throws nothing.
		openAccount(main, 1);
		back(main);
		settle(1500);
	}

	@Test
	public void theQueryFormThatTheBarsBackReopensQueriesThePension() throws Exception {
		MainActivity main = home();
		openTile(main, R.id.wuxian_layout);
		tap(main, R.id.ll1_sbcx);
		// Backing out of the form returns to the menu, so the next tap opens the hospital list.
		back(main);
		idle();
		tap(main, R.id.ll5_sbcx);
		// The back bar of that list reopens the query form, whose fields are filled and sent
		// below.
		tap(main, R.id.back);
		((EditText) main.findViewById(R.id.editText1_ylcx)).setText("张三");
		((EditText) main.findViewById(R.id.editText2_ylcx)).setText("320802198001011236");
		tap(main, R.id.button1_ylcx);
		openAccount(main, 0);
		PullDownListView list = list(main);
		waitForRows(list, 2);
		assertEquals("202612", text(list, 1, R.id.textView2_ylcxld));
	}

	@Test
	public void anAccountWithoutContributionsShowsTheNoDataImageThatRetries() throws Exception {
		MainActivity main = query(R.id.ll1_sbcx, "李梅", "320804198506152010");
		openAccount(main, 1);
		View nodata = main.findViewById(R.id.nodata_image);
		waitFor(() -> nodata.getVisibility() == View.VISIBLE);
		// Tapping the no-data image starts the load again: the progress bar shows at once, and the
		// image comes back when the account still has nothing.
		nodata.performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.progressBar1_ylcxl).getVisibility());
		waitFor(() -> nodata.getVisibility() == View.VISIBLE);
	}

	@Test
	public void aWrongIdNumberIsRefusedAndAPersonWithoutAccountIsTold() throws Exception {
		// A card number that differs only in its last character from the accepted one is refused
		// at once, and the form stays open.
		MainActivity main = query(R.id.ll1_sbcx, "张三", "320802198001011237");
		assertEquals("身份证号码不合法！请重新提交", ShadowToast.getTextOfLatestToast());
		assertNotNull(main.findViewById(R.id.button1_ylcx));

		((EditText) main.findViewById(R.id.editText2_ylcx)).setText("320802199001011003");
		tap(main, R.id.button1_ylcx);
		// A well-formed number that has no account is reported only after the reply, so the test
		// waits for the toast.
		waitFor(() -> "账号查询不到！请重新提交".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theFormRemembersTheNameAndIdNumber() throws Exception {
		MainActivity main = home();
		openTile(main, R.id.wuxian_layout);
		tap(main, R.id.ll1_sbcx);
		((EditText) main.findViewById(R.id.editText1_ylcx)).setText("李梅");
		((EditText) main.findViewById(R.id.editText2_ylcx)).setText("320804198506152010");
		tap(main, R.id.checkBox1);
		// Checking the box stores the card number through DBHelper, and unchecking it clears the
		// stored value to null.
		assertEquals("320804198506152010", DBHelper.getUserinformation(DBHelper.LOGINSFZ));
		tap(main, R.id.checkBox1);
		assertNull(DBHelper.getUserinformation(DBHelper.LOGINSFZ));
	}

	@Test
	public void theYearlyMedicalAccountOfAnIdNumberWithCheckDigitZero() throws Exception {
		// The ID number here ends in 0. Index 1 shows the 2026 year and its amount with two
		// decimals.
		MainActivity main = query(R.id.ll2_sbcx, "李梅", "320804198506152010");
		openAccount(main, 0);
		PullDownListView list = list(main);
		waitForRows(list, 1);
		assertEquals("2026", text(list, 1, R.id.textView1_ybcxld));
		assertEquals("3300.00", text(list, 1, R.id.textView3_ybcxld));
	}

	@Test
	public void cardSwipesShowPlaceDateBalanceAndAmount() throws Exception {
		MainActivity main = query(R.id.ll4_sbcx, "张三", "320802198001011236");
		openAccount(main, 0);
		PullDownListView list = list(main);
		waitForRows(list, 2);
		assertEquals("市第一人民医院", text(list, 1, R.id.textView1_ybskmx_d));
		assertEquals("2026-11-02", text(list, 1, R.id.textView2_ybskmx_d));
		assertEquals("账户余额:1379.50\u00a5", text(list, 1, R.id.textView3_ybskmx_d));
		assertEquals("本次消费:120.50\u00a5", text(list, 1, R.id.yibaoshuaka_Cost_text));
	}

	@Test
	public void theRuralPensionOfAnIdNumberEndingInXShowsRecordAndAmounts() throws Exception {
		MainActivity main = home();
		openTile(main, R.id.wuxian_layout);
		tap(main, R.id.ll3_sbcx);
		((EditText) main.findViewById(R.id.editText2_nbsearch)).setText("32080219900101102X");
		tap(main, R.id.checkBox2);
		// The rural form's check box stores an ID that ends in X, unchanged, under nb_idcard in
		// the SP preferences.
		assertEquals("32080219900101102X",
				main.getSharedPreferences("SP", Context.MODE_PRIVATE).getString("nb_idcard", ""));
		tap(main, R.id.button1_nbsearch);
		waitFor(() -> main.findViewById(R.id.tv1_nbcxd_1) != null && "王芳".equals(text(main, R.id.tv1_nbcxd_1)));
		assertEquals("城乡居民养老保险", text(main, R.id.tv7_nbcxd_1));
		// The second tab holds the amounts, so it is opened before that field is read.
		tap(main, R.id.text2_nbcx);
		assertEquals("10015.30", text(main, R.id.tv11_nbcxd_2));
	}

	@Test
	public void designatedHospitalsArePagedAndFoundByName() throws Exception {
		MainActivity main = home();
		openTile(main, R.id.wuxian_layout);
		tap(main, R.id.ll5_sbcx);
		PullDownListView list = list(main);
		// pulled down while the first page loads
		pullDown(list);
		settle(1500);
		// Twelve adapter rows: a header, ten hospitals and a more row. Tapping that row at index
		// 11 brings the eleventh hospital in its place, and no more row follows.
		assertEquals(12, list.mListView.getAdapter().getCount());
		assertEquals("市第一人民医院", text(list, 1, R.id.textView5_ybddjg_ld));
		list.mListView.getAdapter().getView(11, null, list.mListView).performClick();
		waitForText(list, 11, R.id.textView5_ybddjg_ld, "开发区社区卫生服务中心");
		assertEquals("all eleven, no more row", 12, list.mListView.getAdapter().getCount());

		PullDownListView found = search(main, "区人民");
		waitForRows(found, 1);
		// The name search yields four adapter rows, with its first match at index 1 and that
		// hospital's phone beside it.
		assertEquals(4, found.mListView.getAdapter().getCount());
		assertEquals("清江浦区人民医院", text(found, 1, R.id.textView5_ybddjg_ld));
		assertEquals("0517-80875000", text(found, 1, R.id.textView7_ybddjg_ld));
	}

	@Test
	public void designatedPharmaciesAreListedAndFoundByName() throws Exception {
		MainActivity main = home();
		openTile(main, R.id.wuxian_layout);
		tap(main, R.id.ll6_sbcx);
		PullDownListView list = list(main);
		waitForRows(list, 2);
		// Four adapter rows, with the contact name read at index 1.
		assertEquals(4, list.mListView.getAdapter().getCount());
		assertEquals("王敏", text(list, 1, R.id.textView7_ybddjg_ld));

		PullDownListView found = search(main, "天颐");
		waitForRows(found, 2);
		assertEquals(3, found.mListView.getAdapter().getCount());
		assertEquals("天颐药房健康路店", text(found, 2, R.id.textView5_ybddjg_ld));
	}
}
