/*
 * Models a node in a scene's tree of actors. Each actor owns a child list kept in ascending z
 * order, a display node whose child links follow the same adds and removals, named arrays of
 * actions, and flags read from a config map. Input flows top-down: onInputReceived first calls
 * dispatchInput so children react before this actor, then the input's state code picks an event
 * name. runActionNamed resolves that name, through the state-keyed map when the event applies, and
 * loads actions lazily through the scene loader. prepareForExit tears the subtree down
 * recursively, after which its action maps and child list are null.
 */
package com.gi.touchybooksmotor.actors;

import com.gi.androidutilities.logging.Logger;
import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.config.AppConstants;
import com.gi.touchybooksmotor.config.CompatibilityChecks;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.nodes.cc2d.GISpriteSheet;
import com.gi.touchybooksmotor.scene.SceneLoader;
import com.gi.touchybooksmotor.touch.TrackedInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cocos2d.types.CGPoint;

public class Actor extends BaseActor {

	//Dragging
	public CGPoint positionChangeFromInput(TrackedInput trackedInput)
	{
		// Needs at least two recorded points. The offset is last minus second-to-last, so each
		// drag update moves by one step: points (10,10) then (14,7) give (4,-3).
		Integer numPoints = trackedInput.getPoints().size();
		
		CGPoint pBegin = (CGPoint) trackedInput.getPoints().get(numPoints - 2);
		CGPoint pEnd = (CGPoint) trackedInput.getPoints().get(numPoints - 1);
		
		return CGPoint.make(pEnd.x - pBegin.x, pEnd.y - pBegin.y);
	}
	
	//Config keys
	public static final String TBM_ACTOR_CONFIG_KEY_DRAGGABLE = "draggable";
	/**
	 * Keys read by the map constructor; each value must be a Boolean, and an absent key leaves the
	 * inherited default in place.
	 */
	public static final String TBM_ACTOR_CONFIG_KEY_TOUCHABLE = "touchable";
	public static final String TBM_ACTOR_CONFIG_KEY_ACTIVE = "active";
	public static final String TBM_ACTOR_CONFIG_KEY_LOAD_ACTIONS_ON_DEMAND = "loadActionsOnDemand";
	
	
	/**
	 * Shared scene root, handed to a child on addChild and cleared on removeChild; it is used to
	 * look up drop targets and sprite sheets by name and to load actions lazily.
	 */
	protected SceneActor scene;
	protected ActorNode node;
	/**
	 * Set by addChild and cleared by removeChild; sendAtZIndex and removeFromParent need it to be
	 * non-null.
	 */
	protected Actor parent;
	
	public Actor() {
		super();
	}

	public Actor(String name) {
		super(name);
	}
	
	/**
	 * A null node is skipped, leaving the actor without a display node until setNode is called.
	 */
	@Deprecated
	public Actor(String name, ActorNode node) {
		super(name);
		
		if (node != null) {
			this.setNode(node);
		}
	}
	
	/**
	 * Reads the four Boolean flags, then builds the node through createNodeFromData, which
	 * subclasses may override; a null map leaves every flag at its default and sets no node.
	 */
	public Actor(String name, HashMap<String, Object> actorData) {
		super(name);
		if (actorData != null) {
			//basic properties
			Object dummy = null;
			// The casts expect Boolean values; any other type in the map throws
			// ClassCastException.
			if ((dummy = actorData.get(TBM_ACTOR_CONFIG_KEY_TOUCHABLE)) != null) this.touchable = (Boolean)dummy; 
			if ((dummy = actorData.get(TBM_ACTOR_CONFIG_KEY_DRAGGABLE)) != null) this.draggable = (Boolean)dummy; 
			if ((dummy = actorData.get(TBM_ACTOR_CONFIG_KEY_ACTIVE)) != null) this.active = (Boolean)dummy;
			if ((dummy = actorData.get(TBM_ACTOR_CONFIG_KEY_LOAD_ACTIONS_ON_DEMAND)) != null) this.loadActionsOnDemand = (Boolean)dummy;
			
			//node
			ActorNode actorNode = createNodeFromData(actorData);
			if (actorNode != null) this.setNode(actorNode);
		}		
	}
	
