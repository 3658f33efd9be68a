/*
 * Toggles an app's selection when its row in the app list is tapped. The row position is mapped to
 * an index into apps, and the package is added to or removed from Main.selectedPackages and
 * AppSettings.selectedPositions together, with the row colored red or cleared. Each change calls
 * Main.runPendingTask and shows a saved message. Without a donation a fourth pick is refused and a
 * donate dialog is shown instead.
 */
package de.peldevel.apk.autostarter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import de.peldevel.apk.autostarter.apps.AppEntry;
import de.peldevel.apk.autostarter.util.ActionTracker;
import de.peldevel.apk.autostarter.util.AppSettings;
import de.peldevel.apk.autostarter.util.ListPositions;
import de.peldevel.apk.lib.util.DeviceUtil;

import java.util.ArrayList;

class ChooserItemClickListener implements AdapterView.OnItemClickListener {
    final LoadAppsTask task;
    private final ArrayList<AppEntry> apps;

    ChooserItemClickListener(LoadAppsTask t, ArrayList<AppEntry> a) {
        task = t;
        apps = a;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        // The list position may differ from the index in apps, so it is converted before any
        // lookup.
        position = ListPositions.toDataIndex(position);
        ActionTracker.track(task.main.context);
        String packageName = apps.get(position).packageName;
        String label = apps.get(position).label;
        if (Main.selectedPackages.contains(packageName)) {
            Main.selectedPackages.remove(packageName);
            // The Integer cast makes remove match the value instead of treating position as an
            // index into the list.
            AppSettings.selectedPositions.remove((Integer) position);
            v.setBackgroundColor(Color.TRANSPARENT);
            task.main.logIfEnabled("[CHOICER] remove r" + position + " '" + label + "' (" + packageName + ")", AppSettings.loggingEnabled);
            Main.runPendingTask();
            DeviceUtil.showMessage(task.main.context, task.main.getString(R.string.saved_app));
            return;
        }
        // Removals above always pass and only adding is limited, so with 3 selected and no
        // donation a tap opens the dialog and changes nothing.
        if (Main.selectedPackages.size() >= 3 && !AppSettings.donated) {
            task.main.logIfEnabled("[CHOICER] rejected r" + position + " '" + label + "' (" + packageName + ")", AppSettings.loggingEnabled);
            DialogInterface.OnClickListener donateDialogClickListener = new DonateDialogClickListener(this);
            DialogInterface.OnCancelListener donateDialogCancelListener = new DonateDialogCancelListener(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(task.main.context);
            builder.setTitle(task.main.getString(R.string.app_name));
            builder.setMessage(task.main.getString(R.string.do_donate));
            builder.setPositiveButton(task.main.getString(R.string.ok), donateDialogClickListener);
            builder.setCancelable(true);
            builder.setOnCancelListener(donateDialogCancelListener);
            builder.create().show();
            return;
        }

        // Both collections are updated in step so selectedPositions keeps matching
        // selectedPackages.
        Main.selectedPackages.add(packageName);
        AppSettings.selectedPositions.add(position);
        v.setBackgroundColor(Color.RED);
        task.main.logIfEnabled("[CHOICER] select r" + position + " '" + label + "' (" + packageName + ")", AppSettings.loggingEnabled);
        Main.runPendingTask();
        DeviceUtil.showMessage(task.main.context, task.main.getString(R.string.saved_app));
    }
}
