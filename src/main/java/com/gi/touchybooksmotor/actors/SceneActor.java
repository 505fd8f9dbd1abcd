/*
 * Root actor of a scene. The constructor reads the configuration keys declared at the end of the
 * class into settings for autoplay, on-demand action loading, background music, highlighting and
 * music fade, and sets the director's paused flag. onEnter either enters normally and schedules a
 * repeating highlight, or runs the "autoplay" action. In both cases it then stops sounds, switches
 * the background music and notifies the pack loader. prepareForExit hides the node, stops sounds
 * and unschedules the highlight before the base exit. Sprite sheets are children that are also
 * indexed by name.
 */
package com.gi.touchybooksmotor.actors;

import com.gi.touchybooksmotor.config.AppConstants;
import com.gi.touchybooksmotor.config.CompatibilityChecks.Check;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.facade.FacadeTypes.ReadMode;
import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceType;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.builder.NodeFactory;
import com.gi.touchybooksmotor.builder.NodeFactory.NodeType;
import com.gi.touchybooksmotor.touch.TrackedInput;
import com.gi.touchybooksmotor.managers.TBMSoundManager;
import com.gi.touchybooksmotor.managers.actions.DirectorManager;
import com.gi.touchybooksmotor.nodes.ActorNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.cocos2d.actions.CCScheduler;

/**
 * The SceneActor class is a normal Actor that is the root of its scene, has a few
 * additional parameters, and knows where its sprite sheets are.
 */
public class SceneActor extends Actor {

