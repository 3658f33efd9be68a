/*
 * Swaps a tapped entry with the one above it in Main.selectedPackages, saves through
 * Main.runPendingTask and reloads the order list, choosing which row to select afterwards.
 */
package de.peldevel.apk.autostarter;

import android.view.View;
import android.widget.AdapterView;

import de.peldevel.apk.autostarter.util.ActionTracker;

import java.util.Collections;

class MoveItemUpListener implements AdapterView.OnItemClickListener {
    final Order order;

    MoveItemUpListener(Order o) {
        order = o;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        ActionTracker.track(order.context);
        if (position >= 1) {
            // The selected row is only adjusted when seven or more rows are visible; otherwise it
            // is set to -1.
            if (order.listView.getLastVisiblePosition() - order.listView.getFirstVisiblePosition() > 5) {
                // With rows 10 to 20 visible, tapping 11 selects 9, tapping 19 selects 11, and
                // tapping 15 selects row 20 if that is the list's end, else 10.
                if (order.listView.getFirstVisiblePosition() + 2 >= position) {
                    order.selectedPosition = order.listView.getFirstVisiblePosition() - 1;
                } else if (order.listView.getLastVisiblePosition() - 2 <= position) {
                    order.selectedPosition = order.listView.getFirstVisiblePosition() + 1;
                } else if (order.listView.getLastVisiblePosition() + 1 == order.listView.getCount()) {
                    order.selectedPosition = order.listView.getCount() - 1;
                } else {
                    order.selectedPosition = order.listView.getFirstVisiblePosition();
                }
            } else {
                order.selectedPosition = -1;
            }
            Collections.swap(Main.selectedPackages, position, position - 1);
            Main.runPendingTask();
            order.reloadList();
        }
    }
}
