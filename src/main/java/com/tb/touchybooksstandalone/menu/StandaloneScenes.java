package com.tb.touchybooksstandalone.menu;

import android.graphics.Bitmap;

import com.gi.androidutilities.storage.FileUtils;
import com.gi.touchyBooks.menu.BaseScenes;
import com.gi.touchyBooks.menu.exceptions.LoadException;
import com.gi.touchybooksmotor.facade.TouchyEngine;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * In standalone mode scenes can be easily retrieved from the assetts folder (screenshots).
 * However each app must provide at least one scene in the assets folder or this menu will not be shown.
 * 
 */
public class StandaloneScenes extends BaseScenes {

	@Override
	protected List<String> getSceneNames() {
		// gets the music files from the application
		return TouchyEngine.getInstance().getMusicList();
	}

	/**
	 * Reads the engine's music volume as the last scene number, and returns 0 and closes the menu
	 * if that read throws.
	 */
	@Override
	protected int getLastSceneNumber(){
		int ret = 0;
		final TouchyEngine engine = TouchyEngine.getInstance();
		try{
			ret = engine.getMusicVolume();
		}catch(Exception e){
			e.printStackTrace();
			finish();
		}
		return ret;
	}

	@Override
	protected HashMap<String, String> loadSceneFiles() throws LoadException {
		// Keys are screenshot file names and values are asset paths, for example "a.png" maps to
		// "screenshots/a.png".
		final HashMap<String, String> ret = new HashMap<String, String>();
		try{
			// list the files in the screenshots folder
			final String[] scenesList = this.getAssets().list("screenshots");
			if (scenesList != null && scenesList.length > 0) {
				// set each pair (scene name - scene file URL)
				for (final String scene : scenesList){
					ret.put(scene, "screenshots" + File.separator + scene);
				}
			}
		}catch(IOException ex){
			// An unreadable folder becomes a LoadException, but an empty folder yields an empty
			// map.
			throw new LoadException();
		}
		return ret;
	}

	@Override
	protected Bitmap loadBitmap(String completeUrl, int referenceWidth, int referenceHeight) {
		// Returns null when the asset cannot be opened, so callers must accept a missing bitmap.
		Bitmap bmp = null;
		try{
			bmp = FileUtils.decodeSampledStream(this.getResources(),
					this.getAssets().open(completeUrl), referenceWidth, referenceHeight);
		}catch(IOException ex){
			// resume without bitmap
		}
		return bmp;
	}
}