	//Child lookup
	public Actor childByName(String name) {
		// Breadth-first search: this actor is checked first, then each level of children in list
		// order, so with duplicate names the shallowest and, within a level, earliest child wins.
		Actor result = null;
		if (name.equals(this.name)) result = this;
		else {
			List<Actor> queue = new ArrayList<Actor>();
			queue.add(this);
			while (queue.size() > 0 && result == null) {
				Actor currentActor = queue.get(0);
				if (currentActor.children != null) {
					for(Actor childActor: currentActor.children) {					
						if (childActor.name != null && childActor.name.equals(name)) {
							result = childActor;
							break;
						}
						else queue.add(childActor);
					}
				}
				// The head of the queue is dropped only after all its children are enqueued, so
				// the loop ends when the tree is exhausted or a match is found.
				if (queue.size() > 0) queue.remove(0);
			}						
		}
		// A miss is only logged, and callers receive null.
		if (result == null)
			Logger.logInfo(Actor.class.getSimpleName(), "ERROR Actor " + name + " is not family of actor " + this.name);
		return result;
	}
	
	//Child addition
	public Actor addChild(Actor sonActor)
	{
		return addChild(sonActor, 0);
	}
	
	public Actor addChild(Actor sonActor, Integer zOrder)
	{
		if (sonActor != null) {
			// Adding an actor that is already a child does nothing; a null actor is only logged.
			// Returns this so calls can be chained.
			Integer index = children.indexOf(sonActor);
			if (index == -1) {
				
				//Set parenthood
				sonActor.parent = this;
				// setScene is called rather than assigning the field, so a subclass override, such
				// as one that loads actions, runs at attach time.
				sonActor.setScene(this.scene);
				
				//Find designed position in the array of children by z order - 0 has greater priority
				Integer at = insertionIndexForZOrder(zOrder);
				 	
				// Keeps children sorted by ascending z order; the child goes before the first
				// sibling whose z order is at least zOrder, so among equal z orders the newest
				// comes first.
				children.add(at, sonActor);
				// This actor's node must be non-null whenever the child has a node.
				if (sonActor.node != null) this.node.addChildNode(sonActor.node, zOrder);
			}
		}
		else {
			Logger.logInfo(Actor.class.getSimpleName(), "ERROR Can't add NULL actor");
		}
		return this;
	}
	
	public void sendAtZIndex(Integer zOrder)
	{
		// Delegates to the parent, which repositions this actor among its siblings.
		this.parent.sendChild(this, zOrder);
	}
	
	public void sendChild(Actor son, Integer zOrder)
	{				
		// Removing first keeps the child out of the index search, so it is placed relative to its
		// siblings only; actors that are not children are ignored.
		Integer index = children.indexOf(son);
		if (index != -1)
		{
			//Send to index
			children.remove(son);

			//Find designed position in the array of children by z order - 0 has greater priority				 	
			Integer at = insertionIndexForZOrder(zOrder);
			children.add(at, son);
			
			if (son.node != null) this.node.reorderChildNode(son.node, zOrder);
		}
	}
	
	//Child elimination
	public void removeChild(Actor sonActor)
	{
		removeChild(sonActor, false);
	}
	
	public void removeChild(Actor sonActor, boolean cleanFromCache)
	{
		Integer index = children.indexOf(sonActor);
		if (index != -1) {
			
			// Grandchildren are detached first, recursively and last to first, so a child's
			// subtree is unlinked before the child leaves this actor. Walking backwards keeps
			// indices valid as each removal shrinks the list.
			for (int i = sonActor.getChildren().size() - 1; i >= 0; i--)
			{
				Actor grandSon = (Actor) sonActor.getChildren().get(i);				
				grandSon.removeFromParentCleaningFromCache(cleanFromCache);
			}
			
			//Remove parenthood
			Logger.logInfo(this.getClass().getSimpleName(), "Removing " + sonActor.getName() + " as son of " + name);						
			sonActor.parent = null;
			sonActor.scene = null;
			if (sonActor.node != null) {
				this.node.removeChildNode(sonActor.node, cleanFromCache);
			}
			// intValue selects remove(int); passing the Integer would call remove(Object) and look
			// for an Integer element instead of the actor.
			children.remove(index.intValue());
		}
		else {
			// An actor that is not a child is only logged.
			Logger.logInfo(this.getClass().getSimpleName(), "Actor " + sonActor.name + " is not son of " + name);
		}
	}
	
	public void removeChildNamed(String sonActorName)
	{
		removeChildNamed(sonActorName, false);
	}
	
	public void removeChildNamed(String sonActorName, boolean cleanFromCache)
	{
		Actor son = childByName(sonActorName);
		if (son != null) removeChild(son, cleanFromCache);
	}
	
