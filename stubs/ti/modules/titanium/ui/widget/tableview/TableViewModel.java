// Stand-in for the Titanium runtime's table view model: the table's "data" (rows, sections or row
// dictionaries) flattened into items.
package ti.modules.titanium.ui.widget.tableview;

import java.util.ArrayList;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

import ti.modules.titanium.ui.TableViewRowProxy;
import ti.modules.titanium.ui.TableViewSectionProxy;

/**
 * Each setData rebuilds the sections and the flat item list. Section proxies are kept as they are,
 * and loose rows and row dictionaries gather into implicit sections. Any other entry is dropped,
 * and rowData holds the row proxy.
 */
public class TableViewModel {
	public static class Item {
		public KrollProxy proxy;
		public int sectionIndex;
		public Object rowData;
		public int index;
	}

	private final ArrayList<TableViewSectionProxy> sections = new ArrayList<TableViewSectionProxy>();
	private final ArrayList<Item> viewModel = new ArrayList<Item>();

	/** Rebuilds the items from the table's data array. */
	public void setData(TiContext context, Object[] data) {
		sections.clear();
		viewModel.clear();
		TableViewSectionProxy implicit = null;
		for (Object entry : data == null ? new Object[0] : data) {
			if (entry instanceof TableViewSectionProxy) {
				sections.add((TableViewSectionProxy) entry);
				implicit = null;
				continue;
			}
			if (implicit == null) {
				implicit = new TableViewSectionProxy(context);
				sections.add(implicit);
			}
			if (entry instanceof TableViewRowProxy) {
				implicit.add((TableViewRowProxy) entry);
			} else if (entry instanceof KrollDict) {
				TableViewRowProxy row = new TableViewRowProxy(context);
				row.getProperties().putAll((KrollDict) entry);
				implicit.add(row);
			}
		}
		int index = 0;
		for (int s = 0; s < sections.size(); s++) {
			for (TableViewRowProxy row : sections.get(s).getRows()) {
				Item item = new Item();
				item.proxy = row;
				item.sectionIndex = s;
				item.rowData = row;
				item.index = index++;
				viewModel.add(item);
			}
		}
	}

	public ArrayList<Item> getViewModel() {
		return viewModel;
	}

	public TableViewSectionProxy getSection(int index) {
		return sections.get(index);
	}
}
