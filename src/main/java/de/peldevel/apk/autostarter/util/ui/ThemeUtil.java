/*
 * Theme helpers for the app's activities. applyTheme switches to Holo only from SDK 14, the icon
 * helpers give fixed answers for the single theme, and apply restarts an activity.
 */
package de.peldevel.apk.autostarter.util.ui;

import android.app.Activity;
import android.content.Context;

import de.peldevel.apk.lib.util.DeviceUtil;

/**
 * The app ships one theme and one icon set.
 */
public class ThemeUtil {
	/**
	 * Must run before setContentView. From SDK 14 on, a theme with an action bar whose home button
	 * reaches onOptionsItemSelected as android.R.id.home; below it, the in-layout header stands in.
	 */
	public static void applyTheme(Activity activity) {
		if (DeviceUtil.getSdkVersion() >= 14) {
			activity.setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);
			activity.getActionBar().setHomeButtonEnabled(true);
		}
	}

	public static int getHeaderIcon(Context context) {
		return context.getApplicationInfo().icon;
	}

	public static int getIconSetCount() {
		return 1;
	}

	/**
	 * Recreating the activity runs its onCreate, and with it applyTheme, again.
	 */
	public static void apply(Context context) {
		((Activity) context).recreate();
	}
}
