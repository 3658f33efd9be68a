/*
 * Drives Main in Robolectric the way a user would. A tap on a row picks or unpicks an app and
 * saves the selection to the app's files at once. A long press launches that row's app. A search
 * field, either in the action bar or in a bar switched on in settings, filters the list. setUp
 * gives every test the same statics and the same installed apps, and StandIns.startMain returns
 * only after the list is bound. SettingsTest reuses tap.
 */
package de.peldevel.apk.autostarter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Picking, starting an app now, and search. */
@RunWith(RobolectricTestRunner.class)
public class PickSearchTest {
	// Rows: 0 Autostarter, 1 Browser, 2 Clock, 3 Mail, 4 notes, 5 Zebra
	@Before
	public void setUp() {
		// Main's and AppSettings' statics live on across tests in the same JVM, so without this
		// reset one test's picks would show up in the next.
		StandIns.freshProcess();
		StandIns.installSome();
	}

	/**
	 * Builds the row view through the adapter and passes it to the click with position and id both
	 * set to row. The returned view is therefore the one whose background Main's click handling
	 * sets, which the tests then read.
	 */
	static View tap(Main main, int row) {
		ListView list = main.getListView();
		View v = StandIns.row(main, row);
		list.performItemClick(v, row, row);
		return v;
	}

	/**
	 * Calls the listener directly and returns its result, whether the press was consumed. The
	 * tests expect true even for an app that has nothing to launch.
	 */
	static boolean longPress(Main main, int row) {
		ListView list = main.getListView();
		return list.getOnItemLongClickListener().onItemLongClick(list, StandIns.row(main, row), row, row);
	}

