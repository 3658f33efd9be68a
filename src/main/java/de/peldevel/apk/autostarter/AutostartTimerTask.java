/*
 * Runs once as a timer task: it restores the saved state, starts the chosen apps, and then shows
 * the default launcher unless the foreground setting is on.
 */
package de.peldevel.apk.autostarter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.TimerTask;

class AutostartTimerTask extends TimerTask {
    final Alarm alarm;

    AutostartTimerTask(Alarm a) {
        alarm = a;
    }

    @Override
    public void run() {
        alarm.log("[AUTOSTARTER] timer init");

        // State is loaded first so that startStarterApps works on the saved selection.
        alarm.loadSavedState();
        alarm.startStarterApps();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(alarm.context);
        boolean foreground = prefs.getBoolean("settings__foreground", false);
        if (foreground) {
            alarm.log("[AUTOSTARTER] started app(s) in foreground");
        } else {
            alarm.startDefaultLauncher();
        }
        alarm.log("[AUTOSTARTER] timer done");
    }
}
