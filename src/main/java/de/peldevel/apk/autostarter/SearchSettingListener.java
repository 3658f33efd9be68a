/*
 * Saves the search switch as the settings__searchr preference after recording a tracked action,
 * then calls DeviceUtil.refresh with the settings context.
 */
package de.peldevel.apk.autostarter;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import de.peldevel.apk.autostarter.util.ActionTracker;
import de.peldevel.apk.lib.util.DeviceUtil;

class SearchSettingListener implements CompoundButton.OnCheckedChangeListener {
    final Settings settings;
    private final SharedPreferences prefs;

    SearchSettingListener(Settings s, SharedPreferences p) {
        settings = s;
        prefs = p;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ActionTracker.track(settings.context);
        // commit writes synchronously, so the value is stored before the refresh runs.
        prefs.edit().putBoolean("settings__searchr", isChecked).commit();
        DeviceUtil.refresh(settings.context);
    }
}
