/*
 * Holds configuration key strings, typed as Object, for texture pixel formats and maximum z.
 */
package com.gi.touchybooksmotor.config;

public class ConfigKeys {
	
    public static final Object kPixelFormatKey = "defaultTexturePixelFormat";
    public static final Object kAlphaPixelFormatKey = "defaultTextureAlphaPixelFormat";
    public static final Object kZMaxKey = "zMax";
	
}
