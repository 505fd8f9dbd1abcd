/*
 * Abstract DownloaderActivity subclass that adds no members of its own.
 */
package com.tb.touchybooksstandalone.extension;

import com.gi.expansionfileslibrary.DownloaderActivity;

public abstract class SplashExtensionFile extends DownloaderActivity{
}
