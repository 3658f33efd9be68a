/*
 * After the optional vibration, hands the tap to Main.openAbout. It keeps Main rather than a plain
 * Context so that it can call that method.
 */
package de.peldevel.apk.autostarter;

import android.view.View;

import de.peldevel.apk.autostarter.util.ActionTracker;

/**
 * A tap on the in-layout header (shown below SDK 14) opens About.
 */
class HeaderClickListener implements View.OnClickListener {
    final Main main;

    HeaderClickListener(Main m) {
        main = m;
    }

    @Override
    public void onClick(View v) {
        ActionTracker.track(main.context);
        main.openAbout();
    }
}
