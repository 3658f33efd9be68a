/*
 * Reads the preference on every call, so a change in Settings applies from the next tap. The 30 is
 * the vibration length in milliseconds.
 */
package de.peldevel.apk.autostarter.util;

import android.content.Context;
import android.os.Vibrator;
import android.preference.PreferenceManager;

/**
 * Haptic feedback for a user action: a short vibration while "settings__vibrate" (default true) is on.
 */
public class ActionTracker {
	public static void track(Context context) {
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("settings__vibrate", true)) {
			((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
		}
	}
}
