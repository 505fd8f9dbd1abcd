/*
 * A process-wide facade that configures the book engine and owns its settings map. A typical order
 * is startEngine or launch to set paths and load the main plist, then createOverlayView, then
 * applyConfiguration or setDefaultOrientation to attach the view and load scenes. Plists are read
 * through openStream, which tries the configured location and falls back to raw resources.
 * Scene-related calls forward to ResourceFacade.sceneHost when it is a SceneNavigator. shutdown
 * tears down every engine and cocos2d singleton and drops the instance, so the next getInstance
 * returns a fresh engine.
 */
package com.gi.touchybooksmotor.facade;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.util.Log;

import com.gi.androidutilities.logging.Logger;
import com.gi.expansionfileslibrary.cache.ExpansionFileReader;
import com.gi.touchybooksmotor.actors.PageNavigationActor;
import com.gi.touchybooksmotor.actors.SceneActor;
import com.gi.touchybooksmotor.builder.ActionFactory;
import com.gi.touchybooksmotor.builder.ActorFactory;
import com.gi.touchybooksmotor.builder.NodeFactory;
import com.gi.touchybooksmotor.builder.SceneFactory;
import com.gi.touchybooksmotor.config.AppConstants;
import com.gi.touchybooksmotor.config.EbookConfig;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.core.handlers.CustomActionHandler;
import com.gi.touchybooksmotor.games.drawing.DrawingController;
import com.gi.touchybooksmotor.games.puzzle.PuzzleScene;
import com.gi.touchybooksmotor.managers.ActorManager;
import com.gi.touchybooksmotor.managers.ScreenScaler;
import com.gi.touchybooksmotor.managers.SceneManager;
import com.gi.touchybooksmotor.managers.SceneNavigator;
import com.gi.touchybooksmotor.managers.TBMSoundManager;
import com.gi.touchybooksmotor.managers.actions.DirectorManager;
import com.gi.touchybooksmotor.scene.SceneLoader;
import com.gi.touchybooksmotor.touch.InputHolder;
import com.gi.touchybooksmotor.touch.TouchManager;
import com.gi.touchybooksmotor.views.InfoFrameLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.Cocos2D;
import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.events.CCKeyDispatcher;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.GLResourceHelper;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.util.PoolHolder;
import org.cocos2d.utils.BufferProvider;
import org.cocos2d.utils.CCFormatter;
import org.cocos2d.utils.PlistParser;
import org.cocos2d.utils.javolution.MathLib;
import org.cocos2d.utils.javolution.TextBuilder;

/**
 * Lazily created singleton. setup and applyPaths write through getInstance(), so callers should
 * use the shared instance.
 */
public class TouchyEngine implements FacadeTypes {
	private static TouchyEngine instance;
	
	private String dataPath = null;
	private String gameName;
	private String assetDir;
	private String skinDir;
	private String mainPlistName;
	private String systemName = null;
	private CustomActionHandler packLoader;
	
	private Context context;
	private Activity activity;
	
	/**
	 * Set by the first resumeOrStart and cleared by shutdown. It decides whether resumeOrStart
	 * loads scenes or only resumes.
	 */
	private Boolean initialized = false;
	private Boolean paused = false;
	/**
	 * Set by the overlay view's onLayout, so callers can tell whether the view has real bounds
	 * yet.
	 */
	private Boolean layoutDone = false;
	private ResourceLocation storage;
	private HashMap<String, Object> settings;
	private InfoFrameLayout overlayView;
	private boolean hasCustomFormat = false;
	private boolean fastMode;
	private Boolean fromBuilder;
	private Boolean fontFlag = false;
	
	
	/**
	 * Not synchronized; it assumes calls come from a single thread.
	 */
	public static TouchyEngine getInstance(){
		if(instance == null){
			instance = new TouchyEngine();
		}
		return instance;
	}
		
