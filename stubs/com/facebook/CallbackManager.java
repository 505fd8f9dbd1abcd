// Stand-in for the Facebook Android SDK's CallbackManager (a sign-in service that cannot be had here): only the
// members the Newton SDK calls, written from those calls.
package com.facebook;

import android.content.Intent;

/**
 * The stand-in's sign-in opens no screen of its own, so no activity result is ever its
 * own: onActivityResult reports false.
 */
public interface CallbackManager {

	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
