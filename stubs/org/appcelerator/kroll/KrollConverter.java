// Stand-in for the Titanium runtime's KrollConverter: converts values between scripts (Rhino) and
// Java.
package org.appcelerator.kroll;

import java.lang.reflect.Array;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Map;

import org.appcelerator.titanium.kroll.KrollBridge;
import org.appcelerator.titanium.kroll.KrollCallback;
import org.appcelerator.titanium.kroll.KrollObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class KrollConverter {
	private static final KrollConverter instance = new KrollConverter();
	/** The script objects being converted on this thread, so a cycle gives back the same container. */
	private static final ThreadLocal<Map<Object, Object>> converting = new ThreadLocal<Map<Object, Object>>();

	public static KrollConverter getInstance() {
		return instance;
	}

	private static Scriptable scopeOf(KrollInvocation invocation) {
		if (invocation != null && invocation.getScope() != null) {
			return invocation.getScope();
		}
		return KrollBridge.getScope();
	}

	/** Converts a script value to an instance of target (or null). */
	public Object convertJavascript(KrollInvocation invocation, Object value, Class<?> target) {
		Map<Object, Object> outer = converting.get();
		if (outer == null) {
			converting.set(new IdentityHashMap<Object, Object>());
		}
		try {
			return toJava(invocation, value, target);
		} finally {
			if (outer == null) {
				converting.remove();
			}
		}
	}

	private Object toJava(KrollInvocation invocation, Object value, Class<?> target) {
		if (value == null || value instanceof Undefined || value == Scriptable.NOT_FOUND) {
			return null;
		}
		if (value instanceof KrollObject) {
			value = ((KrollObject) value).getProxy();
		} else if (value instanceof NativeJavaObject) {
			value = ((NativeJavaObject) value).unwrap();
		}
		if (target == null) {
			target = Object.class;
		}
		if (target.isPrimitive()) {
			target = boxed(target);
		}
		if (value instanceof KrollProxy || value instanceof KrollCallback || value instanceof KrollDict) {
			return value;
		}
		if (value instanceof Function) {
			return new KrollCallback((Function) value, scopeOf(invocation));
		}
		if (value instanceof Number || value instanceof Boolean || value instanceof CharSequence) {
			return convertPrimitive(value, target);
		}
		Map<Object, Object> seen = converting.get();
		if (seen.containsKey(value)) {
			return seen.get(value);
		}
		if (value instanceof NativeArray) {
			NativeArray array = (NativeArray) value;
			Class<?> component = target.isArray() ? target.getComponentType() : Object.class;
			int length = (int) array.getLength();
			Object result = Array.newInstance(component, length);
			seen.put(value, result);
			for (int i = 0; i < length; i++) {
				Array.set(result, i, toJava(invocation, array.get(i, array), component));
			}
			return result;
		}
		if (value instanceof Scriptable) {
			Scriptable object = (Scriptable) value;
			if (target == String.class) {
				return Context.toString(object);
			}
			if ("Date".equals(object.getClassName())) {
				return new Date((long) Context.toNumber(object));
			}
			KrollDict dict = new KrollDict();
			seen.put(value, dict);
			for (Object id : object.getIds()) {
				String key = id.toString();
				Object v = id instanceof Number ? object.get(((Number) id).intValue(), object) : object.get(key, object);
				dict.put(key, toJava(invocation, v, Object.class));
			}
			return dict;
		}
		return value;
	}

	private static Class<?> boxed(Class<?> c) {
		if (c == int.class) return Integer.class;
		if (c == long.class) return Long.class;
		if (c == float.class) return Float.class;
		if (c == double.class) return Double.class;
		if (c == boolean.class) return Boolean.class;
		if (c == short.class) return Short.class;
		if (c == byte.class) return Byte.class;
		if (c == char.class) return Character.class;
		return c;
	}

	private static Object convertPrimitive(Object value, Class<?> target) {
		if (target == String.class) {
			return toJavaString(value);
		}
		if (target == Boolean.class) {
			return toBoolean(value);
		}
		if (value instanceof CharSequence) {
			value = value.toString();
		}
		if (Number.class.isAssignableFrom(target) && !(value instanceof Number)) {
			value = toDouble(value);
		}
		if (value instanceof Number) {
			Number n = (Number) value;
			if (target == Integer.class) return n.intValue();
			if (target == Long.class) return n.longValue();
			if (target == Float.class) return n.floatValue();
			if (target == Double.class) return n.doubleValue();
			if (target == Short.class) return n.shortValue();
			if (target == Byte.class) return n.byteValue();
		}
		return value;
	}

	/** Converts a Java value to a script value. */
	public Object convertNative(KrollInvocation invocation, Object value) {
		if (value == null) {
			return null;
		}
		if (value == KrollProxy.UNDEFINED) {
			return Undefined.instance;
		}
		if (value instanceof String || value instanceof Boolean || value instanceof Number
				|| value instanceof Scriptable) {
			return value;
		}
		if (value instanceof Character || value instanceof CharSequence) {
			return value.toString();
		}
		if (value instanceof KrollProxy) {
			return KrollObject.wrap(scopeOf(invocation), (KrollProxy) value);
		}
		if (value instanceof KrollCallback) {
			return ((KrollCallback) value).getFunction();
		}
		Scriptable scope = scopeOf(invocation);
		Context cx = Context.enter();
		try {
			if (value instanceof Date) {
				return cx.newObject(scope, "Date", new Object[] { (double) ((Date) value).getTime() });
			}
			if (value instanceof Map) {
				Scriptable object = cx.newObject(scope);
				for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
					ScriptableObject.putProperty(object, String.valueOf(e.getKey()), convertNative(invocation, e.getValue()));
				}
				return object;
			}
			if (value.getClass().isArray()) {
				int length = Array.getLength(value);
				Object[] elements = new Object[length];
				for (int i = 0; i < length; i++) {
					elements[i] = convertNative(invocation, Array.get(value, i));
				}
				return cx.newArray(scope, elements);
			}
			return Context.javaToJS(value, scope);
		} finally {
			Context.exit();
		}
	}

	public Object getDefaultValue(Class<?> type) {
		return null;
	}

	static String toJavaString(Object value) {
		if (value instanceof Number || value instanceof Boolean || value instanceof CharSequence) {
			return ScriptRuntime.toString(value);
		}
		return value.toString();
	}

	private static double toDouble(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		if (value == null) {
			return 0;
		}
		String s = value.toString().trim();
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	public static boolean toBoolean(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue() != 0;
		}
		if (value instanceof CharSequence) {
			return Boolean.parseBoolean(value.toString().trim());
		}
		return value != null;
	}

	public static int toInt(Object value) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return (int) toDouble(value);
	}

	public static int toInt(KrollDict dict, String key) {
		return toInt(dict.get(key));
	}

	public static float toFloat(Object value) {
		return (float) toDouble(value);
	}
}
