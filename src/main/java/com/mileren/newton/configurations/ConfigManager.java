package com.mileren.newton.configurations;

import com.mileren.newton.exceptions.genericException;

/**
 * The backend's endpoint URLs. The base URL is a setting the host makes before the first call
 * (setBaseUrl); runs and tests point it at a server on 127.0.0.1. The sandbox flag selects no
 * other host here: both modes use the base that was set.
 */
public class ConfigManager {

	private static String baseUrl = null;

	public static void setBaseUrl(String url) {
		baseUrl = url;
	}

	private static String url(String path) {
		if (baseUrl == null) {
			// Unchecked, so the getters need no throws clause. Every getter fails this way until
			// setBaseUrl runs.
			throw new genericException("Newton base URL not set: call ConfigManager.setBaseUrl()");
		}
		return baseUrl + path;
	}

	public static String getClientEndTrackBulkEndpoint(boolean sandbox) {
		return url("/client/track/bulk");
	}

	public static String getClientEndPushNotificationEndpoint(boolean sandbox) {
		return url("/client/push/register");
	}

	public static String getAuthEndIdentifyByFBApiUrl(boolean sandbox) {
		return url("/auth/identify/facebook");
	}

	public static String getAuthEndMsisdnLoginApiUrl(boolean sandbox) {
		return url("/auth/msisdn/login");
	}

	public static String getAuthEndMsisdnForgotApiUrl(boolean sandbox) {
		return url("/auth/msisdn/forgot");
	}

	public static String getAuthEndMsisdnUrApiUrl(boolean sandbox) {
		return url("/auth/msisdn/subscribe");
	}

	public static String getAuthEndMsisdnBodyRecognitionApiUrl(boolean sandbox) {
		return url("/auth/msisdn/body-recognition");
	}

	public static String getAuthEndRefreshTokenApiUrl(boolean sandbox) {
		return url("/auth/token/refresh");
	}

	public static String getAuthEndDeleteUserApiUrl(boolean sandbox) {
		return url("/auth/user/delete");
	}

	public static String getUserMetaInfoApiUrl(boolean sandbox) {
		return url("/user/metainfo");
	}
}
