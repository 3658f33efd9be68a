/*
 * Turns one verify result into all three static flags at once. It only ever writes true, so
 * calling check again after a success changes nothing.
 */
package de.peldevel.apk.autostarter.donate;

import android.content.Context;

import de.peldevel.apk.autostarter.util.AppSettings;
import de.peldevel.apk.trial.TrialChecker;

/**
 * Unlocks the app for the rest of the process once TrialChecker accepts a record. A refusal
 * changes nothing.
 */
public class DonateChecker {
	private final Context context;

	public DonateChecker(Context context) {
		this.context = context;
	}

	public void check() {
		if (new TrialChecker(context).verify()) {
			AppSettings.unlocked        = true;
			AppSettings.donated         = true;
			AppSettings.isDonateVersion = true;
		}
	}
}
