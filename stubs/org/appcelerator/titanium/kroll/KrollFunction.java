// Part of the Titanium runtime stand-in: the script function for one bound KrollMethod of a proxy;
// calls it with the raw script arguments, on the UI thread when the method asks for it.
package org.appcelerator.titanium.kroll;

import java.util.concurrent.Callable;

import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

class KrollFunction extends BaseFunction {
	private final KrollObject owner;
	final KrollMethod method;

	KrollFunction(KrollObject owner, KrollMethod method) {
		this.owner = owner;
		this.method = method;
		Scriptable top = owner.getParentScope();
		setParentScope(top);
		setPrototype(ScriptableObject.getFunctionPrototype(top));
	}

	@Override
	public String getFunctionName() {
		return method.getName();
	}

	@Override
	public Object call(Context cx, Scriptable scope, Scriptable thisObj, final Object[] args) {
		final KrollInvocation invocation = owner.invocation(method.getName());
		Object result;
		try {
			if (method.shouldRunOnUiThread() && !TiContext.isMainThread()) {
				result = TiContext.runOnUiThreadAndWait(new Callable<Object>() {
					public Object call() throws Exception {
						return method.invoke(invocation, args);
					}
				});
			} else {
				result = method.invoke(invocation, args);
			}
		} catch (RhinoException e) {
			throw e;
		} catch (Exception e) {
			throw Context.throwAsScriptRuntimeEx(e);
		}
		return result == KrollProxy.UNDEFINED ? Undefined.instance : result;
	}
}
