// Stand-in for the Titanium runtime's DOM node list proxy: length and item(i).
package ti.modules.titanium.xml;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.w3c.dom.NodeList;

public class NodeListProxy extends KrollProxy {
	private final NodeList list;

	NodeListProxy(TiContext context, NodeList list) {
		super(context);
		this.list = list;
	}

	@KrollApi(property = true)
	public int getLength() {
		return list.getLength();
	}

	@KrollApi
	public NodeProxy item(int index) {
		return NodeProxy.of(context, list.item(index));
	}
}
