/*
 * Sends About to the store's app search for the maker prefix of this app's package name.
 * ActionTracker's optional vibration comes first.
 */
package de.peldevel.apk.autostarter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.peldevel.apk.autostarter.util.ActionTracker;

class AppsClickListener implements View.OnClickListener {
    final About about;

    AppsClickListener(About a) {
        about = a;
    }

    @Override
    public void onClick(View v) {
        ActionTracker.track(about.context);
        // Searches the store for the maker's package prefix, e.g. "de.peldevel.apk".
        final String appPackageName = about.getPackageName();
        // lastIndexOf gives 15 for de.peldevel.apk.autostarter, so substring keeps characters 0 to
        // 14. A name without a dot would give -1 and make substring throw.
        final String makerPrefix = appPackageName.substring(0, appPackageName.lastIndexOf('.'));
        about.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=" + makerPrefix + "&c=apps")));
    }
}
