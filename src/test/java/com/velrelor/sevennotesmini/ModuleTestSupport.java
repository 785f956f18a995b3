package com.velrelor.sevennotesmini;

import com.velrelor.sevennotesfreeen._7notesMiniForAndroidActivity;

import java.util.concurrent.Callable;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiRootActivity;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.appcelerator.titanium.kroll.KrollObject;
import org.appcelerator.titanium.util.AsyncResult;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app and runs script snippets on its script thread. */
final class ModuleTestSupport {
	private ModuleTestSupport() {
	}

	static TiRootActivity startApp() {
		return Robolectric.buildActivity(_7notesMiniForAndroidActivity.class).setup().get();
	}

	/** Binds each proxy to a global name (name, proxy, name, proxy...) and returns the script's result as a string. */
	static String eval(final String script, final Object... globals) {
		final KrollBridge bridge = KrollBridge.getCurrent();
		final AsyncResult result = new AsyncResult(null);
		bridge.post(new Runnable() {
			public void run() {
				Context cx = Context.enter();
				try {
					Scriptable scope = KrollBridge.getScope();
					for (int i = 0; i < globals.length; i += 2) {
						ScriptableObject.putProperty(scope, (String) globals[i], KrollObject.wrap(scope, (KrollProxy) globals[i + 1]));
					}
					result.setResult(Context.toString(cx.evaluateString(scope, script, "test", 1, null)));
				} catch (Throwable e) {
					result.setResult("error: " + e);
				} finally {
					Context.exit();
				}
			}
		});
		return (String) result.getResult(10000);
	}

	/** Waits until condition holds, running the main looper meanwhile. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}
}
