package com.gi.androidutilities.logging;

/**
 * Logging facade. All methods are empty, so nothing is logged.
 * 
 */
public class Logger {
	
	/**
	 * Information with extra text. Does nothing.
	 * @param tag Title of logging
	 * @param msg Message to be displayed
	 * @param tr Extra text
	 */
	public static void logInfo(final String tag, final String msg, final String tr) {
	}
	
	/**
	 * Information. Does nothing.
	 * @param tag Title of log
	 * @param msg Message to be displayed
	 */
	public static void logInfo(final String tag, final String msg) {
	}
	
	/**
	 * Warning with extra text. Does nothing.
	 * @param tag Title of log
	 * @param msg Message to be logged
	 * @param tr Extra text
	 */
	public static void logWarning(final String tag, final String msg, final String tr) {
	}
	
	/**
	 * Error with a throwable. Does nothing.
	 * @param tag Title of log
	 * @param msg Message of log
	 * @param tr Throwable of the error
	 */
	public static void logError(final String tag, final String msg, final Throwable tr) {
	}
	
	/**
	 * Warning. Does nothing.
	 * @param tag Title of log
	 * @param msg Message of log
	 */
	public static void logWarning(final String tag, final String msg) {
	}
	
	/**
	 * Debug information with extra text. Does nothing.
	 * @param tag Title of log
	 * @param msg Message of log
	 * @param tr Extra text
	 */
	public static void logDebug(final String tag, final String msg, final String tr) {
	}
	
	/**
	 * Debug information. Does nothing.
	 * @param tag Title of log
	 * @param msg Message of Log
	 */
	public static void logDebug(final String tag, final String msg) {
	}
	
	/**
	 * Verbose information. Does nothing.
	 * @param tag Title of log
	 * @param msg Message of log
	 */
	public static void logVerbose(final String tag, final String msg) {
	}
}
