/*
 * Stores the settings__version_code preference from the switch: checked writes the app's current
 * version code from DeviceUtil.versionCode, unchecked writes the fixed value 12345.
 */
package de.peldevel.apk.autostarter;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import de.peldevel.apk.autostarter.util.ActionTracker;
import de.peldevel.apk.lib.util.DeviceUtil;

class VersionCodeSettingListener implements CompoundButton.OnCheckedChangeListener {
    final Settings settings;
    private final SharedPreferences prefs;

    VersionCodeSettingListener(Settings s, SharedPreferences p) {
        settings = s;
        prefs = p;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ActionTracker.track(settings.context);
        if (isChecked) {
            // Each branch commits synchronously, so the stored value matches the switch once the
            // call returns.
            prefs.edit().putLong("settings__version_code", DeviceUtil.versionCode(settings.context)).commit();
        } else {
            prefs.edit().putLong("settings__version_code", 12345).commit();
        }
    }
}