	/**
	 * Stores the paths, then settles the settings map. If no map is passed, the main plist is
	 * always reloaded. A map equal to the stored one is cloned. Any other map is laid over a
	 * freshly loaded plist, so its keys win. Metadata comes from the argument or metadata.plist;
	 * if neither exists, EbookConfig falls back to the legacy settings. Returns a clone, so
	 * changes by the caller don't reach the engine's map.
	 */
	public HashMap<String, Object> startEngine(Context context, String name, String path, String assets, String skin, String mainPlist, String screenFormat, HashMap<String, Object> metadata, HashMap<String, Object> settings, ResourceLocation filesFrom, Boolean fileFormat, Boolean fast) throws IOException {
		HashMap<String, Object> mappedSettings = null;
		
		this.context = context;
		this.storage = filesFrom;
		this.mainPlistName = mainPlist;
		this.gameName = name;
		this.dataPath = path;
		this.assetDir = assets;
		this.skinDir = skin;
		this.hasCustomFormat = fileFormat;
		this.systemName = screenFormat;
		this.fastMode = fast;
		
		TouchyEngine.getInstance().applyPaths();
				
		// Caso 1, el plist principal ya ha sido cargado y no se ha pasado un mapa de propiedades.
		// Caso 2, el plist principal ya ha sido cargado y es identico al actual.
		// Caso 3, el plist principal acaba de ser cargado y aún hay que cargar el 
		// resto de propiedades.
		
		// destruir el mapa que se tenga si no se pasa uno nuevo o si el nuevo es distinto
		if (settings == null || this.settings != null && !this.settings.equals(settings)) {
			this.settings = null;
		}
		if (settings != null) {
			if (this.settings != null && this.settings.equals(settings)) {
				// caso 2
				this.settings = (HashMap<String, Object>)settings.clone();
			} else {
				// caso 3
				this.settings = loadPlist(mainPlistName, filesFrom);
				this.settings.putAll(settings);
			} 
		} else if (this.settings == null) {
			this.settings = loadPlist(mainPlistName, filesFrom);
		}	
		if (metadata == null) {
			try {
				// A missing metadata.plist is only logged here. metadata stays null and the legacy
				// path below is taken.
				metadata = loadPlist("metadata.plist", filesFrom);
			} catch (Exception e) {
				Log.w (this.getClass().getSimpleName(), "metadata.plist no existe");
			}
		}
		if (metadata != null) {
			EbookConfig.getInstance().load(metadata);
		} else {
			EbookConfig.getInstance().loadLegacy(this.settings);
		}
		
		// Añadir el tamaño del display al mapa de tamaños
		String coordinateSystem = (String)this.settings.get("coordinateSystem");
		Object displaySize = this.settings.get("displaySize");
		// A displaySize of "1024,768" is registered as a 1024x768 size under the key "1024,768".
		// That key then replaces coordinateSystem as the source system for scaling. A value that
		// doesn't split into two parts is not registered, but it is still used as the key.
		if (displaySize != null) {
			coordinateSystem = (String)displaySize;
			String[] parts = coordinateSystem.split(",");
			if (parts.length == 2) {
				CGSize size = CGSize.make(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]));
				ScreenScaler.getInstance().putSize(coordinateSystem, size);
			}
		}
		
		// Aplicar el factor de escala al engine
		ScreenScaler.getInstance().applyScaleBetween(screenFormat, coordinateSystem);
				
		mappedSettings = (HashMap<String, Object>)(this.settings.clone());
		
		return mappedSettings;
	}

	/**
	 * Builds the overlay view only on the first call and returns the same view afterwards. The
	 * context is updated on every call. The asserts expect startEngine to have set the screen
	 * format and data path.
	 */
	public InfoFrameLayout createOverlayView(Context context) {
		assert systemName != null : "system can't be nil";
		assert dataPath != null : "path can't be nil";
		InfoFrameLayout aux = null;
		if (overlayView == null) {
			aux = new InfoFrameLayout(context) {
				@Override
				protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
					super.onLayout(changed, left, top, right, bottom);
					layoutDone = true;
				}
			};
		}
		this.context = context;

		if (aux != null) {
			overlayView = aux;
		} else {
			aux = overlayView;
		}
		return aux;
	}

	/**
	 * Sets only the paths and storage location, without loading settings, then forwards the paths
	 * to ResourceFacade.
	 */
	public void setup (Context context, String name, String path, String assets, String skin, String mainPlist, ResourceLocation filesFrom) {
		TouchyEngine.getInstance().context = context;
		TouchyEngine.getInstance().storage = filesFrom;
		TouchyEngine.getInstance().gameName = name;
		TouchyEngine.getInstance().dataPath = path;
		TouchyEngine.getInstance().assetDir = assets;
		TouchyEngine.getInstance().skinDir = skin;
		TouchyEngine.getInstance().mainPlistName = mainPlist;
		
		TouchyEngine.getInstance().applyPaths();
	}
	
	/**
	 * Forces landscape, then starts or resumes the engine through applyConfiguration.
	 */
	public void setDefaultOrientation() throws IOException{
		Configuration config = new Configuration();
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		this.applyConfiguration(config);
	}
	
	/**
	 * Orientation must reach the director before resumeOrStart attaches the view and loads scenes.
	 */
	public void applyConfiguration (Configuration newConfig) throws IOException {
		notifyConfigurationChanged(newConfig);
		resumeOrStart();
	}
	
	public void notifyConfigurationChanged(Configuration newConfig) {
		DirectorManager.getInstance().setOrientation(newConfig);
	}
	
	public void pause() { 
		DirectorManager.getInstance().pause2();
		paused = true;
	}
	
	public void resume() { 
		DirectorManager.getInstance().resume2();
		paused = false;
	}	
	
	/**
	 * Returns the navigator's current scene index, or null when the scene host is not a
	 * SceneNavigator.
	 */
	public Integer getMusicVolume () {
		Integer result = null;
		if (ResourceFacade.sceneHost instanceof SceneNavigator)
			result = ((SceneNavigator)ResourceFacade.sceneHost).getCurrentIndex();
		return result;
	}
	
	/**
	 * Switches to the scene at the given index with a 0.5 s transition; does nothing for other
	 * host types.
	 */
	public void setMusicVolume (Integer volume) {
		if (ResourceFacade.sceneHost instanceof SceneNavigator)
			((SceneNavigator)ResourceFacade.sceneHost).changeSceneByIndex(volume, null, 0.5f);
	}
	
	/**
	 * Moves to the next page with a 0.5 s transition; does nothing unless the host is a
	 * SceneNavigator.
	 */
	public void fadeInMusic() {
		if (ResourceFacade.sceneHost instanceof SceneNavigator)
			((SceneNavigator)ResourceFacade.sceneHost).nextPage(null, 0.5f);
	}
	
	/**
	 * Moves to the previous page with a 0.5 s transition; does nothing unless the host is a
	 * SceneNavigator.
	 */
	public void fadeOutMusic() {
		if (ResourceFacade.sceneHost instanceof SceneNavigator)
			((SceneNavigator)ResourceFacade.sceneHost).previousPage(null, 0.5f);
	}
	
	/**
	 * Unlike the methods above, these two don't check the host, so they need a non-null sceneHost.
	 */
	public String getMusicName() {
		return ResourceFacade.sceneHost.getCurrentSceneName();
	}
	
	public String getMusicPath() {
		return ResourceFacade.sceneHost.getStartScene();
	}
	
	/**
	 * Switches to the scene with the given name, with a 0.5 s transition; does nothing for other
	 * host types.
	 */
	public void playMusicFile (String musicName) {
		if (ResourceFacade.sceneHost instanceof SceneNavigator)
			((SceneNavigator)ResourceFacade.sceneHost).changeSceneByName(musicName, null, 0.5f);
	}
	
	/**
	 * Returns the navigator's scene names, or null for other host types.
	 */
	public List<String> getMusicList() {
		List<String> result = null;
		if (ResourceFacade.sceneHost instanceof SceneNavigator)
			result = ((SceneNavigator)ResourceFacade.sceneHost).getSceneNames();
		return result;
	}
	
	public void setSoundEffectsEnabled (Boolean flag) {
		TBMSoundManager.sharedSoundManager().setFxsEnabled(flag);
	}
	
	public Boolean isSoundEffectsEnabled() {
		return TBMSoundManager.sharedSoundManager().isFxsEnabled();
	}
	
	public void preloadResources(List<String> names, ResourceType fxsVsMusic) {
		ResourceFacade.getInstance().setResourceNames(names, fxsVsMusic);
	}
	
	public void destroy() {
		this.shutdown(true);
	}
	
	/**
	 * Resets the engine's managers and factories, then the cocos2d singletons, then clears the
	 * scheduler. With clearSettings the map's contents are emptied as well as dropped, so anyone
	 * still holding the same reference sees an empty map.
	 */
	public void shutdown(boolean clearSettings) { 
		paused = false;
		initialized = false;
		DirectorManager.getInstance().purgeSpriteFrames();
		if (settings != null) {
			if (clearSettings)
				settings.clear();
			settings = null;
		}
		ResourceFacade.reset();
		DirectorManager.end();
		SceneManager.reset(clearSettings);
		SceneLoader.releaseAll(clearSettings);
		ScreenScaler.resetInstance();
		TouchManager.reset();
		ActionFactory.clearInstance();
		ActorFactory.clearInstance();
		NodeFactory.clearInstance();
		SceneFactory.resetInstance();
		TouchManager.reset();
		InputHolder.reset();
		PageNavigationActor.resetButtonImages();
		SceneLoader.reset();
		TBMSoundManager.end();
		ActorManager.resetInstance();
		
		CCDirector.destroy();
		CCActionManager.destroy();
		CCKeyDispatcher.destroy();
		CCTouchDispatcher.destroy();
		CCSprite.destroy();
		
		GLResourceHelper.destroy();
		PoolHolder.destroy();
		CGPoint.destroy();
		CGRect.destroy();
		MathLib.destroy();
		TextBuilder.destroy();
		BufferProvider.destroy();
		CCFormatter.destroy();
		PlistParser.destroy();
		Cocos2D.destroy();
		
		
		
		CCScheduler.purgeSharedScheduler();
		
		// Drop the singleton so that getInstance() creates a new engine.
		instance = null;
		activity = null;
	}
	
	public void suspend() {
		DirectorManager.getInstance().purgeSpriteFrames();		
	}

	/**
	 * The first call loads settings if needed, attaches the overlay view to the director and loads
	 * the scenes. Later calls only resume, and only if the engine was paused. createOverlayView
	 * should run before, or a null view is attached.
	 */
	public void resumeOrStart() throws IOException {
		if (! initialized) {
			if (settings == null)
				settings = loadPlist(mainPlistName, storage);
			initialized = true;
			
			Log.i(TouchyEngine.class.getSimpleName(), "Engine version " + AppConstants.engineVersion);
			Log.i(TouchyEngine.class.getSimpleName(), "Engine alias " + AppConstants.codename);
			
			DirectorManager director = DirectorManager.getInstance();
			director.attachView(overlayView);
			director.setDebugFlag(fontFlag);
			
			loadScenes(settings);
		} else if (paused) {
			resume();
		}
	}

	/**
	 * Installs the SceneManager as the scene host if none is set. The same settings go to
	 * SceneLoader before the host loads them.
	 */
	public void loadScenes(HashMap<String, Object> settings) {
		SceneLoader sceneLoader = SceneLoader.getInstance();
		if(ResourceFacade.sceneHost == null){
			ResourceFacade.sceneHost = SceneManager.getInstance();
		}
		HashMap<String, Object> scenesMap = (HashMap<String, Object>)settings.get("scenes");
		sceneLoader.setData(settings);
		ResourceFacade.sceneHost.load(settings);
		
	}
	
	/**
	 * Carga las propiedades y comprueba la versión del motor
	 * @param settings Las propiedades obtenidas del plist del ebook
	 * @return <code>true</code> si la versión es compatible; <code>false</code> si no lo es
	 * @throws IOException Propagado desde la carga del plist
	 */
	public Boolean launch (HashMap<String, Object> settings) throws IOException {
		Boolean result = true;
		loadSettings(settings);
		
		// Books whose settings set fromBuilder are checked against bookVersion; all others are
		// checked against engineVersion.
		String versionString = AppConstants.engineVersion;
		Object aux = getSettings().get("fromBuilder");
		if (aux != null) {
			fromBuilder = (Boolean)aux;
			if (fromBuilder)
				versionString = AppConstants.bookVersion;
		} else {
			fromBuilder = false;
		}
		result = checkVersion(versionString);
		return result;
	}
	
	/**
	 * Reads motorVersion from the current settings, so launch must have loaded them first. A
	 * missing key makes the split below throw a NullPointerException.
	 */
	private static Boolean checkVersion (String minVersionString) {
		String currentVersionString = (String)TouchyEngine.getInstance().getSettings().get("motorVersion");
		return isVersionAtLeast(minVersionString, currentVersionString);
	}
	
	/**
	 * Both strings are padded to three parts, but only the first two are compared. The result is
	 * false only if a part of the first string is smaller before any part is larger. For example,
	 * "2.1" against "2.3" gives false, "3.0" against "2.9" gives true, and "1.2.0" against "1.2.9"
	 * gives true. A part that is not a number throws NumberFormatException.
	 */
	public static Boolean isVersionAtLeast (String toCheckString, String thanString) {
		Boolean result = true;
		List<String> toCheckParts = new ArrayList<String>(Arrays.asList(toCheckString.split("\\.")));
		List<String> thanParts = new ArrayList<String>(Arrays.asList(thanString.split("\\.")));
		
		while (toCheckParts.size() < 3)
			toCheckParts.add("0");
		while (thanParts.size() < 3)
			thanParts.add("0");
		
		for (int i = 0; i < 2; i++) {
			Integer toCheckPart = Integer.parseInt(toCheckParts.get(i));
			Integer thanPart = Integer.parseInt(thanParts.get(i));
			if (toCheckPart < thanPart) {
				result = false;
				break;
			}
			// a higher part already decides the comparison
			if (toCheckPart > thanPart)
				break;
		}
		
		return result;
	}

	/**
	 * Pasa a la clase ResourceFacade los nombres de los directorios
	 */
	protected void applyPaths() {
		ResourceFacade.getInstance().setAssetsPrefix(gameName, dataPath);
		ResourceFacade.getInstance().setExternalFolder(assetDir, skinDir);
	}
	
	/**
	 * Carga el plist si no lo estaba ya
	 * @param settings El mapa con las propiedades si ya se había cargado de otra forma
	 * @throws IOException
	 */
	protected void loadSettings (HashMap<String, Object> settings) throws IOException {
		// Caso 1, el plist principal ya ha sido cargado y no se ha pasado un mapa de propiedades.
		// Caso 2, el plist principal ya ha sido cargado y es identico al actual.
		// Caso 3, el plist principal acaba de ser cargado y aún hay que cargar el 
		// resto de propiedades.
		
		// destruir el mapa que se tenga si no se pasa uno nuevo o si el nuevo es distinto
		if (settings == null || (this.settings != null && !this.settings.equals(settings))) {
			// A null argument drops the stored map, so the branch below reloads the main plist.
			this.settings = null;
		}
		if (settings != null) {
			// Unlike startEngine, a passed map is used on its own, cloned, without merging it over
			// the plist.
			this.settings = (HashMap<String, Object>)settings.clone();
		} else if (this.settings == null) {
			this.settings = loadPlist(mainPlistName, storage);
		} 
		
	}
	
	/**
	 * Extrae el mapa de propiedades del plist
	 */
	public HashMap<String, Object> loadPlist(String plistPath, ResourceLocation resourceType) throws IOException {
		InputStream stream = null;
		HashMap<String, Object> properties = null;
		
		try {
			// If the first open throws, ".plist" in the name is replaced by ".mp3" and the open is
			// tried again. An exception from that second try propagates. A null stream leaves the
			// result null.
			stream = openStream(plistPath, resourceType);
		} catch (IOException e) {
			plistPath = plistPath.replace(".plist", ".mp3");
			stream = openStream(plistPath, resourceType);
		}
		if (stream != null) {
			properties = PlistParser.parse(stream);
		}
		
		return properties;
	}
	
	private InputStream openStream (String streamPath, ResourceLocation resourceType) throws IOException {
		InputStream stream = null;
		
		// Each location tries its own source first and falls back to a raw resource of the same
		// base name. If that raw resource is also absent, the original exception is rethrown.
		// In_resources tries raw only and returns null when nothing is found.
		switch (resourceType) {
		case In_assets: 
		{
			try {
				stream = openAssetStream(streamPath);
			} catch (IOException e) {
				stream = openRawStream(streamPath);
				if (null == stream)
					throw e;
			}	
		} 
		break;
		case In_external_storage: 
		{
			try {
				stream = openExternalStream(streamPath);
			} catch (IOException e) {
				stream = openRawStream(streamPath);
				if (null == stream)
					throw e;
			}	
		} 
		break;
		case In_expansion_files:
		{
			try {
				stream = openExpansionStream(streamPath);
			} catch (IOException e) {
				stream = openRawStream(streamPath);
				if (null == stream)
					throw e;
			}	
		}
		break;
		case In_resources: 
		{
			try {
				stream = openRawStream(streamPath);
			} catch (IOException e) {
				throw e;
			}
		}
		break;
		}

		return stream;
	}
	
	private InputStream openAssetStream (String plistName) throws IOException {
		InputStream stream = null;
		ResourceFacade facade = ResourceFacade.getInstance();

		// The path is the ResourceFacade assets prefix set by applyPaths, followed by the file
		// name.
		stream = context.getAssets().open(facade.getAssetsPath() + plistName);
		return stream;
	}
	
	private InputStream openExternalStream (String plistName) throws IOException {
		InputStream stream = null;

		ResourceFacade facade = ResourceFacade.getInstance();
		String filePath = facade.getExternalPath() + plistName;
    	Logger.logInfo(this.getClass().getSimpleName(), "DATA PATH: " + filePath);
		File sdcard = Environment.getExternalStorageDirectory();
	    // The path is resolved relative to the external storage root, not the app's own directory.
	    File file = new File(sdcard, filePath);
	    stream = new BufferedInputStream(new FileInputStream(file));

	    return stream;
	}
	
	private InputStream openRawStream (String plistName) throws IOException {
		InputStream stream = null;
		
		// The lookup uses the text before the first dot, so "metadata.plist" becomes the raw
		// resource "metadata". An id of 0 means no such resource and leads to a null return.
		int id = context.getResources().getIdentifier(plistName.split("\\.")[0], "raw", context.getPackageName());
		if (0 != id) {
			stream = context.getResources().openRawResource(id);
		}
		return stream;
	}
	
	private InputStream openExpansionStream (String plistName) throws IOException {
		Logger.logInfo(this.getClass().getSimpleName(), "DATA PATH: " + plistName);
		return ExpansionFileReader.INSTANCE.openFromExpansion(context, plistName);
	}
	
	
	
	/** Criterio de elección de escena tras reinicio */
	public void handleSceneRestart() {
		if (null != ResourceFacade.sceneHost) {
			SceneActor sceneToReload = ResourceFacade.sceneHost.getCurrentScene();
			if (null != sceneToReload) {
				if (sceneToReload instanceof PuzzleScene) {
					ResourceFacade.sceneHost.reloadCurrent();
				} else if (sceneToReload instanceof DrawingController) {
					SceneManager.getInstance().goFirstScene();
				}
			}
		}
	}
	
	public CustomActionHandler getPackLoader() {
		return packLoader;
	}

	public void setPackLoader(CustomActionHandler packLoader) {
		this.packLoader = packLoader;
	}
	
	public Boolean getLayoutDone() {
		return layoutDone;
	}

	public InfoFrameLayout getOverlayView() {
		return overlayView;
	}
	
	public boolean getHasCustomFormat(){
		return this.hasCustomFormat;
	}

	public HashMap<String, Object> getSettings() {
		return settings;
	}
	
	public ResourceLocation getStorage() {
		return storage;
	}

	public Context getContext() {
		return context;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public String getSystemName() {
		return systemName;
	}

	private static final Class<?>[] gameClasses = {
		PuzzleScene.class,
		DrawingController.class
	};
	
	
	
	public boolean getFastMode() {
		return this.fastMode;
	}
	
	/**
	 * Set only by launch; before launch has run, the null Boolean makes this unboxing throw.
	 */
	public boolean getFromBuilder() {
		return this.fromBuilder;
	}
	
	
}
