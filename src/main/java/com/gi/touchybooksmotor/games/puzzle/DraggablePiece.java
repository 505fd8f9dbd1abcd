/*
 * A puzzle piece that works with its PuzzleScene. Starting a drag makes the scene raise the piece
 * and dim the others. On a drop, the scene checks isInTargetArea. A placed piece snaps to its
 * starting position with a success action; otherwise it shows a fail action and may jump back to
 * where moveTo last put it. While one piece is dragged, the others ignore input.
 */
package com.gi.touchybooksmotor.games.puzzle;

import com.gi.androidutilities.logging.Logger;
import com.gi.cocos2dgenera.geometry.HitTester;
import com.gi.touchybooksmotor.actors.SceneActor;
import com.gi.touchybooksmotor.builder.NodeFactory;
import com.gi.touchybooksmotor.games.base.ResultActor;
import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.touch.TrackedInput;

import java.util.HashMap;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class DraggablePiece extends ResultActor {

	private PuzzleScene scene;
	private CGPoint homePosition = this.getNode().getPosition();
	private CGPoint targetPosition = CGPoint.zero();
	private CGPoint dragOrigin;
	private Boolean snapBack;
	
	private static final CGSize PIECE_SIZE = CGSize.make(120f,120f);
	
	public DraggablePiece(String n, HashMap<String,Object> params){
		super(n,params);
		this.draggable=true;
		this.snapBack=false;
		this.dragOrigin = CGPoint.make(this.node.getPosition().x,this.node.getPosition().y);
	}
	
	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> params) {
		return NodeFactory.getInstance().createNode(NodeFactory.NodeType.TBMNodeFactorytNodeTypeSprite, params);
	}
	@Override
	public void runActionNamed(String actionName){
		if (actionName.equalsIgnoreCase("drop")){
			this.scene.endDrag(this);
			if(this.scene.tryPlace(this)){
				// A placed piece is set exactly on the position it had when created.
				this.node.setPosition(this.homePosition);
				this.showSuccess();
			}
			else
				this.showFail();
		}
		else if (actionName.equalsIgnoreCase("dragBegin")){
			this.scene.beginDrag(this);
			super.runActionNamed("dragBegin");
		}
		else
			super.runActionNamed(actionName);
	}
	
	@Override
	public void onInputReceived(TrackedInput input){
		DraggablePiece selected = this.scene.getSelectedPiece();
		// Input is passed on only when no piece is selected or this piece is the one being
		// dragged.
		if(selected==null || this==selected)
			super.onInputReceived(input);
	}
	
	@Override
	public void setScene (SceneActor scene){
		super.setScene(scene);
		this.scene = (PuzzleScene)scene;
		this.scene.registerPiece(this);
	}
	@Override
	public void showFail(){
		super.showFail();
		// With snapBack, a failed drop returns the piece to the last position given to moveTo.
		if(this.snapBack)
			this.node.setPosition(this.targetPosition);
	}
	
	public void moveTo(CGPoint position){
		this.node.setPosition(position);
		this.targetPosition = position;
	}
	
	public Boolean isInTargetArea(){
		Logger.logInfo(this.getClass().getSimpleName(), String.format("%s current position: %s", this.name,this.node.getPosition().toString() ));
		// The zone is a 120 by 120 box around the creation position, offset by the anchor: origin
		// (300,200) with anchor (0.5,0.5) covers x 240 to 360 and y 140 to 260.
		CGRect zone = CGRect.make(this.dragOrigin.x - DraggablePiece.PIECE_SIZE.width*this.node.getAnchorPoint().x,
				this.dragOrigin.y - DraggablePiece.PIECE_SIZE.height*this.node.getAnchorPoint().y,
				DraggablePiece.PIECE_SIZE.width,
				DraggablePiece.PIECE_SIZE.height);
		
		return HitTester.containsPoint(zone, this.node.getPosition());
	}
	
	public void setSnapBack(Boolean b){
		this.snapBack=b;
	}
}
