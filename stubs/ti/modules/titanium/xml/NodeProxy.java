// Stand-in for the Titanium runtime's DOM node proxies (document, element, text): one DOM node as
// scripts see it.
package ti.modules.titanium.xml;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Wraps any DOM node in a single proxy. Members for documents or elements only give null or false
 * on other node types, a null node gives no proxy, and each call wraps child lists anew.
 */
public class NodeProxy extends KrollProxy {
	private final Node node;

	private NodeProxy(TiContext context, Node node) {
		super(context);
		this.node = node;
	}

	static NodeProxy of(TiContext context, Node node) {
		return node == null ? null : new NodeProxy(context, node);
	}

	@KrollApi(property = true)
	public NodeProxy getDocumentElement() {
		return node instanceof Document ? of(context, ((Document) node).getDocumentElement()) : null;
	}

	@KrollApi(property = true)
	public String getTagName() {
		return node instanceof Element ? ((Element) node).getTagName() : null;
	}

	@KrollApi(property = true)
	public int getNodeType() {
		return node.getNodeType();
	}

	@KrollApi(property = true)
	public String getText() {
		return node.getTextContent();
	}

	@KrollApi(property = true)
	public NodeListProxy getChildNodes() {
		return new NodeListProxy(context, node.getChildNodes());
	}

	@KrollApi
	public boolean hasChildNodes() {
		return node.hasChildNodes();
	}

	@KrollApi
	public NodeListProxy getElementsByTagName(String name) {
		if (node instanceof Document) {
			return new NodeListProxy(context, ((Document) node).getElementsByTagName(name));
		}
		return node instanceof Element ? new NodeListProxy(context, ((Element) node).getElementsByTagName(name)) : null;
	}

	@KrollApi
	public String getAttribute(String name) {
		return node instanceof Element ? ((Element) node).getAttribute(name) : null;
	}

	@KrollApi
	public boolean hasAttribute(String name) {
		return node instanceof Element && ((Element) node).hasAttribute(name);
	}

	@KrollApi(property = true, name = "ELEMENT_NODE")
	public int elementNode() {
		return Node.ELEMENT_NODE;
	}

	@KrollApi(property = true, name = "TEXT_NODE")
	public int textNode() {
		return Node.TEXT_NODE;
	}
}
