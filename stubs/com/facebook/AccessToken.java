// Stand-in for the Facebook Android SDK's AccessToken (a sign-in service that cannot be had here): only the
// members the Newton SDK calls, written from those calls.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The token of the signed-in user, the permissions it still holds and when it expires. The current
 * token is set by the stand-in's LoginManager; trackers hear of each change.
 */
public final class AccessToken {

	private static AccessToken current = null;

	private final String token;
	private final Set<String> permissions;
	private final Date expires;

	public AccessToken(String token, Collection<String> permissions, Date expires) {
		this.token = token;
		this.permissions = new HashSet<String>(permissions);
		this.expires = expires;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		AccessToken old;
		synchronized (AccessToken.class) {
			old = current;
			current = token;
		}
		// Trackers are called at once on this thread; the SDK sends a local broadcast.
		AccessTokenTracker.notifyChange(old, token);
	}

	public String getToken() {
		return token;
	}

	public boolean isExpired() {
		return new Date().after(expires);
	}

	synchronized boolean revokePermissions() {
		boolean had = !permissions.isEmpty();
		permissions.clear();
		return had;
	}

	@Override
	public synchronized String toString() {
		return "{AccessToken token:" + token + " permissions:" + Collections.unmodifiableSet(permissions) + "}";
	}
}
