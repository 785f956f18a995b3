/*
 * Defines three JavaScript error constructors and a shared toString for the Rhino runtime, where
 * one class plays every role and the id field picks which. With id 0 the instance is the top-level
 * script: runScript binds MMJEdError, puts toString on its prototype, then binds
 * MMJEdUnsupportedVersionError and MMJEdInvalidDataError. For each of those two it passes the new
 * prototype and MMJEdError.prototype to MMJCmUtils.extend. Instances with ids 1 to 4 are the
 * function objects, and call routes each id to its static body. The two subtype constructors call
 * MMJEdError first, then overwrite name, so the base must be bound before either runs.
 */
package com.velrelor.sevennotesfreeen.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * Each instance is either the script (id 0) or one function (ids 1 to 4), and the metadata
 * overrides below answer per id.
 */
public class MMJEdError
extends NativeFunction
implements Script
{

/**
 * Assigned in runScript to the script instance that created each function object.
 */
private MMJEdError script;


/**
 * Missing arguments are padded, so new MMJEdError() leaves message undefined rather than failing
 * on funcArgs[0]; name and message are written onto thisObj and the constructor returns undefined.
 */
private static Object initError(MMJEdError script, Context ctx, Scriptable scope, Scriptable thisObj, Object args[])
{
Scriptable parentScope = script.getParentScope();
Object[] funcArgs = ((args.length < 1) ? ScriptRuntime.padArguments(args, 1) : args);
Object message = funcArgs[0];
ScriptRuntime.setObjectProp((Object) thisObj, "name", "MMJEdError", ctx);
ScriptRuntime.setObjectProp((Object) thisObj, "message", message, ctx);
return Undefined.instance;

}   // initError(MMJEdError, Context, Scriptable, Scriptable, Object[])


/**
 * With message "bad" the result is "MMJEdError: bad"; a null or undefined message yields the name
 * alone, and ScriptRuntime.add joins the parts by JavaScript + rules.
 */
private static Object errorToString(MMJEdError script, Context ctx, Scriptable scope, Scriptable thisObj, Object args[])
{
Scriptable parentScope = script.getParentScope();
Object messageValue = ScriptRuntime.getObjectProp(thisObj, "message", ctx);

if (messageValue == null || messageValue == Undefined.instance)
   return ScriptRuntime.getObjectProp(thisObj, "name", ctx);
else
   return ScriptRuntime.add(
      ScriptRuntime.add(
         ScriptRuntime.getObjectProp(thisObj, "name", ctx),
         ": "),
      ScriptRuntime.getObjectProp(thisObj, "message", ctx),
      ctx);

}   // errorToString(MMJEdError, Context, Scriptable, Scriptable, Object[])


/**
 * The order is required: MMJEdError must be bound before its prototype is read, and each subtype's
 * name must be set before the extend call looks it up; the result is what the last extend call
 * returns.
 */
private static Object runScript(MMJEdError script, final Context ctx, final Scriptable scope, Scriptable thisObj, Object[] args)
{
ScriptRuntime.initScript(script, thisObj, ctx, scope, false);
Object result = Undefined.instance;

//create function MMJEdError
Scriptable bindObj = ScriptRuntime.bind(ctx, scope, "MMJEdError");
MMJEdError errorFunction = 
   new MMJEdError(scope, ctx, 1);
errorFunction.script = script;
ScriptRuntime.setName(bindObj, errorFunction, ctx, scope, "MMJEdError");
// Read back by name, so this is the prototype of the function bound just above.
Object prototype = ScriptRuntime.getObjectProp(ScriptRuntime.name(ctx, scope, "MMJEdError"), "prototype", ctx, scope);
MMJEdError toStringFunction = 
   new MMJEdError(scope, ctx, 2);
toStringFunction.script = script;
ScriptRuntime.setObjectProp(prototype, "toString", toStringFunction, ctx);

//create function MMJEdUnsupportedVersionError
bindObj = ScriptRuntime.bind(ctx, scope, "MMJEdUnsupportedVersionError");
MMJEdError versionErrorFunction = 
   new MMJEdError(scope, ctx, 3);
versionErrorFunction.script = script;
// lastStoredScriptable supplies MMJCmUtils as this for extend; it holds the object stored by
// getPropFunctionAndThis, so it must be read straight after that call.
ScriptRuntime.setName(bindObj, versionErrorFunction, ctx, scope, "MMJEdUnsupportedVersionError");
//call MMJCmUtils.extend(MMJEdUnsupportedVersionError.prototype, MMJEdError.prototype)
OptRuntime.call2(
   ScriptRuntime
      .getPropFunctionAndThis(                   
         ScriptRuntime.name(ctx, scope, "MMJCmUtils"),
         "extend", ctx, scope),
      ScriptRuntime.lastStoredScriptable(ctx),
      ScriptRuntime.getObjectProp(ScriptRuntime.name(ctx, scope, "MMJEdUnsupportedVersionError"), "prototype", ctx, scope),
      ScriptRuntime.getObjectProp(ScriptRuntime.name(ctx, scope, "MMJEdError"), "prototype", ctx, scope),
      ctx, scope);

//create function MMJEdInvalidDataError
bindObj = ScriptRuntime.bind(ctx, scope, "MMJEdInvalidDataError");
MMJEdError invalidDataFunction = 
   new MMJEdError(scope, ctx, 4);
invalidDataFunction.script = script;
ScriptRuntime.setName(bindObj, invalidDataFunction, ctx, scope, "MMJEdInvalidDataError");
//call MMJCmUtils.extend(MMJEdInvalidDataError.prototype, MMJEdError.prototype)
result = OptRuntime.call2(
   ScriptRuntime
      .getPropFunctionAndThis(                   
         ScriptRuntime.name(ctx, scope, "MMJCmUtils"),
         "extend", ctx, scope),
      ScriptRuntime.lastStoredScriptable(ctx),
      ScriptRuntime.getObjectProp(ScriptRuntime.name(ctx, scope, "MMJEdInvalidDataError"), "prototype", ctx, scope),
      ScriptRuntime.getObjectProp(ScriptRuntime.name(ctx, scope, "MMJEdError"), "prototype", ctx, scope),
      ctx, scope);
return result;

}   // runScript(MMJEdError, Context, Scriptable, Scriptable, Object[])


/**
 * Runs MMJEdError.call(thisObj, message), resolved in this function's parent scope, so the base
 * sets name and message; name is overwritten afterwards because the base call would otherwise
 * leave "MMJEdError".
 */
private static Object initVersionError(MMJEdError script, Context ctx, Scriptable scope, Scriptable thisObj, Object args[])
{
Scriptable parentScope = script.getParentScope();
Object[] funcArgs = ((args.length < 1) ? ScriptRuntime.padArguments(args, 1) : args);
Object message = funcArgs[0];
Object result = 
   OptRuntime
      .call2(
         ScriptRuntime
            .getPropFunctionAndThis(                   
               ScriptRuntime.name(ctx, parentScope, "MMJEdError"),
               "call", ctx, parentScope),
         ScriptRuntime.lastStoredScriptable(ctx),
         thisObj,
         message,
         ctx, parentScope);
ScriptRuntime.setObjectProp((Object) thisObj, "name", "MMJEdUnsupportedVersionError", ctx);
return Undefined.instance;

}   // initVersionError(MMJEdError, Context, Scriptable, Scriptable, Object[])


/**
 * Same pattern as initVersionError, with its own name written after the base constructor runs.
 */
private static Object initInvalidDataError(MMJEdError script, Context ctx, Scriptable scope, Scriptable thisObj, Object args[])
{
Scriptable parentScope = script.getParentScope();
Object[] funcArgs = ((args.length < 1) ? ScriptRuntime.padArguments(args, 1) : args);
Object message = funcArgs[0];
Object result = 
   OptRuntime
      .call2(
         ScriptRuntime
            .getPropFunctionAndThis(                   
               ScriptRuntime.name(ctx, parentScope, "MMJEdError"),
               "call", ctx, parentScope),
         ScriptRuntime.lastStoredScriptable(ctx),
         thisObj,
         message,
         ctx, parentScope);
ScriptRuntime.setObjectProp((Object) thisObj, "name", "MMJEdInvalidDataError", ctx);
return Undefined.instance;

}   // initInvalidDataError(MMJEdError, Context, Scriptable, Scriptable, Object[])


/**
 * Chooses the role in the constructor, in call and in every metadata method.
 */
private int id;


/**
 * Builds the id 0 script instance used by main, without initScriptFunction.
 */
public MMJEdError()
{
super();
id = 0;
}


/**
 * Id 1 and any id other than 2, 3 or 4 take the default branch; all four init methods call
 * initScriptFunction with this scope.
 */
public MMJEdError(Scriptable scope, Context ctx, int id)
{
super();
this.id = id;
switch (id) {
default :    this.init(ctx, scope); break;
case 2 :     this.initToString(ctx, scope); break;
case 3 :     this.initUnsupportedVersion(ctx, scope); break;
case 4 :     this.initInvalidData(ctx, scope); break;
}
}


private final void init(Context ctx, Scriptable scope)
{
initScriptFunction(ctx, scope);
}


private final void initToString(Context ctx, Scriptable scope)
{
initScriptFunction(ctx, scope);
}


private final void initUnsupportedVersion(Context ctx, Scriptable scope)
{
initScriptFunction(ctx, scope);
}


private final void initInvalidData(Context ctx, Scriptable scope)
{
initScriptFunction(ctx, scope);
}


public static void main(String[] args)
{
Script script = new MMJEdError();
TiScriptRunner.main(script, args);
}


/**
 * Without a top call, doTopCall sets one up and re-enters call; then the id selects the body, and
 * id 0 or any unlisted id runs the script.
 */
@Override
public final Object call(Context ctx, Scriptable scope, Scriptable thisObj, Object[] args)
{
if (!ScriptRuntime.hasTopCall(ctx))
   return ScriptRuntime.doTopCall(this, ctx, scope, thisObj, args);
else
   switch (id) {
   case 1 :     return initError(this, ctx, scope, thisObj, args);
   case 2 :     return errorToString(this, ctx, scope, thisObj, args);
   case 3 :     return initVersionError(this, ctx, scope, thisObj, args);
   case 4 :     return initInvalidDataError(this, ctx, scope, thisObj, args);
   default :    return runScript(this, ctx, scope, thisObj, args);
   }
}


@Override
public final Object exec(Context ctx, Scriptable scope)
{
// The scope is also this, and args is null; runScript never reads args.
return call(ctx, scope, scope, null);
}


@Override
public String getFunctionName()
{
switch (id) {
// Every id, the script included, reports an empty name.
default :    return "";
}
}


@Override
public int getLanguageVersion()
{
return 0;
}


@Override
public int getParamAndVarCount()
{
// Ids 1, 3 and 4 have the single message slot and toString has none; the script counts its three
// top-level function names.
switch (id) {
case 1 :
case 3 :
case 4 :     return 1;
case 2 :     return 0;
}
return 3;
}


@Override
public int getParamCount()
{
// Only the three constructors take a parameter.
switch (id) {
case 1 :     return 1;
case 3 :     return 1;
case 4 :     return 1;
}
return 0;
}


@Override
public boolean getParamOrVarConst(int index)
{
// No slot is constant for any id or index.
switch (id) {
case 1 :     return false;
case 2 :     return false;
case 3 :     return false;
case 4 :     return false;
}
switch (index) {
}
return false;
}


@Override
public String getParamOrVarName(int index)
{
// For the functions the index is ignored; for the script, index 1 gives
// "MMJEdUnsupportedVersionError", index 2 gives "MMJEdInvalidDataError", and index 0 falls through
// to "MMJEdError".
switch (id) {
case 1 :     return "message";
case 2 :     return null;
case 3 :     return "message";
case 4 :     return "message";
}
switch (index) {
case 1 :     return "MMJEdUnsupportedVersionError";
case 2 :     return "MMJEdInvalidDataError";
}
return "MMJEdError";
}


}   // class MMJEdError
