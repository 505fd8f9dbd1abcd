/*
 * Keeps a singleton that steps through an ordered list of named actors one at a time and uses
 * those steps to hold back page turns. Its constructor registers it as a Readiness with
 * SceneManager, whose nextPage and previousPage call isReady on every lock. isReady calls
 * changePage(true), which runs onManageOut on the current actor and onManageIn on the next one.
 * The page counts as ready only when stepping is off (not in read-myself mode, or no steps) or the
 * last actor is already showing.
 */
package com.gi.touchybooksmotor.managers;

import android.util.Log;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.managers.readiness.Readiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActorManager implements Readiness
{
  // **************************************************************************************
  // # Static Attributes
  // **************************************************************************************
  private static ActorManager instance = null;

  // **************************************************************************************
  // # Static Methods - Singleton
  // **************************************************************************************
  public static ActorManager getInstance()
  {
    if (instance == null)
    {
      instance = new ActorManager();
    }

    return ActorManager.instance;
  }

  // **************************************************************************************
  // # Attributes
  // **************************************************************************************
  private int pageIndex;

  /**
   * Ordered actor names; a name's position is its step index, and registerActor only accepts names
   * already listed here.
   */
  private List<String> names;

  /**
   * Registered actors keyed by name, stored as Object and cast back to Actor in changePage.
   */
  private HashMap<String, Object> actors;

  /**
   * Step currently shown, -1 before the first step so the first forward step enters actor 0
   * without exiting anything.
   */
  private Integer currentIndex;

  /**
   * Number of steps; while it is 0 changePage never steps and always returns true.
   */
  private Integer pageCount = 0;

  private HashMap<String, Object> params;

  // **************************************************************************************
  // # Constructors - Singleton
  // **************************************************************************************
  public ActorManager()
  {
    super();

    // Registering here puts this manager in SceneManager's page locks, so every page turn calls
    // isReady and so moves the actors along.
    SceneManager.getInstance().registerReadiness(this);
    this.actors = new HashMap<String, Object>();
    this.currentIndex = -1;
    this.names = new ArrayList<String>();
  }

  // **************************************************************************************
  // # Public Methods
  // **************************************************************************************
  public boolean isManaged(String name)
  {
    return this.names.contains(name);
  }

  public void registerActor(Actor actor)
  {
    String name = actor.getName();
    Integer index = this.names.indexOf(name);

    // A second registration under the same name replaces the stored actor.
    if (index != -1)
    {
      this.actors.put(name, actor);
    }
    else
    {
      Log.e(ActorManager.class.getSimpleName(), String.format("Actor %s it's not being managed", name));
    }
  }

  public boolean changePage(boolean isNext)
  {
    boolean retVal = true;

    // Any pageIndex other than 0 skips the switch and returns true.
    switch (this.pageIndex)
    {
    case 0:
      if ((FacadeTypes.ReadMode.TBMFacadeReadModeMyself == ResourceFacade.getInstance().getReadMode())
          && (this.pageCount > 0))
      {
        Integer targetIndex;

        if (isNext)
        {
          // Example with pageCount 3: from -1, 3 != 0 gives false and enters actor 0; from 1 it
          // enters actor 2; at 2, 3 == 3 gives true and nothing moves.
          retVal = (this.pageCount == this.currentIndex + 1);
          targetIndex = this.currentIndex + 1;
        }
        else
        {
          // Backward returns true only at step 0; from -1 the target is max(-2, 0) = 0, so actor 0
          // is entered with no exit.
          retVal = (this.currentIndex == 0);
          targetIndex = Math.max(this.currentIndex - 1, 0);
        }

        if (!retVal)
        {
          // Skips the exit action while no actor has been entered yet (index -1).
          if (this.currentIndex >= 0)
          {
            Actor currentActor = (Actor)this.actors.get(this.names.get(this.currentIndex));
            currentActor.runActionNamed("onManageOut");
          }
          Actor targetActor = (Actor)this.actors.get(this.names.get(targetIndex));
          targetActor.runActionNamed("onManageIn");
          this.currentIndex = targetIndex;
        }
      }
      break;
    }

    return retVal;
  }

  // **************************************************************************************
  // # Override / Implements
  // **************************************************************************************
  @Override
  public boolean isReady()
  {
    // Calling isReady has side effects: each call that returns false advances one actor.
    return changePage(true);
  }

  /**
   * A later getInstance builds a new manager, which registers itself with SceneManager again.
   */
  public static void resetInstance()
  {
    instance = null;
  }

  public void setParams(HashMap<String, Object> params)
  {
    this.params = params;
  }
}