	@Test
	public void tapPicksAndUnpicksAndSavesAtOnce() throws Exception {
		Main main = StandIns.startMain().get();

		// Picking Mail writes two files: "packages" holds the list of picked package names, and
		// "config" maps each package to its label.
		View v = tap(main, 3);
		assertEquals(Color.RED, ((ColorDrawable) v.getBackground()).getColor());
		assertEquals(main.getString(R.string.saved_app), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("org.example.mail"), StandIns.read("packages"));
		Map<String, String> config = new HashMap<String, String>();
		config.put("org.example.mail", "Mail");
		assertEquals(config, StandIns.read("config"));

		// freshProcess clears selectedPackages, so after a new start the list can only have come
		// back from the saved file.
		StandIns.freshProcess();
		main = StandIns.startMain().get();
		assertEquals(Arrays.asList("org.example.mail"), Main.selectedPackages);

		// Tapping the same row again unpicks it. Both files are rewritten empty rather than
		// deleted.
		v = tap(main, 3);
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) v.getBackground()).getColor());
		assertEquals(Arrays.asList(), StandIns.read("packages"));
		assertEquals(new HashMap<String, String>(), StandIns.read("config"));
	}

	@Test
	public void failedSaveSaysSoLeavesTheConfigAndLetsTheNextSaveRun() throws Exception {
		Main main = StandIns.startMain().get();
		// A directory under the packages file's name makes writing it fail. The failure shows
		// save_failed, and the config file is not written at all.
		StandIns.file("packages").mkdir();
		tap(main, 3);
		assertTrue(ShadowToast.showedToast(main.getString(R.string.save_failed)));
		assertFalse(StandIns.file("config").exists());

		// After the directory is removed, the next save holds Mail too, in first place. The failed
		// save kept the pick in memory and does not block later saves.
		StandIns.file("packages").delete();
		tap(main, 1);
		assertEquals(Arrays.asList("org.example.mail", "org.example.browser"), StandIns.read("packages"));
	}

	@Test
	public void lockedFourthPickShowsDonateDialogAndChangesNothing() throws Exception {
		Main main = StandIns.startMain().get();
		// With all AppSettings flags false after freshProcess, three picks are allowed. The
		// fourth, Zebra at row 5, opens the donate dialog instead.
		tap(main, 1);
		tap(main, 2);
		tap(main, 3);

		View v = tap(main, 5);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.do_donate), shadowOf(dialog).getMessage().toString());
		// Even after the positive button, the saved list stays at three and Zebra's row is not
		// red. The check also passes for a background that is not a ColorDrawable.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Arrays.asList("org.example.browser", "org.example.clock", "org.example.mail"), StandIns.read("packages"));
		assertFalse(v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getColor() == Color.RED);

		// Unpicking Clock still works while locked, and the remaining picks keep their order.
		tap(main, 2);
		assertEquals(Arrays.asList("org.example.browser", "org.example.mail"), StandIns.read("packages"));
	}

	@Test
	public void longPressStartsTheAppOfThatRow() throws Exception {
		// Widgets has an ApplicationInfo but no launcher activity, so it is listed yet has nothing
		// to start. Rows are found by label because it shifts the positions.
		StandIns.packageManager().installPackage(noLauncherApp());
		Main main = StandIns.startMain().get();
		// Drops the activities started during setup, so the next one read comes from the long
		// press.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		assertTrue(longPress(main, StandIns.labels(main.getListView()).indexOf("Zebra")));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("org.example.zebra.Start", started.getComponent().getClassName());

		assertTrue(longPress(main, StandIns.labels(main.getListView()).indexOf("Widgets")));
		// The press on Widgets is still consumed but starts nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	static android.content.pm.PackageInfo noLauncherApp() {
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = "org.example.widgets";
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.nonLocalizedLabel = "Widgets";
		return info;
	}

	/**
	 * Looks the search item up by id -1 in the options menu Robolectric recorded.
	 */
	static MenuItem searchItem(Main main) {
		return shadowOf(main).getOptionsMenu().findItem(-1);
	}

	@Test
	public void actionBarSearchFiltersAndClears() throws Exception {
		Main main = StandIns.startMain().get();
		MenuItem item = searchItem(main);
		View actionView = MenuItemCompat.getActionView(item);
		EditText field = (EditText) actionView.findViewById(R.id.saction_edittext);

		// Expanding the action view focuses the field. "MA" leaving only Mail shows that matching
		// ignores case.
		MenuItemCompat.expandActionView(item);
		assertTrue(field.hasFocus());
		field.setText("MA");
		assertEquals(1, main.getListAdapter().getCount());
		assertEquals("Mail", StandIns.labels(main.getListView()).get(0));

		// The first click on the image button clears the text but keeps the view expanded. A
		// second click, with the field already empty, collapses it.
		actionView.findViewById(R.id.saction_ibutton).performClick();
		assertEquals("", field.getText().toString());
		assertEquals(6, main.getListAdapter().getCount());
		assertTrue(item.isActionViewExpanded());
		actionView.findViewById(R.id.saction_ibutton).performClick();
		assertFalse(item.isActionViewExpanded());

		MenuItemCompat.expandActionView(item);
		field.setText("o");
		// Collapsing while text is still in the field restores all six rows.
		MenuItemCompat.collapseActionView(item);
		assertEquals(6, main.getListAdapter().getCount());
	}

	@Test
	public void searchBarFiltersWhenSwitchedOnInSettings() throws Exception {
		// The pref must be set before Main starts. It switches on the layout's search bar and
		// removes the search item from the options menu.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("settings__searchr", true).commit();
		Main main = StandIns.startMain().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.search_llayout).getVisibility());
		assertNull(shadowOf(main).getOptionsMenu().findItem(-1));

		EditText field = (EditText) main.findViewById(R.id.search_edittext);
		field.setText("o");
		// "o" keeps every label that contains an o anywhere, in either case, and the rows stay in
		// the list's order.
		assertEquals(Arrays.asList("Autostarter", "Browser", "Clock", "notes"), StandIns.labels(main.getListView()));
		main.findViewById(R.id.search_ibutton).performClick();
		assertEquals(6, main.getListAdapter().getCount());
		// A tap on the field makes its cursor visible.
		field.performClick();
		assertTrue(field.isCursorVisible());
	}

	@Test
	public void tapOnFilteredRowActsOnTheAppShown() throws Exception {
		Main main = StandIns.startMain().get();
		EditText field = (EditText) MenuItemCompat.getActionView(searchItem(main)).findViewById(R.id.saction_edittext);
		// With "zeb" only Zebra is shown, at position 0. The tap must pick that filtered entry,
		// not Autostarter, which is row 0 of the full list.
		field.setText("zeb");

		View v = tap(main, 0);
		assertEquals(Arrays.asList("org.example.zebra"), Main.selectedPackages);
		assertEquals(Color.RED, ((ColorDrawable) v.getBackground()).getColor());

		// With the filter cleared, Zebra is back at row 5 and still red, while row 0 stays
		// transparent. The colour follows the app, not the position.
		field.setText("");
		assertEquals(Color.RED, ((ColorDrawable) StandIns.row(main, 5).getBackground()).getColor());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) StandIns.row(main, 0).getBackground()).getColor());
	}
}
