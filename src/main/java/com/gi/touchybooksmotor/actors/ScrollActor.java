/*
 * Actor that drags a bounded sprite and lets it coast after release. createNodeFromData builds the
 * bounds from a "scrollArea" size or rectangle. A state-3 touch inside the node claims the input,
 * and the first state-4 touch becomes the only dragging touch. On state 5, a long drag computes a
 * fling velocity and schedules update, which moves the node with decaying speed. Shorter touches
 * are rewritten to state 3 and handed to the base class.
 */
package com.gi.touchybooksmotor.actors;

import android.util.Log;

import com.gi.touchybooksmotor.touch.TrackedInput;
import com.gi.touchybooksmotor.managers.ScreenScaler;
import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.nodes.BoundedSpriteNode;
import com.gi.touchybooksmotor.texture.ValueParser;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class ScrollActor extends Actor {
	private CGPoint flingVelocity;
	private long dragStartTime, touchDownTime;
	private static final CGPoint UNSET_POINT = CGPoint.make(Integer.MAX_VALUE, Integer.MAX_VALUE);
	/**
	 * Static, so a single drag is tracked across all ScrollActor instances at once.
	 */
	private static Integer dragTouchId = null;

	public ScrollActor(String name, HashMap<String, Object> data) {
		super(name, data);
		this.draggable = true;
	}

	public void setScrollArea(CGRect scrollArea) {
		BoundedSpriteNode node = (BoundedSpriteNode) this.node;
		// Bounds are scaled to the screen only when the node clamps to them.
		scrollArea = (node.isClampToBounds()) ? ScreenScaler.getInstance().scaleRect(scrollArea)
				: scrollArea;

		((BoundedSpriteNode) node).setBounds(scrollArea);
	}

	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> data) {
		BoundedSpriteNode node = new BoundedSpriteNode(data);
		Object value;

		if (null != (value = data.get("scrollLocked"))) {
			node.setClampToBounds((Boolean) value);
		}

		String spec = (String) data.get("scrollArea");
		CGRect scrollArea;
		// Two numbers are a size placed at the node's position: "300,200" with the node at (50,80)
		// gives rect (50,80,300,200). Anything else is parsed as a rect, and a missing or
		// unparseable spec gives the zero rect.
		if (null != spec && spec.split(",").length == 2) {
			CGSize size = ValueParser.parseSize(spec);
			scrollArea = CGRect.make(node.getPosition().x, node.getPosition().y, size.width,
					size.height);
		} else {
			scrollArea = ValueParser.parseRect(spec);
			if (null == scrollArea) {
				scrollArea = CGRect.getZero();
			}
		}

		scrollArea = (node.isClampToBounds()) ? ScreenScaler.getInstance().scaleRect(
				scrollArea) : scrollArea;
		node.setBounds(scrollArea);

		return node;
	}

	@Override
	public void runActionNamed(String actionName) {
		if ("lockScroll".equalsIgnoreCase(actionName)) {
			((BoundedSpriteNode) node).setClampToBounds(true);
		} else if ("unlockScroll".equalsIgnoreCase(actionName)) {
			((BoundedSpriteNode) node).setClampToBounds(false);
		} else {
			super.runActionNamed(actionName);
		}
	}

	@Override
	public void onInputReceived(TrackedInput input) {
		if (!active || input.isFinished()) {
			super.onInputReceived(input);
			return;
		}
		// Any new input stops a running fling.
		CCScheduler.sharedScheduler().unscheduleUpdate(this);
		if (4 == input.getState() && draggable) {
			// The first state-4 touch claims the drag; moves from other touches are ignored
			// entirely.
			if (dragTouchId == null) {
				dragTouchId = input.getTouchId();
			}
			if (dragTouchId == input.getTouchId()) {
				// Reset on every move, so the release velocity uses only the time since the last
				// move.
				dragStartTime = Calendar.getInstance().getTimeInMillis();
				super.onInputReceived(input);
			}
		} else if (5 == input.getState()) {
			long touchTime = Calendar.getInstance().getTimeInMillis() - touchDownTime;
			// A release by the dragging touch more than 200 ms after touch-down flings. Any other
			// release becomes state 3, is unassigned from this actor and goes to the base class.
			if (input.getTouchId() == dragTouchId && touchTime > 200) {
				long time = Calendar.getInstance().getTimeInMillis() - dragStartTime;
				List<CGPoint> array = input.getPoints();
				Integer count = array.size();
				if (count >= 2 && time > 0) {
					CGPoint p1 = array.get(count - 2);
					CGPoint p2 = array.get(count - 1);

					// Velocity is in points per millisecond: a last step from (100,0) to (130,10),
					// 15 ms after the last move, gives (2, 0.67).
					Float x = (p2.x - p1.x) / time;
					Float y = (p2.y - p1.y) / time;

					flingVelocity = CGPoint.make(x, y);
					if (flingVelocity.x != 0 && flingVelocity.y != 0)
						CCScheduler.sharedScheduler().scheduleUpdate(this, 0, false);
				}
			} else {
				input.setState(3);
				input.updatePending(false);
				input.setActor(null);

				for (CGPoint a : input.getPoints()) {
					Log.i(ScrollActor.class.getSimpleName(), a.toString());
				}

				super.onInputReceived(input);
			}
			dragTouchId = null;
		} else {
			// A state-3 touch inside a draggable node claims the input for this actor and begins
			// the drag without reaching the base class.
			if (3 == input.getState() && node.containsPoint(input.getFirstPoint()) &&
					draggable) {
				touchDownTime = Calendar.getInstance().getTimeInMillis();
				input.setActor(this);
				input.updatePending(true);
				runActionNamed("dragBegin");
			} else {
				super.onInputReceived(input);
			}
			dragTouchId = null;
		}
	}

	/**
	 * Fling step, scheduled on release: moves by the release velocity (points per millisecond),
	 * which falls to a tenth each second, and stops below 0.01.
	 */
	public void update(float dt) {
		CGPoint position = node.getPosition();
		// dt is in seconds, so at 2 points per ms and dt 0.016 the node moves 32 points.
		node.setPosition(CGPoint.make(position.x + flingVelocity.x * dt * 1000, position.y + flingVelocity.y * dt * 1000));
		float decay = (float) Math.pow(0.1, dt);
		flingVelocity = CGPoint.make(flingVelocity.x * decay, flingVelocity.y * decay);
		if (Math.abs(flingVelocity.x) < 0.01f && Math.abs(flingVelocity.y) < 0.01f) {
			CCScheduler.sharedScheduler().unscheduleUpdate(this);
		}
	}

	public void setContentSize(CGSize size) {
		((BoundedSpriteNode) node).setContentSize(size);
	}

}
