package com.rensatix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rensatix.stub.Backend;

import java.util.concurrent.Callable;

/**
 * Base of the app's tests: the backend stand-in runs and the app reaches it as its proxy before
 * any app class loads.
 */
public abstract class AppTest {
	static {
		Backend.start();
	}

	/**
	 * Runs the main looper until the condition holds, as the app's worker threads answer.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(100);
		}
		fail("timed out");
	}
}
