/*
 * Builds XML text from JavaScript running on Rhino. Each instance of this NativeFunction subclass
 * acts as one script function, chosen by functionId, and call sends it to the matching static
 * method. Running the top-level script (id 0) defines a global MMJEdXmlWriter constructor (id 1),
 * a static escape helper (id 2) and the prototype methods writeStartElement, writeEndElement,
 * writeAttrbute, writeText and close (ids 3 to 7). A writer object keeps all its state as script
 * properties. These are buffer for the text so far, level for the current depth, and qname_stack,
 * empty_stack and text_stack, which are arrays indexed by level. A start tag is left open as
 * "<name" so attributes can follow, and the next child, text or end call closes it with ">" or "
 * />". close passes the whole buffer to file.write in a single call.
 */
package com.velrelor.sevennotesfreeen.js;

import org.appcelerator.titanium.TiScriptRunner;
import org.mozilla.javascript.Callable;
import org.mozilla.javascript.RegExpProxy;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.optimizer.OptRuntime;

/**
 * One Java class serves as every script function. The int functionId picks the behaviour in call
 * and in the parameter metadata methods, so an id given to the constructor must match a case in
 * those switches.
 */
public class MMJEdXmlWriter extends org.mozilla.javascript.NativeFunction implements org.mozilla.javascript.Script {

	/**
	 * The compiled patterns are static, so they are compiled once and shared by every instance.
	 * Each instance then wraps them for its own scope in initFunction2.
	 */
	private static Object regExpAmp;
	private static Object regExpLt;
	private static Object regExpGt;
	private static Object regExpQuot;
	private static Object regExpApos;
	private MMJEdXmlWriter parentFunction;
	/**
	 * Guarded by the synchronized initRegExps, so the five patterns are compiled at most once per
	 * loaded class.
	 */
	private static boolean regExpsInitialized;
	/**
	 * Only the escape instance (id 2) fills this array. The order is amp, lt, gt, quot, apos, and
	 * escape reads it by those fixed indexes.
	 */
	private Object[] regExps;
	
	/**
	 * Runs as the body of the MMJEdXmlWriter constructor on the new object. It sets up empty
	 * stacks, depth 0, an empty buffer, indentation off and a two-space indent unit.
	 */
	private static Object initWriter(MMJEdXmlWriter f, org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, Object[] args) {
		org.mozilla.javascript.Scriptable parentScope = f.getParentScope();
		// A call with no arguments is padded so that args[0] exists. file then holds undefined,
		// which later makes close do nothing.
		if (args.length < 1)
			args = org.mozilla.javascript.ScriptRuntime.padArguments(args, 1);
		Object file = args[0];
		// Each writer gets its own fresh arrays. Sharing one array between writers would mix their
		// open elements.
		Object qnameStack = OptRuntime.newArrayLiteral(org.mozilla.javascript.ScriptRuntime.emptyArgs, null, 0, cx, parentScope);
		org.mozilla.javascript.ScriptRuntime.setObjectProp((Object) thisObj, "qname_stack", qnameStack, cx);
		Object emptyStack = OptRuntime.newArrayLiteral(org.mozilla.javascript.ScriptRuntime.emptyArgs, null, 0, cx, parentScope);
		org.mozilla.javascript.ScriptRuntime.setObjectProp((Object) thisObj, "empty_stack", emptyStack, cx);
		Object textStack = OptRuntime.newArrayLiteral(org.mozilla.javascript.ScriptRuntime.emptyArgs, null, 0, cx, parentScope);
		org.mozilla.javascript.ScriptRuntime.setObjectProp((Object) thisObj, "text_stack", textStack, cx);
		// Depth 0 means that no element is open. Element depths start at 1, so index 0 of each
		// stack stands for the document level.
		org.mozilla.javascript.ScriptRuntime.setObjectProp((Object) thisObj, "level", OptRuntime.zeroObj, cx);
		Object buffer = "";
		org.mozilla.javascript.ScriptRuntime.setObjectProp((Object) thisObj, "buffer", buffer, cx);
		org.mozilla.javascript.ScriptRuntime.setObjectProp((Object) thisObj, "file", file, cx);
		// Indentation is off by default. A caller switches it on by setting the indent property
		// after construction, and can change indentChar the same way.
		Object indent = Boolean.FALSE;
		org.mozilla.javascript.ScriptRuntime.setObjectProp((Object) thisObj, "indent", indent, cx);
		Object indentChar = "  ";
		org.mozilla.javascript.ScriptRuntime.setObjectProp((Object) thisObj, "indentChar", indentChar, cx);
		return org.mozilla.javascript.Undefined.instance;
	}

