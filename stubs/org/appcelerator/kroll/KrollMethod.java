// Stand-in for the Titanium runtime's KrollMethod: a script-callable method of a proxy.
package org.appcelerator.kroll;

public abstract class KrollMethod {
	protected final String name;
	private boolean runOnUiThread;

	public KrollMethod(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setRunOnUiThread(boolean runOnUiThread) {
		this.runOnUiThread = runOnUiThread;
	}

	public boolean shouldRunOnUiThread() {
		return runOnUiThread;
	}

	/** args are the raw script values; the result is already a script value. */
	public abstract Object invoke(KrollInvocation invocation, Object[] args) throws Exception;
}
