/*
 * Hides the keyboard, then empties the search field, or records a tracked action when it is
 * already empty; the cursor is hidden either way.
 */
package de.peldevel.apk.autostarter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import de.peldevel.apk.autostarter.util.ActionTracker;

class ClearSearchClickListener implements View.OnClickListener {
    final Main main;
    private final EditText searchText;

    ClearSearchClickListener(Main m, EditText s) {
        main = m;
        searchText = s;
    }

    @Override
    public void onClick(View v) {
        // Any failure here, such as no view having focus, is ignored so the field is still
        // cleared.
        try {
            InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(main.getCurrentFocus().getWindowToken(), 0);
        } catch (Throwable e) {
            // NOOP
        }
        if (searchText.getText().length() > 0) {
            searchText.setText("");
        } else {
            ActionTracker.track(main.context);
        }
        searchText.setCursorVisible(false);
    }
}
