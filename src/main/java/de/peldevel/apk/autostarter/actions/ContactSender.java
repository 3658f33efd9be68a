/*
 * Shows a dialog titled about_license with the license text. Its only button has a null listener,
 * so pressing it just dismisses the dialog and nothing else runs.
 */
package de.peldevel.apk.autostarter.actions;

import android.app.AlertDialog;
import android.content.Context;

import de.peldevel.apk.autostarter.R;

/**
 * Shows the licence text.
 */
public class ContactSender {
	private final Context context;

	public ContactSender(Context context) {
		this.context = context;
	}

	public void send() {
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.about_license))
				.setMessage(context.getString(R.string.license))
				.setPositiveButton(context.getString(R.string.ok), null)
				.show();
	}
}
