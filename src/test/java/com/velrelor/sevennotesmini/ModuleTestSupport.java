package com.velrelor.sevennotesmini;

import com.velrelor.sevennotesfreeen.Scripts;

import java.util.concurrent.Callable;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiRootActivity;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.appcelerator.titanium.kroll.KrollObject;
import org.appcelerator.titanium.util.AsyncResult;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app and runs script snippets on its script thread. */
final class ModuleTestSupport {
	private ModuleTestSupport() {
	}

	static TiRootActivity startApp() {
		try {
			return Scripts.start();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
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
					result.setResult(e);
				} finally {
					Context.exit();
				}
			}
		});
		Object value = null;
		// the main looper turns meanwhile, for methods that run on the UI thread
		for (int i = 0; i < 1000 && value == null; i++) {
			ShadowLooper.idleMainLooper();
			value = result.getResult(10);
		}
		if (!(value instanceof String)) {
			throw new AssertionError("script failed or timed out: " + script, (Throwable) value);
		}
		return (String) value;
	}

	/** The proxy a script holds in a global variable. */
	static KrollProxy proxy(String name) {
		return ((KrollObject) ScriptableObject.getProperty(KrollBridge.getScope(), name)).getProxy();
	}

	/** Waits until condition holds, running the main looper meanwhile. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		Scripts.waitFor(condition);
	}

	/** Defines the script function record, which stores its argument's fields, joined, in the global "answer". */
	static void recorder(String fields) {
		eval("var answer = 'none'; function record(e) { answer = [" + fields + "].join(); } ''");
	}

	/** What record stored, once a callback has called it. */
	static String answer() throws Exception {
		waitFor(() -> !"none".equals(eval("answer")));
		return eval("answer");
	}
}
