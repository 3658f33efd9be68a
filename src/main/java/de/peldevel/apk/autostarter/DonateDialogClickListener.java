/*
 * Handles the donate dialog's buttons: the positive button records a tracked action with the
 * application context, and the negative button does nothing.
 */
package de.peldevel.apk.autostarter;

import android.content.DialogInterface;

import de.peldevel.apk.autostarter.util.ActionTracker;

class DonateDialogClickListener implements DialogInterface.OnClickListener {
    final ChooserItemClickListener chooser;

    DonateDialogClickListener(ChooserItemClickListener c) {
        chooser = c;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Other button codes fall through the switch with no effect.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                ActionTracker.track(chooser.task.main.getApplicationContext());
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // No button clicked
                break;
        }
    }
}
