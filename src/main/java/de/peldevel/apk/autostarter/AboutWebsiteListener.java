/*
 * On a click, records the action with ActionTracker, then opens a web address that carries the
 * About screen's appLabel as its query string, through an ACTION_VIEW intent.
 */
package de.peldevel.apk.autostarter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.peldevel.apk.autostarter.util.ActionTracker;

class AboutWebsiteListener implements View.OnClickListener {
	final About about;

	AboutWebsiteListener(About about) {
		this.about = about;
	}

	@Override
	public void onClick(View v) {
		ActionTracker.track(about.context);

		Uri uri  = Uri.parse("http://apk.example/?" + about.appLabel);

		about.startActivity(new Intent(Intent.ACTION_VIEW, uri));	
	}
}
