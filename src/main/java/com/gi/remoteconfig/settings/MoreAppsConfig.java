package com.gi.remoteconfig.settings;

/**
 * The "moreApps" section of the remote config.
 */
public class MoreAppsConfig extends RemoteSettings {

	/**
	 * Created when the class loads; every caller shares this one section.
	 */
	private static final MoreAppsConfig instance = new MoreAppsConfig();

	public static MoreAppsConfig getInstance() {
		return instance;
	}
}
