/*
 * Application subclass whose onCreate does nothing beyond the base class setup.
 */
package com.solvonex.mowen.sceneplugin;

import android.app.Application;

public final class PluginApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
