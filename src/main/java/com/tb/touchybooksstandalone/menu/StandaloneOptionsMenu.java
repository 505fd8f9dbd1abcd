/*
 * Fills in the tabbed options menu for the standalone book. Scenes are offered only when the
 * assets hold a non-empty screenshots folder. The effects toggle flips and reads the engine's
 * sound-effects flag. A rate tab opens this app's store page, and a games tab appears only when
 * the ebook config enables games. Both extra tabs make only their icon clickable.
 */
package com.tb.touchybooksstandalone.menu;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.gi.touchyBooks.menu.BaseOptionsMenuTabs;
import com.gi.touchyBooks.menu.NoTab;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.config.EbookConfig;
import com.tb.touchybooksstandalone.AnimationIds;
import com.tb.touchybooksstandalone.stores.selector.StoreSelector;

import java.io.IOException;

public class StandaloneOptionsMenu extends BaseOptionsMenuTabs {
	@Override
	protected void setupViews() {

	}

	@Override
	protected Class<?> getScenesTabClass() {
		return StandaloneScenes.class;
	}

	@Override
	protected void onFxToggled() {
		TouchyEngine.getInstance().setSoundEffectsEnabled(! TouchyEngine.getInstance().isSoundEffectsEnabled());
	}

	@Override
	protected boolean isScenesEnabled() {
		boolean ret = false;
		// scenes are enabled if we have screenshots in our assets. store them in "screenshots" folder
		try{
			// A read error is caught below and leaves ret false, and so does an empty folder, so
			// the scenes tab is not enabled.
			String[] scenesList = this.getAssets().list("screenshots");
			if (scenesList != null && scenesList.length > 0)
				ret = true;
		}catch(IOException ex){

		}
		return ret;
	}

	@Override
	protected boolean isFxEnabled() {
		return TouchyEngine.getInstance().isSoundEffectsEnabled();
	}

	@Override
	protected void setupRateTab() {
		View tab = this.addTab("votar",  AnimationIds.string.rateTab, NoTab.class, AnimationIds.color.rateTab);

		tab.setClickable(false);
		((ImageView)tab.findViewById(AnimationIds.id.tabIcon)).setClickable(true);
		((ImageView)tab.findViewById(AnimationIds.id.tabIcon)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// go to the market to evaluate the app
				final String packageName = getApplicationContext().getPackageName();
				final StoreSelector.Store store = StoreSelector.getInstance().getStore();
				// Stores other than GOOGLE and AMAZON leave marketUrl null, so no activity is
				// started; a null store likewise does nothing.
				if (store != null){
					String marketUrl = null;
					switch(store){
						case GOOGLE:
							marketUrl = "https://play.google.com/store/apps/details?id=%s";
							break;
						case AMAZON:
							marketUrl = "http://www.amazon.com/gp/mas/dl/android?p=%s";
							break;
					}

					if (marketUrl != null) {
						// The %s placeholder is replaced by this app's package name before the
						// view intent is built.
						marketUrl = String.format(marketUrl, packageName);
						final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
						startActivity(browserIntent);
					}
				}
			}
		});
	}

	@Override
	protected boolean showGamesHelp() {
		return EbookConfig.getInstance().getGamesEnabled();
	}

	@Override
	protected void setupTabHost() {

		if (this.showGamesHelp()) {
			View tab = this.addTab("juegos",  AnimationIds.string.gamesTab, NoTab.class, AnimationIds.color.gamesTab);
			tab.setClickable(false);
			((ImageView)tab.findViewById(AnimationIds.id.tabIcon)).setClickable(true);
			((ImageView)tab.findViewById(AnimationIds.id.tabIcon)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					TouchyEngine.getInstance().playMusicFile("menu__games__main");
					// Finishes the menu activity right after starting the games music.
					StandaloneOptionsMenu.this.finish();
				}
			});
		}
	}
}
