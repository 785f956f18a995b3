package com.velrelor.sevennotesfreeen.js;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * Rhino function object holding hand-written equivalents of script functions; each static method
 * takes the function object, context, scope and this, and the raw argument array.
 */
public class MMJEdExportUtils extends NativeFunction implements Script {

  // Numbers below this get a leading "0" in two()
  private static Integer decimalRadix = new Integer(10);

  // Function object whose compiled code local functions call directly
  private MMJEdExportUtils owner;

  // (Internal Function)
  // ファイル名作成
  private static Object createFileName(MMJEdExportUtils f, Context cx, Scriptable s, Scriptable e, Object[] argsMM) {
    
    // Actrivation Function Start ( => Parent Scope Assign )
    Scriptable scope = ScriptRuntime.createFunctionActivation(f, f.getParentScope(), argsMM);
    // The activation scope must be entered before the nested function is created so that two()
    // captures this call's title and date; the finally block always exits it, even when a lookup
    // or call throws.
    ScriptRuntime.enterActivationFunction(cx, scope);
    try { 
      // Local Functions
      MMJEdExportUtils calleetwo = new MMJEdExportUtils(scope,cx,4);
      
      // The nested function shares the outer function's owner so its compiled body resolves the
      // same way as the outer one.
      calleetwo.owner = f.owner;
      
      // Declares the nested function as "two" in the activation scope with arity 1; without this
      // the callName lookups of "two" below would fail.
      OptRuntime.initFunction(calleetwo, 1/*argCount*/, scope, cx);
      // Unused here; the return expression builds its own argument arrays.
      Object[] emptymm = ScriptRuntime.emptyArgs;
      
      // return (title+"_"+date.getFullYear()+two(date.getMonth()+1)+two(date.getDate())+two(date.getHours())+two(date.getMinutes())+two(date.getSeconds())+".7doc");
      return ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.add(ScriptRuntime.name(cx, scope, "title"), "_"), OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "date"), "getFullYear", cx, scope), cx), OptRuntime.callName(new Object[]{ScriptRuntime.add(OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "date"), "getMonth", cx, scope), OptRuntime.oneObj, cx)}, "two", cx, scope), cx), OptRuntime.callName(new Object[]{OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "date"), "getDate", cx, scope)}, "two", cx, scope), cx), OptRuntime.callName(new Object[]{OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "date"), "getHours", cx, scope)}, "two", cx, scope), cx), OptRuntime.callName(new Object[]{OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "date"), "getMinutes", cx, scope)}, "two", cx, scope), cx), OptRuntime.callName(new Object[]{OptRuntime.callProp0(ScriptRuntime.name(cx, scope, "date"), "getSeconds", cx, scope)}, "two", cx, scope), cx), ".7doc");
    } finally {
      // Actrivation Function Exit
      ScriptRuntime.exitActivationFunction(cx);
    }
  } 

  
  
  // (Internal Function)
  // Date Two figures
  private static Object padTwoDigits(MMJEdExportUtils f, Context cx, Scriptable s, Scriptable e, Object[] argsMM) {
    // Result unused; the call has no effect on the value returned.
    f.getParentScope();
    // if (n < decimalRadix) return ("0" + n);

    Object local0 = null;
    // A missing argument is padded, so n becomes undefined rather than an index error; undefined
    // compares false against 10 and yields "undefined".
    Object[] argsMM2 = (argsMM.length < 1) ? ScriptRuntime.padArguments(argsMM, 1) : argsMM;
    Object local1 = argsMM2[0];

    // Uses JavaScript less-than, so a string such as "7" is converted to a number first; negative
    // numbers also get the "0", e.g. -3 gives "0-3".
    Boolean local2 = ScriptRuntime.cmp_LT(local1, decimalRadix) ? Boolean.TRUE : Boolean.FALSE;
    // Example: 7 gives "07", 12 gives "12", so month, day, hour, minute and second each add
    // exactly two characters for values 0 to 99.
    if( ScriptRuntime.toBoolean(local2) ){
      // Prepending a string forces string concatenation instead of numeric addition.
      local0 = ScriptRuntime.add("0", local1, cx);
      return local0;
    }
    
    // return (""+n);
    return ScriptRuntime.add("", local1, cx);
  } 

  
  // (Internal Function)
  // Manifest作成 + doc.7xml Template Element　作成
  private static Object writeManifest(MMJEdExportUtils f, Context cx, Scriptable s, Scriptable e, Object[] argsMM) {
    // Names such as MMJEdExportUtils and Date are resolved in the function's parent scope, not in
    // a fresh activation, since this function declares no locals.
    Scriptable parent = f.getParentScope();
    
    // Padding gives undefined for missing arguments; a missing metadata or xmlHelper then fails at
    // the first property access.
    Object[] argsMM2 = (argsMM.length < 3) ? ScriptRuntime.padArguments(argsMM, 3) : argsMM;
    Object uuidstr = argsMM2[0];
    Object metadata = argsMM2[1];
    Object xmlHelper = argsMM2[2];
    
    // xmlHelper.writeStartElement("manifest", "mmj");
    OptRuntime.call2( ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeStartElement", cx, parent), 
                      ScriptRuntime.lastStoredScriptable(cx),
                      "manifest", "mmj", cx, parent);  
                    
    // xmlHelper.writeAttrbute("version", MANIFEST_VERSION.toString());
    Object local1 = ScriptRuntime.getObjectProp( ScriptRuntime.name(cx, parent, "MMJEdExportUtils"), "MANIFEST_VERSION", cx, parent);
    // The helper method is called as writeAttrbute, with that spelling; the helper object must
    // expose exactly this name.
    OptRuntime.call2(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeAttrbute", cx, parent), 
                        ScriptRuntime.lastStoredScriptable(cx),
                        "version", OptRuntime.callProp0(local1, "toString", cx, parent), cx, parent);

    // xmlHelper.writeAttrbute("mmj", "http://xmlns.notesvendor.example/7notes/document/1.0", "xmlns");
    OptRuntime.callN(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeAttrbute", cx, parent), 
                        ScriptRuntime.lastStoredScriptable(cx),
                        new Object[] {"mmj", "http://xmlns.notesvendor.example/7notes/document/1.0", "xmlns"}, cx, parent);
  
    // xmlHelper.writeStartElement("document", "mmj");
    OptRuntime.call2(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeStartElement", cx, parent), 
                          ScriptRuntime.lastStoredScriptable(cx),
                          "document", "mmj", cx, parent);  
  
    //   xmlHelper.writeStartElement("id", "mmj");
    OptRuntime.call2(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeStartElement", cx, parent), 
                          ScriptRuntime.lastStoredScriptable(cx),
                          "id", "mmj", cx, parent);  
  
    //   xmlHelper.writeText(uuidstr);
    OptRuntime.call1(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeText", cx, parent), 
                          ScriptRuntime.lastStoredScriptable(cx),
                          uuidstr, cx, parent);  
    
    //   xmlHelper.writeEndElement();
    OptRuntime.callProp0(xmlHelper, "writeEndElement", cx, parent);
  
    //   xmlHelper.writeStartElement("title", "mmj");
    OptRuntime.call2(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeStartElement", cx, parent), 
                        ScriptRuntime.lastStoredScriptable(cx),
                        "title", "mmj", cx, parent);  
  
    //   xmlHelper.writeText(metadata.title);
    OptRuntime.call1(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeText", cx, parent), 
                        ScriptRuntime.lastStoredScriptable(cx),
                        ScriptRuntime.getObjectProp(metadata, "title", cx, parent), cx, parent);  
    
    //   xmlHelper.writeEndElement();
    OptRuntime.callProp0(xmlHelper, "writeEndElement", cx, parent);
  
    //   xmlHelper.writeStartElement("document-style", "mmj");
    OptRuntime.call2(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeStartElement", cx, parent), 
                        ScriptRuntime.lastStoredScriptable(cx),
                        "document-style", "mmj", cx, parent);  
  
    //   xmlHelper.writeText(convertBooleanToBooleanString(metadata.template));
    Object local2 = ScriptRuntime.getObjectProp(metadata, "template", cx, parent);
    // Calls the converter as a method of the MMJEdExportUtils object found in scope, so it
    // receives that object as this.
    Object local3 = OptRuntime.call1( ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parent, "MMJEdExportUtils"), "convertBooleanToBooleanString", cx, parent), 
                                        ScriptRuntime.lastStoredScriptable(cx),
                                        local2, cx, parent);  
    OptRuntime.call1( ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeText", cx, parent), 
                      ScriptRuntime.lastStoredScriptable(cx), local3, cx, parent);
          
    //   xmlHelper.writeEndElement();
    OptRuntime.callProp0(xmlHelper, "writeEndElement", cx, parent);
  
    //   if (metadata.thumbnail !==undefined && metadata.thumbnail !==null){
    Object local4 = ScriptRuntime.getObjectProp(metadata, "thumbnail", cx, parent);
    // Strict check: only null and undefined skip the element; false, 0 or an empty string still
    // write a thumbnail element.
    Boolean local5 = (local4 != null && local4 != Undefined.instance) ? Boolean.TRUE : Boolean.FALSE;
    // Skipping the thumbnail leaves the element structure balanced, because the end element is
    // written only inside this branch.
    if( ScriptRuntime.toBoolean(local5) ){
      // xmlHelper.writeStartElement("thumbnail", "mmj");
      OptRuntime.call2(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeStartElement", cx, parent), 
                          ScriptRuntime.lastStoredScriptable(cx),
                          "thumbnail", "mmj", cx, parent);  
    
      // xmlHelper.writeText(metadata.thumbnail);
      OptRuntime.call1(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeText", cx, parent), 
                          ScriptRuntime.lastStoredScriptable(cx),
                          ScriptRuntime.getObjectProp(metadata, "thumbnail", cx, parent), cx, parent);  
  
      // xmlHelper.writeEndElement();
      OptRuntime.callProp0(xmlHelper, "writeEndElement", cx, parent);
    }

    // xmlHelper.writeEndElement();
    OptRuntime.callProp0(xmlHelper, "writeEndElement", cx, parent);
  
  
    //   xmlHelper.writeStartElement("create-date", "mmj");
    OptRuntime.call2(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeStartElement", cx, parent), 
                        ScriptRuntime.lastStoredScriptable(cx),
                        "create-date", "mmj", cx, parent);  
  
    //   xmlHelper.writeText(convISOString(new Date()));
    Object local6 = ScriptRuntime.newObject(ScriptRuntime.name(cx, parent, "Date"), cx, parent, ScriptRuntime.emptyArgs);
    // The creation date is taken at write time from a new Date, not from the metadata.
    Object local7 = OptRuntime.call1( ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parent, "MMJEdExportUtils"), "convISOString", cx, parent), 
                                          ScriptRuntime.lastStoredScriptable(cx),
                                          local6, cx, parent);  
    // The ISO string returned by convISOString is written as element text unchanged.
    OptRuntime.call1( ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeText", cx, parent), 
                      ScriptRuntime.lastStoredScriptable(cx), local7, cx, parent);
          
    //   xmlHelper.writeEndElement();
    OptRuntime.callProp0(xmlHelper, "writeEndElement", cx, parent);
  
    //   xmlHelper.writeStartElement("file-format-version", "mmj");
    OptRuntime.call2(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeStartElement", cx, parent), 
                        ScriptRuntime.lastStoredScriptable(cx),
                        "file-format-version", "mmj", cx, parent);  
  
    //   xmlHelper.writeText(FILE_FORMAT_VERSION.toString());
    Object local8 = ScriptRuntime.getObjectProp( ScriptRuntime.name(cx, parent, "MMJEdExportUtils"), "FILE_FORMAT_VERSION", cx, parent);
    // FILE_FORMAT_VERSION must be defined; toString on undefined throws and aborts the manifest
    // partway through.
    OptRuntime.call1(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeText", cx, parent), 
                        ScriptRuntime.lastStoredScriptable(cx),
                        OptRuntime.callProp0(local8, "toString", cx, parent), cx, parent);  
    
    //   xmlHelper.writeEndElement();
    OptRuntime.callProp0(xmlHelper, "writeEndElement", cx, parent);
  
    //   xmlHelper.writeStartElement("create-module-version", "mmj");
    OptRuntime.call2(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeStartElement", cx, parent), 
                        ScriptRuntime.lastStoredScriptable(cx),
                        "create-module-version", "mmj", cx, parent);  
  
    //   xmlHelper.writeText(CREATE_MODULE_VERSION.toString());
    Object local9 = ScriptRuntime.getObjectProp( ScriptRuntime.name(cx, parent, "MMJEdExportUtils"), "CREATE_MODULE_VERSION", cx, parent);
    // The same rule applies to CREATE_MODULE_VERSION; it is read from the MMJEdExportUtils object
    // in scope.
    OptRuntime.call1(   ScriptRuntime.getPropFunctionAndThis(xmlHelper, "writeText", cx, parent), 
                        ScriptRuntime.lastStoredScriptable(cx),
                        OptRuntime.callProp0(local9, "toString", cx, parent), cx, parent);  
    
    //   xmlHelper.writeEndElement();
    OptRuntime.callProp0(xmlHelper, "writeEndElement", cx, parent);
  
    // xmlHelper.writeEndElement();
    OptRuntime.callProp0(xmlHelper, "writeEndElement", cx, parent);
    // The XML is only emitted through xmlHelper; the caller gets undefined. Each start element
    // above has exactly one end element, the last closing manifest, so any element added must keep
    // that pairing.
    return Undefined.instance;
  }
  
  
  
}
