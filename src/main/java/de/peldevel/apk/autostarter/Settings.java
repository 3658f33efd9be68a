/*
 * Shows and edits the app's preferences. onCreate copies the stored values into the widgets. Each
 * checkbox gets its own change listener. onPause writes the start delay back. The warning text is
 * shown only when the app is not unlocked.
 */
package de.peldevel.apk.autostarter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import de.peldevel.apk.autostarter.util.ActionTracker;
import de.peldevel.apk.autostarter.util.AppSettings;
import de.peldevel.apk.autostarter.util.ui.ThemeUtil;

public class Settings extends Activity {
	Context context = this;

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ThemeUtil.applyTheme(this);
		setContentView(R.layout.settings);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		if (AppSettings.unlocked) {
			findViewById(R.id.textViewMSG).setVisibility(View.GONE);
		} else {
			findViewById(R.id.textViewMSG).setVisibility(View.VISIBLE);
		}

		int delay = 0;

		try {
			// getInt throws ClassCastException if the key holds another type. The catch leaves 0
			// in that case.
			delay = prefs.getInt("settings__startttime", 0);
		} catch (Exception e) {}

		// Negative values show as 0.
		delay = (delay < 0) ? 0 : delay;
		((EditText) findViewById(R.id.editText)).setText(Integer.toString(delay));
		
			CheckBox searchrCB = (CheckBox) findViewById(R.id.checkBox_searchr);
			searchrCB.setChecked(prefs.getBoolean("settings__searchr", false));
			searchrCB.setOnCheckedChangeListener(new SearchSettingListener(this,prefs));
			
			CheckBox changelCB = (CheckBox) findViewById(R.id.checkBox_changel);
			// Checked whenever the stored version code differs from the fixed value compared here.
			// The default 0 counts as different.
			changelCB.setChecked((prefs.getLong("settings__version_code", 0) != 12345));
			changelCB.setOnCheckedChangeListener(new VersionCodeSettingListener(this,prefs));
			
			// The icon-set row appears only when ThemeUtil reports more than one set. Otherwise it
			// is hidden.
			if (ThemeUtil.getIconSetCount() > 1){
				findViewById(R.id.checkBox__icon_set).setOnClickListener(new SettingsClickListener(this));
			} else {
				findViewById(R.id.llayout__icon_set).setVisibility(View.GONE);
			}
		
	

			CheckBox foregroundCB = (CheckBox) findViewById(R.id.checkBox_foreground);
			foregroundCB.setChecked(prefs.getBoolean("settings__foreground", false));
			foregroundCB.setOnCheckedChangeListener(new ForegroundSettingListener(this));

			CheckBox vibrateCB = (CheckBox) findViewById(R.id.checkBox_vibrate);
			vibrateCB.setChecked(prefs.getBoolean("settings__vibrate", true));
			vibrateCB.setOnCheckedChangeListener(new VibrateSettingListener(this));

			
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		ActionTracker.track(context);

		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();

			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onPause() {
		int  delay = 0;

		try {
			// Empty or non-numeric text leaves 0. For example, "abc" stores 0 and "-5" becomes 0
			// on the next line.
			delay = Integer.parseInt(((EditText) findViewById(R.id.editText)).getText().toString());
		} catch (Exception e) {}

		delay = (delay < 0) ? 0 : delay;
		// commit writes synchronously, before super.onPause runs.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("settings__startttime", delay).commit();

		super.onPause();
	}
}
