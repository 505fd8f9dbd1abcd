/*
 * Runs a pairs game over cards that add themselves through registerCard. configureGame shuffles
 * images among the cards and sets the remaining pair count. cardSelected holds the first pick,
 * then locks selection on the second, marks both cards as success or fail, and calls onWin when
 * the last pair is found.
 */
package com.gi.touchybooksmotor.games.pairs2;

import com.gi.touchybooksmotor.games.base.MiniGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TBMSceneGamePairs extends MiniGame {

	private List<PairCard> cards = new ArrayList<PairCard>();
	private Boolean canSelectMoreCards = true;
	private PairCard selectedCard = null;
	private Integer numPairs;
	

	public TBMSceneGamePairs(String n, HashMap<String, Object> params) {
		super(n, params);
	}
	
	@Override
	public Boolean checkGamePreconditions(){
		// The game is valid only with a non-empty, even number of cards where every front image
		// occurs exactly twice: A,A,B,B passes, A,A,A,B fails.
		Boolean result = super.checkGamePreconditions() & !this.cards.isEmpty();
		result = result & (this.cards.size()%2==0);
		
		HashMap<String,Integer> pairs = new HashMap<String,Integer>();
		for(PairCard card : this.cards){
			if(!result)
				break;
			Integer pair = pairs.get(card.getFrontImage());
			if(pair==null)
				pairs.put(card.getFrontImage(),1);
			else
				pairs.put(card.getFrontImage(), pair+1);
		}
		for(Integer i: pairs.values()){
			result = (i==2) & result;
			if(!result)
				break;
		}
		
		return result;
	}
	
	@Override
	public void configureGame(){
		this.numPairs = this.cards.size()/2;
		List<Integer> indices = new ArrayList<Integer>();
		List<String> frontImages = new ArrayList<String>();
		List<String> backImages = new ArrayList<String>();
		
		for (int i = 0; i<cards.size(); i++) {
			indices.add(new Integer(i));
			frontImages.add(this.cards.get(i).getFrontImage());
			backImages.add(this.cards.get(i).getBackImage());
		}

		// Each card's images go to a random card that is still unfilled. With four cards, step 2
		// gives j=2, so card 2 takes card 0's images and indices becomes [0,1,3]; the Integer is
		// removed by value, not by position.
		for (int i = 0; i<this.cards.size(); i++) {
			int step = getRandom(indices.size() - 1);
			int j = indices.get(step);
			this.cards.get(j).setFrontImage(frontImages.get(i));
			this.cards.get(j).setBackImage(backImages.get(i), true);
			indices.remove(new Integer(j));
		}
	}
	
	/**
	 * Rounds a value in [0, high) to a whole number from 0 to high inclusive; for high 3, 2.7
	 * gives 3.
	 */
	public int getRandom(int high){
		double rnd = Math.random()*high;
		return (int)Math.round(rnd);
	}
	
	public void registerCard(PairCard card){
		this.cards.add(card);
	}
	
	public void cardSelected(PairCard card){
		if(this.selectedCard!=null){
			// Stays locked until a card's success or fail sequence calls
			// setCanSelectMoreCards(true).
			this.canSelectMoreCards=false;
			if(this.selectedCard.matches(card)){
				this.selectedCard.showSuccess();
				card.showSuccess();
				this.numPairs--;
				if(this.numPairs==0)
					this.onWin();
			}
			else{
				this.selectedCard.showFail();
				card.showFail();
				
			}
			this.selectedCard=null;	
		}
		else{
			this.selectedCard=card;
		}
	}
	
	public Boolean getCanSelectMoreCards() {
		return canSelectMoreCards;
	}

	public void setCanSelectMoreCards(Boolean canSelectMoreCards) {
        this.canSelectMoreCards = canSelectMoreCards;
    }

    public List<PairCard> getCards() {
		return cards;
	}

	public void setCards(List<PairCard> cards) {
		this.cards = cards;
	}

	public PairCard getSelectedCard() {
		return selectedCard;
	}

	public void setSelectedCard(PairCard selectedCard) {
		this.selectedCard = selectedCard;
	}

	public Integer getNumPairs() {
		return numPairs;
	}

	public void setNumPairs(Integer numPairs) {
		this.numPairs = numPairs;
	}
}
