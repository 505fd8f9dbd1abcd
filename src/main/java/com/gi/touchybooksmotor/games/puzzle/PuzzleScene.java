package com.gi.touchybooksmotor.games.puzzle;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.games.base.MiniGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.cocos2d.types.CGPoint;

/**
 * Puzzle mini-game: pieces are placed at shuffled start slots and the player wins when every piece
 * is dropped on its target.
 */
public class PuzzleScene extends MiniGame {

	private List<DraggablePiece> pieces = new ArrayList<DraggablePiece>();
	private Integer pieceCount;
	private Boolean mixPieces = true;
	private Boolean returnPiecesOnFail = true;
	private DraggablePiece selectedPiece;
	
	public PuzzleScene(String n, HashMap<String, Object> params) {
		super(n, params);
		if(params.get("mixPieces")!=null){
			mixPieces = (Boolean) params.get("mixPieces");
		}
		if(params.get("returnPiecesOnFail")!=null){
			returnPiecesOnFail = (Boolean) params.get("returnPiecesOnFail");
		}
	}

	/* (non-Javadoc)
	 * @see com.gi.touchybooksmotor.games.base.MiniGame#checkGamePreconditions()
	 */
	@Override
	public Boolean checkGamePreconditions() {
		Boolean result = super.checkGamePreconditions();
		// The placeholder children of this actor give the start slots; there must be exactly one
		// per registered piece.
		Actor actor = this.childByName("puzzlePiecesInitialPositions");
		result &= (actor!=null);
		
		result = (this.pieces.size()>0) & result;
		// Short-circuits so a missing placeholder actor isn't dereferenced.
		result = result && (actor.getChildren().size()==this.pieces.size());
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.gi.touchybooksmotor.games.base.MiniGame#configureGame()
	 */
	@Override
	public void configureGame() {
		// Counts down to zero in decrementRemaining; reaching zero means a win.
		this.pieceCount = this.pieces.size();
		
		// Get positions and lock their order
		Actor piecesInitialPositions = this.childByName("puzzlePiecesInitialPositions");
		List<CGPoint> positions = new ArrayList<CGPoint>();
		for (Actor placeholder : piecesInitialPositions.getChildren())
			positions.add( 
					placeholder.getParent().getNode().convertToWorldSpace(placeholder.getNode().getPosition())
					);
		
		// Put pieces on their "drop" position 
		if(this.mixPieces){
			for(Integer i=0;i<this.pieceCount;i++){
				DraggablePiece piece = this.pieces.get(i); // Grab the nth piece
				// Each piece takes a random slot and the slot is removed, so no two pieces share
				// one; the list shrinks by one per piece.
				CGPoint pos = positions.get( Math.abs( (new Random()).nextInt()%positions.size() ) ); // Grab a random unused position
				positions.remove(pos); // Don't use this position again
				
				// Move the piece to its position on its parents coordinate system
				piece.moveTo(piece.getParent().getNode().convertToNodeSpace(pos));
			}
			
		}
		
	}

	/**
	 * Registers a dragable sprite so the scene knows who are the puzzle pieces
	 */
	public void registerPiece(DraggablePiece piece){
		// Pieces registered later pick up returnPiecesOnFail as read in the constructor.
		piece.setSnapBack(this.returnPiecesOnFail);
		this.pieces.add(piece);
	}
	
	/**
	 * Initializes a drag movement
	 */
	public void beginDrag(DraggablePiece piece){
		this.selectedPiece = piece;
		// The dragged piece sits at z 2, other active pieces at 1, and placed pieces at 0.
		piece.sendAtZIndex(2);
		this.setOthersOpacity(50f,piece);
		this.setOthersZIndex(1, piece);
	}
	/**
	 * Ends a drag movement
	 */
	public void endDrag(DraggablePiece piece){
		// Restores full opacity only; z-order stays as set in beginDrag.
		this.setOthersOpacity(255f,piece);
		this.selectedPiece=null;
	}
	
	/**
	 * Tries to place a dragged piece on it's target position.<br/>
	 * Returns true if this was a successful action, false otherwise.
	 */
	public Boolean tryPlace(DraggablePiece piece){
		Boolean result = piece.isInTargetArea();
		if(result){
			// A placed piece is made inactive, so the opacity and z changes skip it from then on.
			piece.setActive(false);
			piece.sendAtZIndex(0);
			this.decrementRemaining();
		}
		return result;
	}
	
	/**
	 * Marks one puzzle piece as "resolved and placed"
	 */
	public void decrementRemaining(){
		this.pieceCount--;
		if(this.pieceCount==0)
			this.onWin();
	}
	
	/**
	 * Sets the opacity of OTHER PIECES when the "source" (parameter) piece is being dragged<br/>
	 * Set exceptions with the second parameter.
	 * @param opacity
	 * @param exception
	 */
	public void setOthersOpacity(float opacity, DraggablePiece exception){
		Integer count = this.pieces.size();
		DraggablePiece piece;
		for(Integer i=0;i<count;i++){
			piece = this.pieces.get(i);
			if (piece!=exception && piece.getActive())
				piece.getNode().setOpacity(opacity);
		}
	}
	
	/**
	 * Sets the z position of OTHER PIECES when the "source" (parameter) piece is being dragged<br/>
	 * Set exceptions with the second parameter.
	 * @param zIndex
	 * @param exception
	 */
	public void setOthersZIndex(Integer zIndex, DraggablePiece exception){
		Integer count = this.pieces.size();
		DraggablePiece piece;
		for(Integer i=0;i<count;i++){
			piece = this.pieces.get(i);
			if (piece!=exception && piece.getActive())
				piece.sendAtZIndex(zIndex);
		}
	}

	public DraggablePiece getSelectedPiece() {
		return selectedPiece;
	}
	
	
}
