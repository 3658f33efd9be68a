/*
 * Mutable holder with public fields and no constructor. AppListAdapter.filter calls
 * label.toLowerCase, so label must be set before any filtering.
 */
package de.peldevel.apk.autostarter.apps;

import android.graphics.drawable.Drawable;

/**
 * One installed app. system marks a system app (ApplicationInfo.FLAG_SYSTEM).
 */
public class AppEntry {
	public String   packageName;
	public String   label;
	public Drawable icon;
	public boolean  system;
}
