// Stand-in for the Titanium runtime's TiViewProxy: a proxy for a view, its children and the
// TiUIView it creates on the UI thread.
package org.appcelerator.titanium.proxy;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollCallback;
import org.appcelerator.titanium.view.TiUIView;

public abstract class TiViewProxy extends KrollProxy {
	protected TiUIView view;
	private final List<TiViewProxy> children = new ArrayList<TiViewProxy>();
	private TiViewProxy parent;

	public TiViewProxy(TiContext context) {
		super(context);
	}

	public abstract TiUIView createView(Activity activity);

	/** The view, created (with its children) on first use; null activity means the context's. */
	public TiUIView getView(final Activity activity) {
		if (view != null) {
			return view;
		}
		if (!TiContext.isMainThread()) {
			try {
				return (TiUIView) TiContext.runOnUiThreadAndWait(new Callable<TiUIView>() {
					public TiUIView call() {
						return getView(activity);
					}
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		Activity a = activity != null ? activity : context.getActivity();
		TiUIView created = createView(a);
		view = created;
		created.processProperties(new KrollDict(properties));
		setModelListener(created);
		for (TiViewProxy child : getChildren()) {
			created.add(child.getView(a));
		}
		return created;
	}

	public TiUIView forceCreateView(Activity activity) {
		view = null;
		return getView(activity);
	}

	public TiUIView peekView() {
		return view;
	}

	public void setView(TiUIView view) {
		this.view = view;
	}

	public Context getContext() {
		return context.getActivity();
	}

	public TiViewProxy getParent() {
		return parent;
	}

	public List<TiViewProxy> getChildren() {
		synchronized (children) {
			return new ArrayList<TiViewProxy>(children);
		}
	}

	@KrollApi
	public void add(final TiViewProxy child) {
		synchronized (children) {
			children.add(child);
		}
		child.parent = this;
		if (view != null) {
			TiContext.runOnUiThread(new Runnable() {
				public void run() {
					view.add(child.getView(null));
				}
			});
		}
	}

	@KrollApi
	public void remove(final TiViewProxy child) {
		synchronized (children) {
			children.remove(child);
		}
		child.parent = null;
		final TiUIView childView = child.peekView();
		if (view != null && childView != null) {
			TiContext.runOnUiThread(new Runnable() {
				public void run() {
					view.remove(childView);
				}
			});
		}
	}

	/** Takes on the animation's end properties at once, then calls back. */
	@KrollApi
	public void animate(Object animation, KrollCallback callback) {
		if (animation instanceof KrollProxy) {
			animation = ((KrollProxy) animation).getProperties();
		}
		if (animation instanceof KrollDict) {
			// Only these eight keys take effect here, so settings such as duration, delay or
			// transform are ignored, whereas Titanium's own animate runs a timed animation on the
			// view.
			for (String key : new String[] { "top", "left", "right", "bottom", "width", "height", "opacity", "backgroundColor" }) {
				if (((KrollDict) animation).containsKey(key)) {
					setProperty(key, ((KrollDict) animation).get(key), true);
				}
			}
		}
		if (callback != null) {
			callback.callAsync(new KrollDict());
		}
	}
}
