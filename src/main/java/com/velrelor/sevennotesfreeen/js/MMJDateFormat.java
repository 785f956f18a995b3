/*
 * Defines a JavaScript date formatter for the Rhino engine. Running the top-level script (id 0)
 * binds a global constructor, MMJDateFormat, and fills its prototype with _init, format,
 * _formatWord, a _formatter table and _zeroPadding. Each of these functions is an instance of this
 * same Java class, told apart by functionId, and call routes each one to its static body. Script
 * code must run the script first and then construct with a pattern such as "yyyy-MM-dd". _init
 * splits the pattern into tokens, and format passes each token to _formatWord, which picks the
 * formatter for the token's first letter, then joins the pieces. The quote formatter uses a
 * regular expression that is compiled once for the class and wrapped for each scope.
 */
package com.velrelor.sevennotesfreeen.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.RegExpProxy;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * Acts both as the runnable top-level Script and as each JavaScript function it defines. Because
 * one class plays every role, every member method and field below must be read together with
 * functionId.
 */
public class MMJDateFormat extends NativeFunction implements Script
{
    /**
     * Boxed bounds for the JavaScript substring call in formatYear, which keeps characters 2 and 3
     * of the year string; "1987" becomes "87".
     */
    private static Integer twoObj = new Integer(2);
    private static Integer fourObj = new Integer(4);
        
    /**
     * Compiles the global-flag regex that matches a single quote, at most once for the whole
     * class. The class lock and the flag together make every init12 call share the one pattern
     * assigned here.
     */
    private static synchronized void compileQuoteRegExp(RegExpProxy proxy, Context context)
    {
        if (!quoteRegExpInitDone) {
            quotePattern = proxy.compileRegExp(context, "'", "g");
            quoteRegExpInitDone = true;
        }
    }

    
    /**
     * Set only inside compileQuoteRegExp, after quotePattern has been assigned, and only read
     * under the same class lock.
     */
    private static boolean quoteRegExpInitDone = false;
    /**
     * The engine-level compiled pattern shared by all instances. Script code cannot use it
     * directly; it must first go through RegExpProxy.wrapRegExp for a scope.
     */
    private static Object quotePattern;

    // the script instance that created this function
    private MMJDateFormat directCallParent;
    /**
     * Holds RegExp objects bound to a scope. Only id 12 fills it, with one entry, so it stays null
     * for every other id, and formatQuoted is the only body that reads it.
     */
    private Object[] regexps;
    // selects which compiled function this instance runs
    private int functionId;
    
