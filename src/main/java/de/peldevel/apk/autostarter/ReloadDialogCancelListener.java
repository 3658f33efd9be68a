/*
 * Records a tracked action and closes the reload dialog when it is cancelled rather than answered
 * with a button.
 */
package de.peldevel.apk.autostarter;

import android.content.DialogInterface;

import de.peldevel.apk.autostarter.util.ActionTracker;

class ReloadDialogCancelListener implements DialogInterface.OnCancelListener {
    final Main main;

    ReloadDialogCancelListener(Main m) {
        main = m;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ActionTracker.track(main.context);
        dialog.dismiss();
    }
}
