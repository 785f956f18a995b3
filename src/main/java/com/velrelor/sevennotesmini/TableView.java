/*
 * Titanium table view that adds a long-click handler to its list. A long click on a table row
 * fires an mmjLongClick event on the proxy carrying the row's section, row data, index and row
 * proxy. The listener is installed in processProperties once the base class has applied the
 * properties.
 */
package com.velrelor.sevennotesmini;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.Log;
import org.appcelerator.titanium.util.TiConfig;

import ti.modules.titanium.ui.TableViewRowProxy;
import ti.modules.titanium.ui.widget.TiUITableView;
import ti.modules.titanium.ui.widget.tableview.TableViewModel;

public class TableView extends TiUITableView {

    private static final java.lang.String LCAT = "TableView";

    private static final boolean DBG = TiConfig.LOGD;

    public TableView(final TiViewProxy proxy) {
        super(proxy);
    }

    @Override
    public void processProperties(KrollDict d) {
        super.processProperties(d);
        ListView listview = getListView();
        // A ListView holds a single long-click listener, so this replaces any set before.
        listview.setOnItemLongClickListener(
            new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    return handleLongClick(position);
                }
            });
    }

    /**
     * index is the list position. Returning true marks the long click as handled; false leaves it
     * unhandled when tableView is not set or the item has no row proxy.
     */
    protected boolean handleLongClick(int index) {
        if(tableView != null) {
            TableViewModel.Item item = tableView.getTableViewModel().getViewModel().get(index);
            if (item.proxy != null && item.proxy instanceof TableViewRowProxy) {
                KrollDict data = new KrollDict();
                data.put("section", tableView.getTableViewModel().getSection(item.sectionIndex));
                data.put("rowData", item.rowData);
                data.put("index", item.index);
                data.put("row", item.proxy);
                Log.d(LCAT, "fire mmjLongClick - position:" + index);
                proxy.fireEvent("mmjLongClick", data);
                return true;
            }

        }
        return false;
    }
}
