/*
 * Shows a filtered view of a fixed app list. filter refills the superclass's own list and records,
 * through ListPositions, which full-list index each row shows, so that getView can colour picked
 * rows.
 */
package de.peldevel.apk.autostarter.apps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.peldevel.apk.autostarter.Main;
import de.peldevel.apk.autostarter.R;
import de.peldevel.apk.autostarter.util.AppSettings;
import de.peldevel.apk.autostarter.util.ListPositions;

import java.util.ArrayList;

/**
 * Main's rows: a system app gets Main.systemIcon, a picked app a red background. The adapter
 * shows a filtered copy of the apps, so the list handed in is never changed.
 */
public class AppListAdapter extends AppListAdapter2 {
	private final ArrayList<AppEntry> apps;

	public AppListAdapter(Context context, int layout, ArrayList<AppEntry> apps) {
		super(context, layout, new ArrayList<AppEntry>());
		this.apps = apps;
		// Every label contains the empty string, so the first fill keeps all apps and records 0,
		// 1, 2 and onward.
		filter("");
	}

	/**
	 * Keeps the apps whose lowercased label holds text and records each shown row's data index.
	 */
	public void filter(String text) {
		ArrayList<Integer> indices = new ArrayList<Integer>();

		// Keeps clear and each add from notifying the list on their own; the caller notifies once
		// afterwards.
		setNotifyOnChange(false);
		clear();
		for (int i = 0; i < apps.size(); i++) {
			if (apps.get(i).label.toLowerCase().contains(text)) {
				add(apps.get(i));
				indices.add(i);
			}
		}
		// For example, Browser, Clock and Mail filtered by l show Clock and Mail and record [1,
		// 2].
		ListPositions.record(indices);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);

		((ImageView) row.findViewById(R.id.item_system)).setImageDrawable(getItem(position).system ? Main.systemIcon : Main.emptyIcon);
		// Picks are kept as full-list indices, so the row goes through the mapping that the latest
		// filter call recorded.
		row.setBackgroundColor(AppSettings.selectedPositions.contains(ListPositions.toDataIndex(position)) ? Color.RED : Color.TRANSPARENT);

		return row;
	}
}
