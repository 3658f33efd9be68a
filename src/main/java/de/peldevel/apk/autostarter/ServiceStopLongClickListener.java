/*
 * Creates a ServiceToggler with false on a long press and returns false, leaving the press
 * unconsumed so a click listener on the same view can still run.
 */
package de.peldevel.apk.autostarter;

import android.view.View;

import de.peldevel.apk.autostarter.actions.ServiceToggler;

class ServiceStopLongClickListener implements View.OnLongClickListener {
    final Main main;

    ServiceStopLongClickListener(Main m) {
        main = m;
    }

    @Override
    public boolean onLongClick(View v) {
        new ServiceToggler(main.context, false);
        return false;
    }
}
