/*
 * Holds five color values copied from AnimationIds.color when constructed, plus width and height
 * fields that stay null until a caller assigns them.
 */
package com.tb.touchybooksstandalone.colors;

import com.tb.touchybooksstandalone.AnimationIds;

/**
 * Color resources used by the app, plus optional width and height.
 *
 */
public class ColorSettings {
	private static final String tag = 	ColorSettings.class.getSimpleName();
	public Integer width;
	public Integer height;
	public Integer primaryColor;
	public Integer secondaryColor;
	public Integer tertiaryColor;
	
	public Integer quaternaryColor;
	public Integer quinaryColor;

	public ColorSettings(){
		this.primaryColor = AnimationIds.color.primary;
		this.secondaryColor = AnimationIds.color.secondary;
		this.tertiaryColor = AnimationIds.color.tertiary;
		this.quaternaryColor = AnimationIds.color.quaternary;
		this.quinaryColor = AnimationIds.color.quinary;
	}
}
