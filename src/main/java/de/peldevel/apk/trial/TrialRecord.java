/*
 * Serializable holder of three strings and a date. The fixed serialVersionUID keeps records stored
 * earlier readable while the fields stay compatible.
 */
package de.peldevel.apk.trial;

import java.io.Serializable;
import java.util.Date;

/**
 * The record that TrialChecker stores and verifies.
 */
public class TrialRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	public String key;
	public String signature;
	public String checksum;
	public Date   date;
}
