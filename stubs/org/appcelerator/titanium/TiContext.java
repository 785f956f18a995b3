// Stand-in for the Titanium runtime's TiContext: the activity, base URL and script bridge a
// script runs with, plus the hops to the UI thread.
package org.appcelerator.titanium;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.appcelerator.titanium.kroll.KrollBridge;
import org.appcelerator.titanium.util.AsyncResult;

public class TiContext {
	private static Handler mainHandler;

	private final Activity activity;
	private final String baseUrl;
	private KrollBridge krollBridge;

	public TiContext(Activity activity, String baseUrl) {
		this.activity = activity;
		this.baseUrl = baseUrl;
	}

	public Activity getActivity() {
		return activity;
	}

	public TiRootActivity getRootActivity() {
		return getTiApp().getRootActivity();
	}

	public TiApplication getTiApp() {
		return TiApplication.getInstance();
	}

	public KrollBridge getKrollBridge() {
		return krollBridge;
	}

	public void setKrollBridge(KrollBridge bridge) {
		krollBridge = bridge;
	}

	public boolean isUIThread() {
		return isMainThread();
	}

	public static boolean isMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	/** An app:// URL for path, relative to this context's base URL unless it has a scheme. */
	public String resolveUrl(String scheme, String path) {
		if (path == null || path.contains("://")) {
			return path;
		}
		if (path.startsWith("/")) {
			return "app:/" + path;
		}
		String base = baseUrl == null ? "app://" : baseUrl.substring(0, baseUrl.lastIndexOf('/') + 1);
		return (scheme != null && !base.startsWith(scheme) ? scheme + "://" : base) + path;
	}

	private static synchronized Handler mainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	/** Runs task on the UI thread: at once when already there, else posted. */
	public static void runOnUiThread(Runnable task) {
		if (isMainThread()) {
			task.run();
		} else {
			mainHandler().post(task);
		}
	}

	/** Runs task on the UI thread and waits for its result. */
	public static Object runOnUiThreadAndWait(final Callable<?> task) throws Exception {
		if (isMainThread()) {
			return task.call();
		}
		final AsyncResult result = new AsyncResult(null);
		mainHandler().post(new Runnable() {
			public void run() {
				try {
					result.setResult(task.call());
				} catch (Throwable e) {
					result.setException(e);
				}
			}
		});
		return result.getResultOrThrow();
	}
}
