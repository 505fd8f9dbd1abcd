/*
 * Groups the enums the engine uses for where a resource is stored, what kind it is, and the
 * reading mode. TouchyEngine implements this interface so it can use the enum names without
 * qualifying them.
 */
package com.gi.touchybooksmotor.facade;

public interface FacadeTypes {
	
	/**
	 * Selects which stream opener TouchyEngine.openStream tries first.
	 */
	public enum ResourceLocation {
		In_assets,
		In_external_storage,
		In_resources,
		In_expansion_files
	}
	
	public enum ResourceType {
		TBMFacadeResourceTypeImage,
		TBMFacadeResourceTypeSound,
		TBMFacadeResourceTypeData
	}
	
	public enum ReadMode {
		TBMFacadeReadModeMyself,
		TBMFacadeReadModeForMe,
		TBMFacadeReadModeAutoplay,
		TBMFacadeReadModeUndefined
	}
}
