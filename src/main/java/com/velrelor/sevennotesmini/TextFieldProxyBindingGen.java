/*
 * Exposes a text field proxy to script as Mmjmineditormodule.TextField, adding three methods on
 * top of the Titanium UI text field bindings it extends. The constructor registers the three
 * method names in the inherited bindings map with null values. getBinding builds the matching
 * KrollMethod the first time a name is looked up, stores it back in the map, and returns the
 * stored object on later lookups. Any other name falls through to the parent binding. Each built
 * method converts its script arguments, casts the invocation's proxy to TextFieldProxy and calls
 * the proxy method of the same name, flagged to run on the UI thread.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.kroll.KrollArgument;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.util.KrollBindingUtils;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;

public class TextFieldProxyBindingGen extends ti.modules.titanium.ui.TextFieldProxyBindingGen {
	private static final String TAG = "TextFieldProxyBindingGen";
	private static final String ID = "com.velrelor.sevennotesmini.TextFieldProxy";
	private static final String FULL_API_NAME = "Mmjmineditormodule.TextField";
	private static final String SHORT_API_NAME = "TextField";
	
	// bindings
	private static final String METHOD_setSelection = "setSelection";
	private static final String METHOD_getSelectionStart = "getSelectionStart";
	private static final String METHOD_setMaxLength = "setMaxLength";

	/**
	 * Null placeholders mark these names; getBinding treats a null entry as not yet built and
	 * replaces it on first use.
	 */
	public TextFieldProxyBindingGen() {
		bindings.put(METHOD_setSelection, null);
		bindings.put(METHOD_getSelectionStart, null);
		bindings.put(METHOD_setMaxLength, null);
	}

	public void bindContextSpecific(KrollBridge krollBridge, KrollProxy proxy) {
	}

	public Object getBinding(String key) {
		Object binding = bindings.get(key);
		KrollMethod method;
		
		// A null value means either a registered name that is not built yet or a name this class
		// does not define; the key comparisons below decide which.
		if (binding == null) {
			if (key.equals(METHOD_setSelection)) {
				method = new KrollMethod(METHOD_setSelection) {
								
					@Override
					public Object invoke(KrollInvocation invocation, Object[] args) throws Exception {
						KrollBindingUtils.assertRequiredArgs(args, 1, "setSelection");
						KrollArgument arg = new KrollArgument("index");
						Object tmp;
						// i first serves as the index into args and is then overwritten with the
						// converted value, so after args[i++] reads args[0] the same variable
						// holds the selection index passed to the proxy.
						int i = 0;
						arg.setOptional(false);
						// The script value is converted to Integer; if the converter yields
						// something else, the cast below fails and is reported as an
						// IllegalArgumentException naming the argument and the value received.
						tmp = KrollConverter.getInstance().convertJavascript(invocation, args[i++], Integer.class);
						try
						{
							i = (Integer)tmp;
						}
						catch (ClassCastException e)
						{
							throw new IllegalArgumentException("Expected Integer type for argument \"index\" in \"setSelection\", but got " + tmp);
						}
						arg.setValue(i);
						invocation.addArgument(arg);
						TextFieldProxy proxy = (TextFieldProxy)invocation.getProxy();
						proxy.setSelection(i);
						return KrollProxy.UNDEFINED;
					}
				};
				
				// The method is flagged to run on the UI thread, and storing it in bindings means
				// later lookups skip this construction.
				method.setRunOnUiThread(true);
				bindings.put(METHOD_setSelection, method);
				binding = method;
			}
			else if (key.equals(METHOD_getSelectionStart)) {
				method = new KrollMethod(METHOD_getSelectionStart) {
					@Override
					public Object invoke(KrollInvocation invocation, Object[] args) throws Exception {
						KrollConverter converter = KrollConverter.getInstance();
						TextFieldProxy proxy = (TextFieldProxy)invocation.getProxy();
						int retVal = proxy.getSelectionStart();
						// The native int is converted back into a script value before it is
						// returned.
						return converter.convertNative(invocation, retVal);
					}
				};

				method.setRunOnUiThread(true);
				bindings.put(METHOD_getSelectionStart, method);
				binding = method;
			}
			else if (key.equals(METHOD_setMaxLength)) {
				method = new KrollMethod(METHOD_setMaxLength) {
								
					@Override
					public Object invoke(KrollInvocation invocation, Object[] args) throws Exception {
						KrollBindingUtils.assertRequiredArgs(args, 1, "setMaxLength");
						KrollArgument arg = new KrollArgument("maxLength");
						Object tmp;
						// Same reuse of i as in setSelection: args[0] is read, and i then holds
						// the converted maxLength.
						int i = 0;
						arg.setOptional(false);
						tmp = KrollConverter.getInstance().convertJavascript(invocation, args[i++], Integer.class);
						try
						{
							i = (Integer)tmp;
						}
						catch (ClassCastException e)
						{
							throw new IllegalArgumentException("Expected Integer type for argument \"maxLength\" in \"setMaxLength\", but got " + tmp);
						}
						arg.setValue(i);
						invocation.addArgument(arg);
						TextFieldProxy proxy = (TextFieldProxy)invocation.getProxy();
						proxy.setMaxLength(i);
						return KrollProxy.UNDEFINED;
					}
				};
				
				method.setRunOnUiThread(true);
				bindings.put(METHOD_setMaxLength, method);
				binding = method;
			}
			else
				binding = super.getBinding(key);
		}

		return binding;
	}

	
	public String getAPIName() {
		return FULL_API_NAME;
	}

	public String getShortAPIName() {
		return SHORT_API_NAME;
	}
	
	public String getId() {
		return ID;
	}

	
	/**
	 * Returns null because this binding describes a proxy class, which isModule also reports.
	 */
	public KrollModule newInstance(TiContext context) {
		return null;
	}

	public Class<? extends KrollProxy> getProxyClass() {
		return TextFieldProxy.class;
	}

	public boolean isModule() {
		return false;	
	}
}
