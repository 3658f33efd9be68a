/*
 * Only afterTextChanged acts. It reads the field's whole current text, not just the changed span,
 * lowercases it, refilters the adapter of Main's list and then redraws.
 */
package de.peldevel.apk.autostarter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import de.peldevel.apk.autostarter.apps.AppListAdapter;

import java.util.Locale;

/**
 * Filters Main's list by the text of the search field while typing. While the apps load there is
 * no adapter, and LoadAppsTask applies the text once they are bound.
 */
class SearchTextWatcher implements TextWatcher {
    final Main main;
    private final EditText searchText;

    SearchTextWatcher(Main m, EditText s) {
        main = m;
        searchText = s;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This is null until the apps are bound. Any other adapter type would throw
        // ClassCastException here.
        AppListAdapter adapter = (AppListAdapter) main.getListAdapter();
        if (adapter != null) {
            adapter.filter(searchText.getText().toString().toLowerCase(Locale.getDefault()));
            // filter turned change notification off, so this explicit call is what redraws the
            // list.
            adapter.notifyDataSetChanged();
        }
    }
}
