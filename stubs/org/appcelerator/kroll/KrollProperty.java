// Stand-in for the Titanium runtime's common base of bound script properties.
package org.appcelerator.kroll;

public abstract class KrollProperty {
	protected final String name;
	protected final boolean readable;
	protected final boolean writable;
	protected KrollConverter javascriptConverter = KrollConverter.getInstance();
	protected KrollConverter nativeConverter = KrollConverter.getInstance();

	protected KrollProperty(String name, boolean readable, boolean writable) {
		this.name = name;
		this.readable = readable;
		this.writable = writable;
	}

	public String getName() {
		return name;
	}

	public boolean isReadable() {
		return readable;
	}

	public boolean isWritable() {
		return writable;
	}

	public void setJavascriptConverter(KrollConverter converter) {
		javascriptConverter = converter;
	}

	public void setNativeConverter(KrollConverter converter) {
		nativeConverter = converter;
	}

	/** Reads the property for a script; the result is already a script value. */
	public abstract Object get(KrollInvocation invocation);

	/** Writes the raw script value. */
	public abstract void set(KrollInvocation invocation, Object value);
}
