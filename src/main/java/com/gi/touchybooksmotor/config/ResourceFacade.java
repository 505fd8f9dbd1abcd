/*
 * Resolves resource names to paths across assets, external storage, expansion files and drawable
 * resources, and checks whether they exist. Per-type folder lists set through setResourceNames
 * drive resolveResourcePath, which prefers a match inside the folder named by assetsPath or
 * externalPath. It also answers version-based compatibility checks from EbookConfig and switches
 * voices in the sound manager with the read mode. It keeps static registries of the scene host,
 * actor factories and scene factories, which reset clears along with the singleton.
 */
package com.gi.touchybooksmotor.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.gi.expansionfileslibrary.cache.ExpansionFileReader;
import com.gi.touchybooksmotor.facade.FacadeTypes.ReadMode;
import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceLocation;
import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceType;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.managers.ActorFactory;
import com.gi.touchybooksmotor.managers.SceneFactory;
import com.gi.touchybooksmotor.managers.SceneHost;
import com.gi.touchybooksmotor.managers.TBMSoundManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unused")
public class ResourceFacade implements CompatibilityChecks {
	
	/**
	 * Created by the private constructor, so these lists are non-null only after getInstance has
	 * run and until reset; the builder SceneFactory consults sceneFactories in order for unknown
	 * scene types.
	 */
	public static SceneHost sceneHost;
	public static List<ActorFactory> listeners;
	public static List<SceneFactory> sceneFactories;
	
	public static boolean debugMode = false;
	
	private String assetsPrefix = "";
	private String externalFolder = ".TouchyBooks/";
	
	private List<String> imageNames;
	private List<String> soundNames;
	private List<String> dataNames;
	
	/**
	 * Set from the fields above at construction, so assetsPath starts as "" and externalPath as
	 * ".TouchyBooks/". They name the preferred folder: a candidate folder counts as preferred when
	 * this string contains it, or when this string is empty or null.
	 */
	private String assetsPath = assetsPrefix;
	private String externalPath = externalFolder;
	
	private ReadMode readMode = ReadMode.TBMFacadeReadModeForMe;
	
	private boolean enabled = true;
	
	private static ResourceFacade instance = null;
	
	public static ResourceFacade getInstance() {
		if (instance == null) {
			instance = new ResourceFacade();
		}
		return instance;
	}
	
	private ResourceFacade() {
		listeners = new ArrayList<ActorFactory>();
		sceneFactories = new ArrayList<SceneFactory>();
	}
	
	public String getPath(String name) {
		return this.getPathInFolder(name, "");
	}
	
	public String getPathInFolder(String name, String folder) {
		return this.getPathInStorage(name, folder, TouchyEngine.getInstance().getStorage());
	}
	
	public String getPathInStorage(String name, String folder, ResourceLocation storage) {
		return this.buildPath(name, folder, storage, true);
	}
	
	/**
	 * Joins parts by plain concatenation, so prefixes and folders need their own trailing '/'.
	 * With prefix "book/", folder "images/" and name "a.png", assets give "book/images/a.png", or
	 * "images/a.png" when hasToAppendFolder is false; external storage prepends the storage root
	 * and externalPath; expansion files and resources use folder + name only.
	 */
	public String buildPath(String name, String folder, ResourceLocation storage, boolean hasToAppendFolder) {
		String result = null;
		
		switch (storage) {
			case In_assets:
				if (hasToAppendFolder)
					result = this.assetsPrefix + folder + name;
				else
					result = folder + name;
				break;
			case In_external_storage:
				result = this.externalStoragePath(this.externalPath) + folder + name;
				break;
			case In_expansion_files:
				result = folder + name;
				break;
			case In_resources:
				result = folder + name;
				break;
			default:
				break;
		}
		
		return result;
	}
	
	/**
	 * Compares the ebook's engine version number with fixed thresholds; the config must hold an
	 * engine version, since a null number throws on floatValue. For "1.11" (11100):
	 * InteractionBoxes1_0 and DispatchTouchByActorName are false (above 10000),
	 * AddActorsOrderedByName is false (between 10000 and 15000) and ShowHighlight is true (at
	 * least 10800).
	 */
	public boolean checkCompatibility(Check check) {
		boolean result = true;
		
		Float engineInEbookNumber = EbookConfig.getInstance().getEngineVersionNumber();
		
		switch (check) {
			case TBMCompatibilityCheckInteractionBoxes1_0:
				Float lastSupportVersion = EbookConfig.getInstance().parseVersion("1.0");
				result = engineInEbookNumber.floatValue() <= lastSupportVersion.floatValue();
				break;
			case TBMCompatibilityCheckAddActorsOrderedByName:
				Float firstSupportVersion = EbookConfig.getInstance().parseVersion("1.0");
				Float lastNoSupportVersion = EbookConfig.getInstance().parseVersion("1.5");
				result = (engineInEbookNumber.floatValue() <= firstSupportVersion.floatValue()) ||
						 (engineInEbookNumber.floatValue() >= lastNoSupportVersion.floatValue());
				break;
			case TBMCompatibilityCheckDispatchTouchByActorName:
				Float lastSupportVersions = EbookConfig.getInstance().parseVersion("1.0");
				result = engineInEbookNumber.floatValue() <= lastSupportVersions.floatValue();
				break;
			case TBMCompatibilityCheckShowHighlight:
				// EbookConfig.instance is already set here because getInstance was called above.
				Float firstSupportVerion = EbookConfig.instance.parseVersion("1.8");
				result = engineInEbookNumber.floatValue() >= firstSupportVerion.floatValue();
				break;
			default:
				result = false;
				break;
		}
		
		return result;
	}
	
