/*
 * Builds a JavaScript module object, MMJEdUnitUtils, out of one Rhino function class whose
 * instances each play a different role chosen by functionId. Running the script (id 0, through
 * exec or main) creates the global object, sets its JPEG data URI prefix, and attaches five child
 * instances with ids 1 to 5 as its methods. Each call goes through call(), which routes by
 * functionId to a static body that resolves globals such as editorModule, Titanium, MMJEdImageDef
 * and UISTR from the function's parent scope. The image helpers turn a blob into a data URI and
 * back, and the border style helpers search a fixed style list. The line-break regular expression
 * is compiled once and shared, then wrapped into each createToImage instance.
 */
package com.velrelor.sevennotesfreeen.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.RegExpProxy;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

public class MMJEdUnitUtils extends NativeFunction implements Script
{
	/**
	 * Compression rate passed to getJPEGRepresentationData when createToImage gets no usable
	 * second argument.
	 */
	private static Double DEFAULT_COMPRESSION_RATE = OptRuntime.wrapDouble(0.5);
	/**
	 * Links each method instance to the script function that created it; it is only assigned in
	 * initialize.
	 */
	private MMJEdUnitUtils parentFunction;
	/**
	 * Only filled for createToImage instances: slot 0 holds the wrapped line-break regexp used by
	 * replace. Other ids leave it null.
	 */
	private Object[] regExps;
	/**
	 * 0 for the top-level script, 1 to 5 for the module methods; it selects the behaviour in call
	 * and in every metadata getter.
	 */
	private int functionId;
	/**
	 * Compiled form of the line-break pattern, shared by all instances and guarded by
	 * regExpInitDone.
	 */
	private static Object compiledLineBreakPattern;
	private static boolean regExpInitDone;
	
	// Top-level script: defines the MMJEdUnitUtils object and its functions.
	private static Object initialize(MMJEdUnitUtils function, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		Object value = Undefined.instance;
		// initScript must run before any name is bound, so that the top-level variables exist in
		// scope.
		ScriptRuntime.initScript(function, thisObj, cx, scope, false);
		// Binds the global name to a fresh empty object, so running the script again replaces the
		// earlier object and its functions.
		ScriptRuntime.setName(ScriptRuntime.bind(cx, scope, "MMJEdUnitUtils"), ScriptRuntime.newObjectLiteral(ScriptRuntime.emptyArgs, ScriptRuntime.emptyArgs, new int[0], cx, scope), cx, scope, "MMJEdUnitUtils");
		value = ScriptRuntime.setObjectProp(ScriptRuntime.name(cx, scope, "MMJEdUnitUtils"), "DATA_URI_PREFIX", "data:image/jpeg;base64,", cx);
		Object base = ScriptRuntime.name(cx, scope, "MMJEdUnitUtils");
		// The id picks both the constructor's init step and the body that call() later runs.
		MMJEdUnitUtils fun = new MMJEdUnitUtils(scope, cx, 1);
		fun.parentFunction = function;
		value = ScriptRuntime.setObjectProp(base, "createToImage", fun, cx);
		Object base1 = ScriptRuntime.name(cx, scope, "MMJEdUnitUtils");
		MMJEdUnitUtils fun1 = new MMJEdUnitUtils(scope, cx, 2);
		fun1.parentFunction = function;
		value = ScriptRuntime.setObjectProp(base1, "decodeImage", fun1, cx);
		Object base2 = ScriptRuntime.name(cx, scope, "MMJEdUnitUtils");
		MMJEdUnitUtils fun2 = new MMJEdUnitUtils(scope, cx, 3);
		fun2.parentFunction = function;
		value = ScriptRuntime.setObjectProp(base2, "getUnitBorderStyleList", fun2, cx);
		Object base3 = ScriptRuntime.name(cx, scope, "MMJEdUnitUtils");
		MMJEdUnitUtils fun3 = new MMJEdUnitUtils(scope, cx, 4);
		fun3.parentFunction = function;
		value = ScriptRuntime.setObjectProp(base3, "getBorderStyleName", fun3, cx);
		Object base4 = ScriptRuntime.name(cx, scope, "MMJEdUnitUtils");
		MMJEdUnitUtils fun4 = new MMJEdUnitUtils(scope, cx, 5);
		fun4.parentFunction = function;
		value = ScriptRuntime.setObjectProp(base4, "getBorderStyleClass", fun4, cx);
		// The result is whatever the last assignment produced, the getBorderStyleClass function
		// object.
		return value;
	}
	
