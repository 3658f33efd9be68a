/*
 * Creates a ServiceToggler with true on a tap; the object is not kept, so any effect comes from
 * its constructor.
 */
package de.peldevel.apk.autostarter;

import android.view.View;

import de.peldevel.apk.autostarter.actions.ServiceToggler;

class ServiceStartClickListener implements View.OnClickListener {
    final Main main;

    ServiceStartClickListener(Main m) {
        main = m;
    }

    @Override
    public void onClick(View v) {
        new ServiceToggler(main.context, true);
    }
}
