/*
 * Binds each row's icon and label from the entry at its position. It reuses the recycled row the
 * list passes in and inflates the stored layout only when there is none.
 */
package de.peldevel.apk.autostarter.apps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.peldevel.apk.autostarter.R;

import java.util.ArrayList;

/**
 * Rows with the app's icon and label.
 */
public class AppListAdapter2 extends ArrayAdapter<AppEntry> {
	final int layout;

	/**
	 * The raw list goes straight to ArrayAdapter as its backing list, so every element must be an
	 * AppEntry or the assignment in getView fails with ClassCastException.
	 */
	public AppListAdapter2(Context context, int layout, ArrayList apps) {
		super(context, layout, apps);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View     row = (convertView != null) ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
		AppEntry app = getItem(position);

		((ImageView) row.findViewById(R.id.item_icon)).setImageDrawable(app.icon);
		((TextView) row.findViewById(R.id.item_label)).setText(app.label);

		return row;
	}
}
