/*
 * Robolectric tests cover the settings reached from the home page's "更多" button and the app's
 * update flow. Brightness and text size are set through the settings' seek bars and checked on
 * newly built screens, and user information stored through DBHelper is cleared after a
 * confirmation. The update check, download and install are driven through alert dialogs,
 * UpdateAPKActivity and ConfigurationActivity, with their state read back from the "update_apk"
 * shared preferences. A package that fails its check must leave neither the finished flag nor the
 * file behind. The last test delivers the home-key broadcast to the receiver the main screen
 * registered.
 */
package com.rensatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.rensatix.AppTest;
import com.rensatix.util.DBHelper;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

	/** Opens the settings with the "更多" button of the home page. */
	private static Activity settings(MainActivity main) {
		// The click starts the settings as a new activity, which next(main) is used to reach.
		main.findViewById(R.id.more).performClick();
		return next(main);
	}

	/**
	 * Starts ConfigurationActivity directly with an int extra DIALOG_MARK; these tests pass 3 for
	 * the update check.
	 */
	private static Activity configuration(int mark) {
		Bundle extras = new Bundle();
		extras.putInt("DIALOG_MARK", mark);
		return Robolectric.buildActivity(ConfigurationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ConfigurationActivity.class).putExtras(extras))
				.setup().get();
	}

	/**
	 * The update flow keeps its state here: "filePath" for the downloaded package and the
	 * "download_finish" and "update_finish" flags.
	 */
	private static SharedPreferences updatePrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("update_apk", Context.MODE_PRIVATE);
	}

	private static void slide(Activity activity, int id, int progress) {
		SeekBar bar = (SeekBar) activity.findViewById(id);
		// setProgress alone does not call onStopTrackingTouch, so the bar's registered listener is
		// called by hand to run the code that reacts when the user lets go.
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void theBrightnessIsSavedAndEveryScreenStartsWithIt() throws Exception {
		MainActivity main = home();
		Activity settings = settings(main);
		slide(settings, R.id.changeBrightness_SeekBar, 102);
		// The expected brightness 0.4 matches 102 / 255, while the label shows the raw progress
		// 102.
		assertEquals(0.4f, settings.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals("102", text(settings, R.id.useSystemBrightness_text));
		// A newly built CommonWebView must start at the saved brightness.
		Activity article = Robolectric.buildActivity(CommonWebView.class).setup().get();
		assertEquals(0.4f, article.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void pagesOpenAtTheTextSizeThatTheSettingsShow() throws Exception {
		MainActivity main = home();
		Activity settings = settings(main);
		// Before any change the settings show 100% and an article's WebView has text zoom 100.
		assertEquals("100%", text(settings, R.id.currFontsize_text));
		Activity article = Robolectric.buildActivity(CommonWebView.class).setup().get();
		WebView page = (WebView) article.findViewById(R.id.webview_popw_detail);
		assertEquals(100, page.getSettings().getTextZoom());

		// Progress 100 must show 150%, give later pages a zoom of 150, and still show 150% when
		// the settings are opened again.
		slide(settings, R.id.changeDetailFontsize_SeekBar, 100);
		assertEquals("150%", text(settings, R.id.currFontsize_text));
		article = Robolectric.buildActivity(CommonWebView.class).setup().get();
		page = (WebView) article.findViewById(R.id.webview_popw_detail);
		assertEquals(150, page.getSettings().getTextZoom());
		assertEquals("150%", text(settings(main), R.id.currFontsize_text));
	}

	@Test
	public void clearingTheUserInformationAsksThenRemovesIt() throws Exception {
		MainActivity main = home();
		// Three entries are stored first so the state reads as clearable.
		DBHelper.toStoreUserInformation(DBHelper.LOGINSFZ, "320802198001011234");
		DBHelper.toStoreUserInformation(DBHelper.LOGINPWD, "secret");
		DBHelper.toStoreUserInformation(DBHelper.USERNAME, "张三");
		Activity settings = settings(main);
		assertEquals("可清理", text(settings, R.id.clearUserInfo_state_text));
		// The first tap opens a confirmation screen, and only its clear button removes the three
		// entries.
		settings.findViewById(R.id.clearUserInfo_rl).performClick();
		Activity ask = next(settings);
		ask.findViewById(R.id.clear_immediate).performClick();
		assertNull(DBHelper.getUserinformation(DBHelper.LOGINSFZ));
		assertNull(DBHelper.getUserinformation(DBHelper.LOGINPWD));
		assertNull(DBHelper.getUserinformation(DBHelper.USERNAME));

		settings = settings(main);
		assertEquals("已清理", text(settings, R.id.clearUserInfo_state_text));
		// With nothing stored, the same tap shows a toast at once instead of the confirmation.
		settings.findViewById(R.id.clearUserInfo_rl).performClick();
		assertEquals("内存已清理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsTheAppAndCloses() throws Exception {
		Activity settings = settings(home());
		settings.findViewById(R.id.aboutus_rl).performClick();
		Activity about = next(settings);
		assertTrue(text(about, R.id.aboutus_text).startsWith("人社服务"));
		about.findViewById(R.id.backbut_imagebutton).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void aNewerVersionIsDownloadedAndItsPackageIsCheckedBeforeInstalling() throws Exception {
		MainActivity main = home();
		// After home() the update offer appears as an alert, and accepting it opens the download
		// screen.
		AlertDialog offer = alert("检测到新版本,建议您更新软");
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(main.getMainLooper()).idle();
		Activity update = next(main);
		View finished = update.findViewById(R.id.downloadFinishedDialog);
		waitFor(() -> finished.getVisibility() == View.VISIBLE);
		// Once complete, both sides of the progress text are the file size in whole kilobytes; for
		// example 5120 bytes gives "5k/5k".
		long size = new File(updatePrefs().getString("filePath", "")).length();
		assertEquals(size / 1024 + "k/" + size / 1024 + "k", text(update, R.id.progress_desr));
		assertTrue(updatePrefs().getBoolean("download_finish", false));

		// Opening home again after the finished download brings the install offer instead of the
		// download offer.
		home();
		AlertDialog offerInstall = alert("掌上就业下载完毕，现在更新？");
		offerInstall.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(offerInstall.getContext().getMainLooper()).idle();
		// The package fails its check, so the flag is cleared and the file deleted, which forces a
		// new download.
		assertEquals("安装包校验失败，请重新下载", ShadowToast.getTextOfLatestToast());
		assertFalse(updatePrefs().getBoolean("download_finish", true));
		assertFalse(new File(updatePrefs().getString("filePath", "")).exists());
	}

	@Test
	public void noScreenInstallsADownloadedPackageThatFailsTheCheck() throws Exception {
		home();
		// The flags are set as if a download had finished and not been installed.
		updatePrefs().edit().putBoolean("download_finish", true).putBoolean("update_finish", false).commit();
		Activity cancelled = Robolectric.buildActivity(UpdateAPKActivity.class).setup().get();
		// Cancelling must clear download_finish even though it was set just before.
		cancelled.findViewById(R.id.download_cancel).performClick();
		idle();
		assertFalse("a cancelled download is not finished", updatePrefs().getBoolean("download_finish", true));

		// A new UpdateAPKActivity downloads again; installing after it finishes must start no
		// installer, toast and delete the failing package.
		Activity update = Robolectric.buildActivity(UpdateAPKActivity.class).setup().get();
		View finished = update.findViewById(R.id.downloadFinishedDialog);
		waitFor(() -> finished.getVisibility() == View.VISIBLE);
		update.findViewById(R.id.update_immediate).performClick();
		assertNull(shadowOf(update).getNextStartedActivity());
		assertEquals("安装包校验失败，请重新下载", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(updatePrefs().getString("filePath", "")).exists());

		// The flag is set again and the toasts reset so that the toast asserted below comes from
		// ConfigurationActivity's own check.
		updatePrefs().edit().putBoolean("download_finish", true).commit();
		ShadowToast.reset();
		Activity check = configuration(3);
		waitFor(() -> "掌上就业下载完毕，现在更新？".equals(text(check, R.id.selectDownloadOrUpdate_text)));
		check.findViewById(R.id.selectDownloadOrUpdate_yes).performClick();
		assertNull(shadowOf(check).getNextStartedActivity());
		assertEquals("安装包校验失败，请重新下载", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCheckByHandOffersTheNewerVersionOrSaysThereIsNone() throws Exception {
		home();
		Activity check = configuration(3);
		View offer = check.findViewById(R.id.selectDownloadOrUpdate);
		waitFor(() -> offer.getVisibility() == View.VISIBLE);
		assertEquals("检测到新版本,建议您更新软件！", text(check, R.id.selectDownloadOrUpdate_text));

		// Raising the installed versionCode to 2 through Robolectric's package manager shadow is
		// enough for a new check to report no newer version.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
		Activity upToDate = configuration(3);
		waitFor(() -> "已是最新版本!".equals(text(upToDate, R.id.update_text)));
	}

	@Test
	public void theChosenFontSizeIsSaved() {
		Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.radioButton3).performClick();
		// The third radio button stores 2 and the second stores 0 under "fontsize" in "SP"; the
		// default -1 would show a missing key.
		assertEquals(2, set.getApplication().getSharedPreferences("SP", Context.MODE_PRIVATE).getInt("fontsize", -1));
		set.findViewById(R.id.radioButton2).performClick();
		assertEquals(0, set.getApplication().getSharedPreferences("SP", Context.MODE_PRIVATE).getInt("fontsize", -1));
	}

	@Test
	public void leavingWithTheHomeKeyGivesTheSystemBrightnessBack() throws Exception {
		MainActivity main = home();
		// The stored system brightness, 80, is the value that leaving must restore.
		DBHelper.toStoreUserInformation(DBHelper.SYSTEM_BRIGHTNESS, "80");
		Intent homeKey = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
		// the receiver that the main screen registered for the action gets it, with that screen as
		// its context as on a device
		List<BroadcastReceiver> receivers = shadowOf(main.getApplication()).getReceiversForIntent(homeKey);
		assertEquals(1, receivers.size());
		// Called with main as context, the receiver must write 80 back to the system setting and
		// drop the window's own brightness override.
		receivers.get(0).onReceive(main, homeKey);
		assertEquals(80, Settings.System.getInt(main.getContentResolver(), "screen_brightness"));
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
				main.getWindow().getAttributes().screenBrightness, 0f);
	}

	private static AlertDialog alert(String message) throws Exception {
		// The latest alert dialog must exist and carry exactly this message; an earlier dialog
		// with another message does not end the wait.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
