/*
 * Script binding for the popup proxy. It exposes a read-only level property and the methods
 * setImageListSet, show, getLevel, onTouch and dismiss. Each script argument is converted,
 * recorded on the invocation and passed to the matching proxy method. Bindings are built lazily.
 * The constructor registers every name, and getBinding creates the property or method object on
 * first lookup and caches it. Any name it does not know is handed to KrollProxyBindingGen.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.kroll.KrollArgument;
import org.appcelerator.kroll.KrollConverter;
import org.appcelerator.kroll.KrollDynamicProperty;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollMethod;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.KrollProxyBindingGen;
import org.appcelerator.kroll.util.KrollBindingUtils;
import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.kroll.KrollBridge;
import org.appcelerator.titanium.util.Log;

public class SelectPopupWindowProxyBindingGen extends KrollProxyBindingGen
{
	private static final String TAG = "SelectPopupWindowProxyBindingGen";
	/**
	 * FULL_API_NAME, SHORT_API_NAME and ID are returned unchanged by getAPIName, getShortAPIName
	 * and getId.
	 */
	private static final String FULL_API_NAME = "Mmjmineditormodule.SelectPopupWindow";
	private static final String SHORT_API_NAME = "SelectPopupWindow";
	private static final String ID = "com.velrelor.sevennotesmini.SelectPopupWindowProxy";

	// Properties
	private static final String DYNPROP_level = "level";
	
	// Methods
	private static final String METHOD_setImageListSet = "setImageListSet";
	private static final String METHOD_show = "show";
	private static final String METHOD_getLevel = "getLevel";
	private static final String METHOD_onTouch = "onTouch";
	private static final String METHOD_dismiss = "dismiss";

	/**
	 * Each name is registered with a null value, so the map knows it before getBinding builds the
	 * real object.
	 */
	public SelectPopupWindowProxyBindingGen() {
    	super();
    	bindings.put(DYNPROP_level, null);
    	bindings.put(METHOD_setImageListSet, null);
    	bindings.put(METHOD_show, null);
    	bindings.put(METHOD_getLevel, null);
    	bindings.put(METHOD_onTouch, null);
    	bindings.put(METHOD_dismiss, null);
    }

	/**
	 * Nothing is bound per context for this proxy.
	 */
	public void bindContextSpecific(final KrollBridge bridge, final KrollProxy proxy) {
    }
    
    /**
     * Returns the cached binding if one exists. Otherwise it builds the property or method for a
     * known name and stores it under that name for reuse, or asks the parent class for any other
     * name.
     */
    public Object getBinding(final String name) {
    	Object binding = bindings.get(name);
		if(binding == null) {
			if(name.equals(DYNPROP_level)) {
				// The level property reads through getLevel, the same value the getLevel method
				// returns.
				KrollDynamicProperty level_property = new KrollDynamicProperty(DYNPROP_level, true, false, false) {

					@Override
					public Object dynamicGet(KrollInvocation __invocation) {
						KrollConverter __getLevel_converter = KrollConverter.getInstance();
						int __retVal = ((SelectPopupWindowProxy) __invocation.getProxy()).getLevel();
						return __getLevel_converter.convertNative(__invocation, __retVal);
					}

					@Override
					public void dynamicSet(KrollInvocation __invocation, Object __value) {
	                    // Writes only log a warning, so level changes solely through show and
	                    // onTouch.
	                    Log.w(TAG, "Property " + SHORT_API_NAME + "." + DYNPROP_level + " isn't writable");
					}
				};

				level_property.setJavascriptConverter( KrollConverter.getInstance());
				level_property.setNativeConverter(KrollConverter.getInstance());
				bindings.put(DYNPROP_level, level_property);
				binding = level_property;
			}

			else if(name.equals(METHOD_setImageListSet)) {
				KrollMethod setImageListSet_method = new KrollMethod(METHOD_setImageListSet) {

					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception {

						// Required-argument check for one argument before __args[0] is read.
						KrollBindingUtils.assertRequiredArgs(__args, 1, METHOD_setImageListSet);

						KrollArgument imageListSet_argument = new KrollArgument("imageListSet");
						imageListSet_argument.setOptional(false);

						KrollConverter __setImageListSet_converter = KrollConverter.getInstance();
						// The target type is Object, so no type check is made here;
						// setImageListSet ignores values that are not arrays.
						Object __setImageListSet_tmp = __setImageListSet_converter.convertJavascript(__invocation, __args[0], Object.class);
						Object imageListSet = __setImageListSet_tmp;
						imageListSet_argument.setValue(imageListSet);

						// Each argument is recorded on the invocation under its name before the
						// proxy method runs.
						__invocation.addArgument(imageListSet_argument);

						((SelectPopupWindowProxy) __invocation.getProxy()).setImageListSet(imageListSet);
						// The method has no result, so scripts get undefined.
						return KrollProxy.UNDEFINED;
					}
				};
				bindings.put(METHOD_setImageListSet, setImageListSet_method);
				binding = setImageListSet_method;
			}

			else if(name.equals(METHOD_show)) {
				KrollMethod show_method = new KrollMethod(METHOD_show) {

					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception {

						// show needs all four arguments: the parent view proxy, the list index,
						// the width and the height.
						KrollBindingUtils.assertRequiredArgs(__args, 4, METHOD_show);

						KrollArgument parent_argument = new KrollArgument("parent");
						parent_argument.setOptional(false);

						KrollConverter __show_converter = KrollConverter.getInstance();
						// parent stays an Object; show acts only when it is a TiViewProxy and
						// otherwise does nothing.
						Object __show_tmp = __show_converter.convertJavascript(__invocation, __args[0], Object.class);
						Object parent = __show_tmp;
						parent_argument.setValue(parent);

						__invocation.addArgument(parent_argument);

						KrollArgument imageListIndex_argument = new KrollArgument("imageListIndex");
						imageListIndex_argument.setOptional(false);

						__show_converter = KrollConverter.getInstance();
						// A converted value that is not an Integer makes the cast fail. That
						// ClassCastException becomes an IllegalArgumentException naming the
						// argument and the value received, and width and height follow the same
						// path.
						__show_tmp = __show_converter.convertJavascript(__invocation, __args[1], Integer.class);
						int imageListIndex;
						try {
							imageListIndex = (Integer)__show_tmp;
						} catch(ClassCastException e) {
							throw new IllegalArgumentException("Expected Integer type for argument \"imageListIndex\" in \"" + METHOD_show + "\", but got " + __show_tmp);
						}
						imageListIndex_argument.setValue(imageListIndex);

						__invocation.addArgument(imageListIndex_argument);

						KrollArgument width_argument = new KrollArgument("width");
						width_argument.setOptional(false);

						__show_converter = KrollConverter.getInstance();
						__show_tmp = __show_converter.convertJavascript(__invocation, __args[2], Integer.class);
						int width;
						try {
							width = (Integer)__show_tmp;
						} catch(ClassCastException e) {
							throw new IllegalArgumentException("Expected Integer type for argument \"width\" in \"" + METHOD_show + "\", but got " + __show_tmp);
						}
						width_argument.setValue(width);

						__invocation.addArgument(width_argument);

						KrollArgument height_argument = new KrollArgument("height");
						height_argument.setOptional(false);

						__show_converter = KrollConverter.getInstance();
						__show_tmp = __show_converter.convertJavascript(__invocation, __args[3], Integer.class);
						int height;
						try {
							height = (Integer)__show_tmp;
						} catch(ClassCastException e) {
							throw new IllegalArgumentException("Expected Integer type for argument \"height\" in \"" + METHOD_show + "\", but got " + __show_tmp);
						}
						height_argument.setValue(height);

						__invocation.addArgument(height_argument);

						((SelectPopupWindowProxy) __invocation.getProxy()).show(parent, imageListIndex, width, height);
						return KrollProxy.UNDEFINED;
					}
				};
				bindings.put(METHOD_show, show_method);
				binding = show_method;
			}

			else if(name.equals(METHOD_getLevel)) {
				// The same read as the level property, offered as a call.
				KrollMethod getLevel_method = new KrollMethod(METHOD_getLevel) {

					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception {

						KrollConverter __getLevel_converter = KrollConverter.getInstance();
						int __retVal = ((SelectPopupWindowProxy) __invocation.getProxy()).getLevel();
						return __getLevel_converter.convertNative(__invocation, __retVal);
					}
				};
				bindings.put(METHOD_getLevel, getLevel_method);
				binding = getLevel_method;
			}

			else if(name.equals(METHOD_onTouch)) {
				KrollMethod onTouch_method = new KrollMethod(METHOD_onTouch) {

					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception {

						// x and y are converted like show's integers and are taken as relative to
						// the parent view passed to show.
						KrollBindingUtils.assertRequiredArgs(__args, 2, METHOD_onTouch);

						KrollArgument x_argument = new KrollArgument("x");
						x_argument.setOptional(false);

						KrollConverter __onTouch_converter = KrollConverter.getInstance();
						Object __onTouch_tmp = __onTouch_converter.convertJavascript(__invocation, __args[0], Integer.class);
						int x;
						try {
							x = (Integer)__onTouch_tmp;
						} catch(ClassCastException e) {
							throw new IllegalArgumentException("Expected Integer type for argument \"x\" in \"" + METHOD_onTouch + "\", but got " + __onTouch_tmp);
						}
						x_argument.setValue(x);

						__invocation.addArgument(x_argument);

						KrollArgument y_argument = new KrollArgument("y");
						y_argument.setOptional(false);

						__onTouch_converter = KrollConverter.getInstance();
						__onTouch_tmp = __onTouch_converter.convertJavascript(__invocation, __args[1], Integer.class);
						int y;
						try {
							y = (Integer)__onTouch_tmp;
						} catch(ClassCastException e) {
							throw new IllegalArgumentException("Expected Integer type for argument \"y\" in \"" + METHOD_onTouch + "\", but got " + __onTouch_tmp);
						}
						y_argument.setValue(y);

						__invocation.addArgument(y_argument);

						((SelectPopupWindowProxy) __invocation.getProxy()).onTouch(x, y);
						return KrollProxy.UNDEFINED;
					}
				};
				bindings.put(METHOD_onTouch, onTouch_method);
				binding = onTouch_method;
			}

			else if(name.equals(METHOD_dismiss)) {
				// Takes no arguments; the proxy does nothing if the popup is not showing.
				KrollMethod dismiss_method = new KrollMethod(METHOD_dismiss) {

					@Override
					public Object invoke(KrollInvocation __invocation, Object[] __args) throws Exception {

						((SelectPopupWindowProxy) __invocation.getProxy()).dismiss();
						return KrollProxy.UNDEFINED;
					}
				};
				bindings.put(METHOD_dismiss, dismiss_method);
				binding = dismiss_method;
			}

			else {
				// Names this class does not define are resolved by KrollProxyBindingGen.
				binding = super.getBinding(name);
			}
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
     * No module instance is made here, and isModule reports false.
     */
    public KrollModule newInstance(TiContext context) {
        return null;
    }
    
    /**
     * The class that every binding above casts the invocation's proxy to.
     */
    public Class<? extends KrollProxy> getProxyClass() {
        return SelectPopupWindowProxy.class;
    }

    public boolean isModule() {
        return false;
    }

}
