/*
 * Drives Main and About through Robolectric. Each test starts Main through StandIns, selects menu
 * items by id, and checks the intents, dialogs, cache files and process kills that follow. Started
 * intents are read from a queue, one per nextStarted call. Dialogs are answered through
 * ShadowAlertDialog with the main looper idled, so every assertion sees the finished effect of the
 * click.
 */
package de.peldevel.apk.autostarter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

/** About, Reload and Exit. */
@RunWith(RobolectricTestRunner.class)
public class AboutReloadExitTest {
	@Before
	public void setUp() {
		StandIns.freshProcess();
		StandIns.installSome();
	}

	/**
	 * Each call removes the oldest started intent from the shadow application's queue, or returns
	 * null when none is left.
	 */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Depth-first search for the first view of the given class whose text contains the given text.
	 * Button extends TextView, so TextView.class also finds buttons, and contains lets a label
	 * match inside longer text.
	 */
	static View withText(View view, Class<? extends TextView> type, String text) {
		if (type.isInstance(view) && ((TextView) view).getText().toString().contains(text)) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * 0 stands for cancel, which no button constant uses because BUTTON_POSITIVE, BUTTON_NEGATIVE
	 * and BUTTON_NEUTRAL are negative. Idling the looper lets the listener, which the dialog posts
	 * as a message, run before the caller asserts.
	 */
	static void answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (button == 0) {
			dialog.cancel();
		} else {
			dialog.getButton(button).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void aboutOpensFromMenuHomeAndHeaderAndItsButtonsAct() throws Exception {
		Main main = StandIns.startMain().get();
		// Drops one queued intent, if any, left over from starting Main, so the next read returns
		// the one the home item starts.
		nextStarted();
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(About.class.getName(), nextStarted().getComponent().getClassName());
		main.findViewById(R.id.heeeader).performClick();
		assertEquals(About.class.getName(), nextStarted().getComponent().getClassName());
		// Item 4 starts About too, and its intent is used to build the About screen under test.
		main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(4));
		About about = Robolectric.buildActivity(About.class, nextStarted()).setup().get();
		View root = about.findViewById(R.id.lLinearLabt);

		assertTrue(withText(root, TextView.class, "Autostarter 1.0 (free)") != null);
		assertTrue(withText(root, TextView.class, about.getString(R.string.about_bugs)) != null);
		String[][] links = {
				{"Website", "http://apk.example/?Autostarter"},
				{"Rate", "https://play.google.com/store/apps/details?id=de.peldevel.apk.autostarter"},
				{"More apps", "https://play.google.com/store/search?q=de.peldevel.apk&c=apps"}};
		for (String[] link : links) {
			withText(root, Button.class, link[0]).performClick();
			Intent intent = nextStarted();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(link[1], intent.getDataString());
		}
		withText(root, Button.class, "Changelog").performClick();
		assertEquals(about.getString(R.string.changelog), dialogMessage());
		withText(root, Button.class, "License").performClick();
		assertEquals(about.getString(R.string.license), dialogMessage());

		// In About, the home item finishes the screen rather than opening anything.
		about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(about.isFinishing());
	}

	@Test
	public void openingSettingsOrAboutLeavesTheSavesToTheNextPause() throws Exception {
		File labels = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Autostarter.label");
		ActivityController<Main> controller = StandIns.startMain();
		Main main = controller.get();
		// Items 2 and 4 are the Settings and About entries. The pause right after each must not
		// write the label file, while the plain pause at the end does.
		for (int item : new int[] {2, 4}) {
			main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(item));
			controller.pause();
			assertFalse(labels.exists());
			controller.resume();
		}
		controller.pause();
		assertTrue(labels.exists());
	}

	@Test
	public void reloadYesEmptiesTheCacheAndEndsTheProcess() throws Exception {
		Main main = StandIns.startMain().get();
		// Pausing writes Autostarter.label, so there is a file for Reload to remove.
		main.onPause();
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		assertTrue(new File(cache, "Autostarter.label").exists());

		main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(3));
		assertEquals(main.getString(R.string.reload_msg), dialogMessage());
		// Cancelling leaves both the file and the process in place.
		answer(0);
		assertTrue(new File(cache, "Autostarter.label").exists());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(3));
		// Yes deletes the label file, then finishes Main and kills the process.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(cache, "Autostarter.label").exists());
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void exitYesClosesTheApp() throws Exception {
		Main main = StandIns.startMain().get();

		main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(5));
		assertEquals(main.getString(R.string.close_question), dialogMessage());
		// Cancelling the exit question keeps Main running.
		answer(0);
		assertFalse(main.isFinishing());

		main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(5));
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
