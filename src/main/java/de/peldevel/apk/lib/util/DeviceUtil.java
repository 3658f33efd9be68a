/*
 * Stateless static helpers. SDK checks choose between platform API variants, versionCode also
 * serves getBuildInfo and FeedbackSender, and hash turns the model plus Android ID into
 * getFileNamePrefix's eight hex digits.
 */
package de.peldevel.apk.lib.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Device and platform helpers shared by the app's screens and receivers.
 */
public class DeviceUtil {
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Called once as Main starts. This build needs no device preparation.
	 */
	public static void setup(Context context) {
	}

	public static String getBuildInfo(Context context) {
		return Build.MANUFACTURER + " " + Build.MODEL + ", SDK " + getSdkVersion() + ", version code " + versionCode(context);
	}

	/**
	 * The screen diagonal in whole inches.
	 */
	public static int getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		double width  = dm.widthPixels / dm.xdpi;
		double height = dm.heightPixels / dm.ydpi;

		// For example, 1080 by 1920 pixels at 420 dpi both ways is about 2.57 by 4.57 inches,
		// giving a diagonal of 5.24 that rounds to 5.
		return (int) Math.round(Math.sqrt(width * width + height * height));
	}

	/**
	 * Exact where the SDK has it (19 and above); older ones only have set.
	 */
	public static void setAlarm(AlarmManager alarm, int type, long triggerAtMillis, PendingIntent operation) {
		if (getSdkVersion() >= 19) {
			// From SDK 19 on, set may be delivered late because the system batches alarms, so
			// exact delivery needs setExact.
			alarm.setExact(type, triggerAtMillis, operation);
		} else {
			alarm.set(type, triggerAtMillis, operation);
		}
	}

	/**
	 * Closes the screen and ends the process, so the next start reads everything afresh.
	 */
	public static void refresh(Context context) {
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
		// Finishing alone would leave the process, and static fields such as those in AppSettings,
		// alive.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 0 when the app's own package can not be read.
	 */
	public static int versionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// Any failure, including an unknown package, is swallowed here, so callers cannot tell
			// it apart from a real version code of 0.
			return 0;
		}
	}

	public static String getFileNamePrefix(Context context) {
		// Only the first 8 of the 32 hex digits are kept. A null Android ID would enter the hash
		// as the text null.
		return hash(Build.MODEL + getAndroidId(context)).substring(0, 8);
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * MD5 of the UTF-8 bytes, as 32 lowercase hex digits.
	 */
	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));

			// Signum 1 keeps the number positive, and %032x restores the leading zeros that
			// BigInteger drops, so the result is always 32 digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
