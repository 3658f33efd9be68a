/*
 * Shows the changelog dialog on every tap in About. FeedbackSender.send also stores the installed
 * version code unless the switch-off sentinel is set, so the automatic prompt then stays away.
 */
package de.peldevel.apk.autostarter;

import android.view.View;

import de.peldevel.apk.autostarter.actions.FeedbackSender;
import de.peldevel.apk.autostarter.util.ActionTracker;

/**
 * Shows the changelog on demand. LoadAppsTask also starts it when shouldAsk() is true.
 */
class ChangelogClickListener implements View.OnClickListener {
    final About about;

    ChangelogClickListener(About a) {
        about = a;
    }

    @Override
    public void onClick(View v) {
        ActionTracker.track(about.context);
        new FeedbackSender(about.context).send();
    }
}
