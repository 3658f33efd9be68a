/*
 * Tests TrialChecker's stored record. store writes a serialized TrialRecord into the files dir,
 * and verify accepts it only once. verify refuses the record if its checksum or its date has been
 * changed. The read and write helpers change the record directly through Java serialization.
 */
package de.peldevel.apk.trial;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/** The rules the donate lock rests on. */
@RunWith(RobolectricTestRunner.class)
public class TrialCheckerTest {
	final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void recordIsAcceptedOnce() {
		TrialChecker checker = new TrialChecker(context);
		// Nothing is stored yet, so verify fails. After store, the first verify passes and the
		// next one fails.
		assertFalse(checker.verify());
		assertTrue(checker.store());
		assertTrue(checker.verify());
		assertFalse(checker.verify());
	}

	File storedFile() {
		new TrialChecker(context).store();
		// Relies on store leaving exactly one file in the files dir.
		return context.getFilesDir().listFiles()[0];
	}

	static TrialRecord read(File file) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (TrialRecord) in.readObject();
		}
	}

	static void write(File file, TrialRecord record) throws Exception {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(record);
		}
	}

	@Test
	public void alteredChecksumIsRefused() throws Exception {
		File file = storedFile();
		TrialRecord record = read(file);
		// Replaces every occurrence of the first character with 'a', or with 'b' if it was 'a', so
		// the checksum always changes.
		record.checksum = record.checksum.replace(record.checksum.charAt(0), record.checksum.charAt(0) == 'a' ? 'b' : 'a');
		write(file, record);

		assertFalse(new TrialChecker(context).verify());
	}

	@Test
	public void alteredDateIsRefused() throws Exception {
		File file = storedFile();
		TrialRecord record = read(file);
		// Moves the date 18 days back (18 × 86,400,000 ms) and leaves the checksum as stored.
		record.date = new Date(record.date.getTime() - 18L * 24 * 60 * 60 * 1000);
		write(file, record);

		assertFalse(new TrialChecker(context).verify());
	}
}
