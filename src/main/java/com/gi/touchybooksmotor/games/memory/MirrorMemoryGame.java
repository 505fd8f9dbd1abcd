/*
 * Memory variant in which a card may have a twin whose name adds a "_mirror" suffix. Mirror cards
 * are kept out of the counted list, so only originals drive the counter. Touching either card of a
 * pair marks both as found and counts the pair once, because a mirror touch is forwarded to its
 * original.
 */
package com.gi.touchybooksmotor.games.memory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MirrorMemoryGame extends MemoryGame {

    private List<MemoryCard> mirrorCards = new ArrayList<MemoryCard>();
    
    public MirrorMemoryGame(String aName, HashMap<String, Object> aSceneInfo) {
        super(aName, aSceneInfo);
    }
    
    @Override
    public Boolean checkGamePreconditions() {
        
        Boolean lPreconditions = super.checkGamePreconditions();
        
        if ( mirrorCards.size() > 0 ) {
            // Mirrors are optional, but if any exist, their count must equal the originals' count;
            // 4 originals with 3 mirrors fails.
            lPreconditions &= mirrorCards.size() == cards.size();
        }
        
        return lPreconditions;
    }
    
    @Override
    public void addCard(MemoryCard aCard) {
        
        if ( isMirror(aCard) ) {
            mirrorCards.add(aCard);
        } else {
            super.addCard(aCard);
        }
    }
    
    @Override
    public void onCardTouched(MemoryCard aCard) {
        if ( !isMirror(aCard) ) {
            
            // The twin is looked up by name, so an original named "cat" is paired with a child
            // named "cat_mirror".
            MemoryCard lMirrorCard = (MemoryCard)childByName(aCard.getName() + "_mirror");            
            
            // Skipped when the mirror was the card touched, because its own touch action already
            // deactivated it and showed success before forwarding.
            if ( lMirrorCard != null && lMirrorCard.getActive() ) {            
                lMirrorCard.setActive(false);
                lMirrorCard.showSuccess();                
            }
            
            super.onCardTouched(aCard);            
        } else {
            // A touched mirror forwards the touch to its original card
            ((MemoryCard)childByName(aCard.getName().replace("_mirror", ""))).runActionNamed("touch");
        }
    }
 
    public Boolean isMirror(MemoryCard aCard) {
        
        Boolean lMirror = false;
        
        if ( aCard != null ) {
            // A null card counts as not a mirror.
            lMirror = aCard.getName().endsWith("_mirror");
        }
        
        return lMirror;
    }
    
}
