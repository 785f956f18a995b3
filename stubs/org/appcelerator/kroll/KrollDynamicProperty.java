// Stand-in for the Titanium runtime's KrollDynamicProperty: a property backed by getter/setter code.
package org.appcelerator.kroll;

public abstract class KrollDynamicProperty extends KrollProperty {
	private final boolean retain;

	public KrollDynamicProperty(String name, boolean readable, boolean writable, boolean retain) {
		super(name, readable, writable);
		this.retain = retain;
	}

	public abstract Object dynamicGet(KrollInvocation invocation);

	public abstract void dynamicSet(KrollInvocation invocation, Object value);

	@Override
	public Object get(KrollInvocation invocation) {
		return dynamicGet(invocation);
	}

	@Override
	public void set(KrollInvocation invocation, Object value) {
		dynamicSet(invocation, value);
		if (retain) {
			invocation.getProxy().getProperties().put(name,
				javascriptConverter.convertJavascript(invocation, value, Object.class));
		}
	}
}
