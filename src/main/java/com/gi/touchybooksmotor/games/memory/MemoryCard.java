/*
 * A touchable result sprite that reports to the memory scene it is placed in. Setting its scene
 * casts that scene to MemoryGame and registers the card there. A "touch" action deactivates the
 * card, shows success and hands the card to the game's onCardTouched. Any other action name goes
 * to the parent's handling.
 */
package com.gi.touchybooksmotor.games.memory;

import com.gi.touchybooksmotor.actors.SceneActor;
import com.gi.touchybooksmotor.builder.NodeFactory;
import com.gi.touchybooksmotor.games.base.ResultActor;
import com.gi.touchybooksmotor.nodes.ActorNode;

import java.util.HashMap;

public class MemoryCard extends ResultActor {
    
    private MemoryGame memoryGame;
    
    public MemoryCard(String aName, HashMap<String, Object> aActorInfo) {
        
        super(aName, aActorInfo);
        
        touchable = true;        
    }
    
    @Override
    public ActorNode createNodeFromData(HashMap<String, Object> aNodeData) {
        return NodeFactory.getInstance().createNode(NodeFactory.NodeType.TBMNodeFactorytNodeTypeSprite, aNodeData);
    }
    
    @Override
    public void runActionNamed(String aName) {
        if ( aName.equalsIgnoreCase("touch") ) {
            active = false;
            this.showSuccess();
            memoryGame.onCardTouched(this);
        } else {
            super.runActionNamed(aName);
        }        
    }
    
    @Override
    public void setScene(SceneActor aScene) {
        super.setScene(aScene);
        // The scene must be a MemoryGame, otherwise this cast throws ClassCastException;
        // registration happens here, so a card counts only once its scene is set.
        memoryGame = (MemoryGame)aScene;
        memoryGame.addCard(this);        
    }    
    
}
