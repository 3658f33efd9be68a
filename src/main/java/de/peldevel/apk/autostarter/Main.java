/*
 * Main list screen of the app. It keeps two static lists that Order also reads: selectedPackages,
 * the chosen package names in their saved order, and allApps, the AppEntry objects. On creation it
 * loads the label caches and the saved selection, then assigns saveTask; every onResume starts
 * LoadAppsTask to refresh the list. onPause records the scroll position, writes changed label maps
 * and runs the pending save, unless About or Settings is opening. saveConfig writes a
 * package-to-label map to the files dir under appLabel plus ".config", the same name Starter
 * builds when it reads the map back.
 */
package de.peldevel.apk.autostarter;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import de.peldevel.apk.lib.util.DeviceUtil;
import de.peldevel.apk.autostarter.util.ActionTracker;
import de.peldevel.apk.autostarter.util.AppSettings;
import de.peldevel.apk.autostarter.util.ui.ThemeUtil;
import de.peldevel.apk.autostarter.donate.DonateChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Main extends ListActivity {
	/**
	 * Holds package name strings, as the casts in saveConfig and Order show. loadAppList replaces
	 * it with the list read from disk, and Order shows the apps in this list's order.
	 */
	static ArrayList selectedPackages = new ArrayList();
	public static Drawable   systemIcon      = null;
	public static Drawable   emptyIcon       = null;
	/**
	 * While true, runPendingTask does nothing.
	 */
	static boolean    busy            = false;

	/**
	 * Stays null until onCreate assigns it, so runPendingTask is a no-op before the first
	 * onCreate.
	 */
	static Runnable         saveTask;
	/**
	 * AppEntry objects that Order matches by packageName against selectedPackages.
	 */
	static ArrayList        allApps   = new ArrayList();
	ListActivity  activity;
	Context       context;
	ProgressDialog progressDialog;
	/**
	 * Prefix of every file name this class reads or writes. It stays empty if the label lookup in
	 * onCreate fails.
	 */
	String appLabel  = "";

	final int flagShowIfRoom         = 1;
	final int flagCollapseActionView = 8;

	EditText searchField     = null;

	/**
	 * Both menuIdOrderDefault and menuIdOrder open the sort order screen. The first is the extra
	 * action-bar icon added only under the conditions in onCreateOptionsMenu.
	 */
	final int menuIdOrderDefault = 0;
	final int menuIdOrder        = 1;
	final int menuIdSettings     = 2;
	final int menuIdReload       = 3;
	final int menuIdAbout        = 4;
	final int menuIdExit         = 5;
	/**
	 * The two flags openingAbout and openingSettings are set just before their screen starts, so
	 * the onPause that follows skips saving. onResume clears both.
	 */
	boolean   openingAbout       = false;
	boolean   openingSettings    = false;
	boolean   openingOrder       = false;
	/**
	 * The first onPrepareOptionsMenu call only clears this flag. Later calls are tracked.
	 */
	boolean   skipNextPrepare    = true;
	List      appInfos           = new ArrayList();

	/**
	 * -1 means no position was recorded. onPause sets it.
	 */
	int              scrollPosition   = -1;
	/**
	 * Loaded once on first need and made fully transparent (alpha 0). If loading fails it stays
	 * null, and loadIcon can then return null.
	 */
	Drawable         placeholderIcon  = null;
	/**
	 * Shared by the read and write paths of loadIcon. Every 17th counted load, the 17th, 34th and
	 * so on, calls System.gc.
	 */
	int              loadCounter = 0;
	/**
	 * Level 1 of the icon cache: package name to Drawable. It also stores the placeholder, so an
	 * app without an icon is looked up only once while this activity lives.
	 */
	Map              iconCache   = new HashMap();

	/**
	 * When true, the next onPause that is allowed to save writes both label maps and clears the
	 * flag.
	 */
	boolean     labelsDirty = false;
	/**
	 * Package name to label. It is persisted as <appLabel>.label in the cache dir, and saveConfig
	 * takes each selected package's label from here.
	 */
	Map<String, String> labels = new HashMap<String, String>();
	/**
	 * Persisted as <appLabel>.system in the cache dir by saveSystemLabels and loadSystemLabels.
	 */
	Map<String, String> systemLabels = new HashMap<String, String>();

	private Intent  settingsIntent;
	private Intent  aboutIntent;
	private Intent  orderIntent;

	/**
	 * The task runs only when busy is false and onCreate has already assigned saveTask.
	 */
	static void runPendingTask() {
		if (!busy && saveTask != null) {
			saveTask.run();
		}
	}

	/**
	 * Depth-first: children are deleted before their directory, because File.delete fails on a
	 * directory that is not empty. A plain file is deleted directly.
	 */
	void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				deleteRecursive(child);
			}
		}

		fileOrDirectory.delete();
	}

	// Icons are cached in memory first, then as files in the cache dir; an empty file marks a missing icon
	final Drawable loadIcon(String pkg) {
		Drawable icon      = null;
		if (iconCache.get(pkg) != null) {
			logIfEnabled("[CACHE] Level 1", AppSettings.debug);
			icon = (Drawable) iconCache.get(pkg);
		} else {
			// Level 2 file name, for example <cacheDir>/<appLabel>-com.x.jpg for package com.x.
			// The bytes written below are PNG despite the extension.
			String cachePath = context.getCacheDir().getAbsolutePath() + File.separator + appLabel + "-" +  pkg + ".jpg";
			File   cacheFile = new File(cachePath);
			if (placeholderIcon == null) {
				try {
					placeholderIcon = getApplicationContext().getResources().getDrawable(R.drawable.empty);
					placeholderIcon.setAlpha(0);
				} catch (Throwable e) {}
			}

			if (cacheFile.exists()) {
				// A zero-length file is the marker written when the package had no usable icon, so
				// the placeholder is returned without asking PackageManager.
				if (cacheFile.length() == 0) {
					icon = placeholderIcon;
				} else {
					try { icon = Drawable.createFromPath(cachePath); } catch (Throwable e) {}
					if(++loadCounter % 17 == 0) { System.gc(); }
				}

				// A null here means the file could not be decoded. Control falls through to the
				// package lookup, which rewrites the file.
				if (icon != null) {
					logIfEnabled("[CACHE] Level 2", AppSettings.debug);
					iconCache.put(pkg, icon);

					return icon;
				} else {
					logIfEnabled("[CACHE] can not load file", AppSettings.debug);
				}
			}

			PackageManager pm  = getPackageManager();
			Resources      res = null;
			int            ico = 0;

			try {
				res  = pm.getResourcesForApplication(pkg);
				ico  = pm.getApplicationInfo(pkg, 0).icon;
				// Icon id 0 means the app declares no icon, so icon stays null and the empty
				// marker file is created below.
				if (ico != 0) {
					icon = res.getDrawable(ico);
				}
			} catch (Throwable e) {
				icon = null;
			}

			if (icon == null) {
				logIfEnabled("[CACHE] !! missing image: " + pkg, AppSettings.debug);

				// The empty file makes later calls, even after the activity is recreated, return
				// the placeholder straight from level 2.
				try { cacheFile.createNewFile(); } catch (Exception e1) {}
				icon = placeholderIcon;
			} else {
				logIfEnabled("[CACHE] !! adding new image : " + pkg, AppSettings.debug);

				OutputStream out = null;

				try {
					out = new FileOutputStream(cacheFile);
					// Quality 100 has no effect for lossless PNG. If decodeResource returns null,
					// the stream is closed and the file removed, so the next call asks the package
					// again.
					BitmapFactory.decodeResource(res, ico).compress(Bitmap.CompressFormat.PNG, 100, out);

					out.flush();
					out.close();
				} catch (Throwable e) {
					logIfEnabled("[CACHE] can not write file", AppSettings.debug);
					try { out.close(); } catch (Throwable e1) {}
					cacheFile.delete();
				}

				if(++loadCounter % 17 == 0) { System.gc(); }
			}

			logIfEnabled("[CACHE] read from package", AppSettings.debug);
			// The result is stored in level 1 whether it is the package icon or the placeholder.
			iconCache.put(pkg, icon);
		}

		return icon;
	}

	/**
	 * Yes goes to ReloadDialogClickListener. Back or a touch outside goes to
	 * ReloadDialogCancelListener. The dialog has no negative button.
	 */
	private void confirmReload() {
		AlertDialog.Builder  adb = new AlertDialog.Builder(this);
		ReloadDialogClickListener reloadDialogClickListener = new ReloadDialogClickListener(this);
		ReloadDialogCancelListener reloadDialogCancelListener = new ReloadDialogCancelListener(this);

		adb.setTitle(getString(R.string.app_name));
		adb.setMessage(getString(R.string.reload_msg));
		adb.setPositiveButton(getString(R.string.yes), reloadDialogClickListener);
		adb.setCancelable(true);
		adb.setOnCancelListener(reloadDialogCancelListener);
		adb.create().show();
	}

	/**
	 * Same dialog shape as confirmReload, with GoneDialogClickListener on Yes and
	 * GoneDialogCancelListener on cancel.
	 */
	private void confirmClose() {
		AlertDialog.Builder  adb = new AlertDialog.Builder(this);
		GoneDialogClickListener goneDialogClickListener = new GoneDialogClickListener(this);
		GoneDialogCancelListener goneDialogCancelListener = new GoneDialogCancelListener(this);

		adb.setTitle(getString(R.string.app_name));
		adb.setMessage(getString(R.string.close_question));
		adb.setPositiveButton(getString(R.string.yes), goneDialogClickListener);
		adb.setCancelable(true);
		adb.setOnCancelListener(goneDialogCancelListener);

		adb.create().show();
	}


	/**
	 * The flag is set before startActivity so the pause that follows does not save.
	 */
	private void openSettings() {
		log("[openSettings]");
		openingSettings = true;
		settingsIntent  = new Intent(getApplicationContext(), Settings.class);
		startActivity(settingsIntent);
	}

	private void openSortOrder() {
		log("[sortOrder]");
		openingOrder = true;
		orderIntent  = new Intent(getApplicationContext(), Order.class);
		startActivity(orderIntent);
		// startActivity returns before this activity pauses, so the flag is already false by then
		// and onPause saves as usual.
		openingOrder = false;
	}

	final void openAbout() {
		log("[openAbout]");
		openingAbout = true;
		aboutIntent  = new Intent(getApplicationContext(), About.class);
		startActivity(aboutIntent);
	}

	/**
	 * Reads a serialized ArrayList from <appLabel>.packages in the files dir. On any failure, such
	 * as no file on the first run or unreadable data, selectedPackages keeps its current value.
	 */
	private void loadAppList() {
		log("[STARTER] load");
		InputStream in     = null;

		try {
			in     = new FileInputStream(context.getFilesDir().getAbsolutePath() + File.separator + appLabel + ".packages");
			ObjectInputStream ois = new ObjectInputStream(in);

			selectedPackages = (ArrayList)ois.readObject();

			ois.close();
		} catch(Exception e) {
			try { in.close(); } catch (Exception e1) {}
		}
	}

	/**
	 * Builds one entry per selected package. A package with no entry in labels maps to null. On a
	 * write failure the user sees the save_failed message.
	 */
	final void saveConfig() {
		Map      config = new HashMap();

		// Duplicate names in selectedPackages collapse into one map key.
		for (String pkg : (ArrayList<String>)selectedPackages) {
			config.put(pkg, labels.get(pkg));
		}

		log("[config] saving " + config.size() + " item(s)");
		OutputStream out = null;

		try {
			out = new FileOutputStream(context.getFilesDir().getAbsolutePath() + File.separator + appLabel + ".config");
			ObjectOutputStream oos = new ObjectOutputStream(out);

			oos.writeObject(config);
			out.close();
		} catch (Exception e1) {
			try { out.close(); } catch (Exception e) {}
			DeviceUtil.showMessage(context, getString(R.string.save_failed));
		}
	}

	/**
	 * Failures are silent. The file lives in the cache dir, so the system may remove it, and
	 * loadLabels then keeps the empty map.
	 */
	private void saveLabels() {
		log("[PKGlabel] save");
		OutputStream out = null;

		try {
			out = new FileOutputStream(context.getCacheDir().getAbsolutePath() + File.separator + appLabel + ".label");
			ObjectOutputStream oos = new ObjectOutputStream(out);

			oos.writeObject(labels);
			out.close();
		} catch (Exception e1) {
			try { out.close(); } catch (Exception e) {}
		}
	}

	/**
	 * Replaces the whole labels map on success. On failure the previous map stays.
	 */
	private void loadLabels() {
		log("[PKGlabel] load");
		InputStream in     = null;

		try {
			in     = new FileInputStream(context.getCacheDir().getAbsolutePath() + File.separator + appLabel + ".label");
			ObjectInputStream ois = new ObjectInputStream(in);

			labels = (Map)ois.readObject();

			ois.close();
		} catch(Exception e) {
			try { in.close(); } catch (Exception e1) {}
		}
	}

	/**
	 * Same pattern as saveLabels, for systemLabels.
	 */
	private void saveSystemLabels() {
		log("[SYSlabel] save");
		OutputStream out = null;

		try {
			out = new FileOutputStream(context.getCacheDir().getAbsolutePath() + File.separator + appLabel + ".system");
			ObjectOutputStream oos = new ObjectOutputStream(out);

			oos.writeObject(systemLabels);
			out.close();
		} catch (Exception e1) {
			try { out.close(); } catch (Exception e) {}
		}
	}

	/**
	 * Same pattern as loadLabels. On success the systemLabels map is replaced wholesale.
	 */
	private void loadSystemLabels() {
		log("[SYSlabel] load");
		InputStream in     = null;

		try {
			in     = new FileInputStream(context.getCacheDir().getAbsolutePath() + File.separator + appLabel + ".system");
			ObjectInputStream ois = new ObjectInputStream(in);

			systemLabels = (Map)ois.readObject();

			ois.close();
		} catch(Exception e) {
			try { in.close(); } catch (Exception e1) {}
		}
	}

	/**
	 * Passes false, so messages sent through log are never written. Only logIfEnabled calls with a
	 * true AppSettings.debug reach Log.v.
	 */
	void log(String msg) {
		logIfEnabled(msg, false);
	}
	void logIfEnabled(String msg, Boolean enabled) {
		if (enabled) {
			// The tag is the app_name string resource.
			Log.v(getString(R.string.app_name), msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ThemeUtil.applyTheme(this);
		setContentView(R.layout.main);

		// From SDK 14 on, the header view is hidden. Older platforms show it with the theme's
		// header icon on its left.
		if (DeviceUtil.getSdkVersion() >= 14) {
			findViewById(R.id.heeeader).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.heeeader)).setCompoundDrawablesWithIntrinsicBounds(ThemeUtil.getHeaderIcon(this), 0, 0, 0);
		}

		activity = this;
		context  = this;
		DeviceUtil.setup(context);

		try {
			PackageManager pm = context.getPackageManager();
			appLabel          = pm.getApplicationLabel(pm.getApplicationInfo(getPackageName(), 0)).toString();
		} catch (Exception e) {}

		(new DonateChecker(context)).check();

		log("[BUILD] " +  DeviceUtil.getBuildInfo(context));

		// These statics are shared with other classes. emptyIcon gets alpha 0 so it takes up space
		// but draws nothing.
		try {
			systemIcon = context.getResources().getDrawable(R.drawable.system);
			emptyIcon  = context.getResources().getDrawable(R.drawable.empty);
			emptyIcon.setAlpha(0);
		} catch (Throwable thr) {}

		// The labels and the saved selection are loaded before saveTask exists. allApps is filled
		// later, by the LoadAppsTask that onResume starts.
		loadLabels();
		loadSystemLabels();
		loadAppList();

		saveTask = new SavePackagesRunnable(this);

		// When unlocked, the add_txt view is hidden. Otherwise it gets a click listener and a
		// long-click listener.
		if (AppSettings.unlocked) {
			findViewById(R.id.add_txt).setVisibility(View.GONE);
		} else {
			findViewById(R.id.add_txt).setOnClickListener(new ServiceStartClickListener(this));
			findViewById(R.id.add_txt).setOnLongClickListener(new ServiceStopLongClickListener(this));
		}

		// A view not hidden above is forced to VISIBLE.
		if (findViewById(R.id.add_txt).getVisibility() != View.GONE) {
			findViewById(R.id.add_txt).setVisibility(View.VISIBLE);
		}

		EditText searchEdit = (EditText)findViewById(R.id.search_edittext);
		searchEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		
		ImageButton searchButton = (ImageButton)findViewById(R.id.search_ibutton);
		searchButton.setOnClickListener(new ClearSearchClickListener(this, searchEdit));

		searchEdit.setOnClickListener(new SearchFocusClickListener(this, searchEdit));
		searchEdit.addTextChangedListener(new SearchTextWatcher(this, searchEdit));
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The same key Settings shows in its search checkbox. When it is off, the inline search
		// bar is hidden, and onCreateOptionsMenu offers search in the menu instead.
		boolean searchBarOn = prefs.getBoolean("settings__searchr",false);
		
		if (!searchBarOn) {
			findViewById(R.id.search_llayout).setVisibility(View.GONE);
		}

		findViewById(R.id.heeeader).setOnClickListener(new HeaderClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean searchBarOn = prefs.getBoolean("settings__searchr",false);
		
		// A menu search item is added only on SDK above 10 and only when the inline bar is off, so
		// at most one search UI appears.
		if (DeviceUtil.getSdkVersion() > 10) {
			if (!searchBarOn){
				MenuItem searchItem = menu.add(Menu.NONE, -1, 0, getString(R.string.searcher_menu));
				try {
					searchItem.setIcon(R.drawable.dosearch);
					MenuItemCompat.setActionView(searchItem, R.layout.searcher);
					// Screens of size above 5 may show the search item in the action bar when
					// there is room. Smaller ones show it only as a collapsible action view.
					if (DeviceUtil.getScreenSize(this) > 5){
						MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
					}else{
						MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
					}
					
					MenuItemCompat.setOnActionExpandListener(searchItem, new SearchActionViewListener(this));
				} catch (Throwable thr) {}
				View searchView = null;
				try {searchView = MenuItemCompat.getActionView(searchItem);} catch (Throwable thr) {}
				searchField = (EditText) searchView.findViewById(R.id.saction_edittext);
				ImageButton searchButton = (ImageButton) searchView.findViewById(R.id.saction_ibutton);
				searchButton.setOnClickListener(new SearchActionClickListener(this, searchItem));
				searchField.addTextChangedListener(new SearchActionTextWatcher(this));
				searchField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				// Screens of size 4 or less hide the label next to the field. Larger ones clear
				// the field's hint instead.
				if (DeviceUtil.getScreenSize(this) <= 4){
					searchView.findViewById(R.id.saction_textview).setVisibility(View.GONE);
				}else{
					searchField.setHint("");
				}
			}
		}

		// The extra order icon needs unlocked, SDK 11 or higher and a screen size above 4.
		if (AppSettings.unlocked && DeviceUtil.getSdkVersion() >= 11 && DeviceUtil.getScreenSize(context) > 4) {
			MenuItem mi = menu.add(Menu.NONE, menuIdOrderDefault, 0, getString(R.string.order));

			// setShowAsAction is looked up by reflection so older platforms still run
			try {
				Field showAlways = mi.getClass().getField("SHOW_AS_ACTION_ALWAYS");
				Method method    = mi.getClass().getMethod("setShowAsAction", Integer.TYPE);

				// get(null) reads the static constant, which is then passed to setShowAsAction.
				method.invoke(mi, showAlways.get(null));
			} catch (Throwable thr) {}

			mi.setIcon(R.drawable.extended);
		}

		// The order entry appears only when unlocked. Settings, reload, about and exit are always
		// added.
		if (AppSettings.unlocked) menu.add(Menu.NONE, menuIdOrder,   0, getString(R.string.order));
		menu.add(Menu.NONE, menuIdSettings,   0, getString(R.string.settings));
		menu.add(Menu.NONE, menuIdReload,     0, getString(R.string.reload));
		menu.add(Menu.NONE, menuIdAbout,      0, getString(R.string.about));
		menu.add(Menu.NONE, menuIdExit,       0, getString(R.string.exit));

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Any error from dismiss, including a dialog that was never assigned, is swallowed.
		try {
			progressDialog.dismiss();
		} catch (Throwable thr) {}	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		ActionTracker.track(context);

		switch (item.getItemId()) {
		// The search item uses -1 and falls to default.
		case menuIdOrderDefault:
			openSortOrder();

			break;
		case menuIdOrder:
			openSortOrder();

			break;
		case menuIdSettings:
			openSettings();

			break;
		case menuIdReload:
			confirmReload();

			break;
		case menuIdAbout:
			openAbout();

			break;
		case menuIdExit:
			confirmClose();
			break;

		// The home/up icon opens About, the same as the about entry.
		case android.R.id.home:
			openAbout();

			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();

		try {
			// Reset first, so a failure below leaves -1. For example, with 50 items and rows 10 to
			// 19 visible it stores 10. When the last row, 49, is visible it stores 49.
			scrollPosition  = -1;
			ListView lv   = (ListView) findViewById(android.R.id.list);

			if (lv.getLastVisiblePosition() != (lv.getCount() - 1)) {
				scrollPosition  = lv.getFirstVisiblePosition();
			} else {
				scrollPosition  = lv.getLastVisiblePosition();
			}
		} catch (Exception e) {}	

		// No saving while About or Settings is opening. Labels are written before the pending task
		// runs.
		if (!openingAbout && !openingSettings) {
			if (labelsDirty) {
				labelsDirty = false;

				saveLabels();
				saveSystemLabels();
			}

			runPendingTask();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (skipNextPrepare) {
			skipNextPrepare = false;
		} else {
			ActionTracker.track(getApplicationContext());
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from About or Settings, so the next pause saves again.
		openingAbout    = false;
		openingSettings = false;
		// Runs on every resume, including the first one after onCreate and each return from Order,
		// Settings or About.
		new LoadAppsTask(this).execute();

	}
}
