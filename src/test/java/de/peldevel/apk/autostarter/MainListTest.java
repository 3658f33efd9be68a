/*
 * Checks the list Main builds: labels sorted without regard to case, the system and pick markings
 * from the adapter, and stored picks pruned of packages that are no longer installed.
 */
package de.peldevel.apk.autostarter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The app list. */
@RunWith(RobolectricTestRunner.class)
public class MainListTest {
	@Before
	public void setUp() {
		StandIns.freshProcess();
		StandIns.installSome();
	}

	static int background(Main main, int i) {
		// setBackgroundColor leaves a ColorDrawable, so its colour is the one getView chose.
		ColorDrawable bg = (ColorDrawable) StandIns.row(main, i).getBackground();
		return bg.getColor();
	}

	@Test
	public void listsAppsSortedWithEarlierPicksAndDropsUninstalledPicks() throws Exception {
		StandIns.write("packages", new ArrayList<String>(Arrays.asList("org.example.mail", "org.example.gone")));

		Main main = StandIns.startMain().get();

		// notes sorts between Mail and Zebra, so the order ignores case; a plain string compare
		// would put it last.
		assertEquals(Arrays.asList("Autostarter", "Browser", "Clock", "Mail", "notes", "Zebra"), StandIns.labels(main.getListView()));
		assertSame(Main.systemIcon, ((ImageView) StandIns.row(main, 2).findViewById(R.id.item_system)).getDrawable());
		assertSame(Main.emptyIcon, ((ImageView) StandIns.row(main, 3).findViewById(R.id.item_system)).getDrawable());
		// Row 3 is Mail, the surviving pick, so it is red; notes is not picked.
		assertEquals(Color.RED, background(main, 3));
		assertEquals(Color.TRANSPARENT, background(main, 4));
		assertEquals(Arrays.asList("org.example.mail"), StandIns.read("packages"));
	}

	@Test
	public void iconThatDoesNotDecodeStillShowsOnTheNextStart() throws Exception {
		StandIns.install("org.example.paint", "Paint", false);
		// The icon id now names a colour resource.
		StandIns.packageManager().getInternalMutablePackageInfo("org.example.paint").applicationInfo.icon = android.R.color.black;
		// The first start is not checked; only the second must give paint a real icon rather than
		// main.placeholderIcon.
		StandIns.startMain();

		Main main = StandIns.startMain().get();
		assertNotSame(main.placeholderIcon, main.loadIcon("org.example.paint"));
	}
}
