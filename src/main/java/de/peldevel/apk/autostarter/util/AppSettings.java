/*
 * Plain static fields with no persistence. They live as long as the process, so only a new
 * process, such as DeviceUtil.refresh forces, resets them to these values; debug and
 * loggingEnabled are only declared here.
 */
package de.peldevel.apk.autostarter.util;

import java.util.ArrayList;

/**
 * Process-wide state. DonateChecker sets the three lock flags; LoadAppsTask and
 * ChooserItemClickListener keep selectedPositions, the data indices of the picked rows.
 */
public class AppSettings {
	public static boolean unlocked        = false;
	public static boolean donated         = false;
	public static boolean isDonateVersion = false;
	public static boolean debug           = false;
	public static boolean loggingEnabled  = false;

	public static ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
}
