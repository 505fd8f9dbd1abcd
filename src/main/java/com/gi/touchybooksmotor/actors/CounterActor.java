/*
 * Keeps an integer count within a minimum and maximum read from the data map, and changes it for
 * the action names "increment", "decrement" and "reset". Every change goes through setCount, which
 * clamps the value, writes it as text to the node cast to TextSetter, and then runs one follow-up
 * action: minCountReached, maxCountReached or countChanged. It builds no node of its own,
 * returning null from createNodeFromData, so the label subclasses supply the node.
 */
package com.gi.touchybooksmotor.actors;

import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.nodes.TextSetter;

import java.util.HashMap;

public class CounterActor extends Actor {
	private Integer count;
	private Integer initialValue;
	private Integer minValue;
	private Integer maxValue;
	
	public CounterActor(String actorName, HashMap<String, Object> data) {
		super(actorName, data);
		
		if (data != null) {
			// Values arrive as strings; non-numeric text makes the integer parse throw
			// NumberFormatException. The count and the reset value both start from
			// countInitialValue, and stay null when the key is absent.
			String initialValue = (String)data.get("countInitialValue");
			if (initialValue != null) {
				this.count = this.initialValue = Integer.valueOf(initialValue);
			}
			String maxValue = (String)data.get("countMaxValue");
			if (maxValue != null) {
				this.maxValue = Integer.parseInt(maxValue);
			}
			String minValue = (String)data.get("countMinValue");
			if (minValue != null) {
				this.minValue = Integer.parseInt(minValue);
			}
		}
	}
	
	@Override
	public void runActionNamed(String actionName) {
		// Matched without regard to case; any other name, including the follow-up names that
		// setCount fires, goes to Actor's handling.
		if ("increment".equalsIgnoreCase(actionName)) {
			this.increment();
		} else if ("decrement".equalsIgnoreCase(actionName)) {
			this.decrement();
		} else if ("reset".equalsIgnoreCase(actionName)) {
			this.reset();
		} else {
			super.runActionNamed(actionName);
		}
	}
	
	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> data) {
		return null;
	}
	
	public void setCount(Integer count) {
		String action = null;
		// Bounds are inclusive and the minimum is tested first. With min 0 and max 10:
		// setCount(-3) stores 0 and fires minCountReached, setCount(10) stores 10 and fires
		// maxCountReached, setCount(4) stores 4 and fires countChanged. When min equals max, the
		// minimum branch wins.
		if (count <= this.minValue) {
			this.count = this.minValue;
			action = "minCountReached";
		} else if (count >= this.maxValue) {
			this.count = this.maxValue;
			action = "maxCountReached";
		} else {
			this.count = count;
			action = "countChanged";
		}
		
		((TextSetter)this.node).setText(this.count.toString());
		if (action != null) {
			this.runActionNamed(action);
		}
	}
	
	public void increment() {
		this.setCount(this.count+1);
	}
	
	public void decrement() {
		this.setCount(this.count-1);
	}
	
	public void reset() {
		this.setCount(initialValue);
	}
	
	/**
	 * True at or above the maximum, matching the clamp in setCount.
	 */
	public boolean isMaxReached() {
		return (this.count >= this.maxValue);
	}
	
	public boolean isMinReached() {
		return (this.count <= this.minValue);
	}
	
	public void setMaxValue(Integer maxValue) {
		this.maxValue = maxValue;
	}
	
	public void setMinValue(Integer minValue) {
		this.minValue = minValue;
	}
	
	public void setInitialValue(Integer initialValue) {
		this.initialValue = initialValue;
	}
}
