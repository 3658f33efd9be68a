/*
 * Stores the foreground switch as the settings__foreground preference, which the autostart timer
 * reads to decide whether to show the default launcher after starting apps.
 */
package de.peldevel.apk.autostarter;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import de.peldevel.apk.autostarter.util.ActionTracker;

class ForegroundSettingListener implements CompoundButton.OnCheckedChangeListener {
    final Settings settings;

    ForegroundSettingListener(Settings s) {
        settings = s;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ActionTracker.track(settings.context);
        // commit saves synchronously before returning.
        PreferenceManager.getDefaultSharedPreferences(settings.context).edit().putBoolean("settings__foreground", isChecked).commit();
    }
}
