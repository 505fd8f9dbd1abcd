// Stand-in for the Facebook Android SDK's HttpMethod (a sign-in service that cannot be had here): only the
// members the Newton SDK calls, written from those calls.
package com.facebook;

/**
 * Only DELETE here; the real enum also has GET and POST.
 */
public enum HttpMethod {
	DELETE
}
