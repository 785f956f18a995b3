// Stand-in for the Titanium runtime's KrollModuleInfo: a third-party module's metadata; require()
// finds it by id or name.
package org.appcelerator.kroll;

public class KrollModuleInfo {
	private final String name;
	private final String id;

	public KrollModuleInfo(String name, String id, String guid, String version, String description,
			String author, String license, String copyright) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}
