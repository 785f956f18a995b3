// Stand-in for the Titanium runtime's KrollProxyBindingGen: base of the generated bindings that
// show a proxy class to scripts. Answers the event methods every proxy has and the members the
// stand-in's own proxies mark with KrollApi.
package org.appcelerator.kroll;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.appcelerator.titanium.kroll.KrollCallback;

public class KrollProxyBindingGen {
	private static final Map<Class<?>, KrollProxyBindingGen> byClass = new HashMap<Class<?>, KrollProxyBindingGen>();

	protected HashMap<String, Object> bindings = new HashMap<String, Object>();
	private Class<?> boundClass = KrollProxy.class;
	private Map<String, Object> exposed;

	public KrollProxyBindingGen() {
	}

	/** The binding for a proxy class: its XxxBindingGen, or its nearest superclass's. */
	public static KrollProxyBindingGen forClass(Class<?> proxyClass) {
		synchronized (byClass) {
			KrollProxyBindingGen binding = byClass.get(proxyClass);
			if (binding != null) {
				return binding;
			}
			for (Class<?> c = proxyClass; c != null; c = c.getSuperclass()) {
				try {
					Class<?> gen = Class.forName(c.getName() + "BindingGen", true, proxyClass.getClassLoader());
					binding = (KrollProxyBindingGen) gen.getDeclaredConstructor().newInstance();
					break;
				} catch (ClassNotFoundException e) {
					// try the superclass
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
			binding.boundClass = proxyClass;
			byClass.put(proxyClass, binding);
			return binding;
		}
	}

	public Object getBinding(String name) {
		Object binding = bindings.get(name);
		if (binding != null) {
			return binding;
		}
		if (name.equals("addEventListener") || name.equals("removeEventListener")) {
			final boolean add = name.equals("addEventListener");
			binding = new KrollMethod(name) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args) {
					org.appcelerator.kroll.util.KrollBindingUtils.assertRequiredArgs(args, 2, name);
					String event = (String) KrollConverter.getInstance().convertJavascript(invocation, args[0], String.class);
					KrollCallback callback = (KrollCallback) KrollConverter.getInstance().convertJavascript(invocation, args[1], KrollCallback.class);
					if (add) {
						invocation.getProxy().addEventListener(event, callback);
					} else {
						invocation.getProxy().removeEventListener(event, callback);
					}
					return KrollProxy.UNDEFINED;
				}
			};
			bindings.put(name, binding);
			return binding;
		}
		if (name.equals("fireEvent")) {
			binding = new KrollMethod(name) {
				@Override
				public Object invoke(KrollInvocation invocation, Object[] args) {
					org.appcelerator.kroll.util.KrollBindingUtils.assertRequiredArgs(args, 1, name);
					KrollConverter converter = KrollConverter.getInstance();
					String event = (String) converter.convertJavascript(invocation, args[0], String.class);
					Object data = args.length > 1 ? converter.convertJavascript(invocation, args[1], KrollDict.class) : null;
					return invocation.getProxy().fireEvent(event, data instanceof KrollDict ? (KrollDict) data : null);
				}
			};
			bindings.put(name, binding);
			return binding;
		}
		return exposed().get(name);
	}

	private Map<String, Object> exposed() {
		synchronized (this) {
			if (exposed == null) {
				exposed = new HashMap<String, Object>();
				Map<String, Method[]> accessors = new HashMap<String, Method[]>();
				for (Method m : boundClass.getMethods()) {
					KrollApi api = m.getAnnotation(KrollApi.class);
					if (api == null || Modifier.isStatic(m.getModifiers())) {
						continue;
					}
					if (!api.property()) {
						exposed.put(api.name().isEmpty() ? m.getName() : api.name(), method(m));
						continue;
					}
					String name = api.name();
					boolean setter = m.getName().startsWith("set") && m.getParameterTypes().length > 0;
					if (name.isEmpty()) {
						String n = m.getName().replaceFirst("^(get|set|is)", "");
						name = Character.toLowerCase(n.charAt(0)) + n.substring(1);
					}
					Method[] pair = accessors.get(name);
					if (pair == null) {
						accessors.put(name, pair = new Method[2]);
					}
					pair[setter ? 1 : 0] = m;
				}
				for (Map.Entry<String, Method[]> e : accessors.entrySet()) {
					exposed.put(e.getKey(), property(e.getKey(), e.getValue()[0], e.getValue()[1]));
				}
			}
			return exposed;
		}
	}

	private static Object call(Method m, KrollInvocation invocation, Object[] args) throws Exception {
		Class<?>[] types = m.getParameterTypes();
		Object[] values = new Object[types.length];
		int next = 0;
		for (int i = 0; i < types.length; i++) {
			if (types[i] == KrollInvocation.class) {
				values[i] = invocation;
			} else if (i == types.length - 1 && m.isVarArgs()) {
				Class<?> component = types[i].getComponentType();
				Object rest = java.lang.reflect.Array.newInstance(component, Math.max(0, args.length - next));
				for (int j = 0; j < java.lang.reflect.Array.getLength(rest); j++) {
					java.lang.reflect.Array.set(rest, j, KrollConverter.getInstance().convertJavascript(invocation, args[next + j], component));
				}
				values[i] = rest;
			} else {
				Object v = next < args.length ? KrollConverter.getInstance().convertJavascript(invocation, args[next], types[i]) : null;
				next++;
				if (v == null && types[i].isPrimitive()) {
					v = types[i] == boolean.class ? Boolean.FALSE : KrollConverter.getInstance().convertJavascript(invocation, 0, types[i]);
				}
				values[i] = v;
			}
		}
		try {
			Object result = m.invoke(invocation.getProxy(), values);
			return m.getReturnType() == void.class ? KrollProxy.UNDEFINED : KrollConverter.getInstance().convertNative(invocation, result);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	private static KrollMethod method(final Method m) {
		return new KrollMethod(m.getName()) {
			@Override
			public Object invoke(KrollInvocation invocation, Object[] args) throws Exception {
				return call(m, invocation, args);
			}
		};
	}

	private static KrollProperty property(String name, final Method getter, final Method setter) {
		return new KrollProperty(name, getter != null, setter != null) {
			@Override
			public Object get(KrollInvocation invocation) {
				try {
					return call(getter, invocation, new Object[0]);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}

			@Override
			public void set(KrollInvocation invocation, Object value) {
				try {
					call(setter, invocation, new Object[] { value });
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
	}

	public void bindContextSpecific(KrollBridge bridge, KrollProxy proxy) {
	}

	public String getAPIName() {
		return getShortAPIName();
	}

	public String getShortAPIName() {
		return boundClass.getSimpleName();
	}

	public String getId() {
		return boundClass.getName();
	}

	public KrollModule newInstance(TiContext context) {
		return null;
	}

	public Class<? extends KrollProxy> getProxyClass() {
		return boundClass.asSubclass(KrollProxy.class);
	}

	public boolean isModule() {
		return false;
	}
}