	public String getResourcePath(String name, ResourceType type) {
		return this.resolveResourcePath(name, type, TouchyEngine.getInstance().getStorage(), true);
	}
	
	public String getResourcePathIn(String name, ResourceType type, ResourceLocation storage) {
		return this.resolveResourcePath(name, type, storage, true);
	}
	
	public String getResourcePathChecked(String name, ResourceType type, boolean check) {
		return this.resolveResourcePath(name, type, TouchyEngine.getInstance().getStorage(), check);
	}
	
	/**
	 * Tries each folder listed for the type, in order, and returns the first existing path whose
	 * folder is preferred; expansion and resource storage accept any existing match. Otherwise it
	 * returns the last existing non-preferred match, else getPath(name) in the engine's current
	 * storage when check is true, or null when it is false. With no folder list for the type,
	 * getPath(name) is returned whatever check is.
	 */
	public String resolveResourcePath(String name, ResourceType type, ResourceLocation storage, boolean check) {
		
		String result = null;
		
		// Fallback returned when no folder gives a preferred match
		String definitePath = null;
		
		if (check)
			definitePath = this.getPath(name);
		
		List<String> folders = null;
		
		switch (type) {
			case TBMFacadeResourceTypeImage:
				folders = this.imageNames;
				break;
			case TBMFacadeResourceTypeSound:
				folders = this.soundNames;
				break;
			case TBMFacadeResourceTypeData:
				folders = this.dataNames;
				break;
			default:
				break;
		}
		
		if (folders != null) {
			Iterator it = folders.iterator();
			
			while (it.hasNext()) {
				String f = (String)it.next();
				
				result = this.getPathInStorage(name, f, storage);
				
				// With assetsPath "book/hd/", prefix "book/" and folders ["sd/", "hd/"],
				// "book/sd/a.png" exists but "sd/" is not in assetsPath, so it is kept aside;
				// "book/hd/a.png" exists and is returned.
				if (this.exists(result, storage)) {
					
					if (storage == ResourceLocation.In_assets) {
						if (this.assetsPath == null || this.assetsPath.equals("") || this.assetsPath.contains(f))
							return result;
					}
					else if (storage == ResourceLocation.In_external_storage) {
						if (this.externalPath == null || this.externalPath.equals("") || this.externalPath.contains(f))
							return result;
					}
					else
						return result;
				}
				else {
					// Only asset storage gets a second try without the prefix; other storages skip
					// a missing path and keep the earlier fallback.
					if (storage != ResourceLocation.In_assets)
						continue;
					result = this.buildPath(name, f, storage, false);
					if (!this.exists(result, storage))
						continue;
					if (this.assetsPath == null || this.assetsPath.equals("") || this.assetsPath.contains(f))
						return result;
				}
				// Found outside the preferred folder: keep it as fallback
				definitePath = result;
			}
			result = definitePath;
		}
		else
			result = this.getPath(name);
		
		return result;
	}
	
