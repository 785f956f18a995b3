// Stand-in for the Titanium runtime's FacebookModule (sign-in): never signed in; authorize()
// reports a cancelled login.
package ti.modules.titanium.facebook;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class FacebookModule extends KrollModule {
	public FacebookModule(TiContext context) {
		super(context);
	}

	@KrollApi
	public void authorize() {
		// Never signs in, unlike Titanium.
		KrollDict e = new KrollDict();
		e.put("success", false);
		e.put("cancelled", true);
		fireEvent("login", e);
	}
}
