/*
 * Wraps an "enableActor" callback in an instant action, passing a target actor name and a 1 or 0
 * flag taken from the action parameters, with the owner as the default target.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.actions.instant.CCCallFunc;

public class GIActionEnableActor extends GIActionWrapper {
	public GIActionEnableActor(final String name, final Actor owner) {
		super(name, owner);
	}

	public GIActionEnableActor(final String name, final HashMap<String, Object> data,
			final Actor owner) {
		super(name, data, owner);
	}

	@Override
	public void configureActionNode() {
		Boolean enable;
		String actorName;
		if (actionParameters != null) {
			// With two or more parameters, the first names another actor and the second holds the
			// flag; with one, the owner is targeted and the flag is first.
			if(actionParameters.size() > 1) {
				// enable another actor
				actorName = (String) actionParameters.get(0);
				try {
					enable = (Boolean) actionParameters.get(1);
				} catch(Exception e) {
					// The flag may arrive as a String; parsing yields true only for "true",
					// ignoring case.
					enable = Boolean.parseBoolean((String) actionParameters.get(1));				
				}
			} else {
				// enable self
				actorName = owner.getName();
				try {
					enable = (Boolean) actionParameters.get(0);
				} catch(Exception e) {
					enable = Boolean.parseBoolean((String) actionParameters.get(0));
				}
			}
			
			final List<Object> arguments = new ArrayList<Object>();
			arguments.add(actorName);
			arguments.add(enable ? 1 : 0);
			
			cc2dAction = CCCallFunc.action(
					new GIActionCallback(arguments), "enableActor");
		}
	}
}
