/*
 * Empty base class with no members; DownloadPreferences extends it.
 */
package com.gi.downloadlibrary.manager;

public class ManagerBase {
}
