/*
 * Moves a long-pressed entry to the top of Main.selectedPackages, then saves and reloads the order
 * list; a press on the top row is not consumed.
 */
package de.peldevel.apk.autostarter;

import android.view.View;
import android.widget.AdapterView;

import de.peldevel.apk.autostarter.util.ActionTracker;

import java.util.Collections;

class MoveItemTopListener implements AdapterView.OnItemLongClickListener {
    final Order order;

    MoveItemTopListener(Order o) {
        order = o;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id) {
        ActionTracker.track(order.context);
        if (position >= 1) {
            order.selectedPosition = 0;
            // Swapping down one step at a time keeps the others in order: [a, b, c, d] with
            // position 2 becomes [c, a, b, d].
            for (int i = position; i > 0; i--) {
                Collections.swap(Main.selectedPackages, i, i - 1);
            }
            Main.runPendingTask();
            order.reloadList();
            return true;
        }
        return false;
    }
}