	/**
	 * When true, the scene enters and takes input normally even in autoplay read mode.
	 */
	protected boolean ignoresAutoplay;
	private boolean sceneWithSoundsVoices;

	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> data) {
		ActorNode node = NodeFactory.getInstance()
				.createNode(NodeType.TBMNodeFactorytNodeTypeScene, data);
		return node;
	}



	private HashMap<String, Object> spriteSheetActors;

	private int bgMusicFadeInterval;

	private String bgMusicFilePath;

	private boolean interactionHighlightEnabled;

	/**
	 * Create a SceneActor with the given name.
	 */
	public SceneActor(String name) {
		super(name);
		// The root is its own scene.
		scene = this;

		spriteSheetActors = new HashMap<String, Object>();
	}

	/**
	 * Create a SceneActor with the given name and initialization properties.
	 */
	public SceneActor(String name, HashMap<String, Object> properties) {
		super(name, properties);
		scene = this;

		spriteSheetActors = new HashMap<String, Object>();

		ignoresAutoplay = false;

		// Default fade interval, used until bgMusicFadeDuration overrides it.
		bgMusicFadeInterval = AppConstants.maxTouches;

		// Default comes from ResourceFacade and is replaced when the interactionHighlightEnabled
		// key is present.
		interactionHighlightEnabled = ResourceFacade.getInstance().isEnabled();

		// With null properties only the defaults above apply, and the director's paused flag is
		// left unchanged.
		if (null != properties) {
			Object o;
			o = properties.get(TBM_SCENE_CONFIG_KEY_IGNORE_AUTOPLAY);
			if (null != o) {
				ignoresAutoplay = (Boolean) o;
			}

			o = properties.get(TBM_SCENE_CONFIG_KEY_LOAD_ACTIONS_ON_DEMAND);
			if (null != o) {
				loadActionsOnDemand = (Boolean) o;
			}

			o = properties.get(TBM_SCENE_CONFIG_KEY_BG_MUSIC);
			if (null != o) {
				ResourceFacade f = ResourceFacade.getInstance();
				String filename = f.withExtension((String) o, "mp3");
				// The name gets an mp3 extension and is resolved as a sound resource; onEnter
				// plays it whenever the path is not null.
				bgMusicFilePath = f.getResourcePathChecked(filename, ResourceType.TBMFacadeResourceTypeSound, false);
			}

			o = properties.get(TBM_SCENE_CONFIG_KEY_INTERACTION_HIHGLIGHT_ENABLED);
			if (null != o)
				interactionHighlightEnabled = (Boolean) o;

			o = properties.get(TBM_SCENE_CONFIG_KEY_BG_MUSIC_FADE_DURATION);
			// The value must be a String; it is parsed as a double and truncated, so "2.7" gives
			// 2.
			if (null != o)
				bgMusicFadeInterval = Double.valueOf((String) o).intValue();

			o = properties.get(TBM_SCENE_CONFIG_KEY_MULTIPLE_TOCH_ENABLED);
			// A missing key counts as true.
			boolean pausedFlag = (null != o) ?
								 (Boolean) o : true;
			DirectorManager.getInstance().setPausedFlag(pausedFlag);
		}
	}

	@Deprecated
	public SceneActor(String name, ActorNode node) {
		super(name, node);
	}

	/**
	 * Collects every descendant that wants highlighting, breadth-first, before highlighting any of
	 * them, so the calls cannot change what the walk visits. The scene itself is not included.
	 */
	@Override
	public void highlight(float dtime) {
		// find all highlightable actors and highlight them
		ArrayList<Actor> highlightables = new ArrayList<Actor>();

		// Lets go breadth-first:
		ArrayList<Actor> q = new ArrayList<Actor>();
		Iterator<Actor> it;
		if (null != children) {
			it = children.iterator();
			while (it.hasNext()) {
				Actor child = it.next();
				q.add(child);
			}
			while (q.size() > 0) {
				Actor a = q.get(0);
				q.remove(0);

				if (a.shouldPerformHighlight()) {
					highlightables.add(a);
				}
				if (null != a.children) {
					it = a.children.iterator();
					while (it.hasNext()) {
						q.add(it.next());
					}
				}
			}

			it = highlightables.iterator();
			while (it.hasNext()) {
				Actor a = it.next();
				a.highlight(dtime);
			}
		}
	}

	@Override
	public boolean shouldPerformHighlight() {

		// Highlighting needs both the compatibility check and the scene's own flag.
		return ResourceFacade.getInstance().checkCompatibility(Check.TBMCompatibilityCheckShowHighlight)
				&& interactionHighlightEnabled;
	}

	/**
	 * Find the sprite sheet with the given name.
	 */
	public Actor spriteSheetByName(String name) {

		return (Actor) spriteSheetActors.get(name);
	}

	/**
	 * Add a sprite sheet at z-order 0.
	 */
	public Actor addSpriteSheet(Actor spritesheet) {
		return addSpriteSheet(spritesheet, 0);
	}

	/**
	 * Add a sprite sheet at the given z-order (just like addChild(child, zOrder)).
	 */
	public Actor addSpriteSheet(Actor spritesheet, Integer zOrder) {
		// A second sheet with the same name replaces the map entry, while the first one stays a
		// child.
		spriteSheetActors.put(spritesheet.name, spritesheet);

		Actor ret = addChild(spritesheet, zOrder);

		return ret;
	}

	@Override
	public void onEnter() {
		// When we enter, differentiate between reading and autoplay modes
		ReadMode mode = ResourceFacade.getInstance().getReadMode();
		// Normal entry happens unless the book is in autoplay mode and this scene does not ignore
		// it.
		if (ReadMode.TBMFacadeReadModeAutoplay != mode || ignoresAutoplay) {
			super.onEnter();
			if (this.shouldPerformHighlight()) {
				// Runs highlight every defaultSpeed; prepareForExit unschedules the same selector
				// name.
				CCScheduler.sharedScheduler().schedule("highlight", this, AppConstants.defaultSpeed, false);
			}
		} else {
			// Reached only in autoplay mode, so super.onEnter is skipped and the autoplay action
			// drives the scene.
			if (mode == ReadMode.TBMFacadeReadModeAutoplay) {
				// If in autoplay mode, we want to do something else
				runActionNamed("autoplay");
			}
		}

		// stop all sounds before switching the background music
		TBMSoundManager.sharedSoundManager().stopAllSounds();
		// Sounds stop in both modes; the music changes only when a bgMusic key was configured.
		if (null != bgMusicFilePath) {
			TBMSoundManager.sharedSoundManager().changeBgMusic(bgMusicFilePath);
		}

		// notify the pack loader that a scene was entered
		TouchyEngine.getInstance().getPackLoader().notifySceneEntered();
	}

	@Override
	public void onInputReceived(TrackedInput input) {
		ReadMode mode = ResourceFacade.getInstance().getReadMode();
		// In autoplay mode input is dropped unless the scene ignores autoplay.
		if (ReadMode.TBMFacadeReadModeAutoplay != mode || ignoresAutoplay) {
			super.onInputReceived(input);
		}
	}

	@Override
	public void prepareForExit() {
		node.setVisible(false); // hides the scene
		TBMSoundManager.sharedSoundManager().stopAllSounds();
		CCScheduler.sharedScheduler().unschedule("highlight", this);
		// Scene-specific cleanup runs before the base class's exit.
		super.prepareForExit();
	}

	public void toPortrait() {
	}

	public void toLandscape() {
	}

	public HashMap<String, Object> getSpriteSheetActors() {
		return spriteSheetActors;
	}

	public void setSpriteSheetActors(HashMap<String, Object> spriteSheetActors) {
		this.spriteSheetActors = spriteSheetActors;
	}

	public String getBgMusicFilePath() {
		return bgMusicFilePath;
	}

	public void setBgMusicFilePath(String bgMusicFilePath) {
		this.bgMusicFilePath = bgMusicFilePath;
	}

	public int getBgMusicFadeInterval() {
		return bgMusicFadeInterval;
	}

	public void setBgMusicFadeInterval(int bgMusicFadeInterval) {
		this.bgMusicFadeInterval = bgMusicFadeInterval;
	}

	public boolean isIgnoresAutoplay() {
		return ignoresAutoplay;
	}

	public void setIgnoresAutoplay(boolean ignoresAutoplay) {
		this.ignoresAutoplay = ignoresAutoplay;
	}

	public boolean isSceneWithSoundsVoices() {
		return sceneWithSoundsVoices;
	}

	public void setSceneWithSoundsVoices(boolean sceneWithSoundsVoices) {
		this.sceneWithSoundsVoices = sceneWithSoundsVoices;
	}

	// Keys used in the scene configuration
	public static final String TBM_SCENE_CONFIG_KEY_IGNORE_AUTOPLAY = "ignoreAutoplay",
			TBM_SCENE_CONFIG_KEY_LOAD_ACTIONS_ON_DEMAND = "loadActionsOnDemand",
			TBM_SCENE_CONFIG_KEY_INTERACTION_HIHGLIGHT_ENABLED = "interactionHighlightEnabled",
			TBM_SCENE_CONFIG_KEY_COMMENT = "comment",
			TBM_SCENE_CONFIG_KEY_BG_MUSIC = "bgMusic",
			TBM_SCENE_CONFIG_KEY_BG_MUSIC_FADE_DURATION= "bgMusicFadeDuration",
			TBM_SCENE_CONFIG_KEY_MULTIPLE_TOCH_ENABLED = "multipleTouchEnabled";
}
