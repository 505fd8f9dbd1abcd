/*
 * Runs a pairs mini-game in which cards register through addCard and one image-less card becomes
 * the empty card. configureGame gives the empty card the image of a random card and shuffles all
 * the cards over their starting positions. selectPair keeps the first pick and judges the second,
 * then calls onWin on a match or deselects both cards on a miss. canSelectMore blocks further
 * picks until a card's result animation lifts the block.
 */
package com.gi.touchybooksmotor.games.pairs;

import android.util.Log;

import com.gi.touchybooksmotor.games.base.MiniGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.types.CGPoint;

public class PairGame extends MiniGame {

    private PairCard selectedCard;
    private List<PairCard> pairs;
    private PairCard emptyPair;
    private Boolean canSelectMore;
    
    public PairGame(String name, HashMap<String, Object> parameters) {
        super(name, parameters);
        
        this.selectedCard = null;
        this.pairs = new ArrayList<PairCard>();
        this.emptyPair = null;
        this.canSelectMore = true;
    }

    @Override
    public Boolean checkGamePreconditions() {
        Boolean preconditionsPassed = true;
        // The game needs the empty card and at least one card with an image; the initial true is
        // always overwritten.
        preconditionsPassed = emptyPair != null && !pairs.isEmpty();
        return preconditionsPassed;
    }

    @Override
    public void configureGame() {

        // randomIndex(size - 1) returns 0 to size - 1 inclusive, so any card can be the one
        // copied.
        PairCard selectedPair = pairs.get(randomIndex(pairs.size() -1));
        emptyPair.setImage(selectedPair.getImage());
        
        List<PairCard> cards = new ArrayList<PairCard>(pairs);    
        cards.add(emptyPair);
        
        List<CGPoint> positions = new ArrayList<CGPoint>();
        for (PairCard card: cards) {
            positions.add(card.getNode().getPosition());
        }

        // Shuffle the cards over their original positions
        for (Integer i = 0, tope = positions.size(); i < tope; i++) {
            PairCard eachPair = cards.get(i);
            Integer position = randomIndex (positions.size()-1);
            CGPoint point = positions.get(position);
            // intValue selects List.remove(int index). Passing the Integer would call
            // remove(Object), which searches for an equal element instead.
            positions.remove(position.intValue());
            eachPair.getNode().setPosition(point);
        }
    }

    public void addCard(PairCard card) {

        if (card.getImage() == null) {
            if (emptyPair == null) {
                emptyPair = card;
            }
            else {
                // A second image-less card is only logged. It is neither the empty card nor in
                // pairs, so configureGame never moves it.
                Log.e(PairGame.class.getName(), "Hay dos parejas vacías");
            }
        }
        else {
            pairs.add(card);
        }
    }
    
    public int randomIndex (int max) {
        // Rounding makes the two ends half as likely as the others. With max 2, values below 0.5
        // give 0, values from 0.5 to 1.5 give 1 and values above 1.5 give 2, so the odds are 1/4,
        // 1/2 and 1/4.
        return (int)Math.round(Math.random() * max);
    }

    public boolean canSelectMorePairs() {
        return canSelectMore;
    }

    public void setCanSelectMorePairs(Boolean canSelectMore) {
        this.canSelectMore = canSelectMore;
    }

    /**
     * Called by a card after its select animation: the first pick is kept, the second is compared
     * with it. The only pair is the empty card and the card whose image it copied, so a match wins.
     */
    public void selectPair(PairCard card) {
        if (selectedCard == null) {
            selectedCard = card;
            return;
        }
        // Input is blocked until the cards' success or fail animations end.
        this.canSelectMore = false;
        // Picking the same card twice fails, and a null image never matches.
        if (selectedCard != card && selectedCard.getImage() != null && selectedCard.getImage().equals(card.getImage())) {
            selectedCard.showSuccess();
            card.showSuccess();
            this.onWin();
        } else {
            selectedCard.showFail();
            card.showFail();
            selectedCard.runActionNamed("deselect");
            card.runActionNamed("deselect");
        }
        selectedCard = null;
    }
}