	public void removeAllChildren()
	{
		removeAllChildrenCleaningFromCache(false);
	}
	
	public void removeAllChildrenCleaningFromCache(boolean cleanFromCache)
	{
		Logger.logInfo(this.getClass().getSimpleName(), "Removed all sons of " + name);
		
		if (children != null) {
			// Walks backwards because each removeChild call shrinks the list.
			for (int i = children.size() - 1; i >= 0; i--) {
				removeChild(children.get(i), cleanFromCache);
			}
		}
	}
	
	public void removeFromParent()
	{
		// Unlike the cleaning variant, this one does not check for a missing parent.
		this.parent.removeChild(this, false);
	}
	
	public void removeFromParentCleaningFromCache(boolean cleanFromCache)
	{
		if (this.parent != null) this.parent.removeChild(this, cleanFromCache);
	}
	
	public void onEnter() {
		Logger.logInfo(this.getClass().getSimpleName(), "Actor " + name);
		// The flag is set only when an action array named "enter" was registered through
		// addActions.
		if (runActionOnEnter) runActionNamed("enter");
	}

	public void addActions(GIActionWrapper[] actionsArray, String actionName) {
		assert (actionsArray != null) : "Adding empty actions " + actionName + " to actor " + name; 
		assert (actionName != null) : "Adding actions with name to actor " + name;
		
		// Registering "enter" arms onEnter to run it. A later call with the same name replaces the
		// array. The asserts fire only when assertions are enabled.
		if (!runActionOnEnter && actionName.equals("enter")) runActionOnEnter = true;
		actions.put(actionName, actionsArray);
	}

	public void runActionNamed(String name) {
		
		//Check special case with state
		String namePart = name.split("\\{")[0];
		// Any brace suffix is split off. Mapping applies only when the base is an event name and
		// the actor is in a non-default state.
		boolean checkMappedName = AppConstants.isEventName(namePart) && !state.equals(AppConstants.defaultName);
			
		//Try to find by mapped name
		String finalName = name;
		if (checkMappedName) {
			// Example: "touch" in state "open" looks up "touch{open}" in actionsMap; if that key
			// has no entry, it falls back to the wildcard "touch{*}".
			String mappedName = name + "{" + state + "}";
			finalName = (String) actionsMap.get(mappedName);
			if (finalName == null) finalName = namePart + "{*}";
		}
		//Search for actions by name
		GIActionWrapper[] actionWrapperList = (GIActionWrapper[]) actions.get(finalName);
		
		// Lazy load: when nothing is registered, the scene loader is asked to add actions under
		// finalName to this actor, and the lookup is then repeated.
		if (actionWrapperList == null) {
			//Load actions for actor
			SceneLoader.getInstance().addActionsFromSprites(finalName, this.scene, this);
			actionWrapperList = (GIActionWrapper[]) actions.get(finalName);
		}
		
		if (actionWrapperList != null)
		{
			// The whole array is skipped while the node still runs any of it, so a repeated event
			// does not restart an action midway; null slots are skipped.
			if (hasFinishedActions(actionWrapperList))
			{
				//Prepare wrappers to run				
				int actionCount = actionWrapperList.length;
				GIActionWrapper gaw;
				for (int i = 0; i < actionCount; i++)
				{
					gaw = actionWrapperList[i];
					if (gaw != null) {
						node.runAction(gaw);
					}
				}
			}
		}
		else
		{
			Logger.logInfo(Actor.class.getSimpleName(), "Actor " + this.name + " doesn't respond to action " + name);
		}
	}
	
	public void runAction(GIActionWrapper action) {
		
		//Single actions added from code are registered under their own name
		if (!actions.containsKey(action.getName())) actions.put(action.getName(), new GIActionWrapper[] { action });
		if (hasFinishedAction(action))
		{			
			node.runAction(action);
		}
	}

	public void stopActionNamed(String name) {
		// Exact key only, with no state mapping or loading.
		GIActionWrapper[] actionWrapperList = (GIActionWrapper[]) actions.get(name);
		if (actionWrapperList != null)
		{
			for (GIActionWrapper gaw : actionWrapperList)
			{
				this.node.stopAction(gaw);
			}
		}
		else
		{
			Logger.logInfo(Actor.class.getSimpleName(), "Actor " + this.name + " doesn't respond to action " + name);
		}
	}

