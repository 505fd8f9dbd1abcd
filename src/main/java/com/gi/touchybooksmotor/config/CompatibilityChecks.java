/*
 * Names the checks that ResourceFacade.checkCompatibility evaluates against an ebook's engine
 * version.
 */
package com.gi.touchybooksmotor.config;

public interface CompatibilityChecks {
	
	public enum Check {
		TBMCompatibilityCheckAddActorsOrderedByName,
		TBMCompatibilityCheckDispatchTouchByActorName,
		TBMCompatibilityCheckInteractionBoxes1_0,
		TBMCompatibilityCheckShowHighlight
	}
	
}
