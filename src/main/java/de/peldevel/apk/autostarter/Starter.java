/*
 * Broadcast receiver that reads the package-to-label map Main.saveConfig writes, found by the same
 * app-label file name. If the map has any entries, it sets a one-shot RTC_WAKEUP alarm that sends
 * Alarm a broadcast with action <package name>.action.TIMED one second later. An empty or missing
 * map ends the call without an alarm.
 */
package de.peldevel.apk.autostarter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import de.peldevel.apk.lib.util.DeviceUtil;
import de.peldevel.apk.autostarter.donate.DonateChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class Starter extends BroadcastReceiver {
	Context context;
	Map     configs = new HashMap();

	private void loadConfig() {
		log("[AUTOSTARTER] loading from file");
		String packageLabel = "";

		try {
			PackageManager pm = context.getPackageManager();

			// Built the same way as Main's appLabel, so both classes use the same file name. A
			// failure leaves the label empty.
			packageLabel = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0)).toString();
		} catch (Exception e) {}

		InputStream is = null;
		try {
			is = new FileInputStream(context.getFilesDir().getAbsolutePath() + File.separator + packageLabel + ".config");
			ObjectInputStream ois = new ObjectInputStream(is);

			// configs is replaced only when reading succeeds. Otherwise it keeps its empty initial
			// map.
			configs = (HashMap) ois.readObject();
			ois.close();
		} catch(Exception e) {
			try { is.close(); } catch (Exception e1) {}
		}  
	}

	/**
	 * Empty body, so every log call in this class does nothing.
	 */
	void log(String msg) {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;

		(new DonateChecker(this.context)).check();
		log("[AUTOSTARTER] running");

		loadConfig();

		// Reached when the file is missing, unreadable or holds an empty map.
		if (configs.size() <= 0) {
			log("[AUTOSTARTER] no apps selected");

			return;
		}

		AlarmManager alarm    =	(AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent(this.context, Alarm.class);

		alarmIntent.setAction(this.context.getPackageName() + ".action.TIMED");

		PendingIntent pendingIntent = PendingIntent.getBroadcast(this.context, 0, alarmIntent, 0);
		Calendar calendar  = Calendar.getInstance();

		calendar.setTimeInMillis(System.currentTimeMillis());
		// For example, a broadcast received at 08:00:00.400 schedules the alarm for 08:00:01.400.
		calendar.add(Calendar.SECOND,  1);

		DeviceUtil.setAlarm(alarm, AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		log("[AUTOSTARTER] setting alarm: " + calendar.getTime());
		log("[AUTOSTARTER] finishd");
	}
}
