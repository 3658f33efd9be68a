/*
 * Reacts to the dialog's positive button by recording a tracked action, logging a [GONE] entry and
 * refreshing the activity through DeviceUtil.refresh; the negative button does nothing.
 */
package de.peldevel.apk.autostarter;

import android.content.DialogInterface;

import de.peldevel.apk.autostarter.util.ActionTracker;
import de.peldevel.apk.lib.util.DeviceUtil;

class GoneDialogClickListener implements DialogInterface.OnClickListener {
    final Main main;

    GoneDialogClickListener(Main m) {
        main = m;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                ActionTracker.track(main.getApplicationContext());
                main.log("[GONE]");
                // Unlike the reload dialog, nothing is deleted before this refresh.
                DeviceUtil.refresh(main.activity);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // No button clicked
                break;
        }
    }
}
