/*
 * Table view proxy whose view is the long-click TableView, with refreshView exposing a view update
 * to scripts.
 */
package com.velrelor.sevennotesmini;

import org.appcelerator.titanium.TiContext;
import org.appcelerator.titanium.util.TiConfig;
import org.appcelerator.titanium.view.TiUIView;

public class TableViewProxy extends ti.modules.titanium.ui.TableViewProxy {

    private static final java.lang.String LCAT = "TableViewProxy";

    private static final boolean DBG = TiConfig.LOGD;

    public TableViewProxy(TiContext context) {
        super(context);
    }

    @Override
    public TiUIView createView(android.app.Activity activity) {
        return new TableView(this);
    }

    /**
     * Calls the base proxy's updateView and makes it reachable from the script binding.
     */
    public void refreshView() {
        updateView();
    }
}