	/**
	 * Replaces &, <, >, double quote and apostrophe with their entities. Null or undefined input
	 * returns null. Any other value goes through its toString first, so the number 5 comes back as
	 * "5".
	 */
	private static Object escape(MMJEdXmlWriter f, org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, Object[] args) {
		org.mozilla.javascript.Scriptable parentScope = f.getParentScope();
		Object text;
		if (args.length < 1)
			args = org.mozilla.javascript.ScriptRuntime.padArguments(args, 1);
		text = args[0];
		if (!(text != null && text != org.mozilla.javascript.Undefined.instance)) {
			return null;
		} else {
			// Each step calls replace on the string returned by the step before. The result is a
			// new string, and the caller's text is not changed.
			Object str = OptRuntime.callProp0(text, "toString", cx, parentScope);
			Callable replace = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(str, "replace", cx, parentScope);
			Scriptable replaceThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx);
			// The replacements must run with "&" first; doing it later would turn the "&" of
			// "&lt;" into "&amp;lt;". Example: "a<b&c" becomes "a&lt;b&amp;c".
			Object ampRegExp = f.regExps[0];
			Object ampEntity = "&amp;";
			Object ampEscaped = OptRuntime.call2(replace, replaceThis, ampRegExp, ampEntity, cx, parentScope);
			replace = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(ampEscaped, "replace", cx, parentScope);
			replaceThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx);
			Object ltRegExp = f.regExps[1];
			Object ltEntity = "&lt;";
			Object ltEscaped = OptRuntime.call2(replace, replaceThis, ltRegExp, ltEntity, cx, parentScope);
			replace = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(ltEscaped, "replace", cx, parentScope);
			replaceThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx);
			Object gtRegExp = f.regExps[2];
			Object gtEntity = "&gt;";
			Object gtEscaped = OptRuntime.call2(replace, replaceThis, gtRegExp, gtEntity, cx, parentScope);
			replace = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(gtEscaped, "replace", cx, parentScope);
			replaceThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx);
			Object quotRegExp = f.regExps[3];
			Object quotEntity = "&quot;";
			Object quotEscaped = OptRuntime.call2(replace, replaceThis, quotRegExp, quotEntity, cx, parentScope);
			replace = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(quotEscaped, "replace", cx, parentScope);
			replaceThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx);
			Object aposRegExp = f.regExps[4];
			Object aposEntity = "&apos;";
			Object result = OptRuntime.call2(replace, replaceThis, aposRegExp, aposEntity, cx, parentScope);
			return result;
		}
	}

	/**
	 * Sets up the script's globals in a fixed order. The constructor has to be bound under its
	 * name before the escape and prototype assignments, because each of those looks the name up
	 * again to reach it.
	 */
	private static Object runScript(MMJEdXmlWriter f, org.mozilla.javascript.Context cx, Scriptable scope, org.mozilla.javascript.Scriptable thisObj, Object[] args) {
		org.mozilla.javascript.ScriptRuntime.initScript(f, thisObj, cx, scope, false);
		// Finds the scope object where the name MMJEdXmlWriter is to be stored, so that setName
		// can create or overwrite the binding there.
		Scriptable bound = org.mozilla.javascript.ScriptRuntime.bind(cx, scope, "MMJEdXmlWriter");
		// Id 1 makes this instance run initWriter when called. Used with new, it fills the fresh
		// writer object.
		MMJEdXmlWriter constructorFunction = new MMJEdXmlWriter(scope, cx, 1);
		constructorFunction.parentFunction = f;
		org.mozilla.javascript.ScriptRuntime.setName(bound, constructorFunction, cx, scope, "MMJEdXmlWriter");
		Object writerConstructor = org.mozilla.javascript.ScriptRuntime.name(cx, scope, "MMJEdXmlWriter");
		MMJEdXmlWriter escapeFunction = new MMJEdXmlWriter(scope, cx, 2);
		escapeFunction.parentFunction = f;
		// escape is put on the constructor, not on its prototype. writeAttribute and writeText
		// therefore call it as MMJEdXmlWriter.escape by name lookup.
		org.mozilla.javascript.ScriptRuntime.setObjectProp(writerConstructor, "escape", escapeFunction, cx);
		Object protoForStartElement = org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, scope, "MMJEdXmlWriter"), "prototype", cx, scope);
		MMJEdXmlWriter startElementFunction = new MMJEdXmlWriter(scope, cx, 3);
		startElementFunction.parentFunction = f;
		org.mozilla.javascript.ScriptRuntime.setObjectProp(protoForStartElement, "writeStartElement", startElementFunction, cx);
		Object protoForEndElement = org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, scope, "MMJEdXmlWriter"), "prototype", cx, scope);
		MMJEdXmlWriter endElementFunction = new MMJEdXmlWriter(scope, cx, 4);
		endElementFunction.parentFunction = f;
		org.mozilla.javascript.ScriptRuntime.setObjectProp(protoForEndElement, "writeEndElement", endElementFunction, cx);
		Object protoForAttribute = org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, scope, "MMJEdXmlWriter"), "prototype", cx, scope);
		MMJEdXmlWriter attributeFunction = new MMJEdXmlWriter(scope, cx, 5);
		attributeFunction.parentFunction = f;
		// The method is registered under the property name writeAttrbute, and script code must
		// call it by that exact name.
		org.mozilla.javascript.ScriptRuntime.setObjectProp(protoForAttribute, "writeAttrbute", attributeFunction, cx);
		Object protoForText = org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, scope, "MMJEdXmlWriter"), "prototype", cx, scope);
		MMJEdXmlWriter textFunction = new MMJEdXmlWriter(scope, cx, 6);
		textFunction.parentFunction = f;
		org.mozilla.javascript.ScriptRuntime.setObjectProp(protoForText, "writeText", textFunction, cx);
		Object protoForClose = org.mozilla.javascript.ScriptRuntime.getObjectProp(org.mozilla.javascript.ScriptRuntime.name(cx, scope, "MMJEdXmlWriter"), "prototype", cx, scope);
		MMJEdXmlWriter closeFunction = new MMJEdXmlWriter(scope, cx, 7);
		closeFunction.parentFunction = f;
		// The result of this final assignment is what the top-level script run returns.
		return org.mozilla.javascript.ScriptRuntime.setObjectProp(protoForClose, "close", closeFunction, cx);
	}

	/**
	 * Opens a child element at depth level+1. Example with indent on: on a new writer,
	 * writeStartElement("a") gives "<a". A following writeStartElement("b") first closes "a" with
	 * ">", then adds a newline and one indentChar, giving "<a>\n  <b". Passing a namespace
	 * argument gives "<ns:item" for ("item", "ns").
	 */
	private static Object writeStartElement(MMJEdXmlWriter f, org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, Object[] args) {
		org.mozilla.javascript.Scriptable parentScope = f.getParentScope();
		Object localName;
		Object namespaceURI;
		if (args.length < 2)
			args = org.mozilla.javascript.ScriptRuntime.padArguments(args, 2);
		localName = args[0];
		namespaceURI = args[1];
		// Any namespace argument other than null or undefined is joined to the name with ":". Only
		// a missing namespace leaves the local name unprefixed.
		if (org.mozilla.javascript.ScriptRuntime.toBoolean((namespaceURI == null || namespaceURI == org.mozilla.javascript.Undefined.instance) ? Boolean.FALSE : Boolean.TRUE))
			localName = org.mozilla.javascript.ScriptRuntime.add(org.mozilla.javascript.ScriptRuntime.add(namespaceURI, ":"), localName, cx);
		Object zero = OptRuntime.zeroObj;
		Object level = org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "level", cx);
		// A parent that is still marked empty has its start tag open, so ">" must be written
		// before the child tag. At depth 0 there is no open tag to close.
		if (org.mozilla.javascript.ScriptRuntime.cmp_LT(zero, level)) {
			Object emptyStack = org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "empty_stack", cx);
			Object currentLevel = org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "level", cx);
			Object isEmpty = org.mozilla.javascript.ScriptRuntime.getObjectElem(emptyStack, currentLevel, cx, parentScope);
			if (org.mozilla.javascript.ScriptRuntime.toBoolean(isEmpty)) {
				Object buffer = org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "buffer", cx);
				String closeBracket = ">";
				Object newBuffer = org.mozilla.javascript.ScriptRuntime.add(buffer, closeBracket);
				org.mozilla.javascript.ScriptRuntime.setObjectProp((Object) thisObj, "buffer", newBuffer, cx);
			}
		}
		// The parent now has content, so its end call will write a full "</name>" tag instead of "
		// />".
		org.mozilla.javascript.ScriptRuntime.setObjectElem(org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "empty_stack", cx), org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "level", cx), Boolean.FALSE, cx);
		// Rhino's increment-decrement flag 2 raises level by one. The stack writes below use the
		// new depth, which is the child's.
		org.mozilla.javascript.ScriptRuntime.propIncrDecr(thisObj, "level", cx, 2);
		// The name is saved here so that writeEndElement can write the matching end tag once level
		// returns to this depth.
		org.mozilla.javascript.ScriptRuntime.setObjectElem(org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "qname_stack", cx), org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "level", cx), localName, cx);
		org.mozilla.javascript.ScriptRuntime.setObjectElem(org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "empty_stack", cx), org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "level", cx), Boolean.TRUE, cx);
		// The new element starts with no content and no text. It stays empty until a child or text
		// call clears that mark.
		org.mozilla.javascript.ScriptRuntime.setObjectElem(org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "text_stack", cx), org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "level", cx), Boolean.FALSE, cx);
		Object indent = ScriptRuntime.getObjectProp(thisObj, "indent", cx);
		if (ScriptRuntime.toBoolean(indent)) {
			Object levelValue = ScriptRuntime.getObjectProp(thisObj, "level", cx);
			Object levelNumber = ScriptRuntime.toNumber(levelValue);
			Object one = OptRuntime.oneObj;
			Object oneNumber = ScriptRuntime.toNumber(one);
			// Builds parentLevel as level minus one, so that text_stack can be checked for the
			// element that contains the new one.
			Object parentLevel = OptRuntime.wrapDouble(((Double)levelNumber) - ((Double)oneNumber));
			Object textStack = org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "text_stack", cx);
			Object parentHasText = org.mozilla.javascript.ScriptRuntime.getObjectElem(textStack, parentLevel, cx, parentScope);
			boolean hasText = ScriptRuntime.toBoolean(parentHasText);
			// indent only when the parent element has no text content
			if (!hasText) {
				Object levelNow = ScriptRuntime.getObjectProp(thisObj, "level", cx);
				Object firstLevel = OptRuntime.oneObj;
				// Only elements below the top level start on a new line. The top-level element at
				// depth 1 stays where the buffer ends.
				Object isNested = ScriptRuntime.cmp_LT(firstLevel, levelNow);
				Object i = OptRuntime.oneObj;
				if ((boolean)isNested) {
					Object buffer = ScriptRuntime.getObjectProp(thisObj, "buffer", cx);
					String newline = "\n";
					Object newBuffer = ScriptRuntime.add(buffer, newline);
					ScriptRuntime.setObjectProp((Object) thisObj, "buffer", newBuffer, cx);
				}
				// Adds indentChar level-1 times, because i runs from 1 while i < level. Depth 3
				// with the default unit gives four spaces.
				do {
					Object loopLevel = ScriptRuntime.getObjectProp(thisObj, "level", cx);
					Object inRange = ScriptRuntime.cmp_LT(i, loopLevel);
					if (!(boolean)inRange)
						break;
					Object buffer = ScriptRuntime.getObjectProp(thisObj, "buffer", cx);
					Object indentChar = ScriptRuntime.getObjectProp(thisObj, "indentChar", cx);
					Object newBuffer = ScriptRuntime.add(buffer, indentChar, cx);
					ScriptRuntime.setObjectProp((Object) thisObj, "buffer", newBuffer, cx);
					Object iNumber = ScriptRuntime.toNumber(i);
					Object step = ScriptRuntime.wrapNumber(1.0D);
					i = OptRuntime.wrapDouble(((Double)iNumber) + ((Double)step));
				} while (true);
			}
		}
		// The tag is left open, without ">", so that writeAttrbute calls can still add attributes
		// to it.
		Object buffer = ScriptRuntime.getObjectProp(thisObj, "buffer", cx);
		String openBracket = "<";
		Object startTag = ScriptRuntime.add(openBracket, localName);
		Object newBuffer = ScriptRuntime.add(buffer, startTag, cx);
		ScriptRuntime.setObjectProp((Object) thisObj, "buffer", newBuffer, cx);
		return Undefined.instance;
	}

	/**
	 * Closes the element at the current depth, then lowers level. An element that never got a
	 * child or text ends as "<b />". Otherwise "</b>" is written, using the name saved in
	 * qname_stack at this depth.
	 */
	private static Object writeEndElement(MMJEdXmlWriter f, org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, Object[] args) {
		org.mozilla.javascript.Scriptable parentScope = f.getParentScope();
		Object emptyStack = org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "empty_stack", cx);
		Object level = org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "level", cx);
		Object isEmpty = org.mozilla.javascript.ScriptRuntime.getObjectElem(emptyStack, level, cx, parentScope);
		// empty_stack[level] is still true only if neither writeStartElement nor writeText ran for
		// a child since this tag opened.
		if (!org.mozilla.javascript.ScriptRuntime.toBoolean(isEmpty)) {
			Object indent = ScriptRuntime.getObjectProp(thisObj, "indent", cx);
			if (ScriptRuntime.toBoolean(indent)) {
				Object textStack = ScriptRuntime.getObjectProp(thisObj, "text_stack", cx);
				Object currentLevel = ScriptRuntime.getObjectProp(thisObj, "level", cx);
				Object hasText = ScriptRuntime.getObjectElem(textStack, currentLevel, cx, parentScope);
				// An element that holds text gets its end tag right after the text, with no
				// newline. This keeps whitespace out of the text content.
				if (!ScriptRuntime.toBoolean(hasText)) {
					Object buffer = ScriptRuntime.getObjectProp(thisObj, "buffer", cx);
					String newline = "\n";
					Object newBuffer = ScriptRuntime.add(buffer, newline);
					ScriptRuntime.setObjectProp((Object) thisObj, "buffer", newBuffer, cx);
					Object i = OptRuntime.oneObj;
					// Indents by level-1 units, the same amount its start tag received, so that
					// start and end tags line up.
					for (;;) {
						Object loopLevel = ScriptRuntime.getObjectProp(thisObj, "level", cx);
						Object inRange = ScriptRuntime.cmp_LT(i, loopLevel);
						if (!(boolean)inRange)
							break;
						Object indentBuffer = ScriptRuntime.getObjectProp(thisObj, "buffer", cx);
						Object indentChar = ScriptRuntime.getObjectProp(thisObj, "indentChar", cx);
						Object indentedBuffer = ScriptRuntime.add(indentBuffer, indentChar, cx);
						ScriptRuntime.setObjectProp((Object) thisObj, "buffer", indentedBuffer, cx);
						Object iNumber = ScriptRuntime.toNumber(i);
						Object step = ScriptRuntime.wrapNumber(1.0D);
						i = OptRuntime.wrapDouble(((Double)iNumber) + ((Double)step));
					}
				}
			}
			Object buffer = ScriptRuntime.getObjectProp(thisObj, "buffer", cx);
			String closeTagStart = "</";
			Object qnameStack = ScriptRuntime.getObjectProp(thisObj, "qname_stack", cx);
			Object qnameLevel = ScriptRuntime.getObjectProp(thisObj, "level", cx);
			Object qname = ScriptRuntime.getObjectElem(qnameStack, qnameLevel, cx, parentScope);
			Object closeTagName = ScriptRuntime.add(closeTagStart, qname);
			String closeBracket = ">";
			Object endTag = ScriptRuntime.add(closeTagName, closeBracket);
			Object newBuffer = ScriptRuntime.add(buffer, endTag, cx);
			ScriptRuntime.setObjectProp((Object) thisObj, "buffer", newBuffer, cx);
		} else {
			// The start tag is still open, so " />" both finishes the tag and closes the element.
			// Nothing is read from qname_stack here.
			Object buffer = org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "buffer", cx);
			String emptyTagEnd = " />";
			Object newBuffer = ScriptRuntime.add(buffer, emptyTagEnd);
			org.mozilla.javascript.ScriptRuntime.setObjectProp((Object) thisObj, "buffer", newBuffer, cx);
		}
		// Flag 3 lowers level by one. Calling this at depth 0 takes level below zero, because
		// there is no check against that.
		org.mozilla.javascript.ScriptRuntime.propIncrDecr(thisObj, "level", cx, 3);
		return org.mozilla.javascript.Undefined.instance;
	}

	/**
	 * Adds name="value" to the start tag that is still open. It must come after writeStartElement
	 * and before any child, text or end call for that element, because those write ">" or " />"
	 * first. Example: ("id", "x&y") appends ' id="x&amp;y"'.
	 */
	private static Object writeAttribute(MMJEdXmlWriter f, org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, Object[] args) {
		org.mozilla.javascript.Scriptable parentScope = f.getParentScope();
		Object localName;
		Object value;
		Object namespaceURI;
		if (args.length < 3)
			args = org.mozilla.javascript.ScriptRuntime.padArguments(args, 3);
		localName = args[0];
		value = args[1];
		namespaceURI = args[2];
		// Prefixing follows the same rule as element names: a namespace other than null or
		// undefined gives "ns:name".
		Object qname = org.mozilla.javascript.ScriptRuntime.toBoolean((namespaceURI == null || namespaceURI == org.mozilla.javascript.Undefined.instance) ? Boolean.FALSE : Boolean.TRUE) ? org.mozilla.javascript.ScriptRuntime.add(org.mozilla.javascript.ScriptRuntime.add(namespaceURI, ":"), localName, cx) : localName;
		// A null or undefined value writes no attribute at all, not even an empty one, and the
		// buffer is left unchanged.
		if (!(value != null && value != org.mozilla.javascript.Undefined.instance))
			return org.mozilla.javascript.Undefined.instance;
		Object buffer = org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "buffer", cx);
		Object nameText = ScriptRuntime.add(" ", qname);
		Object attrStart = ScriptRuntime.add(nameText, "=\"");
		// Escaping goes through the global MMJEdXmlWriter.escape, so quotes in values become
		// "&quot;" and cannot end the attribute.
		Callable escapeFunction = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "MMJEdXmlWriter"), "escape", cx, parentScope);
		Scriptable escapeThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx);
		Object escapedValue = OptRuntime.call1(escapeFunction, escapeThis, value, cx, parentScope);
		Object attrWithValue = ScriptRuntime.add(attrStart, escapedValue, cx);
		String quote = "\"";
		Object attribute = ScriptRuntime.add(attrWithValue, quote);
		Object newBuffer = ScriptRuntime.add(buffer, attribute, cx);
		org.mozilla.javascript.ScriptRuntime.setObjectProp((Object) thisObj, "buffer", newBuffer, cx);
		return org.mozilla.javascript.Undefined.instance;
	}

	/**
	 * Adds escaped text inside the current element. It first closes an open start tag with ">" and
	 * marks the element as holding text, which turns off indentation for its children and its end
	 * tag.
	 */
	private static Object writeText(MMJEdXmlWriter f, org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, Object[] args) {
		org.mozilla.javascript.Scriptable parentScope = f.getParentScope();
		Object text;
		if (args.length < 1)
			args = org.mozilla.javascript.ScriptRuntime.padArguments(args, 1);
		text = args[0];
		Object level = org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "level", cx);
		Object zero = OptRuntime.zeroObj;
		// This mirrors the check in writeStartElement. Text counts as content, so an open start
		// tag must be finished before the text goes in.
		if (org.mozilla.javascript.ScriptRuntime.cmp_LT(zero, level)) {
			Object emptyStack = org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "empty_stack", cx);
			Object currentLevel = org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "level", cx);
			Object isEmpty = org.mozilla.javascript.ScriptRuntime.getObjectElem(emptyStack, currentLevel, cx, parentScope);
			if (org.mozilla.javascript.ScriptRuntime.toBoolean(isEmpty)) {
				Object buffer = org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "buffer", cx);
				String closeBracket = ">";
				Object newBuffer = org.mozilla.javascript.ScriptRuntime.add(buffer, closeBracket);
				org.mozilla.javascript.ScriptRuntime.setObjectProp((Object) thisObj, "buffer", newBuffer, cx);
			}
		}
		// The flags are set before the null check. writeText(null) therefore still stops the
		// element from ending as " />" and still switches off its indentation, even though it adds
		// no text.
		org.mozilla.javascript.ScriptRuntime.setObjectElem(org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "empty_stack", cx), org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "level", cx), Boolean.FALSE, cx);
		org.mozilla.javascript.ScriptRuntime.setObjectElem(org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "text_stack", cx), org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "level", cx), Boolean.TRUE, cx);
		// Null or undefined text adds no characters, but the ">" and the flags above still take
		// effect.
		if (!(text != null && text != org.mozilla.javascript.Undefined.instance))
			return org.mozilla.javascript.Undefined.instance;
		Object buffer = org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "buffer", cx);
		Callable escapeFunction = org.mozilla.javascript.ScriptRuntime.getPropFunctionAndThis(ScriptRuntime.name(cx, parentScope, "MMJEdXmlWriter"), "escape", cx, parentScope);
		Scriptable escapeThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx);
		Object escapedText = OptRuntime.call1(escapeFunction, escapeThis, text, cx, parentScope);
		Object newBuffer = org.mozilla.javascript.ScriptRuntime.add(buffer, escapedText, cx);
		org.mozilla.javascript.ScriptRuntime.setObjectProp((Object) thisObj, "buffer", newBuffer, cx);
		return org.mozilla.javascript.Undefined.instance;
	}

	/**
	 * Passes the buffer to file.write once. A writer built without a file gets no output. The
	 * buffer is not cleared, so a second call writes the same text again.
	 */
	private static Object close(MMJEdXmlWriter f, org.mozilla.javascript.Context cx, org.mozilla.javascript.Scriptable scope, org.mozilla.javascript.Scriptable thisObj, Object[] args) {
		org.mozilla.javascript.Scriptable parentScope = f.getParentScope();
		Object file = org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "file", cx);
		if (!(file != null && file != org.mozilla.javascript.Undefined.instance))
			return org.mozilla.javascript.Undefined.instance;
		Object fileObject = ScriptRuntime.getObjectProp(thisObj, "file", cx);
		Callable write = ScriptRuntime.getPropFunctionAndThis(fileObject, "write", cx, parentScope);
		Scriptable fileThis = org.mozilla.javascript.ScriptRuntime.lastStoredScriptable(cx);
		Object buffer = org.mozilla.javascript.ScriptRuntime.getObjectProp(thisObj, "buffer", cx);
		// The value returned by write is ignored, and close always returns undefined.
		OptRuntime.call1(write, fileThis, buffer, cx, parentScope);
		return org.mozilla.javascript.Undefined.instance;
	}

	/**
	 * Id 0 selects runScript in call. This is the instance that exec and main use to run the
	 * top-level script.
	 */
	public MMJEdXmlWriter() {
		functionId = 0;
	}

	/**
	 * Ids 1 and 3 to 7 only initialise the function object. Id 2 also prepares its patterns. Any
	 * unknown id is treated like id 1.
	 */
	public MMJEdXmlWriter(Scriptable scope, org.mozilla.javascript.Context cx, int id) {
		functionId = id;
		switch (id) {
			case 2:
				initFunction2(cx, scope);
				break;
			case 3:
				initFunction3(cx, scope);
				break;
			case 4:
				initFunction4(cx, scope);
				break;
			case 5:
				initFunction5(cx, scope);
				break;
			case 6:
				initFunction6(cx, scope);
				break;
			case 7:
				initFunction7(cx, scope);
				break;
			default:
				initFunction1(cx, scope);
				break;
		}
	}

	private final void initFunction1(org.mozilla.javascript.Context cx, Scriptable scope) {
		super.initScriptFunction(cx, scope);
	}

	/**
	 * Only the escape function needs regular expressions. Each one is wrapped in this instance's
	 * scope, while the compiled pattern underneath stays shared.
	 */
	private final void initFunction2(org.mozilla.javascript.Context cx, Scriptable scope) {
		super.initScriptFunction(cx, scope);
		Object[] wrappedRegExps = new Object[5];
		// Gets the context's regexp support object, which is used to compile the patterns and wrap
		// them for the scope.
		RegExpProxy rep = org.mozilla.javascript.ScriptRuntime.checkRegExpProxy(cx);
		initRegExps(rep, cx);
		wrappedRegExps[0] = rep.wrapRegExp(cx, scope, regExpAmp);
		wrappedRegExps[1] = rep.wrapRegExp(cx, scope, regExpLt);
		wrappedRegExps[2] = rep.wrapRegExp(cx, scope, regExpGt);
		wrappedRegExps[3] = rep.wrapRegExp(cx, scope, regExpQuot);
		wrappedRegExps[4] = rep.wrapRegExp(cx, scope, regExpApos);
		regExps = wrappedRegExps;
	}

	private final void initFunction3(org.mozilla.javascript.Context cx, Scriptable scope) {
		super.initScriptFunction(cx, scope);
	}

	private final void initFunction4(org.mozilla.javascript.Context cx, Scriptable scope) {
		super.initScriptFunction(cx, scope);
	}

	private final void initFunction5(org.mozilla.javascript.Context cx, Scriptable scope) {
		super.initScriptFunction(cx, scope);
	}

	private final void initFunction6(org.mozilla.javascript.Context cx, Scriptable scope) {
		super.initScriptFunction(cx, scope);
	}

	private final void initFunction7(org.mozilla.javascript.Context cx, Scriptable scope) {
		super.initScriptFunction(cx, scope);
	}

	private static synchronized void initRegExps(RegExpProxy rep, org.mozilla.javascript.Context cx) {
		if (!(regExpsInitialized)) {
			// Each pattern is a single-character class with the global flag "g", so replace
			// changes every occurrence and not just the first.
			regExpAmp = rep.compileRegExp(cx, "[&]", "g");
			regExpLt = rep.compileRegExp(cx, "[<]", "g");
			regExpGt = rep.compileRegExp(cx, "[>]", "g");
			regExpQuot = rep.compileRegExp(cx, "[\\\"]", "g");
			regExpApos = rep.compileRegExp(cx, "[\\']", "g");
			regExpsInitialized = true;
		}
	}

	/**
	 * Passes a new id-0 instance and the command-line arguments to TiScriptRunner.main.
	 */
	public static void main(String[] args) {
		TiScriptRunner.main(new MMJEdXmlWriter(), args);
	}

	/**
	 * Set only by the constructors. It decides the branch in call and in every parameter metadata
	 * method below.
	 */
	private int functionId;

	@Override
	public final Object call(org.mozilla.javascript.Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
		// A call that arrives from outside any running script goes through doTopCall. That call
		// sets up the top-level state and then calls back into this method.
		if (!(org.mozilla.javascript.ScriptRuntime.hasTopCall(cx)))
			return org.mozilla.javascript.ScriptRuntime.doTopCall(this, cx, scope, thisObj, args);
		switch (functionId) {
			case 1:
				return initWriter(this, cx, scope, thisObj, args);
			case 2:
				return escape(this, cx, scope, thisObj, args);
			case 3:
				return writeStartElement(this, cx, scope, thisObj, args);
			case 4:
				return writeEndElement(this, cx, scope, thisObj, args);
			case 5:
				return writeAttribute(this, cx, scope, thisObj, args);
			case 6:
				return writeText(this, cx, scope, thisObj, args);
			case 7:
				return close(this, cx, scope, thisObj, args);
			default:
				return runScript(this, cx, scope, thisObj, args);
		}

	}

	@Override
	public final Object exec(org.mozilla.javascript.Context cx, Scriptable scope) {
		// Runs the top-level script with the scope as this and no arguments. runScript does not
		// read args, so passing null is safe here.
		return call(cx, scope, scope, null);
	}

	@Override
	public String getFunctionName() {
		String x = "";
		switch (functionId) {
			default:
				break;
		}
		return x;
	}

	@Override
	public int getLanguageVersion() {
		return 	org.mozilla.javascript.Context.VERSION_DEFAULT;
	}

	/**
	 * Tells Rhino how many parameters and locals each function has. For ids 2, 3 and 5 the number
	 * is larger than getParamCount because it also counts local variables.
	 */
	@Override
	public int getParamAndVarCount() {
		int x = 1;
		switch (functionId) {
			case 2:
				x = 2;
				break;
			case 3:
				x = 4;
				break;
			case 5:
				x = 4;
				break;
			case 7:
				x = 0;
				break;
			case 1:
			case 4:
			case 6:
			default:
				break;
		}
		return x;
	}

	@Override
	public int getParamCount() {
		int x = 0;
		switch (functionId) {
			case 2:
				x = 1;
				break;
			case 1:
				x = 1;
				break;
			case 3:
				x = 2;
				break;
			case 5:
				x = 3;
				break;
			case 6:
				x = 1;
				break;
			case 4:
			case 7:
			default:
				break;
		}
		return x;
	}

	@Override
	public boolean getParamOrVarConst(int index) {
		boolean x = false;
		switch (functionId) {
			case 2:
				switch (index) {
				default:
					break;
				}
				break;
			case 3:
				switch (index) {
				default:
					break;
				}
				break;
			case 5:
				switch (index) {
				default:
					break;
				}
				break;
			default:
				break;
		}
		return x;
	}

	@Override
	public String getParamOrVarName(int index) {
		String x = "MMJEdXmlWriter";
		switch (functionId) {
			case 2:
				switch (index) {
					case 1:
						x = "result";
						break;
					default:
						x = "text";
						break;
				}
				break;
			case 1:
				x = "file";
				break;
			case 3:
				switch (index) {
					case 1:
						x = "namespaceURI";
						break;
					case 2:
						x = "qname";
						break;
					case 3:
						x = "i";
						break;
					default:
						x = "localName";
						break;
				}
				break;
			case 5:
				switch (index) {
					case 1:
						x = "value";
						break;
					case 2:
						x = "namespaceURI";
						break;
					case 3:
						x = "qname";
						break;
					default:
						x = "localName";
						break;
				}
				break;
			case 6:
				x = "text";
				break;
			case 4:
				x = "i";
				break;
			case 7:
				x = null;
				break;
		}
		return x;
	}


}
