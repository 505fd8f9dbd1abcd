/*
 * A memory-game card that shows a back texture until flipped and a front texture after, reporting
 * touches to its pairs scene. When added to a scene it registers itself there and loads its "fail"
 * and "success" actions. The scene compares two picks and calls showSuccess or showFail on both
 * cards, and those actions play the stored animation, then reopen card selection on the scene.
 */
package com.gi.touchybooksmotor.games.pairs2;

import com.gi.androidutilities.exception.FileNameUtils;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.actions.GIActionSequence;
import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.actors.SceneActor;
import com.gi.touchybooksmotor.builder.ActionFactory;
import com.gi.touchybooksmotor.builder.NodeFactory;
import com.gi.touchybooksmotor.games.base.ResultActor;
import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.scene.SceneLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PairCard extends ResultActor {
	private String backImage;
	private String frontImage;
	private Boolean faceUp;
	private TBMSceneGamePairs pairsScene;

	public PairCard(String n, HashMap<String, Object> params) {
		super(n,params);
		this.backImage = (String) params.get("backImage");
		// Only builder-made cards get the name rewritten: for "Card Back.jpg" the part before the
		// last dot is sanitized and ".png" is appended.
		if(TouchyEngine.getInstance().getFromBuilder() && this.backImage!=null)
			try{
		        this.backImage = FileNameUtils.sanitizeName(this.backImage.substring(0, this.backImage.lastIndexOf("."))) + ".png";
			}catch(Exception ex){
				// The name has no extension, so it is kept as it is
			}
		
		this.frontImage = (String) params.get("image");
		this.touchable = true;
		this.faceUp = false;
	}
	
	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> params) {
		return NodeFactory.getInstance().createNode(NodeFactory.NodeType.TBMNodeFactorytNodeTypeSprite, params);
	}
	
	@Override
	public void runActionNamed(String actionName) {
		if(actionName.equals("touch")){
			// Touches are ignored while two cards are being judged; the scene is told before the
			// flip starts.
			if(this.pairsScene.getCanSelectMoreCards()){
				this.pairsScene.cardSelected(this);
				this.flipToFront();
			}
		}
		else if (actionName.equals("flipFront")){
			// Both flips record the side now showing and mark the card active before the inherited
			// action runs.
			this.faceUp=true;
			this.active=true;
			super.runActionNamed(actionName);
		}
		else if (actionName.equals("flipBack")){
			this.faceUp=false;
			this.active=true;
			super.runActionNamed(actionName);
		}
		else if (actionName.equals("fail") || actionName.equals("success")){
			// Builds a CCCallFunc that calls setCanSelectMoreCards(true) on the scene by name, so
			// selection stays locked until the animation finishes.
			HashMap<String, Object> params = new HashMap<String,Object>();
			params.put("type", "CCCallFunc");
			Boolean allow = new Boolean(true);
			List<Object> p = new ArrayList<Object>();
			p.add(this.scene.getName());
			p.add("setCanSelectMoreCards");
			p.add(allow);
			params.put("parameters", p);
			GIActionWrapper action = ActionFactory.getInstance().createAction("canSelectCallback", params, this);
			
			// Run the stored fail/success action, then allow selecting cards again.
			GIActionWrapper[] stored = (GIActionWrapper[]) this.actions.get(actionName);
			GIActionSequence sequence = new GIActionSequence(actionName+"-"+action.getName(), this, stored[0],action);
			this.runAction(sequence);
			
			
		}
		else
			super.runActionNamed(actionName);
	}
	
	@Override
	public void changeTexture(String textureName) {
		// The keys "backImage" and "frontImage" resolve to the current file names; other names
		// pass through unchanged.
		if (textureName.equals("backImage"))
			textureName = this.backImage;
		else if (textureName.equals("frontImage"))
			textureName = this.frontImage;
		
		super.changeTexture(textureName);	
	}
	
	@Override
	public void setScene (SceneActor scene){
		super.setScene(scene);
		this.pairsScene = (TBMSceneGamePairs) scene;
		// A null scene is stored, but nothing is registered or loaded.
		if(scene!=null){
			((TBMSceneGamePairs)scene).registerCard(this);
			SceneLoader.getInstance().addActionsFromSprites("fail", this.scene, this);
			SceneLoader.getInstance().addActionsFromSprites("success", this.scene, this);
		}
	}
	
	void setFrontImage(String n){
		if(n.equals(this.frontImage))
			return;
		
		this.frontImage=n;
		if(this.faceUp)
			this.changeTexture("frontImage");
	}
	
	void setBackImage(String n, boolean force){
		// force re-applies an unchanged name; configureGame passes it for every card.
		if(n.equals(this.backImage) && !force)
			return;
		
		this.backImage=n;
		if(!this.faceUp)
			this.changeTexture("backImage");
	}
	
	boolean matches(PairCard other){
		// A card never matches itself, so touching the same card twice counts as a miss.
		return (other!=this) && other.getFrontImage().equals(this.getFrontImage());
	}
	
	void flipToFront(){
		this.runActionNamed("flipFront");
	}

	public String getBackImage() {
		return backImage;
	}
	
	public String getFrontImage() {
		return frontImage;
	}	
}
