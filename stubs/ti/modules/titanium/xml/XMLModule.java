// Stand-in for the Titanium runtime's XMLModule: Ti.XML.parseString, giving a DOM.
package ti.modules.titanium.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.appcelerator.kroll.KrollApi;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;
import org.xml.sax.InputSource;

/**
 * Parses the string without namespace awareness, and malformed XML throws to the caller.
 */
public class XMLModule extends KrollModule {
	public XMLModule(TiContext context) {
		super(context);
	}

	@KrollApi
	public NodeProxy parseString(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(false);
		return NodeProxy.of(context, factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))));
	}
}
