/*
 * Holds a fixed integer resource id in the nested Ids class.
 */
package com.gi.downloadlibrary;

public final class DownloadResources
{
	public static final class Ids
	{
		public static final int resourceId = 2131165274;
    }   
}
