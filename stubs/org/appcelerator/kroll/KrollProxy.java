// Stand-in for the Titanium runtime's KrollProxy: the Java side of a script object, with its
// property dictionary, event listeners and UI-thread messaging.
package org.appcelerator.kroll;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollCallback;
import org.appcelerator.titanium.util.AsyncResult;

public class KrollProxy implements Handler.Callback {
	public static final Object UNDEFINED = new Object() {
		@Override
		public String toString() {
			return "undefined";
		}
	};

	protected TiContext context;
	protected KrollDict properties = new KrollDict();
	protected KrollProxyListener modelListener;
	private final Map<String, List<KrollCallback>> listeners = new HashMap<String, List<KrollCallback>>();
	private Handler uiHandler;
	private Object scriptObject;

	public KrollProxy(TiContext context) {
		this.context = context;
	}

	public TiContext getTiContext() {
		return context;
	}

	public KrollProxyBindingGen getBinding() {
		return KrollProxyBindingGen.forClass(getClass());
	}

	/** The script object that stands for this proxy, once one was made. */
	public Object getScriptObject() {
		return scriptObject;
	}

	public void setScriptObject(Object scriptObject) {
		this.scriptObject = scriptObject;
	}

	public KrollDict getProperties() {
		return properties;
	}

	public boolean hasProperty(String name) {
		return properties.containsKey(name);
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, Object value) {
		setProperty(name, value, false);
	}

	/** Stores the value; with fireChange the model listener hears of it on the UI thread. */
	public void setProperty(final String name, final Object value, boolean fireChange) {
		final Object old = properties.put(name, value);
		final KrollProxyListener listener = modelListener;
		if (fireChange && listener != null && (old == null ? value != null : !old.equals(value))) {
			TiContext.runOnUiThread(new Runnable() {
				public void run() {
					listener.propertyChanged(name, old, value, KrollProxy.this);
				}
			});
		}
	}

	public void setModelListener(KrollProxyListener listener) {
		modelListener = listener;
	}

	public void addEventListener(String event, KrollCallback callback) {
		synchronized (listeners) {
			List<KrollCallback> list = listeners.get(event);
			if (list == null) {
				list = new ArrayList<KrollCallback>();
				listeners.put(event, list);
			}
			list.add(callback);
		}
	}

	public void removeEventListener(String event, KrollCallback callback) {
		synchronized (listeners) {
			List<KrollCallback> list = listeners.get(event);
			if (list != null) {
				list.remove(callback);
			}
		}
	}

	public boolean hasListeners(String event) {
		synchronized (listeners) {
			List<KrollCallback> list = listeners.get(event);
			return list != null && !list.isEmpty();
		}
	}

	/** Calls the event's listeners on the script thread with data plus type and source. */
	public boolean fireEvent(String event, KrollDict data) {
		List<KrollCallback> targets;
		synchronized (listeners) {
			List<KrollCallback> list = listeners.get(event);
			if (list == null || list.isEmpty()) {
				return false;
			}
			targets = new ArrayList<KrollCallback>(list);
		}
		KrollDict e = data == null ? new KrollDict() : new KrollDict(data);
		e.put("type", event);
		e.put("source", this);
		for (KrollCallback callback : targets) {
			callback.callAsync(e);
		}
		return true;
	}

	protected Handler getUIHandler() {
		synchronized (this) {
			if (uiHandler == null) {
				uiHandler = new Handler(Looper.getMainLooper(), this);
			}
			return uiHandler;
		}
	}

	/** Handles msg on the UI thread; msg.obj is the AsyncResult the sender waits on. */
	public Object sendBlockingUiMessage(int what, Object arg) {
		AsyncResult result = new AsyncResult(arg);
		Message msg = getUIHandler().obtainMessage(what, result);
		if (TiContext.isMainThread()) {
			handleMessage(msg);
		} else {
			msg.sendToTarget();
		}
		return result.getResult();
	}

	public boolean handleMessage(Message msg) {
		return false;
	}
}
