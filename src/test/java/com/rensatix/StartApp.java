/*
 * Drives the app on Robolectric from the guide screen to the home screen and saves what the home
 * screen draws as a PNG. The guide's pages are shown in turn, and the visible enter button is
 * clicked. The activity that the click asked for is built from its intent. The test then waits for
 * the first news rows before drawing the window into a bitmap.
 */
package com.rensatix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;

import com.rensatix.activity.InitActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.view.PullDownListView;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the launcher on Robolectric through its guide to the home screen, and saves a
 * picture of that screen as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		ViewPager guide = (ViewPager) init.findViewById(R.id.indexPhotoScroll_viewPager);
		for (int page = 0; page < 3; page++) {
			guide.setCurrentItem(page);
			// The condition holds at once, so this only runs the main looper one time for each
			// page.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return true;
				}
			});
		}
		for (int i = 0; i < guide.getChildCount(); i++) {
			View enter = guide.getChildAt(i).findViewById(R.id.enter_button);
			if (enter.getVisibility() == View.VISIBLE) {
				enter.performClick();
			}
		}
		Intent next = shadowOf(init).getNextStartedActivity();
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		final PullDownListView news = (PullDownListView) main.findViewById(R.id.sreach_list);
		// The count includes the header and any more row, so a count above two means at least one
		// news item has loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter rows = news.mListView.getAdapter();
				return rows != null && rows.getCount() > 2;
			}
		});
		View screen = main.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The file is written relative to the working directory, so the target folder must already
		// exist.
		FileOutputStream out = new FileOutputStream("target/home.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("home screen saved as target/home.png");
	}
}
