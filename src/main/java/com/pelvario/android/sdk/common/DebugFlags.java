package com.pelvario.android.sdk.common;

/**
 * Switches read by the SDK. All are off by default; the host app may set them before using the SDK.
 */
public class DebugFlags {

	/** Logs of the request queue and the player receiver. */
	public static boolean enabled = false;

	/** Detailed logs of the session manager. */
	public static boolean debugEnabled = false;

	/**
	 * Standalone mode: resumeSdk does not ask the companion app for the player, and clearReceivers is
	 * allowed.
	 */
	public static boolean standaloneMode = false;
}
