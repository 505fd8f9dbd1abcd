/*
 * Holds one ebook's settings, read from a property map: its name, engine version, play-mode
 * selection scene, three feature flags and, when games are on, a map from game type to a list of
 * game names. load checks these with assert statements, which run only when assertions are
 * enabled. loadLegacy reads just the name and version under older keys. parseVersion turns a
 * dotted version into one comparable number, which ResourceFacade uses for its compatibility
 * checks.
 */
package com.gi.touchybooksmotor.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@SuppressWarnings("unused")
public class EbookConfig {
	
	/**
	 * Package-private so ResourceFacade can read it directly; set by getInstance.
	 */
	static EbookConfig instance = null;
	
	private String ebookName;
	private String engineVersion;
	
	private String playModeSelectionScene;
	
	private Boolean autoplayEnabled = false, readByMyselfEnabled = false, gamesEnabled = false;
	
	private HashMap<String, Object> games;
	
	private Boolean loaded = false;
	
	public static EbookConfig getInstance() {
		if (instance == null) {
			instance = new EbookConfig();
		}
		return instance;
	}
	
	@SuppressWarnings("unchecked")
	public void load(HashMap<String, Object> values) {
		// A null map leaves every field untouched and loaded false.
		if (values != null) {
			this.loaded = true;
			
			this.ebookName = (String)values.get("ebookName");
			assert this.ebookName != null : String.format("Property %s is mandatory", "ebookName");
			
			this.engineVersion = (String)values.get("ebookEngineVersion");
			assert this.engineVersion != null : String.format("Property %s is mandatory", "ebookEngineVersion");
			
			ArrayList<String> engineVersionElements = new ArrayList<String>(Arrays.asList(this.engineVersion.split("\\.")));
			
			this.playModeSelectionScene = (String)values.get("playModeSelectionScene");
			assert this.playModeSelectionScene != null : String.format("Property %s is mandatory", "playModeSelectionScene");
			
			Object objFeatures = values.get("features");
			assert objFeatures != null : String.format("Property %s is mandatory", "features");
			
			HashMap<String, Object> features = (HashMap<String, Object>)objFeatures;
			
			Object objHasAutoplay = features.get("hasAutoplay");
			assert objHasAutoplay != null : String.format("Property %s is mandatory", "hasAutoplay");
			// Each feature value must be a Boolean, or the cast fails.
			this.autoplayEnabled = (Boolean)objHasAutoplay;
			
			Object objReadyByMyself = features.get("hasReadByMyself");
			assert objReadyByMyself != null : String.format("Property %s is mandatory", "hasReadByMyself");
			this.readByMyselfEnabled = (Boolean)objReadyByMyself;
			
			Object objHasGames = features.get("hasGames");
			assert objHasGames != null : String.format("Property %s is mandatory", "hasGames");
			this.gamesEnabled = (Boolean)objHasGames;
			
			if (this.gamesEnabled) {
				Object objGames = values.get("games");
				assert objGames != null : String.format("Property %s is mandatory", "games");
				
				HashMap<String, Object> localGames = (HashMap<String, Object>)objGames;
				
				Set<String> gameTypes = localGames.keySet();
				assert gameTypes.size() > 0 : "No games found";
				
				// The known types come from this.games, which is still unset on a first load, so
				// this check is skipped then.
				assert this.getGameTypes() == null || this.getGameTypes().containsAll(gameTypes) : "Unknow games\u00a0 in games list";
				
				// Each type's value must be an ArrayList (another List type fails the cast)
				// holding at least one name.
				Iterator<String> it = gameTypes.iterator();
				while (it.hasNext()) {
					String type = it.next();
					ArrayList<String> gamesOf = (ArrayList<String>)localGames.get(type);
					assert gamesOf.size() > 0 : String.format("No games found for game type %s", type);
				}
				
				// When games are off, games keeps whatever a previous load stored.
				this.games = localGames;
			}
		}
	}
	
	/**
	 * Reads only eBookName and motorVersion; flags, games, the selection scene and loaded stay as
	 * they were.
	 */
	public void loadLegacy(HashMap<String, Object> values) {
		if (values != null) {
			this.ebookName = (String)values.get("eBookName");
			this.engineVersion = (String)values.get("motorVersion");
		}
	}
	
	/**
	 * Returns a sorted copy of the type names, so callers cannot change games through it; null
	 * before any games are loaded.
	 */
	public Set<String> getGameTypes() {
		return this.games != null ? new TreeSet<String>(this.games.keySet()) : null;
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getGamesOf(String type) {
		// Returns the stored list itself, not a copy; null for an unknown type or when no games
		// are loaded.
		return this.games != null ? (ArrayList<String>)games.get(type) : null;
	}
	
	public Float getEngineVersionNumber() {
		return this.parseVersion(this.engineVersion);
	}
	
	/**
	 * Pads to three dot-separated parts and weights them 10000, 100 and 1: "1.11" gives 10000 +
	 * 1100 + 0 = 11100 and "1.8" gives 10800. A middle part of 100 or more spills into the next
	 * weight, so "1.100" equals "2.0". Parts after the third are ignored, a non-numeric part
	 * throws NumberFormatException, and null yields null.
	 */
	public Float parseVersion(String version) {
		
		Float engineVersionNumber = null;
		
		if (version != null) {
			ArrayList<String> engineVersionElements = new ArrayList<String>(Arrays.asList(version.split("\\.")));
			while (engineVersionElements.size() < 3) {
				engineVersionElements.add("0");
			}
			
			Float scales[] = {10000.0f, 100.0f, 1.0f};
			Float versions[] = {Float.parseFloat(engineVersionElements.get(0)), Float.parseFloat(engineVersionElements.get(1)), Float.parseFloat(engineVersionElements.get(2))};
			
			engineVersionNumber = versions[0] * scales[0] + versions[1] * scales[1] + versions[2] * scales[2];
		}
		
		return engineVersionNumber;
	}
	
	public String getEbookName() {
		return this.ebookName;
	}
	
	public Boolean getAutoplayEnabled() {
		return this.autoplayEnabled;
	}
	
	public Boolean getReadByMyselfEnabled() {
		return this.readByMyselfEnabled;
	}
	
	public Boolean getGamesEnabled() {
		return this.gamesEnabled;
	}
}
