/*
 * The constructor does all the work, so creating the object is the action. It sets the Starter
 * component's enabled state explicitly either way, using DONT_KILL_APP so the running process
 * survives the change, then toasts the matching message.
 */
package de.peldevel.apk.autostarter.actions;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import de.peldevel.apk.autostarter.R;
import de.peldevel.apk.autostarter.Starter;
import de.peldevel.apk.lib.util.DeviceUtil;

/**
 * Switches the autostart on or off by enabling or disabling the boot receiver, and says which.
 */
public class ServiceToggler {
	public ServiceToggler(Context context, boolean on) {
		context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, Starter.class),
				on ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
		DeviceUtil.showMessage(context, context.getString(on ? R.string.service_on : R.string.service_off));
	}
}
