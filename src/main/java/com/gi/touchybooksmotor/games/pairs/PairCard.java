/*
 * A card in the pairs game; a card without an image parameter acts as the empty card that PairGame
 * fills with another card's image. When its scene is set, the card registers with the game and
 * loads its select, success and fail sprite actions. It wraps those animations so that a callback
 * reaches PairGame when each one ends: selectPair after select, and setCanSelectMorePairs(true)
 * after success or fail.
 */
package com.gi.touchybooksmotor.games.pairs;

import com.gi.touchybooksmotor.actions.GIActionSequence;
import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.actors.SceneActor;
import com.gi.touchybooksmotor.builder.ActionFactory;
import com.gi.touchybooksmotor.games.base.ResultActor;
import com.gi.touchybooksmotor.scene.SceneLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PairCard extends ResultActor {
    
    private String image;

    public PairCard(String name, HashMap<String, Object> parameters) {
        
        super (name, parameters);
        this.image = (String)parameters.get("image");
        this.setTouchable(true);
    }
    
    public void setImage (String image) {
        // The strings are compared by reference, so the node reloads whenever a different String
        // object is passed, even one with equal text.
        if (this.image != image) {
            this.image = image;
            this.node.loadImage(image);
        }
    }
    
    @Override
    public void setScene (SceneActor scene) {
        // The scene must be a PairGame, because it is cast on the next line. addCard then sorts
        // this card by its image.
        super.setScene(scene);
        ((PairGame)scene).addCard(this);
        // These sprite actions are stored under their names, and runActionNamed reads the first of
        // each to build its sequences.
        SceneLoader.getInstance().addActionsFromSprites("fail", this.scene, this);
        SceneLoader.getInstance().addActionsFromSprites("success", this.scene, this);
        SceneLoader.getInstance().addActionsFromSprites("select", this.scene, this);
    }
    
    @Override
    public void runActionNamed(String action) {
        
        if ("touch".equals(action)) {
            // Touches are ignored while PairGame has selection blocked, which lasts from a second
            // pick until a result animation calls back.
            if (((PairGame)this.scene).canSelectMorePairs()) {
                this.select();   
            }   
        }
        else if ("select".equals(action)) {
            
            // active is cleared at once, before the animation plays, and only deselect restores
            // it.
            this.active = false;
            
            HashMap<String, Object> callDict = new HashMap<String, Object>();
            callDict.put("type", "CCCallFunc");
            List<Object> callArgs = new ArrayList<Object>();
            callArgs.add (this.scene.getName());
            callArgs.add ("selectPair");
            callArgs.add(this);
            callDict.put("parameters", callArgs);
            GIActionWrapper callAction = ActionFactory.getInstance().createAction("selectCallback", callDict, this);
            GIActionWrapper[] stored = (GIActionWrapper[]) this.getActions().get(action);
            // The stored select animation plays first, then selectPair is called with this card.
            // stored[0] relies on setScene having loaded the select actions.
            GIActionWrapper sequenceAction = new GIActionSequence(action + "-" + callAction.getName(), this, stored[0], callAction);
            this.runAction(sequenceAction);
        }
        else if ("deselect".equals(action)) {
            // deselect re-enables the card and then runs its stored deselect action through super.
            this.active = true;
            super.runActionNamed(action);
        }
        else if ("success".equals(action) || "fail".equals(action)) {
            
            HashMap<String, Object> callDict = new HashMap<String, Object>();
            callDict.put("type", "CCCallFunc");
            List<Object> callArgs = new ArrayList<Object>();
            callArgs.add (this.scene.getName());
            callArgs.add ("setCanSelectMorePairs");
            callArgs.add(true);
            callDict.put("parameters", callArgs);
            GIActionWrapper callAction = ActionFactory.getInstance().createAction("canSelectCallback", callDict, this);
            GIActionWrapper[] stored = (GIActionWrapper[]) this.getActions().get(action);
            // When the result animation ends, setCanSelectMorePairs(true) unblocks selection in
            // the game.
            GIActionWrapper sequenceAction = new GIActionSequence(action + "-" + callAction.getName(), this, stored[0], callAction);
            this.runAction(sequenceAction);
        }
        else {
            super.runActionNamed(action);
        }
    }
    
    public void select() {
        this.runActionNamed("select");
    }

    public String getImage() {
        return image;
    }
}
