/*
 * Coordinates a drawing mini-game. Brush, color, mode and scale actors register themselves as the
 * scene is set, and the controller keeps one selected actor of each kind, sending "select" or
 * "deselect" to them and pushing each chosen value to the canvas child. The select methods call
 * one another to keep choices consistent: a mode decides whether a brush and a color stay active,
 * choosing a brush or color outside brush mode switches to it, and the rubber brush is tied to the
 * white color. selectBrush and selectColor read the selected mode, so a mode must be selected
 * first.
 */
package com.gi.touchybooksmotor.games.drawing;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.actors.CanvasDrawingActor;
import com.gi.touchybooksmotor.actors.CanvasDrawingActor.DrawingMode;
import com.gi.touchybooksmotor.games.base.MiniGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrawingController extends MiniGame {
	
	private BrushActor defaultBrushActor;
	private BrushActor selectedBrushActor;
	private BrushActor rubberBrushActor;
	private ColorActor selectedColorActor;
	private ColorActor defaultColorActor;
	private ColorActor whiteColorActor;
	private DrawingModeActor selectedDrawingModeActor;
	private DrawingModeActor defaultDrawingModeActor;
	private ScaledBrushActor selectedBrushScaleActor;
	private ScaledBrushActor brushScaleActor;
	private CanvasDrawingActor canvas = null;
	private List<DrawingModeActor> drawingModeActors = new ArrayList<DrawingModeActor>();
	
	/**
	 * Names from the scene data that registerActor uses to pick defaults; a null name makes the
	 * first registered actor of that kind the default.
	 */
	private String defaultBrush;
	private String defaultBrushScale;
	private String defaultColor;
	private String defaultDrawingMode;
	
	public DrawingController(String name, HashMap<String, Object> dictionary){
		super(name, dictionary);
		this.defaultBrush = (String)dictionary.get("defaultBrush");
		this.defaultBrushScale = (String)dictionary.get("defaultBrushScale");
		this.defaultColor = (String)dictionary.get("defaultColor");
		this.defaultDrawingMode = (String)dictionary.get("defaultDrawingMode");
	}
	
	@Override
	public Boolean checkGamePreconditions() {
		Boolean res = super.checkGamePreconditions();
		// The non-short-circuit & still calls childByName when the base check fails; entry
		// requires a child named "canvas".
		return res & (this.childByName("canvas") != null);
	}
	
	@Override
	public void configureGame() {
		// The cast throws if that child is not a CanvasDrawingActor; every canvas setter below
		// relies on this field.
		this.canvas = (CanvasDrawingActor)this.childByName("canvas");
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		// Runs after super.onEnter so the canvas is already set; with no mode actor registered,
		// selectDrawingMode receives null and selects nothing.
		this.selectDrawingMode(this.defaultDrawingModeActor);
		this.selectBrushScale(this.brushScaleActor);
	}
	
	@Override
	public void prepareForExit() {
		this.canvas = null;
		this.selectedColorActor = null;
		this.defaultColorActor = null;
		this.whiteColorActor =null;
		this.selectedBrushActor = null;
		this.defaultBrushActor= null;
		this.rubberBrushActor = null;
		this.selectedDrawingModeActor =null;
		this.defaultDrawingModeActor = null;
		this.selectedBrushScaleActor = null;
		this.brushScaleActor= null;
		if(this.drawingModeActors != null){
			this.drawingModeActors.clear();
			this.drawingModeActors = null;
		}		
		super.prepareForExit();
	}
	
	public void registerActor(Actor actor){
		if (actor instanceof BrushActor){
			// Matching is case-insensitive and the first fit wins, e.g. with defaultBrush "pencil"
			// the first actor named "Pencil" or "PENCIL" becomes the default; with defaultBrush
			// null it is simply the first brush registered.
			if (this.defaultBrushActor == null && (this.defaultBrush==null || this.defaultBrush.equalsIgnoreCase(actor.getName()))){
				this.defaultBrushActor = (BrushActor)actor;
			}
			// The rubber is the first brush named "rubber"; selectBrush and selectColor pair it
			// with the white color.
			if (this.rubberBrushActor == null && actor.getName().equalsIgnoreCase("rubber")){
				this.rubberBrushActor = (BrushActor)actor;
			}
		} else if (actor instanceof ColorActor){
			ColorActor colorActor = (ColorActor)actor;
			if (this.defaultColorActor == null  && (this.defaultColor==null || this.defaultColor.equalsIgnoreCase(actor.getName()))){
				this.defaultColorActor = colorActor;
			}
			// White is recognized only by the exact string "255,255,255"; a spaced form such as
			// "255, 255, 255" does not match.
			if (this.whiteColorActor == null && colorActor.getDrawingColor()!=null && colorActor.getDrawingColor().equalsIgnoreCase("255,255,255")){
				this.whiteColorActor = colorActor;
			}
		} else if (actor instanceof DrawingModeActor){
			// Every mode actor is listed, so findDrawingModeActor sees them all.
			if (this.defaultDrawingModeActor == null){
				if (this.defaultDrawingMode == null || this.defaultDrawingMode.equalsIgnoreCase(actor.getName())){
					this.defaultDrawingModeActor = (DrawingModeActor)actor;
				}
			}
			this.drawingModeActors.add((DrawingModeActor)actor);
		} else if (actor instanceof ScaledBrushActor){
			if(this.brushScaleActor == null && (this.defaultBrushScale == null || this.defaultBrushScale.equalsIgnoreCase(actor.getName()))){
				this.brushScaleActor = (ScaledBrushActor)actor;
			}
		} 
	}
	
	/**
	 * Returns the first registered mode actor whose name parses to mode, or else the default mode
	 * actor, which may itself be null.
	 */
	public DrawingModeActor findDrawingModeActor(DrawingMode mode){
		DrawingModeActor possibleMode = this.defaultDrawingModeActor;
		for(DrawingModeActor actor : this.drawingModeActors){
			DrawingMode drawingMode = CanvasDrawingActor.parseDrawingMode(actor.getDrawingModeName());
			if(mode == drawingMode){
				return actor;
			}
		}
		return possibleMode;
	}
	
	public void selectDrawingMode(DrawingModeActor drawingModeActor){
		// Re-selecting the current mode, or passing null, changes nothing and sends no actions.
		if (this.selectedDrawingModeActor == drawingModeActor || drawingModeActor == null){
			return;
		}
		DrawingMode mode = CanvasDrawingActor.parseDrawingMode(drawingModeActor.getDrawingModeName());
		
		if (this.selectedDrawingModeActor != null){
			this.selectedDrawingModeActor.runActionNamed("deselect");
		}
		// Stored before the switch because selectBrush and selectColor read it to decide whether
		// to change mode again.
		this.selectedDrawingModeActor = drawingModeActor;
		this.selectedDrawingModeActor.runActionNamed("select");

		// Reveal keeps a brush and clears the color, None clears both, Fill clears the brush and
		// keeps a color, and Brush keeps both; a kept value is the current selection or else the
		// default.
		switch(mode){
		case TBMActorCanvasDrawingModeReveal:
			this.selectBrush(this.selectedBrushActor != null ? this.selectedBrushActor : this.defaultBrushActor);
			this.selectColor(null);
			break;
		case TBMActorCanvasDrawingModeNone:
			this.selectBrush(null);
			this.selectColor(null);
			break;
		case TBMActorCanvasDrawingModeFill:
			this.selectBrush(null);
			this.selectColor(this.selectedColorActor != null ? this.selectedColorActor : this.defaultColorActor);
			break;
		case TBMActorCanvasDrawingModeBrush:
			this.selectBrush(this.selectedBrushActor != null ? this.selectedBrushActor : this.defaultBrushActor);
			this.selectColor(this.selectedColorActor != null ? this.selectedColorActor : this.defaultColorActor);
			break;
		}

		if (drawingModeActor!=null)
		{
			List<String> drawingModeName = new ArrayList<String>();
			drawingModeName.add(drawingModeActor.getDrawingModeName());
			// The canvas setter takes a list, so the mode name is wrapped in a one-element list.
			this.canvas.setDefaultDrawingMode(drawingModeName);
		}
	}
	
	public void selectColor(ColorActor colorActor){
		DrawingMode mode = CanvasDrawingActor.parseDrawingMode(this.selectedDrawingModeActor.getDrawingModeName());
		if (this.selectedColorActor == colorActor) return;
		if (this.selectedColorActor != null){
			this.selectedColorActor.runActionNamed("deselect");
		}
		this.selectedColorActor = colorActor;

		if (this.selectedColorActor != null) {
			this.selectedColorActor.runActionNamed("select");

			List<String> drawingColor = new ArrayList<String>();
			drawingColor.add(this.selectedColorActor.getDrawingColor());
			this.canvas.setDefaultColor(drawingColor);
			
			// Outside brush and fill modes a color switches to brush mode. E.g. from None,
			// selectDrawingMode(brush) calls selectColor with this same actor, which returns at
			// the equality check because the field was already set above.
			if (DrawingMode.TBMActorCanvasDrawingModeBrush != mode && 
				DrawingMode.TBMActorCanvasDrawingModeFill != mode) {
				this.selectDrawingMode(this.findDrawingModeActor(DrawingMode.TBMActorCanvasDrawingModeBrush));
			}
			
			// Picking a non-white color while the rubber is active swaps back to the default
			// brush.
			if ((this.selectedColorActor != this.whiteColorActor) && this.rubberBrushActor != null && (this.selectedBrushActor == this.rubberBrushActor)){
				this.selectBrush(this.defaultBrushActor);
			}
		}
		
	}
	
	public void selectBrush(BrushActor brushActor){
		DrawingMode mode = CanvasDrawingActor.parseDrawingMode(this.selectedDrawingModeActor.getDrawingModeName());
		
		if (this.selectedBrushActor == brushActor) return;
		
		if (this.selectedBrushActor != null){
			this.selectedBrushActor.runActionNamed("deselect");
		}
		
		// Kept so the rubber check below can tell that the rubber has just been left.
		BrushActor previousBrushActor = this.selectedBrushActor;
		this.selectedBrushActor = brushActor;
		
		if (this.selectedBrushActor != null){
			this.selectedBrushActor.runActionNamed("select");

			List<String> brushName = new ArrayList<String>();
			brushName.add(this.selectedBrushActor.getBrushName());
			this.canvas.setDefaultBrush(brushName);
			this.canvas.setStrokeSmoothing(this.selectedBrushActor.getDrawOnDragging());

			// A brush chosen in fill or none mode switches to brush mode; reveal mode keeps using
			// brushes as it is.
			if (DrawingMode.TBMActorCanvasDrawingModeBrush != mode && 
				DrawingMode.TBMActorCanvasDrawingModeReveal != mode){
				this.selectDrawingMode(this.findDrawingModeActor(DrawingMode.TBMActorCanvasDrawingModeBrush));
			}
			
			// Choosing the rubber selects white; leaving the rubber while white is still selected
			// restores the default color.
			if ((this.selectedBrushActor == this.rubberBrushActor) && (this.selectedColorActor != this.whiteColorActor)){
				this.selectColor(this.whiteColorActor);
			} else if (this.rubberBrushActor != null && (previousBrushActor == this.rubberBrushActor) && (this.selectedColorActor == this.whiteColorActor)){
				this.selectColor(this.defaultColorActor);
			}
		}
	}
	
	public void selectBrushScale(ScaledBrushActor brushScale){
		// Null clears the scale selection and leaves the canvas width as it was.
		if (this.selectedBrushScaleActor == brushScale){
			return;
		}
		
		if (this.selectedBrushScaleActor != null){
			this.selectedBrushScaleActor.runActionNamed("deselect");
		}
		
		this.selectedBrushScaleActor = brushScale;
		if(this.selectedBrushScaleActor != null){
			this.selectedBrushScaleActor.runActionNamed("select");
			this.canvas.setBrushWidth(this.selectedBrushScaleActor.getBrushScale());		
		}
	}
	
}
