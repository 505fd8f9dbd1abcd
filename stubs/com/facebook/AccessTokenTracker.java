// Stand-in for the Facebook Android SDK's AccessTokenTracker (a sign-in service that cannot be had here): only the
// members the Newton SDK calls, written from those calls.
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks from its creation until stopTracking, hearing each change of the current token.
 */
public abstract class AccessTokenTracker {

	private static final List<AccessTokenTracker> trackers = new CopyOnWriteArrayList<AccessTokenTracker>();

	public AccessTokenTracker() {
		trackers.add(this);
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	public void stopTracking() {
		trackers.remove(this);
	}

	static void notifyChange(AccessToken oldToken, AccessToken newToken) {
		if (oldToken == newToken) return;
		for (AccessTokenTracker t : trackers) {
			t.onCurrentAccessTokenChanged(oldToken, newToken);
		}
	}
}
