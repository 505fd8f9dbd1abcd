// Stand-in for the Facebook Android SDK's FacebookCallback (a sign-in service that cannot be had here): only the
// members the Newton SDK calls, written from those calls.
package com.facebook;

/**
 * The three ends of a sign-in.
 */
public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
