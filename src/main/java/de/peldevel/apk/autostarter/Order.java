/*
 * Lists the selected apps in their saved order, built from Main's static lists. A tap on a row
 * goes to MoveItemUpListener, and a long press to MoveItemTopListener.
 */
package de.peldevel.apk.autostarter;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import de.peldevel.apk.autostarter.apps.AppEntry;
import de.peldevel.apk.autostarter.apps.AppListAdapter2;
import de.peldevel.apk.autostarter.util.ActionTracker;
import de.peldevel.apk.autostarter.util.ui.ThemeUtil;

import java.util.ArrayList;

public class Order extends ListActivity {
	ListView  listView        = null;
	int       selectedPosition = 0;
	Context context           = this;
	ArrayList filteredApps;

	@Override
	public void onBackPressed() {
		finish();
	}

	final void reloadList() { 
		// The outer loop walks the selection, so the order follows selectedPackages. A package
		// missing from allApps is left out, and one that appears twice in allApps appears twice.
		filteredApps = new ArrayList();
		for (String sel :(ArrayList<String>)Main.selectedPackages) {						
			for (AppEntry app: (ArrayList<AppEntry>)Main.allApps) {
				if (app.packageName.equals(sel)) {
					filteredApps.add(app);
				}
			}
		}
		AppListAdapter2 adapter = new AppListAdapter2(context, R.layout.main_items, filteredApps);

		setListAdapter(adapter);

		// The selection is restored only when the list has rows and the position is not negative.
		if (listView.getCount() > 0 && selectedPosition >= 0) {
			listView.setSelection(selectedPosition);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ThemeUtil.applyTheme(this);

		setContentView(R.layout.order);

		listView  = (ListView) findViewById(android.R.id.list);
		listView.setTextFilterEnabled(true);
		listView.setLongClickable(true);

		listView.setOnItemClickListener(new MoveItemUpListener(this));
		listView.setOnItemLongClickListener(new MoveItemTopListener(this));

		reloadList();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		ActionTracker.track(context);

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();

			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
}
