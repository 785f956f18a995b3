// Stand-in for the Titanium runtime's KrollCallback: a script function kept by Java and called
// on the script thread.
package org.appcelerator.titanium.kroll;

import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.util.AsyncResult;
import org.appcelerator.titanium.util.Log;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class KrollCallback {
	private static final String LCAT = "KrollCallback";

	private final Function function;
	private final Scriptable scope;

	public KrollCallback(Function function, Scriptable scope) {
		this.function = function;
		this.scope = scope == null ? function.getParentScope() : ScriptableObject.getTopLevelScope(scope);
	}

	public Function getFunction() {
		return function;
	}

	/**
	 * Calls the function with the given Java arguments. On the script thread the result comes back;
	 * from any other thread the call is queued there and null is returned.
	 */
	public Object call(final Object... args) {
		KrollBridge bridge = KrollBridge.getCurrent();
		if (bridge != null && !bridge.isScriptThread()) {
			bridge.post(new Runnable() {
				public void run() {
					call(args);
				}
			});
			return null;
		}
		Context cx = Context.enter();
		try {
			Object[] jsArgs = new Object[args.length];
			for (int i = 0; i < args.length; i++) {
				jsArgs[i] = KrollConverter.getInstance().convertNative(null, args[i]);
			}
			return function.call(cx, scope, scope, jsArgs);
		} catch (RhinoException e) {
			Log.e(LCAT, "Script error in callback: " + e.getMessage(), e);
			return null;
		} finally {
			Context.exit();
		}
	}

	/**
	 * Calls on the script thread and waits up to timeoutMillis for the result (null when it takes
	 * longer).
	 */
	public Object callAndWait(final KrollDict data, long timeoutMillis) {
		KrollBridge bridge = KrollBridge.getCurrent();
		if (bridge == null || bridge.isScriptThread()) {
			return call(data);
		}
		final AsyncResult result = new AsyncResult(null);
		bridge.post(new Runnable() {
			public void run() {
				result.setResult(call(data));
			}
		});
		return result.getResult(timeoutMillis);
	}

	/** Queues a call with the event data on the script thread. */
	public void callAsync(final KrollDict data) {
		KrollBridge bridge = KrollBridge.getCurrent();
		Runnable task = new Runnable() {
			public void run() {
				call(data);
			}
		};
		if (bridge == null) {
			task.run();
		} else {
			bridge.post(task);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof KrollCallback && ((KrollCallback) o).function == function;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(function);
	}
}
