// Stand-in for the Titanium runtime's table view: a ListView over a TableViewModel whose rows show
// their proxies' views; a row tap fires "click" on the table.
package ti.modules.titanium.ui.widget.tableview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.proxy.TiViewProxy;

/**
 * Shows each model item's proxy view in a ListView and ignores convertView. A tap fires one click
 * event, carrying index, row, rowData and section, first on the row and then on the table.
 */
public class TiTableView extends FrameLayout {
	private final TableViewModel model = new TableViewModel();
	private final ListView listView;
	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return model.getViewModel().size();
		}

		public Object getItem(int position) {
			return model.getViewModel().get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TiViewProxy row = (TiViewProxy) model.getViewModel().get(position).proxy;
			View v = row.getView(null).getNativeView();
			if (v.getParent() instanceof ViewGroup && v.getParent() != parent) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			return v;
		}
	};

	public TiTableView(Context context, final TiViewProxy table) {
		super(context);
		listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TableViewModel.Item item = model.getViewModel().get(position);
				KrollDict e = new KrollDict();
				e.put("index", item.index);
				e.put("row", item.proxy);
				e.put("rowData", item.rowData);
				e.put("section", model.getSection(item.sectionIndex));
				item.proxy.fireEvent("click", e);
				table.fireEvent("click", e);
			}
		});
		addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public TableViewModel getTableViewModel() {
		return model;
	}

	public ListView getListView() {
		return listView;
	}

	public void dataSetChanged() {
		adapter.notifyDataSetChanged();
	}
}
