// Part of the Titanium runtime stand-in: the script object that stands for one proxy. Names are
// looked up in the proxy's binding, then in the proxy's property dictionary.
package org.appcelerator.titanium.kroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollProperty;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyBindingGen;
import org.appcelerator.titanium.TiContext;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class KrollObject extends ScriptableObject {
	private final KrollProxy proxy;
	private final KrollProxyBindingGen binding;
	private final Map<String, KrollFunction> functions = new HashMap<String, KrollFunction>();
	/** Script values put on the proxy, with the Java value each became. */
	private final Map<String, Object[]> scriptValues = new HashMap<String, Object[]>();

	private KrollObject(Scriptable scope, KrollProxy proxy) {
		this.proxy = proxy;
		this.binding = proxy.getBinding();
		Scriptable top = ScriptableObject.getTopLevelScope(scope);
		setParentScope(top);
		setPrototype(ScriptableObject.getObjectPrototype(top));
	}

	/** The one script object of proxy. */
	public static KrollObject wrap(Scriptable scope, KrollProxy proxy) {
		synchronized (proxy) {
			Object existing = proxy.getScriptObject();
			if (existing instanceof KrollObject) {
				return (KrollObject) existing;
			}
			KrollObject object = new KrollObject(scope, proxy);
			proxy.setScriptObject(object);
			object.binding.bindContextSpecific(KrollBridge.getCurrent(), proxy);
			return object;
		}
	}

	public KrollProxy getProxy() {
		return proxy;
	}

	@Override
	public String getClassName() {
		return binding.getShortAPIName();
	}

	KrollInvocation invocation(String name) {
		TiContext context = proxy.getTiContext();
		return new KrollInvocation(context, getParentScope(), proxy, name);
	}

	@Override
	public boolean has(String name, Scriptable start) {
		return binding.getBinding(name) != null || proxy.hasProperty(name) || super.has(name, start);
	}

	@Override
	public Object get(String name, Scriptable start) {
		Object b = binding.getBinding(name);
		if (b instanceof KrollMethod) {
			synchronized (functions) {
				KrollFunction f = functions.get(name);
				if (f == null || f.method != b) {
					f = new KrollFunction(this, (KrollMethod) b);
					functions.put(name, f);
				}
				return f;
			}
		}
		if (b instanceof KrollProperty) {
			KrollProperty property = (KrollProperty) b;
			return property.isReadable() ? property.get(invocation(name)) : Context.getUndefinedValue();
		}
		if (b != null) {
			return KrollConverter.getInstance().convertNative(invocation(name), b);
		}
		if (proxy.hasProperty(name)) {
			Object value = proxy.getProperty(name);
			Object[] kept = scriptValues.get(name);
			if (kept != null && kept[0] == value) {
				return kept[1];
			}
			Object result = KrollConverter.getInstance().convertNative(invocation(name), value);
			return result == null && value == null ? null : result;
		}
		return super.get(name, start);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		Object b = binding.getBinding(name);
		if (b instanceof KrollProperty) {
			KrollProperty property = (KrollProperty) b;
			if (property.isWritable()) {
				property.set(invocation(name), value);
			}
			return;
		}
		Object javaValue = KrollConverter.getInstance().convertJavascript(invocation(name), value, Object.class);
		if (value instanceof Scriptable) {
			scriptValues.put(name, new Object[] { javaValue, value });
		} else {
			scriptValues.remove(name);
		}
		proxy.setProperty(name, javaValue, true);
	}

	@Override
	public void delete(String name) {
		scriptValues.remove(name);
		proxy.getProperties().remove(name);
		super.delete(name);
	}

	@Override
	public Object[] getIds() {
		List<Object> ids = new ArrayList<Object>(proxy.getProperties().keySet());
		for (Object id : super.getIds()) {
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}
		return ids.toArray();
	}
}
