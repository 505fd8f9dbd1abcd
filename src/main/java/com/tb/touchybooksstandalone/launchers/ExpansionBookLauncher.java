package com.tb.touchybooksstandalone.launchers;

import com.gi.touchybooksmotor.facade.FacadeTypes;

/**
 * The book opened by {@link ExpansionSplashLauncher}: reads its pages from the expansion file.
 */
public class ExpansionBookLauncher extends OthersFreeLauncher {

	@Override
	protected FacadeTypes.ResourceLocation getLanguage() {
		// The only change from OthersFreeLauncher is where the book's resources are read from.
		return FacadeTypes.ResourceLocation.In_expansion_files;
	}
}
