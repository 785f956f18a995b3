/*
 * Supplies fixed application metadata to the Titanium runtime through ITiAppInfo, and every getter
 * returns a constant. The constructor also writes startup settings into the application's system
 * properties. The application's onCreate constructs this object just before postAppInfo, so these
 * properties are already set when the info is posted.
 */
package com.velrelor.sevennotesfreeen;

import org.appcelerator.titanium.ITiAppInfo;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiProperties;

public final class _7notesMiniForAndroidAppInfo implements ITiAppInfo {
	private static final String LCAT = "AppInfo";
	
	/**
	 * Writes into the passed application's shared system-properties store, so any later reader of
	 * these keys sees these values. The bug2373 keys carry the title, message, button label and
	 * background colour strings.
	 */
	public _7notesMiniForAndroidAppInfo(TiApplication app) {
		TiProperties appProperties = app.getSystemProperties();
		appProperties.setString("ti.deploytype", "production");
		appProperties.setString("ti.android.bug2373.backgroundColor", "white");
		appProperties.setString("ti.android.bug2373.message", "You are ready to start up. The application will restart.");
		appProperties.setString("ti.android.bug2373.buttonText", "Continue");
		appProperties.setString("ti.facebook.appid", "YOUR_FACEBOOK_APP_ID");
		appProperties.setString("ti.android.bug2373.title", "Ready to Start Up");
		// Stored with setInt rather than setString, unlike the other keys, so code that reads it
		// must fetch it as an integer.
		appProperties.setInt("ti.android.threadstacksize", 32768);

	}

	@Override
	public String getId() {
		return "com.velrelor.sevennotesfreeen";
	}

	@Override
	public String getName() {
		return "7notes mini for Android";
	}

	@Override
	public String getVersion() {
		return "1.14.9";
	}

	@Override
	public String getPublisher() {
		return "not specified";
	}

	@Override
	public String getUrl() {
		return "http://";
	}

	@Override
	public String getCopyright() {
		return "not specified";
	}

	@Override
	public String getDescription() {
		return "not specified";
	}

	@Override
	public String getIcon() {
		return "default_app_logo.png";
	}

	/**
	 * Reports analytics as off even though the application still boots AnalyticsModule in
	 * bootModules.
	 */
	@Override
	public boolean isAnalyticsEnabled() {
		return false;
	}

	@Override
	public String getGUID() {
		return "19f5e37c-7e9f-4884-ae9c-202f43da20c4";
	}

	@Override
	public boolean isFullscreen() {
		return false;
	}

	/**
	 * Independent of isFullscreen: the navigation bar is reported hidden while fullscreen stays
	 * false.
	 */
	@Override
	public boolean isNavBarHidden() {
		return true;
	}
}
