/*
 * Records a tracked action and closes the dialog when the user cancels it instead of pressing a
 * button.
 */
package de.peldevel.apk.autostarter;

import android.content.DialogInterface;

import de.peldevel.apk.autostarter.util.ActionTracker;

class GoneDialogCancelListener implements DialogInterface.OnCancelListener {
    final Main main;

    GoneDialogCancelListener(Main m) {
        main = m;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ActionTracker.track(main.context);
        dialog.dismiss();
    }
}
