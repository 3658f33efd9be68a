/*
 * The click is recorded only as a vibration, and only when settings__vibrate allows it. Each tap
 * builds a new ContactSender on About's context, so nothing is kept between taps.
 */
package de.peldevel.apk.autostarter;

import android.view.View;

import de.peldevel.apk.autostarter.actions.ContactSender;
import de.peldevel.apk.autostarter.util.ActionTracker;

/**
 * Records the click, then shows the licence through ContactSender.
 */
class LicenseClickListener implements View.OnClickListener {
    final About about;

    LicenseClickListener(About a) {
        about = a;
    }

    @Override
    public void onClick(View v) {
        ActionTracker.track(about.context);
        new ContactSender(about.context).send();
    }
}
