/*
 * Exposes EmailDialogProxy to JavaScript: four integer result constants, four methods and six
 * properties, each property reached through a get/set accessor pair. The constructor fills
 * bindings with the constants' values and with null placeholders for every method and accessor
 * name. getBinding replaces a placeholder on first lookup with a KrollMethod built for that name
 * and stores it back, so later lookups return the same object; it hands unknown names to
 * TiViewProxyBindingGen. Method bindings convert the JavaScript arguments, record them on the
 * invocation and call the proxy. Accessor bindings come from
 * KrollBindingUtils.createAccessorMethod, keyed by the property name.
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
import org.appcelerator.titanium.proxy.TiViewProxyBindingGen;

public class EmailDialogProxyBindingGen
	extends TiViewProxyBindingGen 
{
	private static final String FULL_API_NAME = "Mmjmineditormodule.EmailDialog";
	private static final String SHORT_API_NAME = "EmailDialog";
	private static final String ID = "com.velrelor.sevennotesmini.EmailDialogProxy";
	private static final String TAG = EmailDialogProxyBindingGen.class.getSimpleName();

	/**
	 * Names of the result constants that scripts read as integers; their values are set in the
	 * constructor.
	 */
	private static final String CONST_CANCELLED = "CANCELLED";
	private static final String CONST_SENT = "SENT";
	private static final String CONST_SAVED = "SAVED";
	private static final String CONST_FAILED = "FAILED";

	/**
	 * Getter and setter names scripts look up; each pair maps to one property name among the
	 * ACCESSOR_ constants.
	 */
	private static final String PROP_GET_bccRecipients = "getBccRecipients";
	private static final String PROP_SET_bccRecipients = "setBccRecipients";
	private static final String PROP_GET_ccRecipients = "getCcRecipients";
	private static final String PROP_SET_ccRecipients = "setCcRecipients";
	private static final String PROP_GET_html = "getHtml";
	private static final String PROP_SET_html = "setHtml";
	private static final String PROP_GET_messageBody = "getMessageBody";
	private static final String PROP_SET_messageBody = "setMessageBody";
	private static final String PROP_GET_subject = "getSubject";
	private static final String PROP_SET_subject = "setSubject";
	private static final String PROP_GET_toRecipients = "getToRecipients";
	private static final String PROP_SET_toRecipients = "setToRecipients";

	private static final String METHOD_isSupported = "isSupported";
	private static final String METHOD_open = "open";
	private static final String METHOD_addAttachmentWithName = "addAttachmentWithName";
	private static final String METHOD_addAttachment = "addAttachment";

	/**
	 * Property names passed to createAccessorMethod; the boolean passed with them is true for
	 * setters and false for getters.
	 */
	private static final String ACCESSOR_bccRecipients = "bccRecipients";
	private static final String ACCESSOR_ccRecipients = "ccRecipients";
	private static final String ACCESSOR_html = "html";
	private static final String ACCESSOR_messageBody = "messageBody";
	private static final String ACCESSOR_subject = "subject";
	private static final String ACCESSOR_toRecipients = "toRecipients";


	public EmailDialogProxyBindingGen() 
	{

		// The values do not follow declaration order: CANCELLED is 0, SAVED is 1, SENT is 2,
		// FAILED is 3. Because they are non-null, getBinding returns them straight from the map.
		bindings.put(CONST_CANCELLED, 0);
		bindings.put(CONST_SENT, 2);
		bindings.put(CONST_SAVED, 1);
		bindings.put(CONST_FAILED, 3);
		// Null entries reserve each method and accessor name; getBinding treats null as not yet
		// built and creates the binding on demand.
		bindings.put(METHOD_isSupported, null);
		bindings.put(METHOD_open, null);
		bindings.put(METHOD_addAttachmentWithName, null);
		bindings.put(METHOD_addAttachment, null);
		bindings.put(PROP_GET_bccRecipients, null);
		bindings.put(PROP_SET_bccRecipients, null);
		bindings.put(PROP_GET_ccRecipients, null);
		bindings.put(PROP_SET_ccRecipients, null);
		bindings.put(PROP_GET_html, null);
		bindings.put(PROP_SET_html, null);
		bindings.put(PROP_GET_messageBody, null);
		bindings.put(PROP_SET_messageBody, null);
		bindings.put(PROP_GET_subject, null);
		bindings.put(PROP_SET_subject, null);
		bindings.put(PROP_GET_toRecipients, null);
		bindings.put(PROP_SET_toRecipients, null);
	}

	public void bindContextSpecific(KrollBridge bridge, KrollProxy proxy)
	{
	}

	public Object getBinding(String name)
	{
		Object value = bindings.get(name);
		// Both an unknown name and a reserved but unbuilt one yield null here; the name checks
		// below tell them apart.
		if (value == null) {
			if (name.equals(METHOD_isSupported)) {
				KrollMethod isSupported_method = new KrollMethod(METHOD_isSupported) {

					public Object invoke(KrollInvocation invocation, Object[] args) 
						throws Exception
					{
						KrollConverter converter = KrollConverter.getInstance();
						// The proxy's boolean result is converted into a JavaScript value before
						// it is returned.
						boolean retVal = ((EmailDialogProxy)invocation.getProxy()).isSupported();
						return converter.convertNative(invocation, retVal);
					}
				};
				bindings.put(METHOD_isSupported, isSupported_method);
				value = isSupported_method;
			} else
			if (name.equals(METHOD_open)) {
				KrollMethod open_method = new KrollMethod(METHOD_open) {

					public Object invoke(KrollInvocation invocation, Object[] args) 
						throws Exception
					{
						((EmailDialogProxy)invocation.getProxy()).open();
						// open reads no arguments, so any that are passed are ignored; the caller
						// gets undefined.
						return KrollProxy.UNDEFINED;
					}
				};
				bindings.put(METHOD_open, open_method);
				value = open_method;
			} else
			if (name.equals(METHOD_addAttachmentWithName)) {
				KrollMethod addAttachmentWithName_method = new KrollMethod(METHOD_addAttachmentWithName) {

					public Object invoke(KrollInvocation invocation, Object[] args) 
						throws Exception
					{
						// Needs at least two arguments, the attachment first and the name second.
						KrollBindingUtils.assertRequiredArgs(args, 2, "addAttachmentWithName");
						KrollArgument attachmentArgument = new KrollArgument("attachment");
						attachmentArgument.setOptional(false);
						// Converting to Object means any JavaScript value is accepted as the
						// attachment, with no type check in this binding.
						Object arg = KrollConverter.getInstance().convertJavascript(invocation, args[0], Object.class);
						Object tmpArg = (Object)arg;
						attachmentArgument.setValue(tmpArg);
						invocation.addArgument(attachmentArgument);
						KrollArgument nameArgument = new KrollArgument("name");
						nameArgument.setOptional(false);
						// arg is reused for the second argument, which must convert to a String or
						// the cast below fails.
						arg = KrollConverter.getInstance().convertJavascript(invocation, args[1], String.class);
						String attachmentName;
						try {
							attachmentName = (String)arg;
						} catch (ClassCastException e) {
							// The message names the argument and the call and shows the value
							// actually received.
							throw new IllegalArgumentException("Expected java.lang.String type for argument \"name\" in \"addAttachmentWithName\", but got " + arg);
						}
						nameArgument.setValue(attachmentName);
						// Both arguments are added to the invocation, attachment then name, before
						// the proxy method runs.
						invocation.addArgument(nameArgument);
						((EmailDialogProxy)invocation.getProxy()).addAttachmentWithName(tmpArg, attachmentName);
						return KrollProxy.UNDEFINED;
					}
				};
				bindings.put(METHOD_addAttachmentWithName, addAttachmentWithName_method);
				value = addAttachmentWithName_method;
			} else
			if (name.equals(METHOD_addAttachment)) {
				KrollMethod addAttachment_method = new KrollMethod(METHOD_addAttachment) {

					public Object invoke(KrollInvocation invocation, Object[] args) 
						throws Exception
					{
						// Like addAttachmentWithName without the name: one required argument,
						// converted as Object and passed through unchecked.
						KrollBindingUtils.assertRequiredArgs(args, 1, "addAttachment");
						KrollArgument attachmentArgument = new KrollArgument("attachment");
						attachmentArgument.setOptional(false);
						Object arg = KrollConverter.getInstance().convertJavascript(invocation, args[0], Object.class);
						Object tmpArg = (Object)arg;
						attachmentArgument.setValue(tmpArg);
						invocation.addArgument(attachmentArgument);
						((EmailDialogProxy)invocation.getProxy()).addAttachment(tmpArg);
						return KrollProxy.UNDEFINED;
					}
				};
				bindings.put(METHOD_addAttachment, addAttachment_method);
				value = addAttachment_method;
			} else
			if (name.equals(PROP_SET_bccRecipients)) {
				// Each setter is built with true and its getter with false, both on the same
				// property name, so the two halves of a pair act on one property.
				KrollMethod bccRecipients_set_accessor = KrollBindingUtils.createAccessorMethod(ACCESSOR_bccRecipients, true);
				bindings.put(PROP_SET_bccRecipients, bccRecipients_set_accessor);
				value = bccRecipients_set_accessor;
			} else
			if (name.equals(PROP_GET_bccRecipients)) {
				KrollMethod bccRecipients_get_accessor = KrollBindingUtils.createAccessorMethod(ACCESSOR_bccRecipients, false);
				bindings.put(PROP_GET_bccRecipients, bccRecipients_get_accessor);
				value = bccRecipients_get_accessor;
			} else
			if (name.equals(PROP_SET_ccRecipients)) {
				KrollMethod ccRecipients_set_accessor = KrollBindingUtils.createAccessorMethod(ACCESSOR_ccRecipients, true);
				bindings.put(PROP_SET_ccRecipients, ccRecipients_set_accessor);
				value = ccRecipients_set_accessor;
			} else
			if (name.equals(PROP_GET_ccRecipients)) {
				KrollMethod ccRecipients_get_accessor = KrollBindingUtils.createAccessorMethod(ACCESSOR_ccRecipients, false);
				bindings.put(PROP_GET_ccRecipients, ccRecipients_get_accessor);
				value = ccRecipients_get_accessor;
			} else
			if (name.equals(PROP_SET_html)) {
				KrollMethod html_set_accessor = KrollBindingUtils.createAccessorMethod(ACCESSOR_html, true);
				bindings.put(PROP_SET_html, html_set_accessor);
				value = html_set_accessor;
			} else
			if (name.equals(PROP_GET_html)) {
				KrollMethod html_get_accessor = KrollBindingUtils.createAccessorMethod(ACCESSOR_html, false);
				bindings.put(PROP_GET_html, html_get_accessor);
				value = html_get_accessor;
			} else
			if (name.equals(PROP_SET_messageBody)) {
				KrollMethod messageBody_set_accessor = KrollBindingUtils.createAccessorMethod(ACCESSOR_messageBody, true);
				bindings.put(PROP_SET_messageBody, messageBody_set_accessor);
				value = messageBody_set_accessor;
			} else
			if (name.equals(PROP_GET_messageBody)) {
				KrollMethod messageBody_get_accessor = KrollBindingUtils.createAccessorMethod(ACCESSOR_messageBody, false);
				bindings.put(PROP_GET_messageBody, messageBody_get_accessor);
				value = messageBody_get_accessor;
			} else
			if (name.equals(PROP_SET_subject)) {
				KrollMethod subject_set_accessor = KrollBindingUtils.createAccessorMethod(ACCESSOR_subject, true);
				bindings.put(PROP_SET_subject, subject_set_accessor);
				value = subject_set_accessor;
			} else
			if (name.equals(PROP_GET_subject)) {
				KrollMethod subject_get_accessor = KrollBindingUtils.createAccessorMethod(ACCESSOR_subject, false);
				bindings.put(PROP_GET_subject, subject_get_accessor);
				value = subject_get_accessor;
			} else
			if (name.equals(PROP_SET_toRecipients)) {
				KrollMethod toRecipients_set_accessor = KrollBindingUtils.createAccessorMethod(ACCESSOR_toRecipients, true);
				bindings.put(PROP_SET_toRecipients, toRecipients_set_accessor);
				value = toRecipients_set_accessor;
			} else
			if (name.equals(PROP_GET_toRecipients)) {
				KrollMethod toRecipients_get_accessor = KrollBindingUtils.createAccessorMethod(ACCESSOR_toRecipients, false);
				bindings.put(PROP_GET_toRecipients, toRecipients_get_accessor);
				value = toRecipients_get_accessor;
			} else {
				// Any name not matched above goes to TiViewProxyBindingGen, which also decides
				// what an unknown name returns.
				value = super.getBinding(name);
			}
		}
		return value;
	}

	public String getAPIName()
	{
		return FULL_API_NAME;
	}

	public String getShortAPIName()
	{
		return SHORT_API_NAME;
	}

	public String getId()
	{
		return ID;
	}

	public KrollModule newInstance(TiContext context)
	{
		// No module instance is produced, in line with isModule returning false.
		return null;
	}
	public Class<? extends KrollProxy> getProxyClass()
	{
		// The method bindings above cast invocation.getProxy() to this class before calling it.
		return EmailDialogProxy.class;
	}
	public boolean isModule()
	{
		return false;
	}
}
