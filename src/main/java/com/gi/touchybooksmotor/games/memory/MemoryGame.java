/*
 * Counts touched memory cards toward a win using a child counter named differencesCounter. Cards
 * register through addCard while their scene is being set. configureGame then sizes the counter to
 * the number of registered cards. Each onCardTouched steps the counter down to zero or up to the
 * card count, depending on decrementCount, and calls onWin when that bound is reached.
 */
package com.gi.touchybooksmotor.games.memory;

import com.gi.touchybooksmotor.actors.CounterActor;
import com.gi.touchybooksmotor.games.base.MiniGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MemoryGame extends MiniGame {
    
    protected CounterActor differencesCounter = null;
    protected List<MemoryCard> cards = new ArrayList<MemoryCard>();
    /**
     * Defaults to counting down; the optional decrementCount entry of the scene info overrides it
     * and must hold a Boolean.
     */
    protected Boolean decrementCount = true;
    
    public MemoryGame(String aName, HashMap<String, Object> aSceneInfo) {
        super(aName, aSceneInfo);
        
        Object lDecrementCount = aSceneInfo.get("decrementCount");
    
        if ( lDecrementCount != null ) {
            decrementCount = (Boolean)lDecrementCount;
        }
    }    
    
    @Override
    public Boolean checkGamePreconditions() {
        
        Boolean lPreconditions = super.checkGamePreconditions();
        
        // Both the counter child and at least one registered card are required; with zero cards
        // the counter would already start at its win bound.
        lPreconditions &= (CounterActor)childByName("differencesCounter") != null;
        lPreconditions &= cards.size() > 0;
        
        return lPreconditions;
    }
    
    @Override
    public void configureGame() {
        
        // The card count at configure time sets the counter range, so every card must be
        // registered first; for example, 5 cards give a countdown from 5 to 0, or a count from 0
        // up to 5.
        Integer lCardsCount = cards.size();
        
        differencesCounter = (CounterActor)childByName("differencesCounter");
        
        if ( differencesCounter != null ) {
            differencesCounter.setMinValue(0);
            
            if ( decrementCount ) {
                differencesCounter.setMinValue(0);
                differencesCounter.setMaxValue(lCardsCount);
                differencesCounter.setInitialValue(lCardsCount);
            } else {
                differencesCounter.setMaxValue(lCardsCount);
                differencesCounter.setInitialValue(0);
            }
            
            differencesCounter.reset();
        }   
    }
    
    public void addCard(MemoryCard aCard) {
        
        cards.add(aCard);        
    }
    
    public void onCardTouched(MemoryCard aCard) {
        
        Boolean lWin = false;
        
        if ( decrementCount ) {
            // Depends on configureGame having found the counter, since it is not null-checked
            // here.
            differencesCounter.decrement();            
            lWin = differencesCounter.isMinReached();
        } else {
            differencesCounter.increment();
            lWin = differencesCounter.isMaxReached();
        }
        
        if ( lWin ) {
            onWin();
        }
    }
    
}
