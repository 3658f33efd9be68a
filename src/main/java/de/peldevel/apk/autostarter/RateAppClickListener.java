/*
 * Records a tracked action and opens the Google Play details page for this app's own package with
 * an ACTION_VIEW intent, which the system hands to an app that can show the link.
 */
package de.peldevel.apk.autostarter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.peldevel.apk.autostarter.util.ActionTracker;

class RateAppClickListener implements View.OnClickListener {
    final About about;

    RateAppClickListener(About a) {
        about = a;
    }

    @Override
    public void onClick(View v) {
        ActionTracker.track(about.context);
        final String appPackageName = about.getPackageName();
        about.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
    }
}
