// Stand-in for the Titanium runtime's KrollInvocation: the context of one script call on a proxy.
package org.appcelerator.kroll;

import java.util.ArrayList;
import java.util.List;

import org.appcelerator.titanium.TiContext;
import org.mozilla.javascript.Scriptable;

public class KrollInvocation {
	private final TiContext tiContext;
	private final Scriptable scope;
	private final KrollProxy proxy;
	private final String name;
	private final List<KrollArgument> arguments = new ArrayList<KrollArgument>();

	public KrollInvocation(TiContext tiContext, Scriptable scope, KrollProxy proxy, String name) {
		this.tiContext = tiContext;
		this.scope = scope;
		this.proxy = proxy;
		this.name = name;
	}

	public TiContext getTiContext() {
		return tiContext;
	}

	public Scriptable getScope() {
		return scope;
	}

	public KrollProxy getProxy() {
		return proxy;
	}

	public String getName() {
		return name;
	}

	public void addArgument(KrollArgument argument) {
		arguments.add(argument);
	}
}
