package de.peldevel.apk.autostarter;

import android.view.View;

import de.peldevel.apk.autostarter.actions.ContactSender;
import de.peldevel.apk.autostarter.util.ActionTracker;

/**
 * Records the click, then sends a contact request through ContactSender.
 */
class AboutSecondClickListener implements View.OnClickListener {
    final About about;

    AboutSecondClickListener(About a) {
        about = a;
    }

    @Override
    public void onClick(View v) {
        ActionTracker.track(about.context);
        new ContactSender(about.context).send();
    }
}
