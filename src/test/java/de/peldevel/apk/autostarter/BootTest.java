/*
 * Checks the boot path end to end. Picks made in Main are stored, a boot broadcast schedules one
 * alarm about a second ahead, and firing that alarm starts the picked apps' activities in pick
 * order. The home activity follows unless settings__foreground is on.
 */
package de.peldevel.apk.autostarter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

/** Autostart after boot. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {
	@Before
	public void setUp() throws Exception {
		StandIns.freshProcess();
		StandIns.installSome();
		StandIns.installHome();
	}

	/** Picks rows of Main in the given order, then leaves the app. */
	static void pick(int... rows) throws Exception {
		Main main = StandIns.startMain().get();
		for (int row : rows) {
			PickSearchTest.tap(main, row);
		}
		// Clears the activities Main started, so startedActivities later reports only what the
		// boot starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	@Test
	public void bootStartsPickedAppsInOrderThenHome() throws Exception {
		// Rows: 0 Autostarter, 1 Browser, 2 Clock, 3 Home, 4 Mail, 5 notes, 6 Zebra
		pick(6, 4, 1);
		long before = System.currentTimeMillis();

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = StandIns.alarms().peekNextScheduledAlarm();
		// The alarm must fall within 500 ms of one second after the broadcast.
		assertTrue(Math.abs(alarm.getTriggerAtMs() - before - 1000) < 500);
		Intent timed = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("de.peldevel.apk.autostarter.action.TIMED", timed.getAction());

		StandIns.alarms().fireAlarm(alarm);
		// Home comes last, after every picked app.
		assertEquals(Arrays.asList("org.example.zebra.Start", "org.example.mail.Start", "org.example.browser.Start", "org.example.home.Start"),
				StandIns.startedActivities(15000));
	}

	@Test
	public void nothingScheduledWithoutPicks() throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(StandIns.alarms().peekNextScheduledAlarm());
	}

	@Test
	public void foregroundSettingLeavesHomeOut() throws Exception {
		pick(4);
		// Set after picking and before the boot, so only the start behaviour changes.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("settings__foreground", true).commit();
		StandIns.bootAndFireAlarm();
		assertEquals(Arrays.asList("org.example.mail.Start"), StandIns.startedActivities(3000));
	}

	@Test
	public void unknownActionIgnored() throws Exception {
		pick(4);
		// Calls the Alarm receiver directly with an action it does not know, so no alarm or
		// broadcast is involved.
		new Alarm().onReceive(RuntimeEnvironment.getApplication(), new Intent("de.peldevel.apk.autostarter.action.OTHER"));
		assertEquals(Arrays.asList(), StandIns.startedActivities(1000));
	}
}
