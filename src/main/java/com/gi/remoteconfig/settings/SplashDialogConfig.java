package com.gi.remoteconfig.settings;

/**
 * The "SplashDialog" section of the remote config.
 */
public class SplashDialogConfig extends RemoteSettings {

	/**
	 * Created when the class loads; every caller shares this one section.
	 */
	private static final SplashDialogConfig instance = new SplashDialogConfig();

	public static SplashDialogConfig getInstance() {
		return instance;
	}
}
