/*
 * Shows the search field's cursor when it is tapped; ClearSearchClickListener hides it again.
 */
package de.peldevel.apk.autostarter;

import android.view.View;
import android.widget.EditText;

class SearchFocusClickListener implements View.OnClickListener {
    final Main main;
    private final EditText searchText;

    SearchFocusClickListener(Main m, EditText s) {
        main = m;
        searchText = s;
    }

    @Override
    public void onClick(View v) {
        searchText.setCursorVisible(true);
    }

}
