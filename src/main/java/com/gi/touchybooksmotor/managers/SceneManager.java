/*
 * Runs scene navigation for a loaded book as a singleton. load reads the book config, builds the
 * page list from the sorted keys of its scenes map, then shows the start scene. Page scenes change
 * through changeScene, which empties the scene stack. Names found only in the games map are pushed
 * on a stack whose index 0 is the top, and are popped back later. Every switch goes through
 * transitionTo, which readies the outgoing scene, loads the new one with SceneLoader, reports it
 * to the pack loader and hands it to DirectorManager; page turns wait on the registered Readiness
 * locks.
 */
package com.gi.touchybooksmotor.managers;

import android.content.res.Configuration;
import android.util.Log;

import com.gi.androidutilities.logging.Logger;
import com.gi.touchybooksmotor.actors.PageNavigationActor;
import com.gi.touchybooksmotor.actors.SceneActor;
import com.gi.touchybooksmotor.actors.listeners.ActorTouchListener;
import com.gi.touchybooksmotor.config.AppConstants;
import com.gi.touchybooksmotor.config.ConfigKeys;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.facade.PathFilter;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.effects.StringUtils;
import com.gi.touchybooksmotor.managers.actions.DirectorManager;
import com.gi.touchybooksmotor.managers.readiness.Readiness;
import com.gi.touchybooksmotor.scene.SceneLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class SceneManager implements ActorTouchListener, SceneNavigator, SceneHost
{
  /**
   * Optional name filter for changeSceneByName; while null every name passes.
   */
  private PathFilter filter;

  // **************************************************************************************
  // # Static Attributes
  // **************************************************************************************
  private static SceneManager instance = null;

  // **************************************************************************************
  // # Static Methods
  // **************************************************************************************
  public static SceneManager getInstance()
  {
    if (instance == null)
    {
      instance = new SceneManager();
    }

    return instance;
  }

  // **************************************************************************************
  // # Attributes
  // **************************************************************************************
  private SceneActor currentScene;

  /**
   * Page names in sorted key order; a scene's position here is its page number, and game names
   * give -1 on lookup.
   */
  private List<String> sceneNames;

  /**
   * The config's own scenes map, not a copy, which is why reset can empty the caller's config
   * entries.
   */
  private HashMap<String, Object> sceneMap;

  /**
   * Scene shown by load; a missing or blank startScene key keeps the earlier value, and null falls
   * back to the first page.
   */
  private String startScene = null;

  /**
   * Games map from the config; a name found here but not among the pages is opened with pushScene.
   */
  private HashMap<String, Object> gameMap;

  private Configuration orientationConfig = new Configuration();

  /**
   * Readiness locks checked on every page turn; registerReadiness refuses entries equal to one
   * already held.
   */
  private List<Readiness> pageLocks;

  /**
   * Scene names with the top at index 0 and the page the stack started from at the end;
   * changeScene empties it.
   */
  private List<String> sceneStack;

  // **************************************************************************************
  // # Constructors - Singleton
  // **************************************************************************************
  public SceneManager()
  {
    super();

    this.orientationConfig.orientation = Configuration.ORIENTATION_LANDSCAPE;

    this.pageLocks = new ArrayList<Readiness>();
    this.sceneStack = new ArrayList<String>();

    filter = null;
  }

  // **************************************************************************************
  // # Public Methods
  // **************************************************************************************
  @Override
  public void load(HashMap<String, Object> bookConfig)
  {
    this.applyConfig(bookConfig);
    // Because startScene is only filled when null, a second load on the same instance keeps the
    // earlier start scene unless the new config names one; an empty scenes map makes get(0) throw.
    if (startScene == null)
    {
      startScene = sceneNames.get(0);
    }
    this.changeScene(startScene, null, -1.0f);
  }

  @Override
  public SceneActor getCurrentScene()
  {
    return this.currentScene;
  }

  @Override
  public String getCurrentSceneName()
  {
    // Throws NullPointerException before any scene has been shown.
    return this.currentScene.getName();
  }

  @Override
  public String getStartScene()
  {
    return startScene;
  }

  @Override
  public void reloadCurrent()
  {
    this.changeSceneByName(currentScene.getName(), null, -1.0f);
  }

  @Override
  public List<String> getSceneNames()
  {
    return sceneNames;
  }

  @Override
  public Integer getCurrentIndex()
  {
    // Gives -1 while a pushed game scene is showing, since games are not in sceneNames.
    return sceneNames.indexOf(currentScene.getName());
  }

  @Override
  public void changeSceneByName(String sceneName, String transitionName, Float duration)
  {
    if (filter != null ? filter.matches(sceneName) : true)

    {
      // Page names replace the scene and drop the stack, names only in the games map are pushed,
      // and any other name does nothing.
      if (sceneNames.indexOf(sceneName) != -1)
      {
        this.changeScene(sceneName, transitionName, duration);
      }
      else
      {
        if (gameMap != null && gameMap.containsKey(sceneName))
        {
          pushScene(sceneName, transitionName, duration);
        }
      }
    }
  }

  @Override
  public void changeSceneByIndex(Integer index, String transitionName, Float duration)
  {
    // Out-of-range indexes, negative ones included, are ignored.
    if (index >= 0 && index < sceneNames.size())
    {
      this.changeScene(sceneNames.get(index), transitionName, duration);
    }
  }

  @Override
  public boolean nextPage(String transitionName, Float duration)
  {
    boolean locked = false;

    for (Readiness item : pageLocks)
    {
      // Using |= instead of || runs every lock's isReady even after one says no, so each lock's
      // side effects happen on every attempt.
      locked |= !item.isReady();
    }

    if (locked)
    {
      Logger.logInfo(getClass().getSimpleName(), "Next page change locked");
    }
    else
    {
      // newIndex stays 0 when nothing is shown, when a game is showing, or on the last page: with
      // five pages and current index 4, the next page is index 0, so the book wraps to the start.
      Integer newIndex = 0;

      if (this.currentScene != null)
      {
        Integer currentIndex = sceneNames.indexOf(this.currentScene.getName());
        if (currentIndex != -1 && currentIndex < sceneNames.size() - 1)
        {
          newIndex = currentIndex + 1;
        }
      }

      this.changeScene(sceneNames.get(newIndex), transitionName, duration);
    }

    return !locked;
  }

  @Override
  public boolean previousPage(String transitionName, Float duration)
  {
    boolean locked = false;

    for (Readiness item : pageLocks)
    {
      locked |= !item.isReady();
    }

    if (locked)
      Logger.logInfo(getClass().getSimpleName(), "Prev page change locked");
    else
    {
      // From a game scene indexOf gives -1, so newIndex is -2 and nothing happens, and from the
      // first page it is -1, also doing nothing; either way the method still returns true when
      // unlocked. With no current scene the first page is shown.
      Integer newIndex = 0;

      if (this.currentScene != null)
      {
        Integer currentIndex = sceneNames.indexOf(this.currentScene.getName());
        newIndex = currentIndex - 1;
      }

      if (newIndex >= 0)
      {
        this.changeScene(sceneNames.get(newIndex), transitionName, duration);
      }
    }

    return !locked;
  }

  @Override
  public void pushScene(String sceneName, String transitionName, Float duration)
  {
    SceneActor scene = SceneLoader.getInstance().createActor(sceneName);

    if (scene != null)
    {
      // The first push records the page being left as the stack's root so popToRoot can return to
      // it; this needs a current scene.
      if (sceneStack.size() == 0)
      {
        sceneStack.add(currentScene.getName());
      }

      enterScene(scene, transitionName, duration);
    }

  }

  public void enterScene(SceneActor nextScene, String transitionName, Float duration)
  {
    // Checks the top entry so that entering the scene already on top does not stack it twice; the
    // stack must not be empty here, which pushScene ensures.
    if (!sceneStack.get(0).endsWith(nextScene.getName()))
    {
      sceneStack.add(0, nextScene.getName());
    }

    this.transitionTo(nextScene, transitionName, duration, true, false);
  }

  @Override
  public void popScene(String transitionName, Float duration)
  {

    if (sceneStack.size() > 1)
    {
      // Drops the top and rebuilds the scene now on top; with one entry or none, the stack and the
      // scene stay as they are.
      sceneStack.remove(0);

      String prevSceneName = sceneStack.get(0);

      SceneActor scene = SceneLoader.getInstance().createActor(prevSceneName);

      if (scene != null)
      {
        // isNext is true when returning, whereas entering passes false.
        this.transitionTo(scene, transitionName, duration, true, true);
      }
    }

    // The event goes out with an empty argument list even when nothing was popped.
    TouchyEngine.getInstance().getPackLoader().sendEvent("popScene", new ArrayList<>());

  }

  @Override
  public void popToRoot(String transitionName, Float duration)
  {
    Integer totalItems = sceneStack.size();

    if (totalItems > 1)
    {
      // Index 0 is the top: all entries above the root (the last one) are dropped.
      sceneStack.subList(0, totalItems - 1).clear();

      // Example: a stack of game2, game1, page3 clears indexes 0 and 1 and leaves page3, which is
      // rebuilt and shown; the root stays, so a later push does not add it again.
      String prevSceneName = sceneStack.get(0);
      SceneActor scene = SceneLoader.getInstance().createActor(prevSceneName);

      if (scene != null)
      {
        this.transitionTo(scene, transitionName, duration, true, true);
      }
    }
  }

  public void applyConfig(HashMap<String, Object> bookConfig)
  {
    /*
     * Background music
     */
    String bgMusic = (String)bookConfig.get("bgMusic");
    if (StringUtils.isNotBlank(bgMusic))
    {
      TBMSoundManager.sharedSoundManager().changeBgMusic(
          ResourceFacade.getInstance().getResourcePathChecked(bgMusic, FacadeTypes.ResourceType.TBMFacadeResourceTypeSound, false));
    }

    /*
     * Texture format
     */
    String pixelFormat = (String)bookConfig.get(ConfigKeys.kPixelFormatKey);
    if (StringUtils.isNotBlank(pixelFormat))
    {
      DirectorManager.getInstance().setTextureFormat(pixelFormat);
    }

    /*
     * Alpha Texture format
     */
    String alphaPixelFormat = (String)bookConfig.get(ConfigKeys.kAlphaPixelFormatKey);
    if (StringUtils.isNotBlank(alphaPixelFormat))
    {
      DirectorManager.getInstance().setAlphaTextureFormat(alphaPixelFormat);
    }

    /*
     * Navigation images
     */
    String prevImage = (String)bookConfig.get("prevPageImage");
    if (StringUtils.isNotBlank(prevImage))
    {
      PageNavigationActor.setPrevPageButtonImage(prevImage);
    }

    String nextImage = (String)bookConfig.get("nextPageImage");
    if (StringUtils.isNotBlank(nextImage))
    {
      PageNavigationActor.setNextPageButtonImage(nextImage);
    }

    String rewindImage = (String)bookConfig.get("rewindImage");
    if (StringUtils.isNotBlank(rewindImage))
    {
      PageNavigationActor.setRewindButtonImage(rewindImage);
    }

    /*
     * Transition time
     */
    String transitionTimeString = (String)bookConfig.get("transitionTime");
    if (StringUtils.isNotBlank(transitionTimeString))
    {
      // Float.parseFloat throws NumberFormatException on non-numeric text, which stops the rest of
      // applyConfig.
      float transitionTime = Float.parseFloat(transitionTimeString);
      DirectorManager.getInstance().setTransitionDuration(transitionTime);
    }

    /*
     * Transition type
     */
    String transition = (String)bookConfig.get("transition");
    if (StringUtils.isNotBlank(transition))
    {
      DirectorManager.getInstance().setSceneClassName(transition);
    }
    else
    {
      // Without a transition key the class name falls back to CCFadeTransition instead of keeping
      // the previous book's choice.
      DirectorManager.getInstance().setSceneClassName("CCFadeTransition");
    }

    /*
     * Start scene
     */
    String startSceneName = (String)bookConfig.get("startScene");
    if (StringUtils.isNotBlank(startSceneName))
    {
      this.startScene = startSceneName;
    }

    /*
     * Interactive elements highlight
     */
    Object availableEntry = bookConfig.get("interactionHighlightEnabled");
    if (availableEntry != null)
    {
      // The cast throws ClassCastException if the entry is not a Boolean, such as the string
      // "true".
      ResourceFacade.getInstance().setEnabled((Boolean)availableEntry);
    }

    /*
     * Debug mode
     */
    Boolean debugMode = (Boolean)bookConfig.get("debugMode");
    if (debugMode != null)
    {
      ResourceFacade.debugMode = debugMode ;
    }
    else
    {
      // Reset to false when absent, so an earlier book's debug flag does not carry over.
      ResourceFacade.debugMode = false ;
    }
    
    sceneMap = (HashMap<String, Object>)bookConfig.get("scenes");

    TreeSet<String> keySet;

    if (sceneMap != null)
    {
      // TreeSet orders names by String.compareTo, and that order is the page order, so page10
      // sorts before page2.
      keySet = new TreeSet<String>(sceneMap.keySet());
    }
    else
    {
      keySet = new TreeSet<String>();
    }

    // scene names
    if (TouchyEngine.getInstance().getHasCustomFormat())
    {
      Log.w(SceneManager.class.getSimpleName(), "Running a SAMPLE");
      // Sample books keep only the first gridSize sorted names, or all of them if there are fewer,
      // then append the buy-demo scene as the last page.
      Integer sceneCount = Math.min(AppConstants.gridSize, keySet.size());
      this.sceneNames = new ArrayList<String>(keySet);
      this.sceneNames = this.sceneNames.subList(0, sceneCount);
      this.sceneNames.add(AppConstants.buyDemoSceneName);
    }
    else
    {
      this.sceneNames = new ArrayList<String>(keySet);
    }

    // May be null; changeSceneByName checks for that before looking names up.
    this.gameMap = (HashMap<String, Object>)bookConfig.get("games");

  }

  public void changeScene(String sceneName, String transitionName, Float duration)
  {
    Boolean isNext = false;
    Boolean isChange = true;

    if (currentScene != null)
    {
      // isNext uses the same string order as the page list, so a later page name counts as
      // forward; isChange is false when reloading the same scene and is passed on as the push
      // flag.
      isNext = sceneName.compareTo(this.currentScene.getName()) > 0;
      isChange = !(sceneName.equals(this.currentScene.getName()));
    }

    // Any pushed game stack is discarded, so after a page change popScene has nothing to go back
    // to.
    sceneStack.clear();

    this.transitionTo(SceneLoader.getInstance().createActor(sceneName), transitionName, duration, isChange, isNext);
  }

  public void transitionTo(SceneActor scene, String transitionName, Float duration, Boolean push, Boolean isNext)
  {
    if (currentScene != null)
    {
      this.currentScene.prepareForExit();
    }
    SceneLoader sceneLoader = SceneLoader.getInstance();

    if (scene instanceof PageNavigationActor)
    {
      PageNavigationActor navigationActor = (PageNavigationActor)scene;
      // Navigation scenes get this manager as delegate, so their touches come back to
      // canTouchBegin, canTouchEnd and onTouch.
      navigationActor.setDelegate(this);
    }

    sceneLoader.loadScene(scene);

    this.currentScene = scene;
    // A null scene leaves currentScene null and skips the pack-loader report; game scenes report
    // page number -1.
    if (currentScene != null)
    {
      Integer pageNumber = sceneNames.indexOf(this.currentScene.getName());
      TouchyEngine.getInstance().getPackLoader()
          .onSceneShown(pageNumber, this.currentScene.getName(), ResourceFacade.getInstance().getReadMode(), scene.isSceneWithSoundsVoices());
    }

    // DirectorManager receives the scene last, after it has been loaded and recorded as current.
    DirectorManager.getInstance().replaceScene(scene, transitionName, duration, push, isNext);
  }

  public void goFirstScene()
  {
    // Goes to the first sorted page, not to startScene, and empties the stack.
    this.changeScene(sceneNames.get(0), null, -1.0f);
  }

  public void registerReadiness(Readiness pageRead)
  {
    // indexOf compares with equals, so registering the same lock twice keeps a single entry.
    int len = pageLocks.indexOf(pageRead);

    if (len == -1)
    {
      pageLocks.add(pageRead);
    }
  }

  @Override
  public boolean canTouchBegin(PageNavigationActor actor)
  {
    // A touch beginning on a navigation actor turns back a page; the result is false only when a
    // lock blocked the turn.
    return this.previousPage(null, -1.0f);
  }

  @Override
  public boolean canTouchEnd(PageNavigationActor actor)
  {
    // A touch ending on a navigation actor turns forward, with the same locked result.
    return this.nextPage(null, -1.0f);
  }

  @Override
  public void onTouch(PageNavigationActor actor)
  {
    // A plain touch rewinds to the first page.
    this.goFirstScene();

  }

  // **************************************************************************************
  // # static Methods
  // **************************************************************************************

  public static void reset(boolean clearBook)
  {
    if (instance != null)
    {
      if (instance.sceneMap != null)
      {
        // sceneMap is the config's own scenes map, so clearBook decides whether the caller's
        // config loses its scene entries; gameMap, also the config's own map, is always emptied.
        if (clearBook)
        {
          instance.sceneMap.clear();
        }
        instance.sceneMap = null;
      }

      if (instance.sceneNames != null)
      {
        instance.sceneNames.clear();
        instance.sceneNames = null;
      }

      if (instance.currentScene != null)
      {
        instance.currentScene.removeAllChildren();
        instance.currentScene = null;
      }

      if (instance.gameMap != null)
      {
        instance.gameMap.clear();
        instance.gameMap = null;
      }

      if (instance.sceneStack != null)
      {
        instance.sceneStack.clear();
        instance.sceneStack = null;
      }

      // A fresh instance starts with no locks, so an ActorManager built before the reset stays
      // unregistered.
      instance.pageLocks = null;
    }

    instance = null;
  }

}
