/*
 * Records a tracked action and dismisses the donate dialog when it is cancelled, which can happen
 * because the dialog is built cancelable.
 */
package de.peldevel.apk.autostarter;

import android.content.DialogInterface;

import de.peldevel.apk.autostarter.util.ActionTracker;

class DonateDialogCancelListener implements DialogInterface.OnCancelListener {
    final ChooserItemClickListener chooser;

    DonateDialogCancelListener(ChooserItemClickListener c) {
        chooser = c;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ActionTracker.track(chooser.task.main.context);
        dialog.dismiss();
    }
}
