// Stand-in for the Titanium runtime's AsyncResult: a value handed to another thread and the result
// its sender waits for.
package org.appcelerator.titanium.util;

public class AsyncResult {
	private final Object arg;
	private Object result;
	private Throwable exception;
	private boolean done;

	public AsyncResult(Object arg) {
		this.arg = arg;
	}

	public Object getArg() {
		return arg;
	}

	public synchronized void setResult(Object result) {
		this.result = result;
		done = true;
		notifyAll();
	}

	public synchronized void setException(Throwable exception) {
		this.exception = exception;
		done = true;
		notifyAll();
	}

	/** Waits for setResult; an exception set instead gives null. */
	public synchronized Object getResult() {
		while (!done) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return result;
	}

	/** Waits at most timeoutMillis for setResult; null when it didn't come. */
	public synchronized Object getResult(long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		for (long left = timeoutMillis; !done && left > 0; left = end - System.currentTimeMillis()) {
			try {
				wait(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return result;
	}

	public Object getResultOrThrow() throws Exception {
		Object value = getResult();
		if (exception instanceof Exception) {
			throw (Exception) exception;
		}
		if (exception instanceof Error) {
			throw (Error) exception;
		}
		return value;
	}
}
