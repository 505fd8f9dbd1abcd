/*
 * Plays timed subtitles as child image actors. The constructor parses an .srt resource named after
 * the actor into cues, and the action start_subtitles schedules a per-frame update. Each update
 * advances elapsed milliseconds, hides the current cue once its end time passes, and shows the
 * next cue once its start time arrives, creating one child actor per cue centred on this node.
 * Optional appear and disappear effects, loaded when the scene is set, are copied onto each child,
 * and the child is removed after the disappear effect. With looping on, playback waits loopDelay
 * seconds after the last cue, then restarts from the first.
 */
package com.gi.touchybooksmotor.actors;

import com.gi.touchybooksmotor.actions.GIActionSequence;
import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.builder.ActionFactory;
import com.gi.touchybooksmotor.builder.ActorFactory;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.scene.SceneLoader;
import com.gi.touchybooksmotor.subtitle.SubtitleReader;
import com.gi.touchybooksmotor.subtitle.SubtitleReader.Cue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.types.CGPoint;

public class TBMActorSubtitle extends Actor {
	
	private static final String TBM_ACTOR_SUBTITLE_ACTION_START =  "start_subtitles";
	private static final String SUB_APPEAR_ACTION_NAME = "subtitleAppear";
	private static final String SUB_DISAPPEAR_ACTION_NAME = "subtitleDisappear";
	
	/**
	 * Kept in file order. update tracks only one current index and one next index, so cues must be
	 * sorted by start time.
	 */
	private List<Cue> subtitlesInfo = new ArrayList<Cue>();
	/**
	 * Maps cue text to the texture name first used for it, so a repeated line reuses that image
	 * name.
	 */
	private HashMap<String, String> subtitlesTextures = new HashMap<String, String>();
	
	private boolean playInLoop;
	private Float loopDelay;
	private Float initialOpacity;
	
	private static final String TBM_ACTOR_SUBTITLE_CONFIG_KEY_PLAY_IN_LOOP = "playInLoop";
	private static final String TBM_ACTOR_SUBTITLE_CONFIG_KEY_LOOP_DELAY = "loopDelay";
	private static final String TBM_ACTOR_SUBTITLE_CONFIG_KEY_INITIAL_OPACITY = "initialOpacity";	
	
	
	/**
	 * Set by play and consumed by the first update, which adds the wall-clock delay since play
	 * instead of dt.
	 */
	private Calendar playOrderTimeStamp;
	/**
	 * Milliseconds since playback began, or since the loop wait began.
	 */
	private float elapsed;
	/**
	 * -1 when no cue is showing.
	 */
	private Integer currentSubtitleIndex;
	/**
	 * Index of the next cue to show, which equals the number of cues already shown.
	 */
	private Integer nextSubtitleIndex;
	private boolean waitingForLoop;
	
	private GIActionWrapper appearAction;
	private GIActionWrapper disappearAction;
	/**
	 * Node centre as "x,y" text, used as the position of each subtitle child.
	 */
	private String childrenPosition;
	