    /**
     * Hands a fresh top-level instance, which has id 0 and so runs script0, to TiScriptRunner
     * together with the command-line arguments.
     */
    public static void main(String[] args)
    {
        TiScriptRunner.main(new MMJDateFormat(),args);
    }
    /**
     * Single entry point for every function this class defines. JavaScript invokes it with thisObj
     * set to the receiver, and with the new object when the function is used as a constructor.
     */
    public final Object call(Context context, Scriptable scope, Scriptable thisObj, Object[] args)
    {
        // On entry from outside script code, doTopCall records the top-level call and then calls
        // back into this method, so the dispatch below always runs with a top call in place.
        if (!ScriptRuntime.hasTopCall(context))
            return ScriptRuntime.doTopCall(
                this, context, scope, thisObj, args);
        // Ids 1 to 13 are the constructor and the prototype members that script0 creates. Each
        // body is static and receives this instance as closure so it can reach the parent scope
        // and regexps.
        switch(this.functionId) {
        case 1:
            return constructorBody(this,context,scope,thisObj,args);
        case 2:
            return initBody(this,context,scope,thisObj,args);
        case 3:
            return formatBody(this,context,scope,thisObj,args);
        case 4:
            return formatWordBody(this,context,scope,thisObj,args);
        case 5:
            return formatYear(this,context,scope,thisObj,args);
        case 6:
            return formatMonth(this,context,scope,thisObj,args);
        case 7:
            return formatDay(this,context,scope,thisObj,args);
        case 8:
            return formatHour(this,context,scope,thisObj,args);
        case 9:
            return formatMinute(this,context,scope,thisObj,args);
        case 10:
            return formatSecond(this,context,scope,thisObj,args);
        case 11:
            return formatMillisecond(this,context,scope,thisObj,args);
        case 12:
            return formatQuoted(this,context,scope,thisObj,args);
        case 13:
            return zeroPaddingBody(this,context,scope,thisObj,args);
        // Id 0 is the top-level script. Any id outside 1 to 13 also lands here and reruns the
        // bindings.
        default:
            return script0(this,context,scope,thisObj,args);
        }
    }
    /**
     * Runs the top-level script with scope acting as both the scope and this. The null args are
     * harmless because script0 never reads them.
     */
    public final Object exec(Context context, Scriptable scope)
    {
        return call(context, scope, scope, null);
    }
    /**
     * For every id and index this returns false, so no parameter or variable of any function is
     * reported as const.
     */
    public boolean getParamOrVarConst(int index)
    {
        switch(this.functionId) {
        case 2:
                switch(index) {
                     default:
                }
                break;
        case 3:
                switch(index) {
                     default:
                }
                break;
        case 4:
                switch(index) {
                     default:
                }
                break;
        case 5:
                switch(index) {
                     default:
                }
                break;
        case 6:
                switch(index) {
                     default:
                }
                break;
        case 7:
                switch(index) {
                     default:
                }
                break;
        case 8:
                switch(index) {
                     default:
                }
                break;
        case 9:
                switch(index) {
                     default:
                }
                break;
        case 10:
                switch(index) {
                     default:
                }
                break;
        case 11:
                switch(index) {
                     default:
                }
                break;
        case 12:
                switch(index) {
                     default:
                }
                break;
        case 13:
                switch(index) {
                     default:
                }
                break;
        }
        return false;
    }
    /**
     * Maps a slot index to the JavaScript name of a parameter or local for the current function.
     * Parameters come first and locals follow, matching getParamCount and getParamAndVarCount; for
     * id 2, for example, the slots are pattern, i, ch, index.
     */
    public String getParamOrVarName(int index)
    {
        switch(this.functionId) {
        // The constructor has a single slot, so any index gives its one parameter.
        case 1:
                return "pattern";
        case 2:
                switch(index) {
                     case 1:
                        return "i";
                     case 2:
                        return "ch";
                     case 3:
                        return "index";
                     default:return "pattern";
                }
        case 3:
                switch(index) {
                     case 1:
                        return "result";
                     case 2:
                        return "i";
                     default:return "date";
                }
        case 4:
                switch(index) {
                     case 1:
                        return "pattern";
                     case 2:
                        return "formatter";
                     default:return "date";
                }
        case 5:
                switch(index) {
                     case 1:
                        return "pattern";
                     case 2:
                        return "year";
                     default:return "date";
                }
        case 6:
                switch(index) {
                     case 1:
                        return "pattern";
                     default:return "date";
                }
        case 7:
                switch(index) {
                     case 1:
                        return "pattern";
                     default:return "date";
                }
        case 8:
                switch(index) {
                     case 1:
                        return "pattern";
                     default:return "date";
                }
        case 9:
                switch(index) {
                     case 1:
                        return "pattern";
                     default:return "date";
                }
        case 10:
                switch(index) {
                     case 1:
                        return "pattern";
                     default:return "date";
                }
        case 11:
                switch(index) {
                     case 1:
                        return "pattern";
                     default:return "date";
                }
        case 12:
                switch(index) {
                     case 1:
                        return "pattern";
                     default:return "date";
                }
        case 13:
                switch(index) {
                     case 1:
                        return "length";
                     default:return "str";
                }
        // The top-level script reports its one slot under the script's own name.
        default:
                return "MMJDateFormat";
        }
    }
    /**
     * The switch has no cases, so every function reports an empty name. Script code reaches these
     * functions only through the MMJDateFormat binding and the prototype properties.
     */
    public String getFunctionName()
    {
        switch(this.functionId) {
        }
        return "";
    }
    /**
     * The constructor, _init and format take one argument. Every per-token function takes two, a
     * date or string and a pattern or length. The top-level script takes none.
     */
    public int getParamCount()
    {
        switch(this.functionId) {
        case 4:
                return 2;
        case 5:
                return 2;
        case 6:
                return 2;
        case 7:
                return 2;
        case 8:
                return 2;
        case 9:
                return 2;
        case 10:
                return 2;
        case 11:
                return 2;
        case 12:
                return 2;
        case 13:
                return 2;
        case 1:
        case 2:
        case 3:
                return 1;
        default:
                return 0;
        }
    }
    /**
     * Counts parameters plus locals. For example, formatBody (id 3) has date, result and i, giving
     * 3. Ids 0 and 1 fall to the final return of 1.
     */
    public int getParamAndVarCount()
    {
        switch(this.functionId) {
        case 2:
                return 4;
        case 3:
                return 3;
        case 4:
                return 3;
        case 5:
                return 3;
        case 6:
                return 2;
        case 7:
                return 2;
        case 8:
                return 2;
        case 9:
                return 2;
        case 10:
                return 2;
        case 11:
                return 2;
        case 12:
                return 2;
        case 13:
                return 2;
        }
        return 1;
    }
    /**
     * 0 is Context.VERSION_DEFAULT, so the engine applies its default language rules to these
     * functions.
     */
    public int getLanguageVersion()
    {
        return 0;
    }
    /**
     * Builds the top-level script instance. It needs no scope setup because script0 receives the
     * scope when it runs.
     */
    public MMJDateFormat()
    {
        functionId = 0;
    }
    /**
     * Builds one script function. functionId chooses which body call will run, and the matching
     * initN prepares the object for the given scope.
     */
    public MMJDateFormat(Scriptable scope, Context context, int id)
    {
        functionId = id;
        switch(id) {
        case 2:
            init2(context, scope); break;
        case 3:
            init3(context, scope); break;
        case 4:
            init4(context, scope); break;
        case 5:
            init5(context, scope); break;
        case 6:
            init6(context, scope); break;
        case 7:
            init7(context, scope); break;
        case 8:
            init8(context, scope); break;
        case 9:
            init9(context, scope); break;
        case 10:
            init10(context, scope); break;
        case 11:
            init11(context, scope); break;
        case 12:
            init12(context, scope); break;
        case 13:
            init13(context, scope); break;
        // Id 1 and any id outside 2 to 13 get the plain setup. An id outside 1 to 13 later reaches
        // call's default branch.
        case 1:
        default:
            init1(context, scope); break;
        }
    }
    /**
     * Attaches this function to scope so that getParentScope in the bodies returns it; names such
     * as String and Array then resolve there rather than in the caller's scope.
     */
    private final void init1(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }
    private final void init2(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }
    private final void init3(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }
    private final void init4(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }
    private final void init5(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }
    private final void init6(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }
    private final void init7(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }
    private final void init8(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }
    private final void init9(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }
    private final void init10(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }
    private final void init11(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }
    private final void init12(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
        {
            // Only the quote formatter needs a regex. It is wrapped here, once per function
            // object, so the per-token calls in formatQuoted do no compiling.
            Object[] compiled = new Object[1];
            RegExpProxy proxy = ScriptRuntime.checkRegExpProxy(context);
            compileQuoteRegExp(proxy, context);
            // wrapRegExp turns the shared compiled pattern into a RegExp object belonging to this
            // scope, which String.prototype.replace can take.
            compiled[0] = proxy.wrapRegExp(context, scope, quotePattern);
            regexps = compiled;
        }
    }
    private final void init13(Context context, Scriptable scope)
    {
        initScriptFunction(context, scope);
    }
    /**
     * Body of new MMJDateFormat(pattern). It delegates all work to _init, so the tokens can be
     * rebuilt later by calling _init again. A missing argument arrives as undefined.
     */
    private static Object constructorBody(MMJDateFormat closure, Context context, Scriptable callScope, Scriptable thisObj, Object [] args)
    {
        Scriptable scope = closure.getParentScope();
        
                Object pattern;
                    pattern = args.length > 0 ? args[0] : Undefined.instance;
                // lastStoredScriptable returns the this-value that getPropFunctionAndThis just
                // stored. Java evaluates arguments left to right, so it is read before any later
                // argument runs; every method call in this file relies on that pairing staying
                // adjacent.
                OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(thisObj, "_init", context, scope), ScriptRuntime.lastStoredScriptable(context), pattern, context, scope);
                // Returning undefined makes the new expression yield the constructed object.
                return Undefined.instance;
    }
    /**
     * Splits the pattern into tokens stored in this._patterns. Each token is either a run of one
     * repeated character or a quoted part. The pattern must offer length and charAt, as a string
     * does.
     */
    private static Object initBody(MMJDateFormat closure, Context context, Scriptable callScope, Scriptable thisObj, Object [] args)
    {
        Scriptable scope = closure.getParentScope();
        
                Object pattern;
                    pattern = args.length > 0 ? args[0] : Undefined.instance;
                ScriptRuntime.setObjectProp((Object) thisObj, "pattern", pattern, context);
                // Replaces _patterns on every call, so a second _init discards the earlier tokens
                // instead of adding to them. An empty pattern leaves the list empty.
                ScriptRuntime.setObjectProp((Object) thisObj, "_patterns", OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, context, scope), context);
                // split the pattern into runs of the same letter and into quoted parts
                for (Object i = OptRuntime.zeroObj ; ScriptRuntime.cmp_LT(i, ScriptRuntime.getObjectProp(pattern, "length", context, scope)) ; i = OptRuntime.wrapDouble(ScriptRuntime.toNumber(i) + 1.0))
                {
                    Object ch;
                    ch = OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(pattern, "charAt", context, scope), ScriptRuntime.lastStoredScriptable(context), i, context, scope);
                    // The first character always opens the first token, whatever it is.
                    if (ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(thisObj, "_patterns", context), "length", context, scope), OptRuntime.zeroObj))
                    {
                        ScriptRuntime.setObjectElem(ScriptRuntime.getObjectProp(thisObj, "_patterns", context), OptRuntime.zeroObj, ch, context);
                    }
                    else
                    {
                        Object index;
                            // index is the position of the last token. Each branch below either
                            // extends that token or writes a new token at index + 1, which appends
                            // because index + 1 equals the list length.
                            index = OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(thisObj, "_patterns", context), "length", context, scope)) - ScriptRuntime.toNumber(OptRuntime.oneObj));
                        // The last token is not a quoted part, so the current character either
                        // continues its run or starts a new one.
                        if (!ScriptRuntime.eq(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(thisObj, "_patterns", context), index, context, scope), "charAt", context, scope), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, scope), "'"))
                        {
                            if (!ScriptRuntime.eq(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(thisObj, "_patterns", context), index, context, scope), "charAt", context, scope), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, scope), ch))
                            {
                                // A different character starts a new token. For "yyyy-MM", the "-"
                                // after "yyyy" and then the first "M" each open a new token,
                                // giving ["yyyy", "-", "MM"].
                                ScriptRuntime.setObjectElem(ScriptRuntime.getObjectProp(thisObj, "_patterns", context), ScriptRuntime.add(index, OptRuntime.oneObj, context), ch, context);
                            }
                            else
                            {
                                // Same character as the run, so it is concatenated onto the last
                                // token, turning "y" into "yy".
                                Object patterns = ScriptRuntime.getObjectProp(thisObj, "_patterns", context);
                                ScriptRuntime.setObjectElem(patterns, index, ScriptRuntime.add(ScriptRuntime.getObjectElem(patterns, index, context), ch, context), context);
                            }
                        }
                        // a quoted part ends once it is longer than one char and ends with a quote
                        else if (!ScriptRuntime.eq(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(thisObj, "_patterns", context), index, context, scope), "length", context, scope), OptRuntime.oneObj) && ScriptRuntime.eq(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(thisObj, "_patterns", context), index, context, scope), "charAt", context, scope), ScriptRuntime.lastStoredScriptable(context), OptRuntime.wrapDouble(ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(thisObj, "_patterns", context), index, context, scope), "length", context, scope)) - ScriptRuntime.toNumber(OptRuntime.oneObj)), context, scope), "'"))
                        {
                            // For "H'h'mm": the quote after "H" opens "'", then h and the closing
                            // quote append to make "'h'". That token is longer than one character
                            // and ends in a quote, so the next m starts a new token, giving ["H",
                            // "'h'", "mm"].
                            ScriptRuntime.setObjectElem(ScriptRuntime.getObjectProp(thisObj, "_patterns", context), ScriptRuntime.add(index, OptRuntime.oneObj, context), ch, context);
                        }
                        else
                        {
                            // The quoted part is still open, either as a lone opening quote or
                            // with no closing quote yet, so any character is appended. This is
                            // also how two adjacent quotes become the single token "''".
                            Object patterns = ScriptRuntime.getObjectProp(thisObj, "_patterns", context);
                            ScriptRuntime.setObjectElem(patterns, index, ScriptRuntime.add(ScriptRuntime.getObjectElem(patterns, index, context), ch, context), context);
                        }
                    }
                }
                // Callers use only the side effects on this.pattern and this._patterns.
                return Undefined.instance;
    }
    /**
     * Formats a Date by running _formatWord on each stored token in order and concatenating the
     * results. If _init produced no tokens, the result is the empty string.
     */
    private static Object formatBody(MMJDateFormat closure, Context context, Scriptable callScope, Scriptable thisObj, Object [] args)
    {
        Scriptable scope = closure.getParentScope();
        
                Object date;
                    date = args.length > 0 ? args[0] : Undefined.instance;
                Scriptable result = OptRuntime.newArrayLiteral(ScriptRuntime.emptyArgs, null, 0, context, scope);
                for (Object i = OptRuntime.zeroObj ; ScriptRuntime.cmp_LT(i, ScriptRuntime.getObjectProp(ScriptRuntime.getObjectProp(thisObj, "_patterns", context), "length", context, scope)) ; i = OptRuntime.wrapDouble(ScriptRuntime.toNumber(i) + 1.0))
                {
                    // The date goes unchanged to each token's formatter, which reads it through
                    // the standard Date getters.
                    ScriptRuntime.setObjectElem((Object) result, i, OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(thisObj, "_formatWord", context, scope), ScriptRuntime.lastStoredScriptable(context), date, ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(thisObj, "_patterns", context), i, context, scope), context, scope), context);
                }
                // Joining with "" puts the pieces together with no separator. Literal separators
                // come from their own tokens.
                return OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(result, "join", context, scope), ScriptRuntime.lastStoredScriptable(context), "", context, scope);
    }
    /**
     * Formats one token by looking up its first character in this._formatter. Ids 5 to 12 sit
     * there under y, M, d, H, m, s, S and the quote.
     */
    private static Object formatWordBody(MMJDateFormat closure, Context context, Scriptable callScope, Scriptable thisObj, Object [] args)
    {
        Scriptable scope = closure.getParentScope();
        
                Object date;
                    date = args.length > 0 ? args[0] : Undefined.instance;
                Object pattern;
                    pattern = args.length > 1 ? args[1] : Undefined.instance;
                Object formatter;
                    formatter = ScriptRuntime.getObjectElem(ScriptRuntime.getObjectProp(thisObj, "_formatter", context), OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(pattern, "charAt", context, scope), ScriptRuntime.lastStoredScriptable(context), OptRuntime.zeroObj, context, scope), context, scope);
                // apply keeps this as the formatter's receiver so it can reach _zeroPadding. A
                // token with no formatter, such as "-" or ":", is returned verbatim.
                return ScriptRuntime.toBoolean(formatter) ? OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(formatter, "apply", context, scope), ScriptRuntime.lastStoredScriptable(context), thisObj, OptRuntime.newArrayLiteral(new Object[] {date, pattern}, null, 0, context, scope), context, scope) : pattern;
    }
    /**
     * Formats the year token. Up to two letters give the last two digits; longer tokens give the
     * full year, zero-padded to the token length.
     */
    private static Object formatYear(MMJDateFormat closure, Context context, Scriptable callScope, Scriptable thisObj, Object [] args)
    {
        Scriptable scope = closure.getParentScope();
        
                Object date;
                    date = args.length > 0 ? args[0] : Undefined.instance;
                Object pattern;
                    pattern = args.length > 1 ? args[1] : Undefined.instance;
                Object year;
                    // The year is turned into a string so that substring and the length checks in
                    // _zeroPadding work on its digits.
                    year = OptRuntime.callName(new Object[] {OptRuntime.callProp0(date, "getFullYear", context, scope)}, "String", context, scope);
                // For year "1987": "y" and "yy" give "87", "yyyy" gives "1987", and "yyyyyy" pads
                // to "001987". A year with fewer than four digits, such as "987", gives only "7"
                // on the short branch.
                return ScriptRuntime.cmp_LE(ScriptRuntime.getObjectProp(pattern, "length", context, scope), twoObj) ? OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(year, "substring", context, scope), ScriptRuntime.lastStoredScriptable(context), twoObj, fourObj, context, scope) : OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(thisObj, "_zeroPadding", context, scope), ScriptRuntime.lastStoredScriptable(context), year, ScriptRuntime.getObjectProp(pattern, "length", context, scope), context, scope);
    }
    /**
     * Formats the month token, padded to the token length.
     */
    private static Object formatMonth(MMJDateFormat closure, Context context, Scriptable callScope, Scriptable thisObj, Object [] args)
    {
        Scriptable scope = closure.getParentScope();
        
                Object date;
                    date = args.length > 0 ? args[0] : Undefined.instance;
                Object pattern;
                    pattern = args.length > 1 ? args[1] : Undefined.instance;
                // getMonth counts from 0, hence the + 1. Month index 2 gives "3", which is "3"
                // under "M" and "03" under "MM".
                return OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(thisObj, "_zeroPadding", context, scope), ScriptRuntime.lastStoredScriptable(context), OptRuntime.callName(new Object[] {ScriptRuntime.add(OptRuntime.callProp0(date, "getMonth", context, scope), OptRuntime.oneObj, context)}, "String", context, scope), ScriptRuntime.getObjectProp(pattern, "length", context, scope), context, scope);
    }
    /**
     * Formats the day of the month, padded to the token length, so day 5 gives "05" under "dd".
     */
    private static Object formatDay(MMJDateFormat closure, Context context, Scriptable callScope, Scriptable thisObj, Object [] args)
    {
        Scriptable scope = closure.getParentScope();
        
                Object date;
                    date = args.length > 0 ? args[0] : Undefined.instance;
                Object pattern;
                    pattern = args.length > 1 ? args[1] : Undefined.instance;
                return OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(thisObj, "_zeroPadding", context, scope), ScriptRuntime.lastStoredScriptable(context), OptRuntime.callName(new Object[] {OptRuntime.callProp0(date, "getDate", context, scope)}, "String", context, scope), ScriptRuntime.getObjectProp(pattern, "length", context, scope), context, scope);
    }
    /**
     * Formats the hour on the 0 to 23 clock that getHours returns, padded to the token length, so
     * hour 7 gives "07" under "HH".
     */
    private static Object formatHour(MMJDateFormat closure, Context context, Scriptable callScope, Scriptable thisObj, Object [] args)
    {
        Scriptable scope = closure.getParentScope();
        
                Object date;
                    date = args.length > 0 ? args[0] : Undefined.instance;
                Object pattern;
                    pattern = args.length > 1 ? args[1] : Undefined.instance;
                return OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(thisObj, "_zeroPadding", context, scope), ScriptRuntime.lastStoredScriptable(context), OptRuntime.callName(new Object[] {OptRuntime.callProp0(date, "getHours", context, scope)}, "String", context, scope), ScriptRuntime.getObjectProp(pattern, "length", context, scope), context, scope);
    }
    /**
     * Formats the minutes, padded to the token length.
     */
    private static Object formatMinute(MMJDateFormat closure, Context context, Scriptable callScope, Scriptable thisObj, Object [] args)
    {
        Scriptable scope = closure.getParentScope();
        
                Object date;
                    date = args.length > 0 ? args[0] : Undefined.instance;
                Object pattern;
                    pattern = args.length > 1 ? args[1] : Undefined.instance;
                return OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(thisObj, "_zeroPadding", context, scope), ScriptRuntime.lastStoredScriptable(context), OptRuntime.callName(new Object[] {OptRuntime.callProp0(date, "getMinutes", context, scope)}, "String", context, scope), ScriptRuntime.getObjectProp(pattern, "length", context, scope), context, scope);
    }
    /**
     * Formats the seconds, padded to the token length.
     */
    private static Object formatSecond(MMJDateFormat closure, Context context, Scriptable callScope, Scriptable thisObj, Object [] args)
    {
        Scriptable scope = closure.getParentScope();
        
                Object date;
                    date = args.length > 0 ? args[0] : Undefined.instance;
                Object pattern;
                    pattern = args.length > 1 ? args[1] : Undefined.instance;
                return OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(thisObj, "_zeroPadding", context, scope), ScriptRuntime.lastStoredScriptable(context), OptRuntime.callName(new Object[] {OptRuntime.callProp0(date, "getSeconds", context, scope)}, "String", context, scope), ScriptRuntime.getObjectProp(pattern, "length", context, scope), context, scope);
    }
    /**
     * Formats the milliseconds, padded to the token length, so 5 gives "005" under "SSS". A value
     * longer than the token is kept whole, so 123 under "S" stays "123".
     */
    private static Object formatMillisecond(MMJDateFormat closure, Context context, Scriptable callScope, Scriptable thisObj, Object [] args)
    {
        Scriptable scope = closure.getParentScope();
        
                Object date;
                    date = args.length > 0 ? args[0] : Undefined.instance;
                Object pattern;
                    pattern = args.length > 1 ? args[1] : Undefined.instance;
                return OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(thisObj, "_zeroPadding", context, scope), ScriptRuntime.lastStoredScriptable(context), OptRuntime.callName(new Object[] {OptRuntime.callProp0(date, "getMilliseconds", context, scope)}, "String", context, scope), ScriptRuntime.getObjectProp(pattern, "length", context, scope), context, scope);
    }
    /**
     * Turns a quoted token into its literal text. The date argument is not used.
     */
    private static Object formatQuoted(MMJDateFormat closure, Context context, Scriptable callScope, Scriptable thisObj, Object [] args)
    {
        Scriptable scope = closure.getParentScope();
        
                Object date;
                    date = args.length > 0 ? args[0] : Undefined.instance;
                Object pattern;
                    pattern = args.length > 1 ? args[1] : Undefined.instance;
                // The two-quote token yields one literal quote. Any other quoted token loses all
                // of its quote characters because the shared regex has the g flag, so "'h'"
                // becomes "h".
                return (ScriptRuntime.eq(pattern, "''")) ? "'" : OptRuntime.call2(ScriptRuntime.getPropFunctionAndThis(pattern, "replace", context, scope), ScriptRuntime.lastStoredScriptable(context), closure.regexps[0], "", context, scope);
    }
    /**
     * Left-pads str with zeros up to length. It never shortens, so a string already at least that
     * long comes back unchanged.
     */
    private static Object zeroPaddingBody(MMJDateFormat closure, Context context, Scriptable callScope, Scriptable thisObj, Object [] args)
    {
        Scriptable scope = closure.getParentScope();
        
                Object str;
                    str = args.length > 0 ? args[0] : Undefined.instance;
                Object length;
                    length = args.length > 1 ? args[1] : Undefined.instance;
                // For str "7" and length 3: 3 is more than 1, so new Array(3 - 1 + 1) has three
                // empty slots. Joining them with "0" gives "00", and prefixing that gives "007".
                return (ScriptRuntime.cmp_LE(length, ScriptRuntime.getObjectProp(str, "length", context, scope))) ? str : ScriptRuntime.add(OptRuntime.call1(ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.newObject(ScriptRuntime.name(context, scope, "Array"), context, scope, new Object[] {ScriptRuntime.add(OptRuntime.wrapDouble(ScriptRuntime.toNumber(length) - ScriptRuntime.toNumber(ScriptRuntime.getObjectProp(str, "length", context, scope))), OptRuntime.oneObj, context)}), "join", context, scope), ScriptRuntime.lastStoredScriptable(context), "0", context, scope), str, context);
    }
    /**
     * Body of the top-level script. It creates the constructor and the prototype members, and
     * links each to this script instance through directCallParent.
     */
    private static Object script0(MMJDateFormat closure, Context context, Scriptable scope, Scriptable thisObj, Object [] args)
    {
            ScriptRuntime.initScript(closure, thisObj, context, scope, false);
            {
                // bind finds where the name MMJDateFormat lives in the scope chain and setName
                // stores the constructor there. This must come first, because every later step
                // reads MMJDateFormat.prototype through that name.
                Scriptable binding = ScriptRuntime.bind(context, scope, "MMJDateFormat");
                MMJDateFormat constructor = new MMJDateFormat(scope, context, 1);
                constructor.directCallParent = closure;
                ScriptRuntime.setName(binding, constructor, context, scope, "MMJDateFormat");

                // Each member re-reads the prototype through the name, so every member lands on
                // the prototype of whatever MMJDateFormat resolves to at that moment.
                Object prototype = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "MMJDateFormat"), "prototype", context, scope);
                MMJDateFormat initFunction = new MMJDateFormat(scope, context, 2);
                initFunction.directCallParent = closure;
                ScriptRuntime.setObjectProp(prototype, "_init", initFunction, context);

                prototype = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "MMJDateFormat"), "prototype", context, scope);
                MMJDateFormat formatFunction = new MMJDateFormat(scope, context, 3);
                formatFunction.directCallParent = closure;
                ScriptRuntime.setObjectProp(prototype, "format", formatFunction, context);

                prototype = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "MMJDateFormat"), "prototype", context, scope);
                MMJDateFormat formatWordFunction = new MMJDateFormat(scope, context, 4);
                formatWordFunction.directCallParent = closure;
                ScriptRuntime.setObjectProp(prototype, "_formatWord", formatWordFunction, context);

                prototype = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "MMJDateFormat"), "prototype", context, scope);
                Object[] formatterKeys = new Object[] {"y", "M", "d", "H", "m", "s", "S", "'"};
                Object[] formatterFunctions = new Object[8];
                // ids 5 to 12 are the formatters for the keys above, in that order
                for (int k = 0; k < formatterFunctions.length; k++) {
                    // Gives each formatter its own function object, with ids 5 + k so that they
                    // follow the order of formatterKeys.
                    MMJDateFormat formatterFunction = new MMJDateFormat(scope, context, 5 + k);
                    formatterFunction.directCallParent = closure;
                    formatterFunctions[k] = formatterFunction;
                }
                // newObjectLiteral pairs keys and values by position, so reordering formatterKeys
                // alone would send a letter to the wrong formatter. The zero flags make all eight
                // plain data properties.
                ScriptRuntime.setObjectProp(prototype, "_formatter", ScriptRuntime.newObjectLiteral(formatterKeys, formatterFunctions, new int[] {0, 0, 0, 0, 0, 0, 0, 0}, context, scope), context);

                prototype = ScriptRuntime.getObjectProp(ScriptRuntime.name(context, scope, "MMJDateFormat"), "prototype", context, scope);
                MMJDateFormat zeroPaddingFunction = new MMJDateFormat(scope, context, 13);
                zeroPaddingFunction.directCallParent = closure;
                // The value of this last assignment becomes the result of running the script,
                // which exec passes back to its caller.
                return ScriptRuntime.setObjectProp(prototype, "_zeroPadding", zeroPaddingFunction, context);
            }
    }
}
