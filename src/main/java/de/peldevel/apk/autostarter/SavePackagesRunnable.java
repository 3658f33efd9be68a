package de.peldevel.apk.autostarter;

import de.peldevel.apk.lib.util.DeviceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Serializes Main.selectedPackages to "<appLabel>.packages" in the files directory, then saves the
 * config. A failed write is shown and saves no config.
 */
class SavePackagesRunnable implements Runnable {
    final Main main;

    SavePackagesRunnable(Main m) {
        main = m;
    }


    @Override
    public void run() {
        // Main.busy stays raised for the whole save.
        Main.busy = true;
        main.logIfEnabled("[STARTER] save", false);
        // save selection as file
        OutputStream ofile = null;
        ObjectOutputStream oobject = null;
        try {
            ofile = new FileOutputStream(main.context.getFilesDir().getAbsolutePath() + File.separator
                    + main.appLabel + ".packages");
            oobject = new ObjectOutputStream(ofile);
            oobject.writeObject(Main.selectedPackages);
            ofile.close();
        } catch (Exception e) {
            if (ofile != null) {
                try {
                    ofile.close();
                } catch (Exception e1) {
                }
            }
            // The config is left as it was, so it lists no selection that was not saved.
            DeviceUtil.showMessage(main.context, main.getString(R.string.save_failed));
            Main.busy = false;
            return;
        }
        main.saveConfig();
        Main.busy = false;
    }
}
