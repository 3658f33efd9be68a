/*
 * Ends the whole process when the app-loading progress dialog is cancelled.
 */
package de.peldevel.apk.autostarter;

import android.content.DialogInterface;

class ExitOnCancelListener implements DialogInterface.OnCancelListener {

    final LoadAppsTask task;

    ExitOnCancelListener(LoadAppsTask t) {
        task = t;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The dialog is dismissed first, with any failure ignored, because System.exit follows
        // right away.
        try {
            task.main.progressDialog.dismiss();
        } catch (Exception e1) {
            // NOOP
        }
        System.exit(0);
        task.main.finish();
    }
}
