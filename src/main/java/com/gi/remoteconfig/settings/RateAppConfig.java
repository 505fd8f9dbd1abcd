package com.gi.remoteconfig.settings;

/**
 * The "rateAppDialog" section of the remote config.
 */
public class RateAppConfig extends RemoteSettings {

	/**
	 * Created when the class loads; every caller shares this one section.
	 */
	private static final RateAppConfig instance = new RateAppConfig();

	public static RateAppConfig getInstance() {
		return instance;
	}
}