	@SuppressWarnings("resource")
	public boolean exists(String pathName, ResourceLocation storage) {
		boolean result = false;
		
		if (pathName != null) {
			switch (storage) {
				case In_assets:
					InputStream is = null;
					try {
						AssetManager manager = TouchyEngine.getInstance().getOverlayView().getContext().getAssets();
						is = manager.open(pathName);
						result = is != null;
						is.close();
					}
					catch (Exception e) {
						try {
							if (is != null)
								is.close();
						}
						catch (IOException e1) {
							e1.printStackTrace();
						}
					}
					break;
				case In_external_storage:
					
					File file = new File(pathName);
					result = file.exists();
					
					break;
				case In_expansion_files:
					
					try {
						
						InputStream expansionStream = ExpansionFileReader.INSTANCE.openFromExpansion(TouchyEngine.getInstance().getActivity(), pathName);
						result = expansionStream != null;
						if (expansionStream != null)
							expansionStream.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
					
					break;
				case In_resources:
					Context context = TouchyEngine.getInstance().getOverlayView().getContext().getApplicationContext();
					// Resources are found by the drawable name before the first dot: "page1.png"
					// looks up "page1", and an id of 0 means no such drawable.
					String resourceName = pathName.split("\\.")[0];
					int idDef = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
					result = idDef != 0;
					break;
				default:
					break;
			}
		}
		
		return result;
	}
	
	/**
	 * Like exists but for folders: an asset folder counts only when it lists at least one entry;
	 * expansion folders are probed with a trailing separator.
	 */
	public boolean hasFiles(String path, ResourceLocation storage) {
		// An external path counts when it exists at all, as file or folder; resources use the same
		// drawable lookup as exists.
		boolean result = false;
		
		if (path != null) {
			switch (storage) {
				case In_assets:
					
					try {
						AssetManager manager = TouchyEngine.getInstance().getOverlayView().getContext().getAssets();
						String [] names = manager.list(path);
						result = names != null && names.length > 0;
					}
					catch (Exception e) {}
					break;
					
				case In_external_storage:
					
					File file = new File(path);
					result = file.exists();
					
					break;
					
				case In_expansion_files:
					
					try {
						
						result = ExpansionFileReader.INSTANCE.openFromExpansion(TouchyEngine.getInstance().getActivity(), path + File.separator) != null;
					}
					catch (IOException e) {
						e.printStackTrace();
					}
					
					break;
					
				case In_resources:
					
					Context context = TouchyEngine.getInstance().getOverlayView().getContext().getApplicationContext();
					String resourceName = path.split("\\.")[0];
					int idDef = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
					result = idDef != 0;
					break;
					
				default:
					break;
			}
		}
		
		return result;
	}
	
	/**
	 * Keeps the caller's list object itself, so later edits to it change resolution; names must be
	 * non-null, and an equal list leaves the stored reference unchanged.
	 */
	public void setResourceNames(List<String> names, ResourceType type) {
		switch (type) {
			case TBMFacadeResourceTypeImage:
				if (!names.equals(this.imageNames))
					this.imageNames = names;
				break;
			case TBMFacadeResourceTypeSound:
				if (!names.equals(this.soundNames))
					this.soundNames = names;
				break;
			case TBMFacadeResourceTypeData:
				if (!names.equals(this.dataNames))
					this.dataNames = names;
				break;
			default:
				break;
		}
	}
	
	/**
	 * Adds the extension only when name has no dot: "page" with "png" gives "page.png", while
	 * "page.jpg" is returned as is.
	 */
	public String withExtension(String name, String extension) {
		String result = name;
		
		String[] components = name.split("\\.");
		if (components.length == 1)
			result = name + "." + extension;
		
		return result;
	}
	
	/**
	 * Until the next getInstance, listeners and sceneFactories are null.
	 */
	public static void reset() {
		sceneHost = null;
		listeners = null;
		sceneFactories = null;
		instance = null;
	}
	
	/**
	 * Replaces everything after the last dot: "a.b.png" with "jpg" gives "a.b.jpg"; a name without
	 * a dot makes substring(0, -1) throw StringIndexOutOfBoundsException.
	 */
	public String replaceExtension(String name, String extension) {
		String result = name;
		
		int extensionPos = name.lastIndexOf(".");
		result = (name.substring(0, extensionPos)) + "." + extension;
		
		return result;
	}
	
	/**
	 * A null prefix becomes ""; assetsPath is recomputed, so "book/" and "hd/" give "book/hd/".
	 */
	public void setAssetsPrefix(String prefix, String defaultPath) {
		this.assetsPrefix = prefix == null ? "" : prefix;
		
		this.assetsPath = this.assetsPrefix + defaultPath;
	}
	
	/**
	 * A null folder name falls back to ".TouchyBooks/"; externalPath becomes the folder plus
	 * defaultPath.
	 */
	public void setExternalFolder(String folderName, String defaultPath) {
		this.externalFolder = folderName == null ? ".TouchyBooks/" : folderName;
		
		this.externalPath = this.externalFolder + defaultPath;
	}
	
	/**
	 * Returns the storage root plus "/" plus folder only when storage is mounted read-write;
	 * read-only or unmounted storage logs an error and yields "", so buildPath then starts at the
	 * folder.
	 */
	private String externalStoragePath(String folder) {
		
		String state = Environment.getExternalStorageState();
		
		String path = "";
		
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			path = Environment.getExternalStorageDirectory() + "/" + folder;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			Log.e(ResourceFacade.class.getSimpleName(), "Montado el external storage pero solo con modo lectura");
		} else {
			Log.e(ResourceFacade.class.getSimpleName(), "No montado el external storage");
		}
		
		return path;
	}
	
	public String getAssetsPath() {
		return this.assetsPath;
	}
	
	public String getExternalPath() {
		return this.externalPath;
	}
	
	public ReadMode getReadMode() {
		return this.readMode;
	}
	
	/**
	 * Reading by oneself turns voices off in the sound manager and any other mode turns them on;
	 * null is stored without touching the sound manager.
	 */
	public void setReadMode(ReadMode mode) {
		if (mode != null) {
			switch (mode) {
				case TBMFacadeReadModeMyself:
					TBMSoundManager.sharedSoundManager().setVoicesEnabled(false);
					break;
				default:
					TBMSoundManager.sharedSoundManager().setVoicesEnabled(true);
					break;
			}
		}
		this.readMode = mode;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