	public void stopAllActions() {		
		Logger.logInfo(this.getClass().getSimpleName(), "Actor " + this.name + " stopping all actions");
		// Stops this node and the nodes of direct children only, not deeper descendants.
		node.stopAllActions();
		
		if (children != null) {		
			for (Actor actor: children) {
				if (actor.node != null) actor.node.stopAllActions();
			}
		}		
	}

	public void onInputReceived(TrackedInput input) {

		this.dispatchInput(input);
		// If any child finished the input during dispatch, this actor does nothing.
		if (!input.isFinished())
		{			
			if (active)
			{		
				// States 1 and 2 run the shake actions wherever the touch is. State 3 reacts only
				// to a touch on the node. States 4 and 5 act only when this actor owns the input,
				// which state 3 grants to draggable actors alone.
				if (input.getState() == 1)
				{					
					runActionNamed("shakeStart");
				}
				else if (input.getState() == 2)
				{
					runActionNamed("shakeEnd");
				}
				else if (input.getState() == 3 && node.containsPoint(input.getLastPoint()))
				{					
					if (draggable) {
						// Claiming the input is what later lets states 4 and 5 reach the drag
						// branches.
						input.setActor(this);
						input.updatePending(true);
						runActionNamed("dragBegin");						
					}
					else if (touchable) {
						input.updatePending(true);
						runActionNamed("touch");
					}						
				}
				else if (input.getState() == 4)
				{
					if (input.getActor() == this) {
						if (draggable) {
							input.updatePending(true);
							
							updatePositionFromInput(input);		
							runActionNamed("dragging");
						}
					}
				}
				else if (input.getState() == 5)
				{
					if (input.getActor() == this) {
						if (draggable) {
							// A release after at most two recorded points counts as a tap on a
							// touchable draggable actor; longer tracks end as a drop.
							if (touchable && input.getPoints().size() <= 2) {
								input.updatePending(true);
								runActionNamed("touch");
							}
							else {
								input.updatePending(true);
								runActionNamed("drop");
							}
						}
					}
				}
			}
		}
	}

	public void searchTargetAndRunAction(ArrayList<HashMap<String,Object>> dropTargets, String event) {
	
		String dropTargetActionName = null;
		Actor dropTarget = null;
		boolean dropping = event.equals("dropEnd");
		
		// The first target whose node intersects wins; a "scene" entry points at the scene itself and
		// later matches can replace it.
		for(HashMap<String,Object>dropTargetData: dropTargets) {
		
			// Names are resolved from the scene root, so a target anywhere in the scene can be
			// found; each miss is logged by childByName.
			String actorName = (String)dropTargetData.get("actor");
			Actor candidate = scene.childByName(actorName);
			if (candidate != null)
			{					
				if (candidate.node.intersectsNode(this.node))
				{
					dropTarget = candidate;
					dropTargetActionName = (String)dropTargetData.get("action");				
					break;
				}				
			}	
			else if (actorName.equals("scene")) {
				dropTarget = scene;
				dropTargetActionName = (String)dropTargetData.get("action");
			}
		}
		
		//Dropping mode: the action is run on this actor itself
		if (dropping && dropTargetActionName != null) {
			runActionNamed(dropTargetActionName);
		}
		//Normal mode: we point to an actor that accepts the drop and to an action inside the actor to be run
		else if (dropTargetActionName != null && dropTarget != null) {
			dropTarget.runActionNamed(dropTargetActionName);
		}					
	}
	
	public void changeTexture(String textureName) {
		node.changeTexture(textureName);
	}

	public void prepareForExit() {
		
		//Actor is committed to die
		isPreparedForExit = true;
		
		//Stop actions
		stopAllActions();
		
		//Remove references
		if (actionsMap != null) {
			actionsMap.clear();
			actionsMap = null;
		}
		
		if (actions != null) {
			actions.clear();
			actions = null;
		}
		
		if (children != null) {
			//Call prepare for all children
			for (Actor child: children) child.prepareForExit();
			children.clear();
			children = null;
		}
	}		
	
	public boolean shouldPerformHighlight() {
		// Also true for any node inside a sprite sheet, whatever the flags say.
		return ((touchable || draggable) && active) || (node.getParentNode() instanceof GISpriteSheet);
	}
	
