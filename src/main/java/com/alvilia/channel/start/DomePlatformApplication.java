/*
 * Android Application subclass that delegates its two startup callbacks, attachBaseContext and
 * then onCreate, to the superclass and logs each. Building the instance also creates a
 * ConfigParam.
 */
package com.alvilia.channel.start;

import android.app.Application;
import android.content.Context;

import com.alvilia.platform.pojo.ConfigParam;
import com.alvilia.platform.tools.DomePfLog;

public class DomePlatformApplication extends Application {

	/**
	 * The field initializer runs when the application object is constructed, before
	 * attachBaseContext.
	 */
	@SuppressWarnings("unused")
	private ConfigParam configParam = new ConfigParam();

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		DomePfLog.log("DomePlatformApplication", "attachBaseContext");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DomePfLog.log("OPlatformApplication", "onCreate");
	}
}
