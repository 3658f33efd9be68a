/*
 * Covers the lock that a stored TrialChecker record lifts, and the Order screen that only the
 * unlocked menu offers. The Order list shows picks in pick order, a tap moves an entry up one
 * place, a long press moves it to the top, and each move rewrites the stored packages list.
 */
package de.peldevel.apk.autostarter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import de.peldevel.apk.autostarter.util.AppSettings;
import de.peldevel.apk.trial.TrialChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The donate lock and the Order screen. */
@RunWith(RobolectricTestRunner.class)
public class DonateOrderTest {
	@Before
	public void setUp() {
		StandIns.freshProcess();
		StandIns.installSome();
	}

	@Test
	public void startsLocked() throws Exception {
		Main main = StandIns.startMain().get();

		assertFalse(AppSettings.unlocked);
		assertEquals(View.VISIBLE, main.findViewById(R.id.add_txt).getVisibility());
		// Item 1, the Order entry, is missing from the menu while locked.
		assertNull(shadowOf(main).getOptionsMenu().findItem(1));
	}

	@Test
	public void storedRecordUnlocksTheNextStart() throws Exception {
		// Stored before Main starts, so the unlock is found during that start.
		assertTrue(new TrialChecker(RuntimeEnvironment.getApplication()).store());
		Main main = StandIns.startMain().get();

		assertTrue(AppSettings.unlocked && AppSettings.donated && AppSettings.isDonateVersion);
		assertEquals(View.GONE, main.findViewById(R.id.add_txt).getVisibility());
		assertNotNull(shadowOf(main).getOptionsMenu().findItem(1));
	}

	@Test
	public void orderMovesUpAndToTopAndSaves() throws Exception {
		// The result of store is not checked here; storedRecordUnlocksTheNextStart covers it.
		new TrialChecker(RuntimeEnvironment.getApplication()).store();
		Main main = StandIns.startMain().get();
		// Rows 3, 1, 5 and 4 of Autostarter, Browser, Clock, Mail, notes and Zebra pick Mail,
		// Browser, Zebra and notes in that order.
		for (int row : new int[] {3, 1, 5, 4}) {
			PickSearchTest.tap(main, row);
		}

		Menu menu = shadowOf(main).getOptionsMenu();
		main.onOptionsItemSelected(menu.findItem(1));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Order order = Robolectric.buildActivity(Order.class, intent).setup().get();
		assertEquals(Arrays.asList("Mail", "Browser", "Zebra", "notes"), StandIns.labels(order.getListView()));

		ListView list = order.getListView();
		// Tapping row 2, Zebra, swaps it with Browser above it.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(Arrays.asList("org.example.mail", "org.example.zebra", "org.example.browser", "org.example.notes"), StandIns.read("packages"));
		assertEquals(Arrays.asList("Mail", "Zebra", "Browser", "notes"), StandIns.labels(order.getListView()));

		// Long-pressing row 3 lifts notes to the top and shifts the others down one place.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
		assertEquals(Arrays.asList("org.example.notes", "org.example.mail", "org.example.zebra", "org.example.browser"), StandIns.read("packages"));
		assertEquals(Arrays.asList("notes", "Mail", "Zebra", "Browser"), StandIns.labels(order.getListView()));
	}
}
