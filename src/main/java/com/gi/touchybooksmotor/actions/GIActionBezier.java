/*
 * Turns string points into a cocos2d bezier action whose type, taken from actionType, must start
 * with CCBezier. Each parameter is an "x,y" string that is parsed into a point, scaled to the
 * screen when automatic positioning is on, and written into a field of one shared config chosen by
 * its index modulo three. The config and the duration are then handed to CocosActionFactory.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.effects.CocosActionFactory;
import com.gi.touchybooksmotor.managers.ScreenScaler;

import java.util.HashMap;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;

public class GIActionBezier extends GIActionWrapper {

	public GIActionBezier(String type, Actor actor) {
		super(type, actor);
	}

	public GIActionBezier(String type, HashMap<String, Object> params,
			Actor actor) {
		super(type, params, actor);
	}


	/** Cada 3 parametros en el array definen la configuracion de bezier:
	 * primer parametro: endPosition
	 * segundo parametro: controlPoint_1
	 * tercer parametro: controlPoint_2
	 * Los parametros siguientes sobrescriben los anteriores en la misma configuracion.
	 */
	@Override
	public void configureActionNode() {
		assert actionType.startsWith("CCBezier") : "Action must be BezierTo or BezierBy";
		/*Bezier actions*/ 
		CCBezierConfig bezierConfig = new CCBezierConfig();
		for(int i = 0; i < actionParameters.size(); i++){
			// A parameter like "120,80" gives x 120 and y 80; any text after a second comma is
			// ignored.
			String[] coords = ((String)actionParameters.get(i)).split(",");

			CGPoint point = CGPoint.make(Float.parseFloat(coords[0]), Float.parseFloat(coords[1]));
			if(actionAutomaticPosition)
				point = ScreenScaler.getInstance().scalePoint(point);

			switch(i % 3){
			case 0:
				bezierConfig.endPosition = point;
				break;
			case 1:
				bezierConfig.controlPoint_1 = point;
			case 2:
				bezierConfig.controlPoint_2 = point;
				break;
			}
		}

		// The factory receives the duration first and the config second.
		Object[] params = {this.actionDuration, bezierConfig};
		this.cc2dAction = (CCAction) CocosActionFactory.createAction(this.actionType, params);
	}

}