	public void highlight(float duration) {
		if (shouldPerformHighlight()) {
			// A node inside a sprite sheet delegates to the sheet actor found by name in the
			// scene, so the whole sheet highlights; duration is passed only on that path.
			if (node.isInSpriteSheet()) {
				Actor spriteSheet = scene.spriteSheetByName(node.getSpriteSheetName());
				spriteSheet.highlight(duration);			
			}
			else node.highlight();
		}
	}
	
	//Setters
	public void setParent(Actor parent) {
		this.parent = parent;
	}
	
	public boolean hasFinishedActions(GIActionWrapper[] actionArray) {
		boolean result = node.hasFinishedActions(actionArray);
		if (!result) Logger.logInfo(Actor.class.getSimpleName(), "WARNING Actor " + this.name + " has not finished his actions yet");
		return result;
	}

	public boolean hasFinishedAction(GIActionWrapper giaw) {
		return node.hasFinishedAction(giaw);
	}
		
	public Integer insertionIndexForZOrder(Integer zOrder) {
		// Counts the children before the first one whose node has a z order at least zOrder. For z
		// orders [0, 2, 5], zOrder 2 gives 1 and zOrder 6 gives 3, an append. Children without a
		// node never stop the scan.
		Integer result = 0;
		
		Iterator<Actor> it = children.iterator();		
		while(it.hasNext()) {
			ActorNode childNode = it.next().node;
			if (childNode != null && childNode.getZOrder() >= zOrder) break;
			result++;			
		}
		return result;
	}

	public void dispatchInput(TrackedInput input) {
		// Under the name-dispatch check, children are asked in descending name order. A sorted
		// copy is used, so the real z order is left untouched.
		if (ResourceFacade.getInstance().checkCompatibility(CompatibilityChecks.Check.TBMCompatibilityCheckDispatchTouchByActorName)) {
			List<Actor> sonsList = new ArrayList<Actor>(children);
			Collections.sort(sonsList, new DescendingNameComparator());
			for (int i = 0; i < sonsList.size(); i++) {
				Actor subActor = sonsList.get(i);
				subActor.onInputReceived(input); //Sorted by name descending
				if (input.isFinished()) return;
			}
		}
		else {
			//In reverse, topmost children first
			for (int i = children.size() - 1; i >= 0; i--) {
				children.get(i).onInputReceived(input); //Sorted by z index
				if (input.isFinished()) return;
			}
		}
	}
	
	public void updatePositionFromInput(TrackedInput trackedInput)
	{
		//Change position by the dragged offset
		CGPoint currentPosition = this.node.getPosition();
		
		CGPoint movedPosition = positionChangeFromInput(trackedInput);
		
		// Adds only the latest step, so the node follows the finger incrementally.
		CGPoint nextPosition = CGPoint.make(currentPosition.x + movedPosition.x, currentPosition.y + movedPosition.y);
		this.node.setPosition(nextPosition);
	}
	
	public void setScene(SceneActor scene) {
		this.scene = scene;
	}
	
	public void setVisible(Boolean value) {
		this.node.setVisible(value.booleanValue());
	}
	
	public void setNode(ActorNode node) {
		// Setting the same node again does nothing; otherwise the node is linked back to this
		// actor, so node must be non-null.
		if (this.node != node) {
			this.node = node;
			this.node.setActor(this);
		}
	}
	
	//Comparators
	public Integer sortActorsByNameAscending(Actor child1, Actor child2) {
		//Ascending sort
		return child1.name.compareTo(child2.name);
	}

	/**
	 * Reversing the operands gives descending order, e.g. "b" before "a"; both names must be
	 * non-null.
	 */
	public Integer sortActorsByNameDescending(Actor child1, Actor child2) {
		//Descending sort
		return child2.name.compareTo(child1.name);
	}
	
	//Getters
	public ActorNode getNode() {
		return node;
	}
	
	public SceneActor getScene() {
		return scene;
	}
	
	public Actor getParent() {
		return parent;
	}
	
	@Override
	public String toString() {
		// Recurses through children's toString, so the output shows the whole subtree.
		return name + " --> " + state + " " + children.toString();
	}
	
	/**
	 * Adapts the descending name order to Comparator for Collections.sort in dispatchInput.
	 */
	private class DescendingNameComparator implements Comparator<Object> {

		public int sortDescending(Actor o1, Actor o2) {
			return sortActorsByNameDescending(o1, o2);
		}
		
		@Override
		public int compare(Object obj1, Object obj2) {
			return sortDescending((Actor)obj1, (Actor)obj2);
		}		
	}
}
