/*
 * Twenty fixed five-character strings held as public final instance fields, so a reader needs a
 * ConfigKeys object. Nothing here joins, checks or derives anything from them, and the field names
 * carry no order of their own.
 */
package de.peldevel.apk.common.util;

/**
 * The pieces that TrialChecker joins into its key source, salt, billing item and file suffix.
 * Opaque placeholder values.
 */
public class ConfigKeys {
	public final String y = "c9U5F";
	public final String s = "ko7cK";
	public final String x = "FE6UX";
	public final String b = "mzZYW";
	public final String m = "85B33";
	public final String g = "pTfbO";
	public final String N = "HaRDJ";
	public final String B = "rik8g";
	public final String Z = "ulmve";
	public final String K = "DJyQu";
	public final String F = "gdQlH";
	public final String C = "Ca06T";
	public final String p = "RWVCF";
	public final String l = "vzxJ6";
	public final String z = "lCCHh";
	public final String t = "7litF";
	public final String A = "RQDuq";
	public final String o = "BALYx";
	public final String e = "gI4WM";
	public final String q = "Bc2Mh";
}
