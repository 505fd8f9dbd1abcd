/*
 * Builds scene actors from a scene's property map. The two-argument createScene reads sceneType
 * and classPath. Known type strings are mapped by sceneTypeOf and built directly. An unknown type,
 * or any scene with a classPath, goes first to the factories registered in
 * ResourceFacade.sceneFactories and then to the reflective three-argument createScene. A classPath
 * is remembered in classPaths under its sceneType, so this call and later ones can load that class
 * by name.
 */
package com.gi.touchybooksmotor.builder;

import com.gi.touchybooksmotor.actors.PageNavigationActor;
import com.gi.touchybooksmotor.actors.SceneActor;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.games.base.MiniGame;
import com.gi.touchybooksmotor.games.drawing.DrawingController;
import com.gi.touchybooksmotor.games.pairs.PairGame;
import com.gi.touchybooksmotor.games.puzzle.PuzzleScene;
import com.gi.touchybooksmotor.games.memory.MemoryGame;
import com.gi.touchybooksmotor.games.memory.MirrorMemoryGame;
import com.gi.touchybooksmotor.games.menu.GamesMenu;
import com.gi.touchybooksmotor.games.menu.MainMenu;
import com.gi.touchybooksmotor.games.menu.ModesMenu;
import com.gi.touchybooksmotor.games.pairs2.TBMSceneGamePairs;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class SceneFactory implements com.gi.touchybooksmotor.managers.SceneFactory {
	
	/**
	 * Scene kinds the factory can build directly; TBMSceneFactorySceneTypeUnknow sends creation to
	 * the registered external factories and then to reflection.
	 */
	public enum SceneType {
		TBMSceneFactorySceneTypeUnknow,
		TBMSceneFactorySceneTypeScene,
		TBMSceneFactorySceneTypeNavigableScene,
		TBMSceneFactorySceneTypeGame,
		TBMSceneFactorySceneTypeGameColoring,
		TBMSceneFactorySceneTypeGameDifferencesMirrored,
		TBMSceneFactorySceneTypeGameDifferences,
		TBMSceneFactorySceneTypeGamesMenuMain,
		TBMSceneFactorySceneTypeGamesMenuGame,
		TBMSceneFactorySceneTypeBookMenu,
		TBMSceneFactorySceneTypeGameMatchPair,
		TBMSceneFactorySceneTypeGamePairs,
		TBMSceneFactorySceneTypeGamePuzzle
	}
	
	private static SceneFactory instance = null;
	
	/**
	 * Maps a sceneType string to a fully qualified class name; filled whenever properties carry a
	 * classPath and read by the reflective createScene, so the mapping also holds for later scenes
	 * of the same type.
	 */
	private HashMap<String, String> classPaths;
	
	/**
	 * Created on first call and kept until resetInstance clears it; the constructor is public, so
	 * separately built instances keep their own classPaths.
	 */
	public static SceneFactory getInstance() {
		if (instance == null) {
			instance = new SceneFactory();
		}
		return instance;
	}
	
	public SceneFactory() {
		classPaths = new HashMap<String, String>();
	}
	
	public SceneActor createScene(String sceneName, HashMap<String, Object> properties) {
		
		SceneActor scene = null;
		
		// properties must be non-null, since it is read here; sceneType and classPath may each be
		// absent.
		String sceneType = (String)properties.get("sceneType");
		String classPath = (String)properties.get("classPath");
		
		SceneType type = SceneType.TBMSceneFactorySceneTypeUnknow;
		
		// With a classPath the type is forced to unknown so the class is later loaded by name;
		// without one, sceneTypeOf maps the string, and a null sceneType yields a navigable scene.
		if (classPath == null)
			type = SceneFactory.sceneTypeOf(sceneType);
		else {
			type = SceneType.TBMSceneFactorySceneTypeUnknow;
			this.classPaths.put(sceneType, classPath);
		}
		
		assert properties != null : "Scene data not found";
		
		switch (type) {
			case TBMSceneFactorySceneTypeScene:
				scene = new SceneActor(sceneName, properties);
				break;
			case TBMSceneFactorySceneTypeNavigableScene:
				scene = new PageNavigationActor(sceneName, properties);
				break;
			case TBMSceneFactorySceneTypeGame:
				scene = new MiniGame(sceneName, properties);
				break;
			case TBMSceneFactorySceneTypeGameColoring:
				scene = new DrawingController(sceneName, properties);
				break;
			case TBMSceneFactorySceneTypeGameDifferencesMirrored:
				scene = new MirrorMemoryGame(sceneName, properties);
				break;
			case TBMSceneFactorySceneTypeGameDifferences:
				scene = new MemoryGame(sceneName, properties);
				break;
			case TBMSceneFactorySceneTypeGamesMenuMain:
				scene = new GamesMenu(sceneName, properties);
				break;
			case TBMSceneFactorySceneTypeGamesMenuGame:
				scene = new ModesMenu(sceneName, properties);
				break;
			case TBMSceneFactorySceneTypeBookMenu:
				scene = new MainMenu(sceneName, properties);
				break;
			case TBMSceneFactorySceneTypeGameMatchPair:
				scene = new PairGame(sceneName, properties);
				break;
			case TBMSceneFactorySceneTypeGamePairs:
				scene = new TBMSceneGamePairs(sceneName, properties);
				break;
			case TBMSceneFactorySceneTypeGamePuzzle:
				scene = new PuzzleScene(sceneName, properties);
				break;
			case TBMSceneFactorySceneTypeUnknow:
				scene = null;
				// Registered factories are tried in list order and the first non-null scene wins;
				// they receive the raw sceneType, not the recorded class path.
				for (com.gi.touchybooksmotor.managers.SceneFactory factory : ResourceFacade.sceneFactories) {
					scene = factory.createScene(sceneType, sceneName, properties);
					if (scene != null)
						break;
				}
				// Reflection gives a plain SceneActor when the class cannot be loaded, and null
				// when it loads but cannot be built.
				if (scene == null)
					scene = createScene(sceneType, sceneName, properties);
				break;
			default:
				break;
		}
		
		return scene;
	}
	
	/**
	 * Loads the class path recorded for classType, or classType itself as a class name, and calls
	 * its public (String, HashMap) constructor with sceneName and properties; a class that fails
	 * to load is replaced by a plain SceneActor.
	 */
	@Override
	public SceneActor createScene(String classType, String sceneName, HashMap<String, Object> properties) {
		
		SceneActor actor = null;
		
		Class classSelected = null;
		
		try {
			
			String itClassPath = this.classPaths.get(classType);
			
			if (itClassPath != null)
				classSelected = Class.forName(itClassPath);
			else
				classSelected = Class.forName(classType);
		}
		catch (Exception e) {
			e.printStackTrace();
			classSelected = null;
		}
		
		if (classSelected == null) {
			actor = new SceneActor(sceneName, properties);
		}
		else {
			
			Class[] constructorParams;
			{
				HashMap p = new HashMap();
				// p.getClass() is HashMap.class, so the target class must declare exactly (String,
				// HashMap); a constructor taking Map or a HashMap subclass would not be found.
				constructorParams = new Class[] { String.class, p.getClass() };
			}
			
			Object[] params = new Object[2];
			params[0] = sceneName;
			params[1] = properties;
			
			Constructor c;
			try {
				c = classSelected.getConstructor(constructorParams);
				actor = (SceneActor) c.newInstance(params);
			} catch (Exception e) {
				e.printStackTrace();
				actor = null;
			}
		}
		
		return actor;
	}
	
	/**
	 * Matching ignores case, and a leading CC becomes TBM first, so CCSceneGame resolves like
	 * TBMSceneGame to Game and CCNavigableScene to NavigableScene. The menu-game string is
	 * TBMGamesMenuGame, without Scene. Null maps to NavigableScene and any other unmatched string
	 * to Unknow.
	 */
	public static SceneType sceneTypeOf(String type) {
		SceneType sceneType = SceneType.TBMSceneFactorySceneTypeUnknow;
		if (type != null && type.startsWith("CC"))
			type = type.replaceFirst("CC", "TBM");
		if (type != null && type.equalsIgnoreCase("TBMScene"))
			sceneType = SceneType.TBMSceneFactorySceneTypeScene;
		else if (type != null && type.equalsIgnoreCase("TBMSceneGame"))
			sceneType = SceneType.TBMSceneFactorySceneTypeGame;
		else if (type != null && type.equalsIgnoreCase("TBMSceneGame"))
			sceneType = SceneType.TBMSceneFactorySceneTypeGame;
		else if (type != null && type.equalsIgnoreCase("TBMSceneGameColoring"))
			sceneType = SceneType.TBMSceneFactorySceneTypeGameColoring;
		else if (type != null && type.equalsIgnoreCase("TBMSceneGameDifferencesMirrored"))
			sceneType = SceneType.TBMSceneFactorySceneTypeGameDifferencesMirrored;
		else if (type != null && type.equalsIgnoreCase("TBMSceneGameDifferences"))
			sceneType = SceneType.TBMSceneFactorySceneTypeGameDifferences;
		else if (type != null && type.equalsIgnoreCase("TBMSceneGamesMenuMain"))
			sceneType = SceneType.TBMSceneFactorySceneTypeGamesMenuMain;
		else if (type != null && type.equalsIgnoreCase("TBMGamesMenuGame"))
			sceneType = SceneType.TBMSceneFactorySceneTypeGamesMenuGame;
		else if (type != null && type.equalsIgnoreCase("TBMSceneBookMenu"))
			sceneType = SceneType.TBMSceneFactorySceneTypeBookMenu;
		else if (type != null && type.equalsIgnoreCase("TBMSceneGameMatchPair"))
			sceneType = SceneType.TBMSceneFactorySceneTypeGameMatchPair;
		else if (type != null && type.equalsIgnoreCase("TBMSceneGamePairs"))
			sceneType = SceneType.TBMSceneFactorySceneTypeGamePairs;
		else if (type != null && type.equalsIgnoreCase("TBMSceneGamePuzzle"))
			sceneType = SceneType.TBMSceneFactorySceneTypeGamePuzzle;
		else if (type == null || type.equalsIgnoreCase("TBMNavigableScene"))
			sceneType = SceneType.TBMSceneFactorySceneTypeNavigableScene;
		return sceneType;
	}
	
	/**
	 * Drops the singleton so the next getInstance builds a new factory with an empty classPaths
	 * map.
	 */
	public static void resetInstance() {
		instance = null;
	}
}
