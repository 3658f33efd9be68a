/*
 * On the dialog's positive button, records a tracked action, logs [RELOAD], deletes the cache
 * directory recursively and then refreshes through DeviceUtil.refresh; the negative button does
 * nothing.
 */
package de.peldevel.apk.autostarter;

import android.content.DialogInterface;

import de.peldevel.apk.autostarter.util.ActionTracker;
import de.peldevel.apk.lib.util.DeviceUtil;

import java.io.File;

class ReloadDialogClickListener implements DialogInterface.OnClickListener {
    final Main main;

    ReloadDialogClickListener(Main m) {
        main = m;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                ActionTracker.track(main.getApplicationContext());
                main.log("[RELOAD]");
                // Deletion comes first so the refresh runs without the old cache files.
                main.deleteRecursive(new File(main.context.getCacheDir().getAbsolutePath()));
                DeviceUtil.refresh(main.context);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // No button clicked
                break;
        }

    }
}
