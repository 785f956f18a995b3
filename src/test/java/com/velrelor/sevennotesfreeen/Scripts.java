package com.velrelor.sevennotesfreeen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.appcelerator.titanium.TiRootActivity;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Undefined;
import org.robolectric.Robolectric;

/** Starts the launcher activity and runs script text on the script thread while the UI thread turns. */
public final class Scripts {
	private Scripts() {
	}

	/**
	 * Polls every 5 ms for up to 10 s. The main looper is idled between checks, so UI work posted
	 * by the script thread runs during the wait.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** The launcher activity, once app.js has opened its window. */
	public static TiRootActivity start() throws Exception {
		// app.js runs on the script thread, so its window appears only after setup returns.
		final TiRootActivity activity = Robolectric.buildActivity(_7notesMiniForAndroidActivity.class).setup().get();
		waitFor(() -> activity.getTopWindow() != null);
		return activity;
	}

	/** Evaluates source in the app's scope; strings, numbers and booleans come back as they are. */
	static Object eval(final String source) throws Exception {
		// Slot 0 holds the result and slot 1 any throwable; an array lets the lambda write them.
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		KrollBridge.getCurrent().post(() -> {
			// Rhino needs a Context entered on the evaluating thread. It is exited in finally, so
			// a failing script does not leave it entered.
			Context cx = Context.enter();
			try {
				result[0] = cx.evaluateString(KrollBridge.getScope(), source, "test", 1, null);
			} catch (Throwable e) {
				result[1] = e;
			} finally {
				Context.exit();
				done.countDown();
			}
		});
		// A non-blocking check inside waitFor keeps turning the main looper. A blocking await
		// would stall any script step that waits for the UI thread.
		waitFor(() -> done.await(0, TimeUnit.MILLISECONDS));
		if (result[1] != null) {
			throw new AssertionError("script failed", (Throwable) result[1]);
		}
		// undefined comes back as null.
		return result[0] instanceof Undefined ? null : result[0];
	}
}
