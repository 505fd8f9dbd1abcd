/*
 * Holds application-wide settings as public static, non-final fields that any code can reassign,
 * plus a case-insensitive lookup of event names.
 */
package com.gi.touchybooksmotor.config;

import java.util.Arrays;
import java.util.Iterator;

//This is an utility class that contains every application wide configuration.

@SuppressWarnings("unused")
public class AppConstants {
	
	public static int maxCount = Integer.MAX_VALUE;
	/**
	 * Integer.MAX_VALUE (2147483647) has no exact float form, so this holds 2147483648.
	 */
	public static float maxFloat = Integer.MAX_VALUE;
	
	public static String engineVersion = "1.11";
	public static String bookVersion = "1.11";
	public static String codename = "Kermit";
	
	public static int gridSize = 4;
	
	public static String buyDemoSceneName = "s01_buy_demo";
	public static String buyDemoPlistName = "buy_demo_scene.plist";
	
	public static String[] imageExtensions = {"png", "bmp", "tiff", "jpg", "jpeg", "pvr", "gif"};
	
	public static int frameRate = 30;
	
	public static Float defaultVolume = 0.5f;
	public static int defaultPriority = 1;
	
	public static float epsilon = 0.01f;
	
	public static float defaultAlpha = 0.5f;
	
	public static float defaultFontSize = 8.0f;
	
	public static float defaultPadding = 8.0f;
	
	public static String fxPrefix = "fx_";
	public static String voicePrefix = "voice_";
	public static String musicPrefix = "music_";
	
	public static int maxTouches = 1;
	
	public static String autoplayReadMode = "read_autoplay";
	public static String readForMeMode = "read_it_for_me";
	public static String readMyselfMode = "read_it_myself";
	
	public static String fadeTransitionClass = "CCFadeTransition";
	public static String fadeDuration = "0.2";
	
	public static String defaultName = "default";
	
	public static String[] eventNames = {"enter", "touch", "dragBegin", "dragging", "drop", "shakeStart", "shakeEnd", "onManageIn", "onManageOut"};
	
	public static float defaultSpeed = 10.0f;
	
	/**
	 * Scans eventNames ignoring case, so "Touch" and "DROP" both match; a null eventName throws
	 * NullPointerException on the first comparison.
	 */
	public static boolean isEventName(String eventName) {
		boolean result = false;
		Iterator it = Arrays.asList(AppConstants.eventNames).iterator();
		while (it.hasNext()) {
			if (eventName.equalsIgnoreCase((String)it.next())) {
				result = true;
				break;
			}
		}
		return result;
	}
}
