/*
 * Handles taps on the action-bar search's own button. It keeps Main for its searchField, and the
 * menu item whose action view gets collapsed.
 */
package de.peldevel.apk.autostarter;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;

import de.peldevel.apk.autostarter.util.ActionTracker;

/**
 * The action-bar search's button clears the text, or collapses the search when it is already empty.
 */
class SearchActionClickListener implements View.OnClickListener {
    final Main main;
    private final MenuItem item;

    SearchActionClickListener(Main m, MenuItem i) {
        main = m;
        item = i;
    }

    @Override
    public void onClick(View v) {
        ActionTracker.track(main.context);
        // A non-empty field takes two taps to close. The first empties it through setText, which
        // also lets any text watcher on the field refilter; the second collapses the search.
        if (main.searchField.getText().length() > 0) {
            main.searchField.setText("");
        } else {
            MenuItemCompat.collapseActionView(item);
        }
    }
}
