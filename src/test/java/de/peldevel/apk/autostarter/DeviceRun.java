/*
 * Runs the real app code on Robolectric's device and prints what happens, with NATIVE graphics
 * mode so that drawing produces real pixels for the screenshot. start lists Main's rows with their
 * pick markers and saves a screenshot. boot picks three apps by label and prints the activities
 * the boot then starts. Unlike the tests, neither method calls StandIns.freshProcess first.
 */
package de.peldevel.apk.autostarter;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import de.peldevel.apk.autostarter.apps.AppEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app run on its host: Robolectric's device with a few stand-in apps. Not a test; README
 * names the commands that run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceRun {
	@Test
	public void start() throws Exception {
		StandIns.installSome();
		Main main = StandIns.startMain().get();

		ListView list = main.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			AppEntry app = (AppEntry) list.getItemAtPosition(i);
			System.out.println((Main.selectedPackages.contains(app.packageName) ? "[picked] " : "[ ]      ")
					+ app.label + "  (" + app.packageName + (app.system ? ", system" : "") + ")");
		}
		screenshot(main, "target/main.png");
	}

	/** Picks Zebra, Mail and Browser in Main, then boots: prints the activities started, in order. */
	@Test
	public void boot() throws Exception {
		StandIns.installSome();
		StandIns.installHome();
		Main main = StandIns.startMain().get();
		for (String label : new String[] {"Zebra", "Mail", "Browser"}) {
			// Finding rows by label keeps the picks right, whatever sorting or extra apps do to
			// row numbers.
			int i = StandIns.labels(main.getListView()).indexOf(label);
			main.getListView().performItemClick(StandIns.row(main, i), i, i);
		}
		System.out.println("picked: " + Main.selectedPackages);
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		StandIns.bootAndFireAlarm();
		for (String started : StandIns.startedActivities(15000)) {
			System.out.println("started: " + started);
		}
	}

	static void screenshot(android.app.Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out; a zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 is ignored. The target directory must exist,
			// or FileOutputStream throws.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
