/*
 * Shared setup for the autostarter tests. It installs apps into Robolectric's package manager,
 * resets Main's and AppSettings' statics to a new-process state, starts Main and waits for its
 * background load, and reads or writes the serialized files Main saves. Tests call freshProcess
 * and installSome in setUp, then startMain, then reach rows through row and labels.
 * bootAndFireAlarm and startedActivities drive Starter and the timed launches that follow a boot.
 */
package de.peldevel.apk.autostarter;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import de.peldevel.apk.autostarter.util.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part: stand-in apps on the Robolectric device, and Main started as the launcher
 * does, with its loading finished.
 */
class StandIns {
	/**
	 * The shadow behind the application's PackageManager, through which apps and activities are
	 * added.
	 */
	static ShadowPackageManager packageManager() {
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
	}

	/** An app with one launcher activity, "<pkg>.Start". */
	static void install(String pkg, String label, boolean system) {
		ApplicationInfo app = new ApplicationInfo();
		app.packageName       = pkg;
		app.nonLocalizedLabel = label;
		// Clock is the only app in installSome that gets the system flag.
		app.flags             = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		PackageInfo info = new PackageInfo();
		info.packageName     = pkg;
		info.applicationInfo = app;
		packageManager().installPackage(info);

		// Without this MAIN/LAUNCHER filter on <pkg>.Start, the app would list but have nothing to
		// launch, like Widgets in PickSearchTest.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName start = new ComponentName(pkg, pkg + ".Start");
		// Registers the component before filters are attached to it. installHome adds a second
		// filter to this same component.
		packageManager().addActivityIfNotPresent(start);
		packageManager().addIntentFilterForActivity(start, filter);
	}

	/** The device's home screen, which the boot run brings back after the picked apps. */
	static void installHome() {
		install("org.example.home", "Home", true);
		// startActivity with an implicit intent resolves only activities whose filter has
		// CATEGORY_DEFAULT, so HOME alone would not be found.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		packageManager().addIntentFilterForActivity(new ComponentName("org.example.home", "org.example.home.Start"), filter);
	}

	/** A few apps, one of them a system app, in no particular order. */
	static void installSome() {
		install("org.example.notes", "notes", false);
		install("org.example.clock", "Clock", true);
		install("org.example.mail", "Mail", false);
		install("org.example.zebra", "Zebra", false);
		install("org.example.browser", "Browser", false);
	}

	/** The statics a new process would start with. */
	static void freshProcess() {
		// Every static Main or AppSettings keeps between activities is reset here. A new static
		// that holds state must be added too, or tests will leak into each other.
		Main.selectedPackages = new ArrayList();
		Main.allApps          = new ArrayList();
		Main.busy             = false;
		Main.saveTask         = null;
		// All flags false puts the app in its locked state, which gives PickSearchTest's
		// three-pick limit.
		AppSettings.unlocked = AppSettings.donated = AppSettings.isDonateVersion = false;
		AppSettings.selectedPositions = new ArrayList<Integer>();
	}

	/** Starts Main and waits until LoadAppsTask has bound the list. */
	static ActivityController<Main> startMain() throws InterruptedException {
		// setup runs create through resume. The apps load off the main thread, so the adapter can
		// still be null when it returns.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		waitForList(controller.get());
		return controller;
	}

	static void waitForList(Main main) throws InterruptedException {
		// Polls at most 500 times, 10 ms apart, for about 5 s in all. Each round idles the main
		// looper so the task's result posted there can bind the adapter. On timeout it returns
		// quietly, and the caller fails later.
		for (int i = 0; i < 500 && main.getListAdapter() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One more idle runs work posted after binding, such as the changelog dialog SettingsTest
		// expects once the list has loaded.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app's own files dir file "Autostarter.<ext>", as Main names it. */
	static File file(String ext) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "Autostarter." + ext);
	}

	/**
	 * Deserializes the single object at the start of the file. A missing file throws
	 * FileNotFoundException.
	 */
	static Object read(String ext) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(ext)))) {
			return in.readObject();
		}
	}

	static void write(String ext, Object value) throws Exception {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(ext)))) {
			out.writeObject(value);
		}
	}

	/** The row view of list position i, as the list would show it. */
	static android.view.View row(Main main, int i) {
		// Passing a null convertView makes the adapter inflate a new view. Checks therefore see
		// the colour the adapter gives that entry now, not a recycled view's.
		return main.getListAdapter().getView(i, null, main.getListView());
	}

	/** The labels of the rows a list shows, in order. */
	static List<String> labels(android.widget.ListView list) {
		List<String> labels = new ArrayList<String>();
		// getCount follows the current filter, so only rows that match the search are listed.
		for (int i = 0; i < list.getCount(); i++) {
			labels.add(((de.peldevel.apk.autostarter.apps.AppEntry) list.getItemAtPosition(i)).label);
		}
		return labels;
	}

	static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** BOOT_COMPLETED as the system sends it, then the alarm that Starter set, if any, fired. */
	static void bootAndFireAlarm() {
		// The broadcast reaches Starter only while its component is enabled, and idling lets its
		// onReceive run. Firing the alarm runs its intent at once instead of waiting for its time.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		if (alarm != null) {
			alarms().fireAlarm(alarm);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * The activities started (class names, in order) until the home screen starts or millis have
	 * passed; AutostartTimerTask runs on its own thread.
	 */
	static List<String> startedActivities(long millis) throws InterruptedException {
		List<String> started = new ArrayList<String>();
		// Ends once the home activity has been started or the time is up. An empty poll sleeps 20
		// ms to give the other thread time to run.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end && !started.contains("org.example.home.Start"); ) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				started.add(intent.getComponent().getClassName());
			} else {
				Thread.sleep(20);
			}
		}
		return started;
	}
}
