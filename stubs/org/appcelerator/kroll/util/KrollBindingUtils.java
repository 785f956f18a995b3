// Stand-in for the Titanium runtime's KrollBindingUtils: helpers the generated bindings call.
package org.appcelerator.kroll.util;

import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.mozilla.javascript.Scriptable;

public class KrollBindingUtils {
	public interface KrollProxyCreator {
		KrollProxy create(TiContext context);
	}

	public static void assertRequiredArgs(Object[] args, int count, String method) {
		if (args.length < count) {
			throw new IllegalArgumentException(method + ": expected " + count + " arguments, got " + args.length);
		}
	}

	/** A createXxx method: a new proxy whose properties are the creation dictionary. */
	public static KrollMethod createCreateMethod(String name, final KrollProxyCreator creator) {
		return new KrollMethod(name) {
			@Override
			public Object invoke(KrollInvocation invocation, Object[] args) {
				KrollProxy proxy = creator.create(invocation.getTiContext());
				if (args.length > 0 && args[0] instanceof Scriptable) {
					Object dict = KrollConverter.getInstance().convertJavascript(invocation, args[0], KrollDict.class);
					if (dict instanceof KrollDict) {
						proxy.getProperties().putAll((KrollDict) dict);
					}
				}
				return KrollConverter.getInstance().convertNative(invocation, proxy);
			}
		};
	}

	/** getXxx/setXxx on a proxy property. */
	public static KrollMethod createAccessorMethod(final String property, final boolean isSetter) {
		return new KrollMethod((isSetter ? "set" : "get") + Character.toUpperCase(property.charAt(0)) + property.substring(1)) {
			@Override
			public Object invoke(KrollInvocation invocation, Object[] args) {
				KrollConverter converter = KrollConverter.getInstance();
				if (isSetter) {
					assertRequiredArgs(args, 1, name);
					invocation.getProxy().setProperty(property, converter.convertJavascript(invocation, args[0], Object.class), true);
					return KrollProxy.UNDEFINED;
				}
				return converter.convertNative(invocation, invocation.getProxy().getProperty(property));
			}
		};
	}
}
