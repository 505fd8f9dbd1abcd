/*
 * Builds a scene's actors and actions from a nested map tree held by a process-wide singleton.
 * setData splits the root map into scenes, games, globalAnimations and globalActors, and must run
 * before any lookup. createActor then makes the scene actor, and loadScene fills it in a fixed
 * order: sprite sheets first, then the actor tree through addActors, then the scene's own action
 * map and actions. Actor entries naming importDefinition are merged with a global actor
 * definition, and "import_animation:" strings inside action lists are expanded inline from the
 * global animations. releaseAll drops the data, resets the related factories and the actor
 * manager, and clears the singleton.
 */
package com.gi.touchybooksmotor.scene;

import android.util.Log;

import com.gi.androidutilities.logging.Logger;
import com.gi.touchybooksmotor.facade.FacadeTypes.ReadMode;
import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.actors.SceneActor;
import com.gi.touchybooksmotor.builder.ActionFactory;
import com.gi.touchybooksmotor.builder.ActorFactory;
import com.gi.touchybooksmotor.builder.SceneFactory;
import com.gi.touchybooksmotor.config.AppConstants;
import com.gi.touchybooksmotor.config.CompatibilityChecks.Check;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.managers.ActorManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SceneLoader {

    /**
     * Only logs; every map field stays null until setData is called.
     */
    public SceneLoader() {
        Logger.logInfo(SceneLoader.class.getSimpleName(),
                "Initializing singleton instance");
    }

    /**
     * Created lazily by getInstance and set back to null by releaseAll, so the next getInstance
     * builds a fresh, empty loader.
     */
    private static SceneLoader instance = null;

    /**
     * Root map given to setData; it is compared by identity there, so passing the same map object
     * again does not re-read the sub-maps.
     */
    private HashMap<String, Object> data;

    /**
     * Scene definitions by name; getSceneMap searches these before games.
     */
    private HashMap<String, Object> scenes;

    /**
     * Definitions by name that getSceneMap uses when a name is absent from scenes.
     */
    private HashMap<String, Object> games;

    /**
     * Action lists by name, pulled in by "import_animation:" entries in addActions.
     */
    private HashMap<String, Object> globalAnimations;

    /**
     * Actor definitions by name that addActors merges into entries carrying importDefinition.
     */
    private HashMap<String, Object> globalActors;

    /**
     * After releaseAll nulls the instance, the next call yields a loader with no data, which needs
     * setData again.
     */
    public static SceneLoader getInstance() {
        if (instance == null) {
            instance = new SceneLoader();
        }
        return instance;
    }

    /**
     * Only creates the scene actor from its definition map; its children and actions are added
     * later by loadScene.
     */
    public SceneActor createActor(String sceneName) {
        return SceneFactory.getInstance().createScene(sceneName,
                getSceneMap(sceneName));
    }

    /**
     * Fills a scene that was already created; its definition is found again by the scene's name,
     * and the elapsed milliseconds are logged.
     */
    public void loadScene(SceneActor scene) {
        Calendar c0 = Calendar.getInstance();

        HashMap<String, Object> sceneData = getSceneData(scene);

        ArrayList<HashMap<String, Object>> spriteSheets = (ArrayList<HashMap<String, Object>>) sceneData
                .get("spriteSheets");
        HashMap<String, Object> actorsMap = (HashMap<String, Object>) sceneData
                .get("sprites");
        HashMap<String, Object> animationsMap = (HashMap<String, Object>) sceneData
                .get("animations");
        HashMap<String, Object> managedTexts = (HashMap<String, Object>) sceneData
                .get("managedTexts");

        // The managed texts reach ActorManager before any actor is added, and both addActors and
        // addActions later query ActorManager.isManaged for each actor.
        ActorManager.getInstance().setParams(managedTexts);

        // Sheets go in before actors because addActors looks up an actor's spriteSheet by name on
        // the scene.
        addSpriteSheets(spriteSheets, scene);
        addActors(actorsMap, scene);
        if (animationsMap != null) {
            // The scene's action map is built from every key, while the loop below adds actions
            // only for some keys.
            registerActions(scene, animationsMap);
            for (String key : animationsMap.keySet()) {
                // An "autoplay" key is added only in autoplay read mode, an "enter" key only
                // outside it, and any other key always, with keys compared ignoring case. Example:
                // in autoplay mode with keys enter, autoplay and tap{door}, actions are added for
                // autoplay and tap{door} only.
                if ((ReadMode.TBMFacadeReadModeAutoplay == ResourceFacade
                        .getInstance().getReadMode() && key
                        .equalsIgnoreCase("autoplay"))
                        || (ReadMode.TBMFacadeReadModeAutoplay != ResourceFacade
                                .getInstance().getReadMode() && key
                                .equalsIgnoreCase("enter"))
                        || (!key.equalsIgnoreCase("autoplay") && !key
                                .equalsIgnoreCase("enter"))) {
                    addActions(key, animationsMap, scene);
                }
            }
        }

        Calendar c1 = Calendar.getInstance();

        Logger.logInfo(SceneLoader.class.getSimpleName(),
                "Loaded scene " + scene.getName()
                        + ", operation time "
                        + (c1.getTimeInMillis() - c0.getTimeInMillis())
                        + " ms");
    }

    /**
     * Removes every "import_animation:" occurrence from the key and looks the rest up in
     * globalAnimations. It throws NullPointerException if setData supplied no globalAnimations.
     */
    public HashMap<String, Object> getImportedDefinition(String key) {
        key = key.replace("import_animation:", "");
        return (HashMap<String, Object>) globalAnimations.get(key);
    }

    public HashMap<String, Object> getSceneData(SceneActor scene) {
        return getSceneMap(scene.getName());
    }

    /**
     * Looks in scenes first and falls back to games, so a name present in both resolves to the
     * scene entry. The assert fires only when assertions are enabled; otherwise a missing name
     * returns null.
     */
    public HashMap<String, Object> getSceneMap(String name) {
        HashMap<String, Object> map = null;
        if (scenes != null) {
            map = (HashMap<String, Object>) scenes.get(name);
        }
        if (map == null) {
            if (games != null) {
                map = (HashMap<String, Object>) games.get(name);
            }
        }
        assert (map != null) : "Data for scene " + name + " not found";
        return map;
    }

    /**
     * Each sheet map is shallow-copied with clone, so the actorType key written here does not
     * change the scene data. The copy goes to the factory twice, first with actorType
     * TBMSpriteSheet and then with TBMActor. Only the second actor is added to the scene, at the
     * sheet's zIndex.
     */
    public void addSpriteSheets(
            ArrayList<HashMap<String, Object>> spriteSheets, SceneActor scene) {
        ActorFactory factory = ActorFactory.getInstance();
        if (spriteSheets != null) {
            for (HashMap<String, Object> ss : spriteSheets) {
                HashMap<String, Object> actorDef = new HashMap<String, Object>();
                actorDef = (HashMap<String, Object>) ss.clone();
                String type = "TBMSpriteSheet";
                actorDef.put("actorType", type);
                String name = (String) actorDef.get("name");
                // Here zIndex must be a numeric String. A missing, non-numeric or non-String value
                // throws, unlike addActors, which falls back to 0.
                int zIndex = Integer
                        .parseInt((String) actorDef.get("zIndex"));
                factory.createActor(name, actorDef);
                type = "TBMActor";
                actorDef.put("actorType", type);
                scene.addSpriteSheet(factory.createActor(name, actorDef),
                        zIndex);
            }
        }
    }

    /**
     * Walks one level of actor definitions and recurses into each entry's "sprites" map with the
     * new actor as parent, so the actor tree mirrors the map tree.
     */
    public void addActors(HashMap<String, Object> actors, Actor parent) {
        if (actors != null) {
            ActorFactory factory = ActorFactory.getInstance();
            Set<String> keys = actors.keySet();
            // With this compatibility check on, names are visited in sorted order through a
            // TreeSet; otherwise they follow HashMap order, which is unspecified. This order
            // decides the order of the addChild and registerActor calls.
            boolean shouldReorderAndSort = ResourceFacade
                    .getInstance()
                    .checkCompatibility(
                            Check.TBMCompatibilityCheckAddActorsOrderedByName);
            if (shouldReorderAndSort) {
                keys = new TreeSet<String>(actors.keySet());
            }
            for (String name : keys) {
                HashMap<String, Object> actorData = (HashMap<String, Object>) actors
                        .get(name);
                String importDefinitionName = (String) actorData
                        .get("importDefinition");
                // When the global definition is missing, mergeGlobalDefinition returns null and
                // the local entry is used unchanged.
                if (importDefinitionName != null) {
                    HashMap<String, Object> importedDefinition = mergeGlobalDefinition(
                            actorData, importDefinitionName);
                    if (importedDefinition != null) {
                        actorData = importedDefinition;
                    }
                }
                Actor actor = factory.createActor(name, actorData);
                String spriteSheetName = (String) actorData
                        .get("spriteSheet");
                Actor p;
                // Only direct children of a scene can be placed on a sprite sheet; nested actors
                // go under their parent even when they name one.
                if (spriteSheetName != null && parent instanceof SceneActor) {
                    p = parent.getScene().spriteSheetByName(spriteSheetName);
                } else {
                    p = parent;
                }
                // On-demand action loading stays on only when the actor imports no definition and
                // its parent loads on demand; otherwise it is forced off.
                if (importDefinitionName != null
                        || !p.getLoadActionsOnDemand()) {
                    actor.setLoadActionsOnDemand(false);
                }
                // A missing zIndex, an unparsable one or a non-String one all give 0, since the
                // ClassCastException from the cast is caught too.
                int zIndex = 0;
                if (actorData.get("zIndex") != null) {
                    try {
                        zIndex = Integer
                                .parseInt((String) actorData
                                        .get("zIndex"));
                    } catch (Exception e) {
                        zIndex = 0;
                    }
                }
                p.addChild(actor, zIndex);
                // Registration follows addChild, so the actor already has its parent when
                // ActorManager receives it.
                if (isManagedActor(actor)) {
                    ActorManager.getInstance().registerActor(actor);
                }
                HashMap<String, Object> actorAnimations = (HashMap<String, Object>) actorData
                        .get("animations");
                // With on-demand loading only the "enter" actions are built now. Otherwise every
                // key in the map is built, including non-event keys that registerActions left out
                // of the actions map.
                if (actorAnimations != null) {
                    registerActions(actor, actorAnimations);
                    if (actor.getLoadActionsOnDemand() != null
                            && actor.getLoadActionsOnDemand()) {
                        addActions("enter", actorAnimations, actor);
                    } else {
                        addAllActions(actorAnimations, actor);
                    }
                }
                if (actorData.get("sprites") != null) {
                    addActors(
                            (HashMap<String, Object>) actorData
                                    .get("sprites"),
                            actor);
                }
            }
        }
    }

    public boolean isManagedActor(Actor actor) {
        return ActorManager.getInstance().isManaged(actor.getName());
    }

    /**
     * Returns a new map holding the union of keys from both definitions: a non-null local value
     * wins and the global one fills the gaps. It returns null when globalDefName is not in
     * globalActors. Values are shared rather than copied, so later in-place edits to the lists
     * inside also reach the global definition.
     */
    public HashMap<String, Object> mergeGlobalDefinition(
            HashMap<String, Object> def, String globalDefName) {
        HashMap<String, Object> merged = null;
        HashMap<String, Object> globalDef = (HashMap<String, Object>) globalActors
                .get(globalDefName);
        if (globalDef != null) {
            // Sorted union, so merged keys are handled in name order; a key that is null in both
            // maps is still put, with a null value.
            Set<String> keys = new TreeSet<String>(globalDef.keySet());
            keys.addAll(def.keySet());
            merged = new HashMap<String, Object>(keys.size());
            for (String key : keys) {
                // Example: global animations {enter:[a], tap:[b]} with local {tap:[c]} give
                // {enter:[a], tap:[c]}; an action that is null in both is left out.
                if (key.equalsIgnoreCase("animations")) {
                    // animations are merged per action, local entries first
                    HashMap<String, Object> animsDef = (HashMap<String, Object>) def
                            .get("animations");
                    HashMap<String, Object> localDef = (HashMap<String, Object>) globalDef
                            .get("animations");
                    Set<String> newKeys = new TreeSet<String>();
                    if (animsDef != null) {
                        newKeys.addAll(animsDef.keySet());
                    }
                    if (localDef != null) {
                        newKeys.addAll(localDef.keySet());
                    }
                    HashMap<String, Object> newDef = new HashMap<String, Object>(
                            newKeys.size());
                    for (String actionKey : newKeys) {
                        Object value = null;
                        if (animsDef != null) {
                            value = animsDef.get(actionKey);
                        }
                        if (value == null && localDef != null) {
                            value = localDef.get(actionKey);
                        }
                        if (value != null) {
                            newDef.put(actionKey, value);
                        }
                    }
                    merged.put("animations", newDef);
                } else {
                    Object value = def.get(key);
                    if (value == null) {
                        value = globalDef.get(key);
                    }
                    merged.put(key, value);
                }
            }
        } else {
            Log.e(this.getClass().getSimpleName(),
                    "Global definition " + globalDefName + " not found");
        }
        return merged;
    }

    /**
     * Builds the map that the actor stores through setActionsMap, from lookup keys to the original
     * animation keys. Keys whose part before '{' is not an event name per AppConstants.isEventName
     * are left out. Example: "tap{door,window}" yields tap{door} and tap{window}, both pointing to
     * "tap{door,window}", while a plain "enter" key maps to itself.
     */
    public void registerActions(Actor actor,
            HashMap<String, Object> animationsMap) {
        Logger.logInfo(SceneLoader.class.getSimpleName(),
                "Building actions map for actor " + actor);
        Object[] animArray = animationsMap.keySet().toArray();
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0, length = animArray.length; i < length; i++) {
            String key = (String) animArray[i];
            String tapName = key.split("\\{")[0];
            if (AppConstants.isEventName(tapName)) {
                Integer length1 = key.split("\\{").length;
                if (length1 > 1) {
                    // Only the text after the last '{' is used, with every '}' stripped. Names are
                    // split on ',' as they are, so any spaces after the commas stay in the names.
                    String pckadgeName = key.split("\\{")[length1 - 1];
                    pckadgeName = pckadgeName.replaceAll("\\}", "");
                    String[] animKeysArray = pckadgeName.split(",");
                    for (int k = 0, length2 = animKeysArray.length; k < length2; k++) {
                        String animName = animKeysArray[k];
                        map.put(tapName + "{" + animName + "}", key);
                    }
                } else {
                    map.put(key, key);
                }
            }
        }
        actor.setActionsMap(map);
    }

    /**
     * Searches the scene's sprite tree breadth-first for the definition whose key equals
     * inputSprite's name and, if that definition has animations, adds the actions under key for
     * that sprite. The search stops at the first match, even when the match has no animations.
     */
    public void addActionsFromSprites(String key, SceneActor sceneActor,
            Actor inputSprite) {
        HashMap<String, Object> animations = null;
        String spriteKey = inputSprite.getName();
        HashMap<String, Object> sceneData = getSceneData(sceneActor);
        if (sceneData.get("sprites") != null) {
            // Shallow copy of the top-level sprites map, so removing and adding search entries
            // leaves the scene data intact.
            HashMap<String, Object> searchSprites = new HashMap<String, Object>(
                    (HashMap<String, Object>) sceneData
                            .get("sprites"));
            List<String> keys;
            if (searchSprites != null) {
                keys = new ArrayList<String>(searchSprites.keySet());

                // keys works as a queue. The head is examined and dropped, and the children of
                // non-matching entries are appended, so shallower definitions are checked before
                // deeper ones.
                while (keys.size() > 0) {
                    String sk = keys.get(0);
                    HashMap<String, Object> searchSpriteData = (HashMap<String, Object>) searchSprites
                            .get(sk);
                    if (searchSpriteData != null) {
                        if (sk.equals(spriteKey)) {
                            if (searchSpriteData
                                    .get("animations") != null) {
                                animations = (HashMap<String, Object>) searchSpriteData
                                        .get("animations");
                            }
                            break;
                        } else if (searchSpriteData
                                .get("sprites") != null) {
                            HashMap<String, Object> nestedSprites = (HashMap<String, Object>) searchSpriteData
                                    .get("sprites");
                            if (nestedSprites != null) {
                                Object[] objects = nestedSprites.keySet()
                                        .toArray();
                                for (int i = 0, length = objects.length; i < length; i++) {
                                    String nestedKey = (String) objects[i];
                                    // Nested entries are also put into searchSprites so that the
                                    // queue can look them up by name when their turn comes.
                                    keys.add(nestedKey);
                                    searchSprites.put(nestedKey,
                                            nestedSprites.get(nestedKey));
                                }
                            }
                        }
                    }
                    searchSprites.remove(sk);
                    keys.remove(0);
                }
            }
        }
        if (animations != null) {
            addActions(key, animations, inputSprite);
        }
    }

    /**
     * Builds one action for actionName from the list stored under that key. The whole list becomes
     * the parameters of a CCSpawn action, which is added to the actor as a one-element array. A
     * missing or empty list adds nothing.
     */
    public void addActions(String actionName,
            HashMap<String, Object> animationsMap, Actor actor) {
        boolean isManagedActor = isManagedActor(actor);
        ReadMode mode = ResourceFacade.getInstance().getReadMode();
        // For a managed actor in TBMFacadeReadModeMyself read mode, the "enter" actions are not
        // built at all.
        boolean skip = isManagedActor && actionName.equals("enter")
                && mode == ReadMode.TBMFacadeReadModeMyself;
        if (skip) {
        } else {
            ArrayList<Object> actionsArray = (ArrayList<Object>) animationsMap
                    .get(actionName);
            if (actionsArray != null) {
                Integer count = actionsArray.size();
                if (count > 0) {
                    int i = 0;
                    for (i = 0; i < count; i++) {
                        Object item = actionsArray.get(i);
                        if (item instanceof String) {
                            String strItem = (String) item;
                            // Expansion edits the list held in animationsMap in place, so the
                            // stored definition keeps the expanded items. Example: [x,
                            // "import_animation:g", y] with g = [p, q] becomes [x, p, q, y]; count
                            // goes from 3 to 4, and i returns to 1 so that p is checked next.
                            if (strItem.startsWith("import_animation:")) {
                                String importedAnimationKey = strItem
                                        .substring("import_animation:".length());
                                ArrayList<HashMap<String, Object>> importedAnimation = getGlobalAnimation(importedAnimationKey);
                                if (importedAnimation != null) {
                                    Integer childs = importedAnimation.size();
                                    int j = 0;
                                    for (j = 0; j < childs; j++) {
                                        actionsArray
                                                .add(j + i + 1,
                                                        importedAnimation
                                                                .get(j));
                                    }
                                    actionsArray.remove(i);
                                    // Growing count by childs-1 makes the loop also visit the
                                    // inserted items, so nested imports are expanded too; after
                                    // remove(i), index i holds the first inserted item, so i
                                    // steps back to revisit it.
                                    count += (childs - 1);
                                    i--;
                                } else {
                                    // An unknown import is logged and left in the list as its
                                    // string, and the loop moves on.
                                    Log.e(this.getClass().getSimpleName(),
                                            "Global animation "
                                                    + importedAnimationKey
                                                    + " not found");
                                }
                            }
                        }
                    }
                    HashMap<String, Object> actionData = new HashMap<String, Object>();
                    actionData.put("type", "CCSpawn");
                    actionData
                            .put("parameters", actionsArray);
                    GIActionWrapper action = ActionFactory.getInstance().createAction(
                            actionName, actionData, actor);
                    GIActionWrapper[] array = new GIActionWrapper[] { action };
                    actor.addActions(array, actionName);
                }
            }
        }
    }

    /**
     * Builds actions for every key of the map without the read-mode filter that loadScene applies;
     * the "enter" skip inside addActions still holds.
     */
    public void addAllActions(HashMap<String, Object> animationsMap, Actor actor) {
        Object[] animArray = animationsMap.keySet().toArray();
        for (int i = 0, length = animArray.length; i < length; i++) {
            String animKey = (String) animArray[i];
            addActions(animKey, animationsMap, actor);
        }
    }

    /**
     * Throws NullPointerException when setData supplied no globalAnimations; an unknown key
     * returns null.
     */
    public ArrayList<HashMap<String, Object>> getGlobalAnimation(String key) {
        return (ArrayList<HashMap<String, Object>>) globalAnimations.get(key);
    }

    /**
     * Skips the update only when the very same map object is passed again. Missing sub-map keys
     * leave the matching fields null, and a null argument throws once a map has been set before.
     */
    public void setData(HashMap<String, Object> data) {
        if (data != this.data) {
            this.data = data;
            this.scenes = (HashMap<String, Object>) this.data.get("scenes");
            this.games = (HashMap<String, Object>) this.data.get("games");
            this.globalAnimations = (HashMap<String, Object>) this.data
                    .get("globalAnimations");
            this.globalActors = (HashMap<String, Object>) this.data
                    .get("globalActors");
        }
    }

    /**
     * Full release, including emptying the scene definitions.
     */
    public static void reset() {
        releaseAll(true);
    }

    /**
     * With releaseScenes false, the data and scenes maps are only dropped, not emptied; games,
     * globalAnimations and globalActors are emptied either way. Emptying affects the map objects
     * the caller gave to setData, since the fields hold those same objects. getInstance creates a
     * loader if none exists, and the instance is nulled at the end, so the next getInstance starts
     * over.
     */
    public static void releaseAll(boolean releaseScenes) {
        if (getInstance().data != null) {
            if (releaseScenes) {
                getInstance().data.clear();
            }
            getInstance().data = null;
        }
        if (getInstance().scenes != null) {
            if (releaseScenes) {
                getInstance().scenes.clear();
            }
            getInstance().scenes = null;
        }
        if (getInstance().games != null) {
            getInstance().games.clear();
            getInstance().games = null;
        }
        if (getInstance().globalAnimations != null) {
            getInstance().globalAnimations.clear();
            getInstance().globalAnimations = null;
        }
        if (getInstance().globalActors != null) {
            getInstance().globalActors.clear();
            getInstance().globalActors = null;
        }
        // The actor, scene and action factories and the actor manager are reset together with the
        // loader.
        ActorFactory.clearInstance();
        SceneFactory.resetInstance();
        ActionFactory.clearInstance();
        ActorManager.resetInstance();
        instance = null;
    }

}