	// MMJEdUnitUtils.createToImage(imageBlob, compressionRate): JPEG data URI without line breaks, or null.
	private static Object toDataUri(MMJEdUnitUtils function, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		Object value = Undefined.instance;
		// Globals are resolved in the scope where the function was defined, not in the caller's
		// scope.
		scope = function.getParentScope();
		// Padding turns missing arguments into undefined, so reading args[1] cannot go out of
		// bounds.
		if (args.length<2)
			args = ScriptRuntime.padArguments(args, 2);
		Object imageBlob = args[0];
		Object compressionRate = args[1];
		
		// Loose equality with undefined is also true for null, so both select the default.
		// Example: createToImage(blob) encodes at 0.5, createToImage(blob, 0.8) at 0.8.
		if (ScriptRuntime.eq(ScriptRuntime.name(cx, scope, "undefined"), compressionRate))
			value = Boolean.TRUE;
		else
			value = Boolean.FALSE;
		Object getJpegFunction = ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, scope, "editorModule"), "getJPEGRepresentationData", cx, scope);
		// lastStoredScriptable returns the editorModule captured by the preceding
		// getPropFunctionAndThis, so nothing may run between those two steps.
		Object jpegBlob = OptRuntime.call2((Callable) getJpegFunction, ScriptRuntime.lastStoredScriptable(cx), imageBlob, ScriptRuntime.toBoolean(value) ? DEFAULT_COMPRESSION_RATE : compressionRate, cx, scope);
		// A null or undefined JPEG result, or a null or undefined base64 string below, makes the
		// function return null instead of a URI.
		if (jpegBlob != null && jpegBlob != Undefined.instance)
		{
			Object base64Str = OptRuntime.callProp0(jpegBlob, "toBase64", cx, scope);
			if (base64Str != null && base64Str != Undefined.instance)
			{
				// When the text has neither CR nor LF, the prefix is joined directly and the
				// replace is skipped.
				if (ScriptRuntime.eq(OptRuntime.minusOneObj, OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(base64Str, "indexOf", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "\r", cx, scope)) && ScriptRuntime.eq(OptRuntime.minusOneObj, OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(base64Str, "indexOf", cx, scope), ScriptRuntime.lastStoredScriptable(cx), "\n", cx, scope)))
				{
					Object base = ScriptRuntime.name(cx, scope, "MMJEdUnitUtils");
					Object prefix = ScriptRuntime.getObjectProp(base, "DATA_URI_PREFIX", cx, scope);
					value = ScriptRuntime.add(prefix, base64Str, cx);
				} else
				{
					Object replaceFunction = ScriptRuntime.getPropFunctionAndThis(base64Str, "replace", cx, scope);
					// The pattern carries the g flag, so every CR and LF is removed, not only the
					// first. Example: "AB\r\nCD" becomes "ABCD", giving
					// "data:image/jpeg;base64,ABCD".
					Object strippedBase64 = OptRuntime.call2((Callable) replaceFunction, ScriptRuntime.lastStoredScriptable(cx), function.regExps[0], "", cx, scope);
					Object base1 = ScriptRuntime.name(cx, scope, "MMJEdUnitUtils");
					Object prefix = ScriptRuntime.getObjectProp(base1, "DATA_URI_PREFIX", cx, scope);
					value = ScriptRuntime.add(prefix, strippedBase64, cx);
				}
			} else
			{
				return null;
			}
		} else
		{
			return null;
		}
		
		return value;
	}
	
	// MMJEdUnitUtils.decodeImage(uri): strips the data URI prefix and base64-decodes the rest.
	private static Object decodeImageData(MMJEdUnitUtils function, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		Object value = Undefined.instance;
		// Globals come from the defining scope, as in createToImage.
		scope = function.getParentScope();
		if (args.length<1)
			args = ScriptRuntime.padArguments(args, 1);
		Object uri = args[0];
		
		Object unitUtils = ScriptRuntime.name(cx, scope, "MMJEdUnitUtils");
		Object prefix = ScriptRuntime.getObjectProp(unitUtils, "DATA_URI_PREFIX", cx, scope);
		// slice(prefix.length) drops the first 23 characters without checking them, so callers
		// must pass a URI that starts with DATA_URI_PREFIX.
		Object prefixLength = ScriptRuntime.getObjectProp(prefix, "length", cx, scope);
		Object sliceFunction = ScriptRuntime.getPropFunctionAndThis(uri, "slice", cx, scope);
		Object base64Text = OptRuntime.call1((Callable) sliceFunction, ScriptRuntime.lastStoredScriptable(cx), prefixLength, cx, scope);
		Object titanium = ScriptRuntime.name(cx, scope, "Titanium");
		Object utils = ScriptRuntime.getObjectProp(titanium, "Utils", cx, scope);
		Object decodeFunction = ScriptRuntime.getPropFunctionAndThis(utils, "base64decode", cx, scope);
		// Titanium.Utils.base64decode turns the remaining base64 text back into a blob, which is
		// returned unchanged.
		Object jpegBlob = OptRuntime.call1((Callable) decodeFunction, ScriptRuntime.lastStoredScriptable(cx), base64Text, cx, scope);
		return jpegBlob;
	}
	
	// MMJEdUnitUtils.getUnitBorderStyleList(): the available unit border styles.
	private static Object buildBorderStyleList(MMJEdUnitUtils function, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		Object value = Undefined.instance;
		scope = function.getParentScope();
		
		// MMJEdImageDef supplies the image for the "none" entry only.
		Object base = ScriptRuntime.name(cx, scope, "MMJEdImageDef");
		// A new array of eight objects is built on every call. Entry 0 is "none", with a localized
		// title, empty mmjData and class unitBorderStyleNone; entries 1 to 7 map unitBorderN to
		// unitBorderStyleLineN and its png, with empty titles.
		return OptRuntime.newArrayLiteral(new Object[] {ScriptRuntime.newObjectLiteral(new Object[] { "titleData", "mmjData", "jqclass", "imageFile" }, new Object[] { OptRuntime.callName(new Object[] { "lineStyle.none" }, "UISTR", cx, scope),"","unitBorderStyleNone", ScriptRuntime.getObjectProp(base, "IMAGE_CHECK_NONE", cx, scope) }, new int[] { 0, 0, 0, 0 }, cx, scope),ScriptRuntime.newObjectLiteral(new Object[] { "titleData", "mmjData", "jqclass", "imageFile" }, new Object[] { "","unitBorder1","unitBorderStyleLine1","images/linestyle/unit_borderstyle_1.png" }, new int[] { 0, 0, 0, 0 }, cx, scope),ScriptRuntime.newObjectLiteral(new Object[] { "titleData", "mmjData", "jqclass", "imageFile" }, new Object[] { "","unitBorder2","unitBorderStyleLine2","images/linestyle/unit_borderstyle_2.png" }, new int[] { 0, 0, 0, 0 }, cx, scope),ScriptRuntime.newObjectLiteral(new Object[] { "titleData", "mmjData", "jqclass", "imageFile" }, new Object[] { "","unitBorder3","unitBorderStyleLine3","images/linestyle/unit_borderstyle_3.png" }, new int[] { 0, 0, 0, 0 }, cx, scope),ScriptRuntime.newObjectLiteral(new Object[] { "titleData", "mmjData", "jqclass", "imageFile" }, new Object[] { "","unitBorder4","unitBorderStyleLine4","images/linestyle/unit_borderstyle_4.png" }, new int[] { 0, 0, 0, 0 }, cx, scope),ScriptRuntime.newObjectLiteral(new Object[] { "titleData", "mmjData", "jqclass", "imageFile" }, new Object[] { "","unitBorder5","unitBorderStyleLine5","images/linestyle/unit_borderstyle_5.png" }, new int[] { 0, 0, 0, 0 }, cx, scope),ScriptRuntime.newObjectLiteral(new Object[] { "titleData", "mmjData", "jqclass", "imageFile" }, new Object[] { "","unitBorder6","unitBorderStyleLine6","images/linestyle/unit_borderstyle_6.png" }, new int[] { 0, 0, 0, 0 }, cx, scope),ScriptRuntime.newObjectLiteral(new Object[] { "titleData", "mmjData", "jqclass", "imageFile" }, new Object[] { "","unitBorder7","unitBorderStyleLine7","images/linestyle/unit_borderstyle_7.png" }, new int[] { 0, 0, 0, 0 }, cx, scope)}, null, 0, cx, scope);
	}

	// MMJEdUnitUtils.getBorderStyleName(data): localized "none" title for an empty style, else "".
	private static Object borderStyleName(MMJEdUnitUtils function, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		Object value = Undefined.instance;
		scope = function.getParentScope();
		if (args.length<1)
			args = ScriptRuntime.padArguments(args, 1);
		Object data = args[0];
		
		// Matches "none", "", undefined and null. Loose equality with "" also matches 0 and false,
		// so getBorderStyleName(0) returns the localized "none" title too.
		if (ScriptRuntime.eq(data, "none") || ScriptRuntime.eq(data, "") || ScriptRuntime.eq(data, ScriptRuntime.name(cx, scope, "undefined")) || data == null || data == Undefined.instance)
			value = OptRuntime.callName(new Object[] { "lineStyle.none" }, "UISTR", cx, scope);
		else
			value = "";
		return value;
	}
	
	// MMJEdUnitUtils.getBorderStyleClass(mmjData): CSS class of the matching style entry.
	private static Object borderStyleClass(MMJEdUnitUtils function, Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		Object value = Undefined.instance;
		scope = function.getParentScope();
		if (args.length<1)
			args = ScriptRuntime.padArguments(args, 1);
		Object mmjData = args[0];
		
		// The list is fetched through thisObj, so the function must be called as a method of
		// MMJEdUnitUtils for getUnitBorderStyleList to be found.
		Object styleList = OptRuntime.callProp0(thisObj, "getUnitBorderStyleList", cx, scope);
		// Linear scan with a JavaScript number index, re-reading length on each pass.
		for (Double ix = OptRuntime.zeroObj; ScriptRuntime.cmp_LT(ix, ScriptRuntime.getObjectProp(styleList, "length", cx, scope)); ix = OptRuntime.wrapDouble(1.0 + ScriptRuntime.toNumber(ix)))
		{
			Object entry = ScriptRuntime.getObjectElem(styleList, ix, cx, scope);
			Object entryMmjData = ScriptRuntime.getObjectProp(entry, "mmjData", cx, scope);
			// Loose equality, first match wins. Example: "unitBorder3" matches entry 3 and returns
			// "unitBorderStyleLine3"; "" matches entry 0 and returns unitBorderStyleNone.
			if (ScriptRuntime.eq(entryMmjData, mmjData))
			{
				entry = ScriptRuntime.getObjectElem(styleList, ix, cx, scope);
				return ScriptRuntime.getObjectProp(entry, "jqclass", cx, scope);
			}
		}
		// Reached when nothing matches, including undefined, which is not loosely equal to the ""
		// of entry 0.
		return "unitBorderStyleNone";
	}

	/**
	 * Used by main for the top-level script; unlike the other constructor it runs no init step.
	 */
	public MMJEdUnitUtils()
	{
		functionId = 0;
	}
	public MMJEdUnitUtils(Scriptable scope, Context cx, int id)
	{
		functionId = id;
		// The default branch covers id 1, and any other id outside 2 to 5.
		switch (functionId)
		{
			default:
				initToImage(cx, scope);
				break;
			case 2:
				initDecodeImage(cx, scope);
				break;
			case 3:
				initBorderStyleList(cx, scope);
				break;
			case 4:
				initBorderStyleName(cx, scope);
				break;
			case 5:
				initBorderStyleClass(cx, scope);
				break;
		}
	}

	private final void initToImage(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
		Object[] regExps1 = new Object[1];
		// The proxy compiles the pattern only once across instances, but each instance wraps its
		// own regexp object in its own scope.
		RegExpProxy proxy = ScriptRuntime.checkRegExpProxy(cx);
		initRegExp(proxy, cx);
		regExps1[0] = proxy.wrapRegExp(cx, scope, compiledLineBreakPattern);
		regExps = regExps1;
		
	}
	
	private final void initDecodeImage(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
		
	}

	private final void initBorderStyleList(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
		
	}

	private final void initBorderStyleName(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
		
	}

	private final void initBorderStyleClass(Context cx, Scriptable scope)
	{
		initScriptFunction(cx, scope);
		
	}
	
	private static synchronized void initRegExp(RegExpProxy reg, Context cx)
	{
		if (!regExpInitDone)
		{
			// synchronized together with the flag, so concurrent first inits compile the pattern
			// only once.
			compiledLineBreakPattern = reg.compileRegExp(cx, "\\r|\\n", "g");
			regExpInitDone = true;
		}
	}

	public static void main(String[] args)
	{
		// Runs the top-level script, which defines the module object.
		TiScriptRunner.main(new MMJEdUnitUtils(), args);
	}

	public final Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args)
	{
		Object result;
		// The first entry, made without a top call, goes through doTopCall, which sets up the top
		// call and then runs the dispatch.
		if(!ScriptRuntime.hasTopCall(cx))
			result = ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
		else
		switch (functionId)
		{
			default:
				result = initialize(this, cx, scope, thisObj, args);
				break;
			case 1:
				result = toDataUri(this, cx, scope, thisObj, args);
				break;
			case 2:
				result = decodeImageData(this, cx, scope, thisObj, args);
				break;
			case 3:
				result = buildBorderStyleList(this, cx, scope, thisObj, args);
				break;
			case 4:
				result = borderStyleName(this, cx, scope, thisObj, args);
				break;
			case 5:
				result = borderStyleClass(this, cx, scope, thisObj, args);
				break;
		}
		return result;
	}
	
	public final Object exec(Context cx, Scriptable scope)
	{
		// The scope doubles as thisObj, and args is null because the top-level body never reads
		// it.
		return call(cx, scope, scope, null);
	}

	public String getFunctionName()
	{
		// Every function reports an empty name.
		switch (functionId)
		{
			default:
				return "";
		}
	}

	public int getLanguageVersion()
	{
		return 0;
	}

	public int getParamAndVarCount()
	{
		// Counts are parameters plus locals for each id and must agree with the slots named in
		// getParamOrVarName.
		switch (functionId)
		{
			case 1: 
				return 5;
			case 2: 
				return 3;
			case 3: 
			default:
				return 1;
			case 4: 
				return 2;
			case 5: 
				return 4;
		}
	}

	public int getParamCount()
	{
		// createToImage takes 2 parameters, decodeImage and the name and class helpers 1, and the
		// list builder none.
		switch (functionId)
		{
			case 1: 
				return 2;
			case 2: 
				return 1;
			case 3: 
			default:
				return 0;
			case 4: 
				return 1;
			case 5: 
				return 1;
		}
	}

	public boolean getParamOrVarConst(int index)
	{
		// No slot of any function is marked const.
		switch (functionId)
		{
			case 1: 
				switch (index)
				{
					default:
						return false;
				}
			case 2: 
				switch (index)
				{
					default:
						return false;
				}
			case 3: 
			default:
				return false;
			case 4: 
				switch (index)
				{
					default:
						return false;
				}
			case 5: 
				switch (index)
				{
					default:
						return false;
				}
		}
	}

	public String getParamOrVarName(int index)
	{
		// Index 0 falls through to the first parameter's name; the slot names need not match the
		// Java locals, for example dataUri for createToImage's result.
		switch (functionId)
		{
			case 1: 
				switch (index)
				{
					case 1: 
						return "compressionRate";
					case 2: 
						return "dataUri";
					case 3: 
						return "jpegBlob";
					case 4: 
						return "base64Str";
				}
				return "imageBlob";
			case 2: 
				switch (index)
				{
					case 1: 
						return "jpeguri";
					case 2: 
						return "jpegBlob";
				}
				return "uri";
			case 3: 
				return "rows";
			default:
				return "MMJEdUnitUtils";
			case 4: 
				switch (index)
				{
					case 1: 
						return "retName";
				}
				return "data";
			case 5: 
				switch (index)
				{
					case 1: 
						return "rows";
					case 2: 
						return "ret";
					case 3: 
						return "ix";
				}
				return "lineName";
		}
		
	}

}
