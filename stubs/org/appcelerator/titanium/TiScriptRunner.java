// Stand-in for the Titanium runtime's TiScriptRunner: the main() hook that compiled scripts call
// when started on their own; runs the script in a fresh scope.
package org.appcelerator.titanium;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Script;

public class TiScriptRunner {
	public static void main(Script script, String[] args) {
		Context cx = Context.enter();
		try {
			script.exec(cx, cx.initStandardObjects());
		} finally {
			Context.exit();
		}
	}
}
