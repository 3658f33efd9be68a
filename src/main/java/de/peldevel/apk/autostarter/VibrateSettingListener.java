/*
 * Saves the vibrate switch to the default shared preferences under settings__vibrate, committing
 * synchronously, after recording a tracked action.
 */
package de.peldevel.apk.autostarter;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;

import de.peldevel.apk.autostarter.util.ActionTracker;

class VibrateSettingListener implements CompoundButton.OnCheckedChangeListener {
    final Settings settings;

    VibrateSettingListener(Settings s) {
        settings = s;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ActionTracker.track(settings.context);
        PreferenceManager.getDefaultSharedPreferences(settings.context).edit().putBoolean("settings__vibrate", isChecked).commit();
    }
}
