/*
 * Sorts AppEntry objects alphabetically by label. The raw compare casts both arguments to
 * AppEntry, so any other element type throws ClassCastException.
 */
package de.peldevel.apk.autostarter;

import de.peldevel.apk.autostarter.apps.AppEntry;

import java.util.Comparator;

public class AppNameComparator implements Comparator {
	final Main main;
	
	public AppNameComparator(Main main) {
		this.main = main;
	}
	
	public int compareNames(AppEntry o1, AppEntry o2) {
		// The comparison ignores case. A null label throws NullPointerException.
		return o1.label.compareToIgnoreCase(o2.label);
	}

	@Override
	public int compare(Object  o1, Object  o2) {
		return compareNames((AppEntry) o1, (AppEntry) o2);
	}
}
