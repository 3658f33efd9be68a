/*
 * Loads the installed apps off the UI thread and shows them as the selectable list. onPreExecute
 * clears the list and shows a progress dialog; doInBackground runs loadApps, which builds an
 * AppEntry per package using label and system-flag caches on Main; onPostExecute passes the sorted
 * list to showApps, which marks selected rows, applies the search filter, drops selections of
 * packages no longer installed and wires the click listeners. State is shared with Main through
 * static fields such as allApps and selectedPackages and through main's progressDialog, which each
 * phase replaces, updates or dismisses.
 */
package de.peldevel.apk.autostarter;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ListView;

import de.peldevel.apk.autostarter.actions.FeedbackSender;
import de.peldevel.apk.autostarter.apps.AppEntry;
import de.peldevel.apk.autostarter.apps.AppListAdapter;
import de.peldevel.apk.autostarter.util.AppSettings;
import de.peldevel.apk.lib.util.DeviceUtil;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class LoadAppsTask extends AsyncTask<Object, Object, Object> {
    final Main main;

    LoadAppsTask(Main m) {
        main = m;
    }

    /**
     * Returns the entries sorted by AppNameComparator and also stores them in Main.allApps.
     */
    protected ArrayList<AppEntry> loadApps(Boolean... useDefault) {
        ArrayList<AppEntry> installedPackages = null;
        main.log("[PACKAGES] find");

        // get all installed packages
        PackageManager pm = main.getPackageManager();
        try {
            // The system is asked for the installed apps only when appInfos is empty, so a list
            // already present is reused. If that call fails, the list is empty and nothing is
            // shown.
            if (main.appInfos.size() <= 0) {
                main.appInfos = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            }
        } catch (Throwable e) {
            main.appInfos = new ArrayList<ApplicationInfo>();
        }
        // The dialog's maximum is the package count, including packages later skipped for an empty
        // name.
        main.progressDialog.setMax(main.appInfos.size());
        long last = 0;
        // Progress is published about 14 times: with 140 apps step is 10, and since an update
        // fires only when current exceeds last plus step, it fires at 11, 22, 33 and so on. Under
        // 14 apps the division gives 0, so step is raised to 1.
        int step = main.progressDialog.getMax() / 14;
        if (step < 1) {
            step = 1;
        }
        main.progressDialog.setProgress(0);
        // setProgressPercentFormat exists from API level 11 only, so it is looked up by
        // reflection; this restores the percent text that onPreExecute hid.
        if (DeviceUtil.getSdkVersion() >= 11) {
            try {
                Method m = main.progressDialog.getClass().getMethod("setProgressPercentFormat", NumberFormat.class);
                m.invoke(main.progressDialog, NumberFormat.getPercentInstance());
            } catch (Throwable e) {
                // NOOP
            }
        }
        try {
            main.progressDialog.setIndeterminate(false);
        } catch (Exception e) {
            // NOOP
        }

        publishProgress(new Integer[]{0});
        int current = 0;
        installedPackages = new ArrayList<AppEntry>();
        for (ApplicationInfo info : (List<ApplicationInfo>) main.appInfos) {
            current++;
            if (last + step < current) {
                last = current;
                publishProgress(new Integer[]{current});
            }
            AppEntry packageData = new AppEntry();
            packageData.packageName = info.packageName;
            if (packageData.packageName != null && packageData.packageName.length() > 0) {
                // Labels are cached in main.labels. A newly resolved label sets labelsDirty.
                packageData.label = main.labels.get(packageData.packageName);
                if (packageData.label == null) {
                    packageData.label = pm.getApplicationLabel(info).toString();
                    // An empty label is replaced by the package name in angle brackets, so every
                    // entry shows some text.
                    if (packageData.label == null || packageData.label.length() <= 0) {
                        packageData.label = "<" + packageData.packageName + ">";
                    }
                    main.labels.put(packageData.packageName, packageData.label);
                    main.labelsDirty = true;
                }
                packageData.icon = main.loadIcon(packageData.packageName);
                // user or system app
                String cachedSystem = main.systemLabels.get(packageData.packageName);
                // The cached flag is stored as the string 1 or 0 and is used in place of the flags
                // field when present.
                if (cachedSystem != null) {
                    packageData.system = cachedSystem.equals("1");
                } else {
                    // FLAG_SYSTEM has the value 1, so comparing the masked flags with 1 tests that
                    // bit.
                    packageData.system = ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 1);
                    main.systemLabels.put(packageData.packageName, (packageData.system ? "1" : "0"));
                }
                installedPackages.add(packageData);
            }
        }

        // sort package list by application label
        Collections.sort(installedPackages, new AppNameComparator(main));

        publishProgress(new Integer[]{main.progressDialog.getMax()});
        main.log("[PACKAGES] done: " + installedPackages.size());

        Main.allApps = installedPackages;
        return Main.allApps;
    }

    /**
     * Runs on the UI thread after loadApps and relies on apps being in the sorted order, because
     * the recorded positions are indexes into that list.
     */
    protected void showApps(ArrayList<AppEntry> apps) {
        // collect list positions of the selected packages
        AppSettings.selectedPositions = new ArrayList<Integer>();
        int p = 0;
        for (AppEntry info : apps) {
            if (Main.selectedPackages.contains(info.packageName)) {
                AppSettings.selectedPositions.add(p);
                main.logIfEnabled("[INITIAL] select r" + p + ": " + info.label + " (" + info.packageName + ")", AppSettings.loggingEnabled);
            }
            p++;
        }
        // load package list
        main.setListAdapter(new AppListAdapter(main.context, R.layout.main_items, apps));
        AppListAdapter adapter = (AppListAdapter) main.getListAdapter();
        try {
            // The filter text is lowercased with the default locale before filtering; any failure
            // here is ignored.
            if (main.searchField.getText().length() > 0) {
                adapter.filter(main.searchField.getText().toString().toLowerCase(Locale.getDefault()));
                adapter.notifyDataSetChanged();
            }
        } catch (Throwable e) {
            // NOOP
        }
        EditText searchText = (EditText) main.findViewById(R.id.search_edittext);
        if (searchText.getText().length() > 0) {
            adapter.filter(searchText.getText().toString().toLowerCase(Locale.getDefault()));
            adapter.notifyDataSetChanged();
        }

        ListView list = (ListView) main.findViewById(android.R.id.list);
        list.setFastScrollEnabled(true);
        // If selecting the saved scroll position throws, the two rows above it are tried in turn,
        // and a third failure is ignored.
        try {
            list.setSelection(main.scrollPosition);
        } catch (Exception e1) {
            try {
                list.setSelection(main.scrollPosition - 1);
            } catch (Exception e2) {
                try {
                    list.setSelection(main.scrollPosition - 2);
                } catch (Exception e3) {
                }
            }
        }

        // remove selections of packages that are no longer installed
        boolean shouldRunTask = false;
        // The loop walks a copy so that removing from selectedPackages inside it does not break
        // the iteration.
        for (String pk : (ArrayList<String>) Main.selectedPackages.clone()) {
            boolean found = false;
            for (AppEntry info : apps) {
                if (pk.equals(info.packageName)) {
                    found = true;
                }
            }
            if (!found) {
                Main.selectedPackages.remove(pk);
                main.log("[PACKAGE] abandon: " + pk);
                shouldRunTask = true;
            }
        }
        // The pending task runs once after all removals instead of once per removed package.
        if (shouldRunTask) {
            Main.runPendingTask();
        }
        // Listeners get the unfiltered apps list; the positions they receive go through
        // ListPositions.toDataIndex before indexing it.
        list.setOnItemClickListener(new ChooserItemClickListener(this, apps));
        list.setLongClickable(true);
        list.setOnItemLongClickListener(new LaunchItemLongClickListener(this, apps));

        try {
            main.progressDialog.dismiss();
        } catch (Exception e) {
            // NOOP
        }
        FeedbackSender fs = new FeedbackSender(main.context);
        if (fs.shouldAsk()) {
            fs.send();
        }
    }

    /**
     * values[0] is the number of packages handled so far and becomes the bar's progress; any error
     * is ignored.
     */
    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);

        try {
            main.progressDialog.setProgress(values[0]);
        } catch (Throwable e) {
            // NOOP
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadApps();
    }

    @Override
    protected void onPostExecute(Object result) {
        showApps((ArrayList<AppEntry>) result);
    }

    @Override
    protected void onPreExecute() {
        // update list of installed apps
        main.setListAdapter(null);

        try {
            main.progressDialog.dismiss();
        } catch (Exception e) {
            // NOOP
        }

        // A new dialog replaces any previous one, which is dismissed first so it does not stay on
        // screen.
        main.progressDialog = new ProgressDialog(main.context);
        main.progressDialog.setOnCancelListener(new ExitOnCancelListener(this));
        main.progressDialog.setMessage(main.getString(R.string.loadingapps));
        // On API level 11 and up the number and percent texts are set to null by reflection so the
        // indeterminate bar shows no figures.
        if (DeviceUtil.getSdkVersion() >= 11) {
            try {
                // 3.x
                Method m;
                m = main.progressDialog.getClass().getMethod("setProgressNumberFormat", String.class);
                m.invoke(main.progressDialog, new Object[]{null});
                m = main.progressDialog.getClass().getMethod("setProgressPercentFormat", NumberFormat.class);
                m.invoke(main.progressDialog, new Object[]{null});
            } catch (Throwable e) {
                // NOOP
            }
        }

        try {
            main.progressDialog.setIndeterminate(true);
            main.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // setCancelable(false) blocks the back key, so the cancel listener set above runs only
            // if cancel is called in code.
            main.progressDialog.setCancelable(false);
            main.progressDialog.show();
        } catch (Exception e) {
            // NOOP
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // The cast succeeds because every publishProgress call passes an Integer array.
        updateProgress((Integer[]) values);
    }
}
