package com.gi.remoteconfig.settings;

/**
 * The "TapJoyData" section of the remote config.
 */
public class TapJoyConfig extends RemoteSettings {

	/**
	 * Created when the class loads; every caller shares this one section.
	 */
	private static final TapJoyConfig instance = new TapJoyConfig();

	public static TapJoyConfig getInstance() {
		return instance;
	}
}
