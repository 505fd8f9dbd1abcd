/*
 * Chooses and switches the book's language folder, preloading images, sounds and data from it,
 * with the root folder ("") as the last fallback. The static currentLanguage is set by
 * setDefaultPublicationLanguage or changeLanguage and read in onEnter. There it decides which
 * highlight actor, Spanish or English, is fully opaque and touchable while the other is hidden and
 * untouchable.
 */
package com.tb.touchybooksstandalone.multilang;

import android.content.Context;

import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.games.menu.MainMenu;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PTSMultilangBookMenu extends MainMenu {

	public static final String COMMAND_ID_CHANGE_LANGUAGE = "change_language";

	private static final String PTS_POCOYO_BOOK_MENU_ACTOR_SPANISH_HIGHLIGTH = "spanish";
	private static final String PTS_POCOYO_BOOK_MENU_ACTOR_ENGLISH_HIGHLIGTH = "english";
	
	private static final String LANGUAGE_ENGLISH  = "en";
	private static final String LANGUAGE_SPANISH  = "es";
	private static final String LANGUAGE_FRENCH   = "fr";
	private static final String LANGUAGE_DEUTSCH  = "de";
	private static final String LANGUAGE_ITALIAN  = "it";
	private static final String LANGUAGE_JAPANESE = "ja";
	private static final String LANGUAGE_CHINESE  = "zh";
	private static final String LANGUAGE_PORTUGUESE = "pt";
	
	private static final String[] DEFAULT_LANGUAGE_ORDERED = {
		LANGUAGE_ENGLISH,
		LANGUAGE_SPANISH,
		LANGUAGE_FRENCH,
		LANGUAGE_DEUTSCH,
		LANGUAGE_ITALIAN,
		LANGUAGE_JAPANESE,
		LANGUAGE_CHINESE,
		LANGUAGE_PORTUGUESE,
	};
	
	/**
	 * Null until a static method finds a language with files; shared by every menu instance.
	 */
	private static String currentLanguage = null;
	
	public PTSMultilangBookMenu(String name, HashMap<String, Object> params) {
		super(name, params);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		
		final Actor lbSpanish = this.childByName(PTS_POCOYO_BOOK_MENU_ACTOR_SPANISH_HIGHLIGTH);
		final Actor lbEnglish = this.childByName(PTS_POCOYO_BOOK_MENU_ACTOR_ENGLISH_HIGHLIGTH);
		
		// A null language, or any code other than es and en, leaves both highlights untouched.
		if (currentLanguage != null) {
			if (currentLanguage.equals(LANGUAGE_SPANISH)) {
				lbSpanish.getNode().setOpacity(255F);
				lbSpanish.setTouchable(true);
				lbEnglish.getNode().setOpacity(0F);
				lbEnglish.setTouchable(false);
			} else if (currentLanguage.equals(LANGUAGE_ENGLISH)) {
				lbSpanish.getNode().setOpacity(0F);
				lbSpanish.setTouchable(false);
				lbEnglish.getNode().setOpacity(255F);
				lbEnglish.setTouchable(true);
			}
		}
	}
	
	public static void setDefaultPublicationLanguage(Context context, FacadeTypes.ResourceLocation location) {
		//Let's choose the distinct resource folders with ordering priority
		//It is a good idea to send first the language of the user's device
		
		//en,es,fr,de,it,ja,zh,pt, find devices langueage, if is one of them make it first
		
		List<String> listImage = new LinkedList<String>();

		String deviceLanguage = Locale.getDefault().getLanguage();
		// The device language wins when it has files, even if it is absent from
		// DEFAULT_LANGUAGE_ORDERED; otherwise a value set by an earlier call is kept.
		if (ResourceFacade.getInstance().hasFiles(deviceLanguage, location)) {
			currentLanguage = deviceLanguage;
		}
		for (String language : DEFAULT_LANGUAGE_ORDERED) {
			if (ResourceFacade.getInstance().hasFiles(language, location)) {
				listImage.add(language + "/");
			}
		}
		
		// Example: device language ko has no files, and es and pt do. The list is [es/, pt/], so
		// currentLanguage becomes es.
		if(currentLanguage == null && !listImage.isEmpty()) {
			// entries end with "/", the language code is stored without it
			currentLanguage = listImage.get(0).substring(0, listImage.get(0).length() - 1);
		} else {
			// Example: device language fr, with files for en and fr, gives [en/, fr/]. Removing
			// fr/ and inserting it first gives [fr/, en/], so the chosen language is not listed
			// twice.
			if (!listImage.isEmpty()) {
				listImage.remove(currentLanguage + "/");
			}
			
			listImage.add(0, currentLanguage + "/");
		}
		
		//Send the complementary resources as last option
		listImage.add("");
		
		// All three resource types get the same folder order: the chosen language first and the
		// root last.
		TouchyEngine.getInstance().preloadResources(listImage, FacadeTypes.ResourceType.TBMFacadeResourceTypeImage);
		TouchyEngine.getInstance().preloadResources(listImage, FacadeTypes.ResourceType.TBMFacadeResourceTypeSound);
		TouchyEngine.getInstance().preloadResources(listImage, FacadeTypes.ResourceType.TBMFacadeResourceTypeData);
	}
	
	public static final void changeLanguage(String language, FacadeTypes.ResourceLocation location) {
		// A language without files changes nothing: no state update, no preload, no music.
		if (ResourceFacade.getInstance().hasFiles(language, location)) {
			currentLanguage = language;
			
			List<String> listImage = new LinkedList<String>();
			
			// Only the new language and the root are preloaded, unlike the full fallback list
			// built at startup.
			listImage.add(language + "/");
			listImage.add("");
			
			TouchyEngine.getInstance().preloadResources(listImage, FacadeTypes.ResourceType.TBMFacadeResourceTypeImage);
			TouchyEngine.getInstance().preloadResources(listImage, FacadeTypes.ResourceType.TBMFacadeResourceTypeSound);
			TouchyEngine.getInstance().preloadResources(listImage, FacadeTypes.ResourceType.TBMFacadeResourceTypeData);
			
			// Replays the music the engine currently names, after the new folders are preloaded.
			TouchyEngine.getInstance().playMusicFile(TouchyEngine.getInstance().getMusicName());
		}
	}
	
}
