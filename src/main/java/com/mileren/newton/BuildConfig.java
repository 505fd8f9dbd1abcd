package com.mileren.newton;

/**
 * Build-time constants of the SDK.
 */
public final class BuildConfig {
	/** Most events one bulk upload may carry; the connector refuses larger lists. */
	public static final int HTTPCLIENT_MAX_EVENTS_ACCEPTED = 50;
}
