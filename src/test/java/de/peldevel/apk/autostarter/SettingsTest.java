/*
 * Checks the Settings screen, the changelog dialog shown once per version, vibrate feedback on
 * taps, and Main's text view that turns the Starter component on and off. Settings is reached as a
 * user reaches it: the options item with id 2 in Main starts an activity. That intent is built
 * into an ActivityController, so tests can pause and resume it and make it save. Every value is
 * read back from the default SharedPreferences under the keys Settings and Main write.
 */
package de.peldevel.apk.autostarter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Settings, the changelog, vibrate feedback and the autostart switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The same preferences Settings and Main read and write, so a commit here is seen by the
	 * activities.
	 */
	final Context context = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	@Before
	public void setUp() {
		StandIns.freshProcess();
		StandIns.installSome();
	}

	/**
	 * Starts Main first so that Settings is opened with the intent Main's own menu item sends.
	 */
	ActivityController<Settings> openSettings() throws Exception {
		Main main = StandIns.startMain().get();
		main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(2));
		return Robolectric.buildActivity(Settings.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
	}

	@Test
	public void settingsShowAndStoreEachValue() throws Exception {
		// A negative stored delay is shown as "0" in the field.
		prefs.edit().putInt("settings__startttime", -3).commit();
		ActivityController<Settings> controller = openSettings();
		Settings settings = controller.get();

		assertEquals(View.VISIBLE, settings.findViewById(R.id.textViewMSG).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.llayout__icon_set).getVisibility());
		EditText delay = (EditText) settings.findViewById(R.id.editText);
		assertEquals("0", delay.getText().toString());

		// Each box writes its own key as soon as it is clicked. settings__vibrate reads as on by
		// default, so one click turns it off.
		settings.findViewById(R.id.checkBox_foreground).performClick();
		assertTrue(prefs.getBoolean("settings__foreground", false));
		settings.findViewById(R.id.checkBox_vibrate).performClick();
		assertFalse(prefs.getBoolean("settings__vibrate", true));
		// The changelog box stores a long, not a boolean. After the first click it holds 12345,
		// the value that changelogNotShownWhileOff shows keeps the dialog away. After the second
		// click it holds 1, the value Main writes once it has shown the dialog.
		settings.findViewById(R.id.checkBox_changel).performClick();
		assertEquals(12345, prefs.getLong("settings__version_code", 0));
		settings.findViewById(R.id.checkBox_changel).performClick();
		assertEquals(1, prefs.getLong("settings__version_code", 0));

		// The delay is stored when Settings pauses, not while it is being typed.
		delay.setText("15");
		controller.pause();
		assertEquals(15, prefs.getInt("settings__startttime", -1));
		controller.resume();
		// Home in the action bar finishes Settings.
		settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void badDelaySavesZero() throws Exception {
		ActivityController<Settings> controller = openSettings();
		// Both non-numeric and negative text are stored as 0. The key is set to 9 before each
		// round so that a 0 left over from the last round cannot pass.
		for (String text : new String[] {"abc", "-5"}) {
			prefs.edit().putInt("settings__startttime", 9).commit();
			((EditText) controller.get().findViewById(R.id.editText)).setText(text);
			controller.pause().resume();
			assertEquals(0, prefs.getInt("settings__startttime", -1));
		}
	}

	@Test
	public void searchBarBoxStoresAndRestarts() throws Exception {
		Settings settings = openSettings().get();
		// One click on the search-bar box saves it, finishes Settings and kills the app's own
		// process.
		settings.findViewById(R.id.checkBox_searchr).performClick();

		assertTrue(prefs.getBoolean("settings__searchr", false));
		assertTrue(settings.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** The changelog dialogs shown so far (the loading dialog is an AlertDialog too). */
	int changelogsShown() {
		int shown = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// ProgressDialog is itself an AlertDialog, so it is skipped before the cast. A
			// changelog dialog is recognised only by its message.
			if (!(dialog instanceof ProgressDialog)
					&& context.getString(R.string.changelog).equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
				shown++;
			}
		}
		return shown;
	}

	@Test
	public void changelogShownOncePerVersionAfterTheListLoads() throws Exception {
		// getShownDialogs counts across both starts. The count still being 1 after the second
		// start means it showed no further changelog.
		StandIns.startMain();
		assertEquals(1, changelogsShown());
		assertEquals(1, prefs.getLong("settings__version_code", 0));

		StandIns.startMain();
		assertEquals(1, changelogsShown());
	}

	@Test
	public void changelogNotShownWhileOff() throws Exception {
		// 12345 keeps the dialog off, and Main leaves the value unchanged.
		prefs.edit().putLong("settings__version_code", 12345).commit();
		StandIns.startMain();
		assertEquals(0, changelogsShown());
		assertEquals(12345, prefs.getLong("settings__version_code", 0));
	}

	/**
	 * The total time the shadow Vibrator recorded.
	 */
	long vibratedMillis() {
		return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	@Test
	public void trackedTapVibratesOnlyWhileTheBoxIsOn() throws Exception {
		Main main = StandIns.startMain().get();
		PickSearchTest.tap(main, 1);
		// A picking tap vibrates for 30 ms while settings__vibrate is unset, so the default is on.
		assertEquals(30, vibratedMillis());

		prefs.edit().putBoolean("settings__vibrate", false).commit();
		// Clears the earlier 30 ms, so the next reading covers only the second tap.
		org.robolectric.shadows.ShadowVibrator.reset();
		PickSearchTest.tap(main, 2);
		assertEquals(0, vibratedMillis());
	}

	@Test
	public void autostartSwitchTapOnLongPressOff() throws Exception {
		Main main = StandIns.startMain().get();
		View addText = main.findViewById(R.id.add_txt);
		ComponentName starter = new ComponentName(context, Starter.class);

		// A long press disables the Starter component and shows service_off. A plain click enables
		// it again and shows service_on.
		addText.performLongClick();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager().getComponentEnabledSetting(starter));
		assertEquals(context.getString(R.string.service_off), ShadowToast.getTextOfLatestToast());

		addText.performClick();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager().getComponentEnabledSetting(starter));
		assertEquals(context.getString(R.string.service_on), ShadowToast.getTextOfLatestToast());
	}
}
