/*
 * Both methods share one preference key. shouldAsk compares it with the installed version code,
 * and send shows the changelog and writes that code back, so shouldAsk turns true again only when
 * the version code changes.
 */
package de.peldevel.apk.autostarter.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.peldevel.apk.autostarter.R;
import de.peldevel.apk.lib.util.DeviceUtil;

/**
 * Shows the changelog. "settings__version_code" holds the version code it was last shown for, or
 * 12345 when the Settings box switched it off.
 */
public class FeedbackSender {
	private final Context           context;
	private final SharedPreferences prefs;

	public FeedbackSender(Context context) {
		this.context = context;
		prefs        = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean shouldAsk() {
		long shown = prefs.getLong("settings__version_code", 0);

		// For example, with 7 stored and 8 installed this is true; after send stores 8 it is
		// false. Nothing stored reads as 0, which matches only when versionCode fell back to 0.
		return shown != 12345 && shown != DeviceUtil.versionCode(context);
	}

	public void send() {
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.about_changelog))
				.setMessage(context.getString(R.string.changelog))
				.setPositiveButton(context.getString(R.string.ok), null)
				.show();

		// The sentinel is never overwritten, so switching the changelog off survives later
		// updates.
		if (prefs.getLong("settings__version_code", 0) != 12345) {
			prefs.edit().putLong("settings__version_code", DeviceUtil.versionCode(context)).commit();
		}
	}
}
