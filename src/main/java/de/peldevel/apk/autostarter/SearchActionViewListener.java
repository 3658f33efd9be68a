/*
 * Both callbacks return true, which lets the expand or collapse go ahead; returning false would
 * keep the search as it was.
 */
package de.peldevel.apk.autostarter;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

/**
 * Expanding the action-bar search puts the focus in its field; collapsing it clears the filter.
 */
class SearchActionViewListener implements MenuItemCompat.OnActionExpandListener {
    final Main main;

    SearchActionViewListener(Main m) {
        main = m;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        main.searchField.requestFocus();
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Emptying the field on collapse means a closed search never leaves the list filtered.
        main.searchField.setText("");
        return true;
    }
}
