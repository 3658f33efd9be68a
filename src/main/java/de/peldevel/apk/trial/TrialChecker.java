/*
 * Creates and checks a one-time trial record stored in a private app file. store writes a
 * serialized TrialRecord holding a key hash, a device-bound signature hash, the current date, and
 * a checksum over those three. verify reads the record back and recomputes the key and signature.
 * It also requires the date to be no later than now and no more than 17 days old, and checks the
 * checksum. A passing record is then deleted, so it can verify only once.
 */
package de.peldevel.apk.trial;

import android.content.Context;

import de.peldevel.apk.common.util.ConfigKeys;
import de.peldevel.apk.lib.util.DeviceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

public class TrialChecker {
	private final ConfigKeys cKeys = new ConfigKeys();

	private final String keySource = cKeys.y + cKeys.s + cKeys.x + cKeys.b + cKeys.m + 
																				cKeys.g;
	private final String salt = cKeys.N + cKeys.B + cKeys.Z + cKeys.K + cKeys.F + 
																			cKeys.C;
	private final String billingItem = cKeys.p + cKeys.l + cKeys.m + cKeys.z + cKeys.t + 
																							cKeys.b;
	private final String fileSuffix = cKeys.A + cKeys.o + cKeys.z + cKeys.e + cKeys.s + 
																			cKeys.x + cKeys.t + cKeys.l + cKeys.q + 
																			cKeys.b + cKeys.m;
	private Context context;
	/**
	 * Built from DeviceUtil's per-context prefix plus fileSuffix. store and verify must agree on
	 * it, because both open the file by this name.
	 */
	private String fileName;

	public TrialChecker(Context context) {
		this.context = context;
		fileName = DeviceUtil.getFileNamePrefix(context) + fileSuffix;
	}

	/**
	 * Joins the salt, package name, billing item, Android ID and device serial into one string and
	 * hashes it. This ties a record to one app on one device.
	 */
	private String buildSignature() {
		String signature = null;
		String signatureContent = "md5salt " + salt + "\n";
		signatureContent += "package " + context.getPackageName() + "\n";
		signatureContent += "billItm " + billingItem + "\n";
		signatureContent += "droidid " + DeviceUtil.getAndroidId(context) + "\n";
		try {
			Class c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			// The serial comes from android.os.SystemProperties through reflection, with "unknown"
			// as the default. If the reflection throws, the serial line is left out completely.
			signatureContent += (String)(get.invoke(c, "ro.serialno", "unknown")) + "\n";
		} catch(Exception e) {
		}

		// Newlines become " -- " before hashing, so "package a.b\n" is hashed as "package a.b --
		// ".
		signatureContent = signatureContent.replace("\n", " -- ");

		signature = DeviceUtil.hash(signatureContent);
		return signature;
	}

	/**
	 * Returns false on any read failure, a null record, any mismatch or any exception. Otherwise
	 * the result is whether deleting the file succeeded.
	 */
	public boolean verify() {
		TrialRecord record = null;
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = context.openFileInput(fileName);
			ois = new ObjectInputStream(fis);
			record = (TrialRecord)ois.readObject();
			ois.close();
			fis.close();
		} catch(Exception e) {
			try { if(ois != null) ois.close(); } catch(Exception e1) {}
			try { if(fis != null) fis.close(); } catch(Exception e1) {}
			return false;
		}

		try {
			// check key
			if(!record.key.equals(DeviceUtil.hash(keySource))) return false;

			// check signature
			if(!record.signature.equals(buildSignature())) return false;

			// The date window runs from the stored moment up to 17 days later. A record written on
			// day 0 at noon passes until noon on day 17.
			Calendar cal = Calendar.getInstance();
			cal.setTime(record.date);

			// check date not too early
			if(Calendar.getInstance().compareTo(cal) < 0) return false;
			// check date not too late
			cal.add(Calendar.DATE, 17);
			if(Calendar.getInstance().compareTo(cal) > 0) return false;

			// checksum
			if(!record.checksum.equals(DeviceUtil.hash(DeviceUtil.hash(record.key + record.signature + 
					record.date.toGMTString()))))
				return false;
		} catch(Exception e) {
			return false;
		}

		// looks like we're valid - delete the file
		return new File(context.getFilesDir(), fileName).delete();
	}

	public boolean store() {
		TrialRecord m = new TrialRecord();
		m.key = DeviceUtil.hash(keySource);
		m.signature = buildSignature();
		m.date = new Date();
		// The checksum is computed in the same way as in verify, so any change to this formula
		// must also be made there.
		m.checksum = DeviceUtil.hash(DeviceUtil.hash(m.key + m.signature + m.date.toGMTString()));
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		boolean b = false;
		try {
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(m);
			oos.close();
			fos.close();
			new File(context.getFilesDir(), fileName).setLastModified(0);
			b = true;
		} catch(Exception e) {
			try { if(oos != null) oos.close(); } catch(Exception e1) {}
			try { if(fos != null) fos.close(); } catch(Exception e1) {}
		}

		return b;
	}
}