	public TBMActorSubtitle(String name, HashMap<String, Object> actorData) {
		super(name, actorData);
		
		// If the subtitle file is not found, subtitlesInfo stays empty, so playback shows
		// nothing.
		String resourcePath = ResourceFacade.getInstance().getResourcePath(String.format("%s_subs.srt", name), FacadeTypes.ResourceType.TBMFacadeResourceTypeData);
		if (resourcePath != null) {
			SubtitleReader reader = new SubtitleReader(resourcePath);		
			List<Cue> subtitles = new ArrayList<SubtitleReader.Cue>();			
			// A parse failure is printed and leaves the cue list empty.
			try {
				subtitles = reader.parse();
			} catch (Exception e) {
				e.printStackTrace();
			}
			subtitlesInfo = subtitles;
			subtitlesTextures = new HashMap<String, String>();
		}
		
		playInLoop = false;
		initialOpacity = 255.0f;
		Object dummy = null;
		if ((dummy = actorData.get(TBM_ACTOR_SUBTITLE_CONFIG_KEY_PLAY_IN_LOOP)) != null)
			playInLoop = (Boolean)dummy;
		// loopDelay has no default; with playInLoop set and no loopDelay configured, the loop
		// restarts without waiting.
		if ((dummy = actorData.get(TBM_ACTOR_SUBTITLE_CONFIG_KEY_LOOP_DELAY)) != null) {
			// String values are parsed and Float values used as is; values of other types are
			// ignored.
			if (dummy instanceof String)
				loopDelay = Float.parseFloat((String)dummy);
			else if (dummy instanceof Float)
				loopDelay = (Float)dummy;
		}
		if ((dummy = actorData.get(TBM_ACTOR_SUBTITLE_CONFIG_KEY_INITIAL_OPACITY)) != null) {
			if (dummy instanceof String)
				initialOpacity = Float.parseFloat((String)dummy);
			else if (dummy instanceof Float)
				initialOpacity = (Float)dummy;
		}
	}

	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> actorData) {
		ActorNode node = super.createNodeFromData(actorData);
		if (node != null) {
			// The centre is rounded, e.g. a 101x40 content size gives 51,20.
			CGPoint nodeCenter = CGPoint.make(Math.round(node.getContentSize().width / 2.0f), Math.round(node.getContentSize().height / 2.0f));
			childrenPosition = String.format("%f,%f", nodeCenter.x, nodeCenter.y);
		}
		return node;
	}
	
	@Override
	public void setScene(SceneActor scene) {
		super.setScene(scene);
		if (scene != null) {
			SceneLoader sharedLoader = SceneLoader.getInstance();
			// Both effect actions are loaded here so they can be copied per subtitle; each is
			// optional.
			sharedLoader.addActionsFromSprites(SUB_APPEAR_ACTION_NAME, scene, this);
			sharedLoader.addActionsFromSprites(SUB_DISAPPEAR_ACTION_NAME, scene, this);
			GIActionWrapper[] appear = (GIActionWrapper[])actions.get(SUB_APPEAR_ACTION_NAME);
			GIActionWrapper[] disappear = (GIActionWrapper[])actions.get(SUB_DISAPPEAR_ACTION_NAME);
			// Only the first wrapper of each loaded array is kept.
			appearAction = appear == null ? null : appear[0];
			disappearAction = disappear == null ? null : disappear[0];
		}
	}
	
	@Override
	public void prepareForExit() {
		//Stop scheduler
		CCScheduler.sharedScheduler().unscheduleUpdate(this);
		
		super.prepareForExit();
	}
	
	@Override
	public void onEnter() {		
		super.onEnter();
	}
	
	@Override
	public void runActionNamed(String actionName) {
		// Matched case-insensitively; every other name goes through the normal lookup.
		if (actionName.equalsIgnoreCase(TBM_ACTOR_SUBTITLE_ACTION_START)) {
			play();
		}
		else super.runActionNamed(actionName);		
	}
	
	/**
	 * Clears the counters without unscheduling, so a loop restarts on the next update.
	 */
	public void reset() {
		elapsed = 0.0f;
		currentSubtitleIndex = -1;
		nextSubtitleIndex = 0;
		waitingForLoop = false;
	}
	
	public void play() {
		reset();
		playOrderTimeStamp = Calendar.getInstance();
		CCScheduler.sharedScheduler().scheduleUpdate(this, 1, false);
	}
	
	public void update(float dt) {
		if (playOrderTimeStamp != null) {
			// The first tick measures real time since play, covering any delay before the
			// scheduler fires; later ticks add dt, given in seconds, times 1000.
			elapsed = elapsed + Calendar.getInstance().getTimeInMillis() - playOrderTimeStamp.getTimeInMillis();
			playOrderTimeStamp = null;
		}
		else elapsed += dt * 1000.0f;
		
		if (waitingForLoop) {
			//Check if need to reset
			if (loopDelay == null || elapsed >= loopDelay * 1000.0f) reset();
		}
		else {
			//Check timing
			boolean hasNext = nextSubtitleIndex < subtitlesInfo.size();
			
			//Current subtitle and next subtitle
			Cue currentSub = (currentSubtitleIndex >= 0) ? subtitlesInfo.get(currentSubtitleIndex) : null;
			Cue nextSub = (hasNext) ? subtitlesInfo.get(nextSubtitleIndex) : null;
			
			// Example with cues at 1000–3000 and 4000–6000 ms: cue 0 shows at 1000 and hides at
			// 3000, cue 1 shows at 4000, and at 6000 it hides with no next cue, so the loop wait
			// starts or the update is unscheduled.
			if ((currentSub != null) && (elapsed >= currentSub.getEndTime())) {				
				//Hide current subtitle
				hideSubtitle(currentSub, currentSubtitleIndex);
				currentSubtitleIndex = -1;
				
				//Check if it is the end
				if (!hasNext) {
					if (playInLoop) {
						waitingForLoop = true;
						elapsed = 0.0f;
					}
					else {		
						CCScheduler.sharedScheduler().unscheduleUpdate(this);
					}
				}
			}
			
			// A hide and a show can both happen in one update when the next cue starts at or
			// before the previous end.
			if ((nextSub != null) && (elapsed >= nextSub.getStartTime())) {
				
				currentSubtitleIndex = nextSubtitleIndex;
				//Show current subtitle
				showSubtitle(nextSub, currentSubtitleIndex);				
				nextSubtitleIndex++;
			}
		}
	}
	
	public String nameForSubtitleAtIndex(Integer subtitleIndex) {
		// One-based, e.g. index 0 gives name + "_sub_1".
		return name + "_sub_" + (subtitleIndex + 1);
	}
	
	public String textureForSubtitle(Cue subtitle, Integer subtitleIndex) {
		String textureName = subtitlesTextures.get(subtitle.getText());
		// On first use of a text, the name for that index becomes its texture and is reused for
		// later cues with the same text.
		if (textureName == null) {
			textureName = nameForSubtitleAtIndex(subtitleIndex);
			subtitlesTextures.put(subtitle.getText(), textureName);
		}
		return textureName;
	}
	
	public void showSubtitle(Cue subtitle, Integer subtitleIndex) {
		String subName = nameForSubtitleAtIndex(subtitleIndex);
		HashMap<String, Object> subConfig = new HashMap<String, Object>();
		subConfig.put("image", textureForSubtitle(subtitle, subtitleIndex));
		subConfig.put("automaticPosition", false);
		subConfig.put("anchor", "0.5,0.5");
		subConfig.put("position", childrenPosition);
		if (initialOpacity != 255.0f)
			subConfig.put("opacity", initialOpacity.toString());
		// The child is added at z order 0 through addChild.
		Actor subActor = ActorFactory.getInstance().createActor(subName, subConfig);
		addChild(subActor);
		// A fresh copy owned by the child, so each subtitle runs its own effect instance.
		if (appearAction != null) subActor.runAction((GIActionWrapper)appearAction.copyWithOwner(subActor));
	}
	
	public void hideSubtitle(Cue subtitle, Integer subtitleIndex) {
		// Looked up by the same index-based name used in showSubtitle; if no child has it, nothing
		// happens beyond the miss logged by childByName.
		Actor subActor = this.childByName(nameForSubtitleAtIndex(subtitleIndex));
		if (subActor != null) {						
			HashMap<String, Object> removeData = new HashMap<String, Object>();
			removeData.put("type", "CCRemoveActor");
			removeData.put("parameters", new ArrayList<Object>()); // removes the owner
			
			GIActionWrapper removeActionFinal = ActionFactory.getInstance().createAction("remove_action", removeData, subActor);
			
			if (disappearAction != null) {
				// Copied per child, as with the appear effect.
				GIActionWrapper hideDisappearCopyAction = (GIActionWrapper)disappearAction.copyWithOwner(subActor);
				// With a disappear effect the child is removed after it.
				removeActionFinal = new GIActionSequence("dissapear_sequence", subActor, hideDisappearCopyAction, removeActionFinal);
			}
			
			if (removeActionFinal != null && !removeActionFinal.equals("")) {
				subActor.runAction(removeActionFinal);
			}
		}
	}

	public boolean isPlayInLoop() {
		return playInLoop;
	}

	public void setPlayInLoop(boolean playInLoop) {
		this.playInLoop = playInLoop;
	}

	public Float getLoopDelay() {
		return loopDelay;
	}

	public void setLoopDelay(Float loopDelay) {
		this.loopDelay = loopDelay;
	}

	public Float getInitialOpacity() {
		return initialOpacity;
	}

	public void setInitialOpacity(Float initialOpacity) {
		this.initialOpacity = initialOpacity;
	}
	
}
