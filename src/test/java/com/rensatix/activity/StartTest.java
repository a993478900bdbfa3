/*
 * Robolectric tests cover the three-page guide shown by InitActivity and the first news column on
 * the home screen. The currentPage helper finds the guide page in view by comparing each page's
 * left edge with the pager's scroll offset, and the skip and enter checks rely on it.
 */
package com.rensatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.rensatix.AppTest;
import com.rensatix.view.PullDownListView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	/** The guide page at the pager's current position. */
	private static View currentPage(ViewPager pager) {
		// Idling runs the pending layout so pages have positions after setCurrentItem.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The page in view is the one whose left edge equals the scroll offset; with pages 480
			// wide and item 2 shown, scrollX is 960 and the page at left 960 is returned.
			if (page.getLeft() - pager.getScrollX() == 0) {
				return page;
			}
		}
		throw new AssertionError("no page shown");
	}

	@Test
	public void skipOnEachGuidePageOpensTheHomeScreen() {
		// Each guide page gets a fresh InitActivity, since skipping finishes the one before.
		for (int index = 0; index < 3; index++) {
			InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
			ViewPager pager = (ViewPager) init.findViewById(R.id.indexPhotoScroll_viewPager);
			pager.setCurrentItem(index, false);
			currentPage(pager).findViewById(R.id.skip_button).performClick();
			Intent next = shadowOf(init).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			// Skip must both start MainActivity and finish the guide.
			assertTrue(init.isFinishing());
		}
	}

	@Test
	public void enterShowsOnlyOnTheLastGuidePage() {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		ViewPager pager = (ViewPager) init.findViewById(R.id.indexPhotoScroll_viewPager);
		// On the first page enter is hidden; on the last, skip is hidden and enter opens
		// MainActivity.
		assertEquals(View.GONE, currentPage(pager).findViewById(R.id.enter_button).getVisibility());
		pager.setCurrentItem(2, false);
		View last = currentPage(pager);
		assertEquals(View.GONE, last.findViewById(R.id.skip_button).getVisibility());
		last.findViewById(R.id.enter_button).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(init).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeShowsTheFirstNewsColumnFromTheServer() throws Exception {
		PullDownListView list = list(home());
		// the header row, the twelve rows of the first page, and the "more" row
		assertEquals(14, list.mListView.getAdapter().getCount());
		assertEquals("市人社局部署年末就业服务工作", text(list, 1, R.id.textView1_ld));
		// The first row is dated the day before today.
		assertEquals(LocalDate.now().minusDays(1).toString(), text(list, 1, R.id.textView2_ld));
	}
}
