/*
 * Restarts chosen apps after an alarm broadcast. onReceive runs a DonateChecker, and only for the
 * action "<package>.action.TIMED" it schedules an AutostartTimerTask, handing it this receiver,
 * after a delay read from preferences. loadSavedState reads the app-name map and the list of
 * packages to start from serialized files. startStarterApps works on that list, which stays empty
 * until loadSavedState has filled it. startDefaultLauncher starts whatever activity resolves as
 * the home screen.
 */
package de.peldevel.apk.autostarter;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import de.peldevel.apk.autostarter.donate.DonateChecker;
import de.peldevel.apk.lib.util.DeviceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class Alarm extends BroadcastReceiver {
	/**
	 * Package name to display name, used only in log messages; replaced wholesale by
	 * loadSavedState.
	 */
	Map<String, String> appNames = new HashMap<String, String>();

	/**
	 * Packages to launch, in order; replaced wholesale by loadSavedState.
	 */
	ArrayList<String> starterPackages = new ArrayList<String>();

	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept in a field because the later start and load methods run outside this call and need
		// a Context.
		this.context = context;

		DonateChecker checker = new DonateChecker(this.context);
		checker.check();

		log("[AUTOSTARTER] alarm received");
		String action = intent.getAction();
		if(action != null && action.equals(this.context.getPackageName() + ".action.TIMED")) {
			// define time
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
			// The preference holds seconds. Negative values are clamped to 0, and 0 is scheduled
			// as a 1 ms delay. For example, 30 becomes 30000 ms.
			long time = preferences.getInt("settings__startttime", 0);
			if(time < 0L) time = 0L;
			log("[AUTOSTARTER] timed: " + time + " second(s)");
			// A java.util.Timer runs the task on its own background thread once the delay has
			// passed.
			Timer timer = new Timer();
			timer.schedule(new AutostartTimerTask(this), (time <= 0 ? 1L : time * 1000L));
		} else log("[AUTOSTARTER] ignoring unknown action");
	}

	/**
	 * For each saved package, lists every launcher activity on the device and starts the first one
	 * whose package matches case-insensitively. Then it waits about a second before the next
	 * package.
	 */
	final void startStarterApps() {
		log("[AUTOSTARTER] starter apps: " + starterPackages.size());

		for(String starterPackage : starterPackages) {
			log("[AUTOSTARTER] starting " + appNames.get(starterPackage));

			try {
				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				if(DeviceUtil.getSdkVersion() >= 5) {
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				}

				List resolveInfos = context.getPackageManager().queryIntentActivities(mainIntent, 0);
				Iterator intentIter = resolveInfos.iterator();
				boolean canStart = false;
				// canStart stops the loop after the first match, so a package with several
				// launcher activities gets only one started. A package with no match starts
				// nothing and logs nothing.
				while(intentIter.hasNext() && !canStart) {
					ResolveInfo info = (ResolveInfo)intentIter.next();
					if(info.activityInfo.packageName.equalsIgnoreCase(starterPackage)) canStart = true;
					if(canStart) {
						Intent startIntent = new Intent(Intent.ACTION_MAIN, null);
						startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						startIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
	                    // FLAG_ACTIVITY_NEW_TASK is needed because a receiver context has no
	                    // activity task to start into.
	                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(startIntent);
					}
				}
			} catch(Exception mayOccur) {
				// A failure for one package is logged, and the loop goes on to the next one.
				log("[AUTOSTARTER] exception: " + starterPackage);
			}

			pause(999);
		}
	}

	/**
	 * pause execution for ms milliseconds
	 * @param ms time to pause
	 */
	private void pause(int ms) {
		SystemClock.sleep(ms);
		try {
			Thread.sleep(ms);
		} catch(InterruptedException ie) {
		}
	}

	/**
	 * Resolves the default handler for ACTION_MAIN with CATEGORY_HOME and starts that activity.
	 */
	final void startDefaultLauncher() {
		try {
			// load default launcher
			Intent defaultLauncher = (new Intent(Intent.ACTION_MAIN)).addCategory(Intent.CATEGORY_HOME);
			PackageManager mPackageManager = context.getPackageManager();
			// Resolve the intent

			ResolveInfo preferredActivity = mPackageManager.resolveActivity(defaultLauncher, PackageManager.MATCH_DEFAULT_ONLY);
			// If no default home activity resolves, preferredActivity is null. The
			// NullPointerException lands in the outer catch and is logged as "not found".
			log("[AUTOSTARTER] default launcher found: " + preferredActivity.activityInfo.packageName);

			boolean failed = false;
			try {
				Intent startIntent = new Intent();
				startIntent.setClassName(preferredActivity.activityInfo.applicationInfo.packageName,
				preferredActivity.activityInfo.name);
				context.startActivity(startIntent);
			} catch(Exception mayOccur) {
				// If starting without flags throws, the start is retried with
				// FLAG_ACTIVITY_NEW_TASK, and failed is set only if that also throws.
				try {
					Intent startIntent = new Intent();
					startIntent.setClassName(preferredActivity.activityInfo.applicationInfo.packageName,
					preferredActivity.activityInfo.name);
					startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(startIntent);
				} catch(Exception startFailed) {
					failed = true;
				}
			}

			if(failed) log("[AUTOSTARTER] default launcher had exception");
			else log("[AUTOSTARTER] default launcher start: " + preferredActivity.activityInfo.name);
		} catch(Exception notFound) {
			log("[AUTOSTARTER] default launcher not found");
		}
	}

	/**
	 * Both files live in the app's files directory and are named after the app label, with
	 * ".config" and ".packages" suffixes.
	 */
	final void loadSavedState() {
		InputStream fis = null;

		log("[AUTOSTARTER] loading from file");

		String appLabel = "";

		try {
			PackageManager pm = context.getPackageManager();
			appLabel = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0)).toString();
		} catch(Exception e) {}

		try {
			fis = new FileInputStream(context.getFilesDir().getAbsolutePath() + File.separator + appLabel + ".config");
			ObjectInputStream is = new ObjectInputStream(fis);
			// On any read or cast failure, the matching field keeps its previous value, which is
			// the empty collection on a fresh receiver.
			appNames = (HashMap<String, String>)is.readObject();
			is.close();
		} catch(Exception e) {
			try {
				if(fis != null) fis.close();
			} catch(Exception nothingToDo) {}
		}

		try {
			fis = new FileInputStream(context.getFilesDir().getAbsolutePath() + File.separator + appLabel + ".packages");
			ObjectInputStream is = new ObjectInputStream(fis);
			starterPackages = (ArrayList<String>)is.readObject();
			is.close();
		} catch(Exception e) {
			try {
				if(fis != null) fis.close();
			} catch(Exception nothingToDo) {}
		}
	}

	void log(String s) {
	}
}
