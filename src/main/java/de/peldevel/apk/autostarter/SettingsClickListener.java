/*
 * Records a tracked action on a tap and then calls ThemeUtil.apply with the settings context.
 */
package de.peldevel.apk.autostarter;

import android.view.View;

import de.peldevel.apk.autostarter.util.ActionTracker;
import de.peldevel.apk.autostarter.util.ui.ThemeUtil;

class SettingsClickListener implements View.OnClickListener {
    final Settings settings;

    SettingsClickListener(Settings s) {
        settings = s;
    }


    @Override
    public void onClick(View v) {
        ActionTracker.track(settings.context);
        ThemeUtil.apply(settings.context);
    }
}
