/*
 * Starts the app behind a long-pressed row in the app list. The row position is mapped to an index
 * into apps, the launcher activities on the device are listed, and the first one whose package
 * matches, ignoring case, is started in a new task. A thrown exception is logged as a failure; a
 * package with no launcher activity starts nothing and logs nothing further.
 */
package de.peldevel.apk.autostarter;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import de.peldevel.apk.autostarter.apps.AppEntry;
import de.peldevel.apk.autostarter.util.ActionTracker;
import de.peldevel.apk.autostarter.util.ListPositions;
import de.peldevel.apk.lib.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

class LaunchItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final LoadAppsTask task;
    private final ArrayList<AppEntry> apps;

    LaunchItemLongClickListener(LoadAppsTask t, ArrayList<AppEntry> a) {
        task = t;
        apps = a;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id) {
        position = ListPositions.toDataIndex(position);
        ActionTracker.track(task.main.context);
        String packageNameToRun = apps.get(position).packageName;
        String label = apps.get(position).label;
        task.main.log("[EXECUTOR] running '" + label + "'");
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The no-animation flag needs API level 5, so older devices skip it.
            if (DeviceUtil.getSdkVersion() >= 5) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }
            List<ResolveInfo> appList = task.main.context.getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo ri : appList) {
                if (!ri.activityInfo.packageName.equalsIgnoreCase(packageNameToRun)) {
                    continue;
                }
                Intent startIntent = new Intent(Intent.ACTION_MAIN);
                startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                startIntent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
                // setFlags replaces all flags with FLAG_ACTIVITY_NEW_TASK, which starts the
                // activity in its own task.
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                task.main.context.startActivity(startIntent);
                break;
            }
        } catch (Exception e) {
            task.main.log("[EXECUTOR] failure '" + packageNameToRun + "'");
        }
        // Returning true consumes the long press so the row's normal click does not follow it.
        return true;
    }
}
