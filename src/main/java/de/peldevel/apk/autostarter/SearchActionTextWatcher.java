/*
 * Reads m.searchField in the constructor, so Main must have created that field before this watcher
 * is built.
 */
package de.peldevel.apk.autostarter;

/**
 * The action-bar search: filters by Main.searchField.
 */
class SearchActionTextWatcher extends SearchTextWatcher {
    SearchActionTextWatcher(Main m) {
        super(m, m.searchField);
    }
}
