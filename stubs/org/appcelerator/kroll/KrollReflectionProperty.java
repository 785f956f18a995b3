// Stand-in for the Titanium runtime's KrollReflectionProperty: a property read and written through
// the proxy's same-named Java field.
package org.appcelerator.kroll;

import java.lang.reflect.Field;

public class KrollReflectionProperty extends KrollProperty {
	private final String javaName;

	public KrollReflectionProperty(String name, boolean readable, boolean writable, String javaName) {
		super(name, readable, writable);
		this.javaName = javaName;
	}

	private Field field(KrollProxy proxy) throws NoSuchFieldException {
		for (Class<?> c = proxy.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(javaName);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look further up
			}
		}
		throw new NoSuchFieldException(javaName);
	}

	@Override
	public Object get(KrollInvocation invocation) {
		try {
			return nativeConverter.convertNative(invocation, field(invocation.getProxy()).get(invocation.getProxy()));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void set(KrollInvocation invocation, Object value) {
		try {
			Field f = field(invocation.getProxy());
			f.set(invocation.getProxy(), javascriptConverter.convertJavascript(invocation, value, f.getType()));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
