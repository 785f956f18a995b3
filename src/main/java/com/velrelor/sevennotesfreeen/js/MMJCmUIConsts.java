/*
 * Defines a global object of UI sizing constants whose values depend on whether the global
 * DEVICE_VENDOR loosely equals one vendor literal. The script creates an empty function as the
 * holder, binds it to the global name, then sets each constant in turn. DEVICE_VENDOR must be
 * defined before the script runs, because the name lookup fails otherwise.
 */
package com.velrelor.sevennotesfreeen.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class MMJCmUIConsts extends NativeFunction implements Script
{

    /**
     * Row height for the matched vendor, and also the text field height there.
     */
    private static Integer LARGE_HEIGHT = new Integer(58);
    private static Integer MEDIUM_HEIGHT = new Integer(52);
    /**
     * Text field height when the vendor does not match.
     */
    private static Integer SMALL_HEIGHT = new Integer(40);
    private MMJCmUIConsts outer;
    private Object[] extraArgs;
    /**
     * 0 runs the script body and 1 runs the empty holder function.
     */
    private int functionId;

    /**
     * Does nothing and returns undefined; it lets the holder be a callable object that can carry
     * properties.
     */
    private static Object runAnonymous(MMJCmUIConsts self, Context cx, Scriptable ___scope,
            Scriptable thisObj, Object[] args)
    {
        return Undefined.instance;
    }
    private static Object runScript(MMJCmUIConsts self, Context cx, Scriptable ___scope,
            Scriptable thisObj, Object[] args){
        ScriptRuntime.initScript(self, thisObj, cx, ___scope, false);
Object undef = Undefined.instance;
Scriptable binding = ScriptRuntime.bind(cx, ___scope, "MMJCmUIConsts");
MMJCmUIConsts constructor = new MMJCmUIConsts(___scope, cx, 1);
constructor.outer = self;
ScriptRuntime.setName(binding, constructor, cx, ___scope, "MMJCmUIConsts");
Object ___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmUIConsts");
Object ___bind_2;
Object ___rhs_2;
String ___str_2;
Object ___bind_3;
String ___str_3 = "amazon";
Object ___lhs_3;
Object ___rhs_5;

// Loose equality, so a value that converts to the vendor literal also matches.
___bind_2 = ScriptRuntime.name(cx, ___scope, "DEVICE_VENDOR");
if (ScriptRuntime.eq(___str_3, ___bind_2)) {
    ___rhs_2 = true;
} else {
    ___rhs_2 = false;
}
if(ScriptRuntime.toBoolean(___rhs_2)) {
	___rhs_2 = LARGE_HEIGHT;	
} else {
    ___rhs_2 = MEDIUM_HEIGHT;
}
// A number plus a string concatenates, giving "58dp" on a match and "52dp" otherwise.
___rhs_2 = ScriptRuntime.add(___rhs_2, "dp");
ScriptRuntime.setObjectProp(___lhs_1, "TABLE_VIEW_ROW_HEIGHT", ___rhs_2, cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmUIConsts");
___bind_3 = ScriptRuntime.name(cx, ___scope, "DEVICE_VENDOR");
___str_3 = "amazon";
if (ScriptRuntime.eq(___str_3, ___bind_3)) {
    ___rhs_2 = true;
} else {
    ___rhs_2 = false;
}
if(ScriptRuntime.toBoolean(___rhs_2)) {
	___str_2 = "22dp";
	___rhs_2 = ___str_2;	
} else {
    // Devices that don't match get null instead of a size.
    ___rhs_2 = null;
}
ScriptRuntime.setObjectProp(___lhs_1, "TABLE_VIEW_ROW_FONT_SIZE", ___rhs_2, cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmUIConsts");
___rhs_2 = "4dp";
ScriptRuntime.setObjectProp(___lhs_1, "TABLE_VIEW_ROW_HORZ_MARGIN", ___rhs_2, cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmUIConsts");
___rhs_2 = "32dp";
ScriptRuntime.setObjectProp(___lhs_1, "TABLE_VIEW_ROW_LEFT_IMAGE_MARGIN", ___rhs_2, cx);
___lhs_1 = ScriptRuntime.name(cx, ___scope, "MMJCmUIConsts");
// Reads back the left image margin set just above, so this line must stay after it; both end up as
// "32dp".
Object ___bind_6 = ScriptRuntime.name(cx, ___scope, "MMJCmUIConsts");
___rhs_2 = ScriptRuntime.getObjectProp(___bind_6, "TABLE_VIEW_ROW_LEFT_IMAGE_MARGIN", cx, ___scope);
ScriptRuntime.setObjectProp(___lhs_1, "TABLE_VIEW_ROW_SUBMENU_MARGIN", ___rhs_2, cx);
___bind_2 = ScriptRuntime.name(cx, ___scope, "MMJCmUIConsts");
___bind_3 = ScriptRuntime.name(cx, ___scope, "DEVICE_VENDOR");
___str_3 = "amazon";
if (ScriptRuntime.eq(___str_3, ___bind_3)) {
    ___lhs_3 = true;
} else {
    ___lhs_3 = false;
}
if(ScriptRuntime.toBoolean(___lhs_3)) {
	___rhs_5 = MEDIUM_HEIGHT;	
} else {
    ___rhs_5 = SMALL_HEIGHT;
}
// Unlike the row height, the text field height stays a bare number, 52 or 40, with no "dp" suffix.
// It is also the script's result.
return ScriptRuntime.setObjectProp(___bind_2, "TEXT_FIELD_HEIGHT", ___rhs_5, cx);

    }

    public final Object call(Context cx, Scriptable scope, Scriptable thisObj,
                             Object[] args)
    {
        // Without an active top call, doTopCall sets one up and re-enters this method.
        if (!ScriptRuntime.hasTopCall(cx)) {
            return ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
        }
        switch (functionId) {
            case 1:
                return runAnonymous(this, cx, scope, thisObj, args);
            default:
                return runScript(this, cx, scope, thisObj, args);
        }
    }

    public String getFunctionName() { return ""; }

    public static void main(String[] args)
    {
        TiScriptRunner.main(new MMJCmUIConsts(), args);
    }

	public MMJCmUIConsts()
	{
	    functionId = 0;
	}

	/**
	 * Any id, including 1, ends in initScriptFunction, which gives the holder its parent scope and
	 * prototype.
	 */
	public MMJCmUIConsts(Scriptable scope, Context cx, int id)
	{
	    functionId = id;
	    switch (id) {
	        case 1: {
	            initFirst(cx, scope);
	            break;
	        }
	        default: initFirst(cx, scope);
	    }
	}

	private final void initFirst(Context cx, Scriptable scope) {
	    initScriptFunction(cx, scope);
	}

	public int getParamCount() {
	    switch (functionId) {
	        default:
	            return 0;
	    }
	}

	/**
	 * The empty holder declares no locals, and the script body declares the one global name.
	 */
	public int getParamAndVarCount() {
	    switch (functionId) {
	        case 1: {
	            return 0;
	        }
	        default:
	            return 1;
	    }
	}

	public String getParamOrVarName(int index) {
	    switch (functionId) {
	        case 1: {
	            return null;
	        }
	        default:
	            return "MMJCmUIConsts";
	    }
	}

	public int getLanguageVersion() {
	    return 0;
	}

	public boolean getParamOrVarConst(int index) {
	    switch (functionId) {
	        default:
	            return false;
	    }
	}

	public final Object exec(Context cx, Scriptable scope)
	{
	    return call(cx, scope, scope, null);
	}

}
