package com.gi.remoteconfig.settings;

/**
 * The "FlurryData" section of the remote config.
 */
public class FlurryConfig extends RemoteSettings {

	/**
	 * Created when the class loads; every caller shares this one section.
	 */
	private static final FlurryConfig instance = new FlurryConfig();

	public static FlurryConfig getInstance() {
		return instance;
	}
}
