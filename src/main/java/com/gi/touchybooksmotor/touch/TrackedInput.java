package com.gi.touchybooksmotor.touch;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.types.CGPoint;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.config.AppConstants;
import com.gi.touchybooksmotor.managers.actions.DirectorManager;

/**
 * The Class TrackedInput.
 */
public class TrackedInput {
    
    public TrackedInput() {
        points = new ArrayList<CGPoint>();
        state = 0;
        finished = false;
    }

    /**
     * Seeds the point list with the first touch position, already converted to GL coordinates, so
     * getFirstPoint() is non-null for any input built from an event.
     */
    public TrackedInput(TouchEvent touch, Integer touchId) {
        this();
        this.touchId = touchId;
        startTime = touch.getTimestamp();
        addPoint(DirectorManager.getInstance().convertToGL(
                CGPoint.ccp(touch.getX(), touch.getY())));
    }

    /** The actor. */
    private Actor actor;
    
    /** The touch id. */
    private Integer touchId;

    /** The state. */
    private int state = 0;

    /** The points. */
    private List<CGPoint> points;

    /** The finished. */
    private Boolean finished;
    
    /** The pending count. */
    private Integer pendingCount;
    
    /** The start time. */
    private long startTime;
    
    /**
     * Points are appended in arrival order; the list is never trimmed, so it grows with every move
     * event.
     */
    public void addPoint(CGPoint point){
        points.add(point);
    }
    
    /**
     * Gets the first point.
     * 
     * @return the first point
     */
    public CGPoint getFirstPoint() {
        return !points.isEmpty() ? points.get(0) : null;
    }
    
    /**
     * Returns null when no point has been recorded, as the no-arg constructor leaves the list
     * empty.
     */
    public CGPoint getLastPoint() {        
        return !points.isEmpty() ? points.get(points.size()-1) : null;
    }

    /**
     * Sets the state.
     * 
     * @param state
     *            the new state
     */
    public void setState(int state) {
        // Setting the same state again leaves pendingCount untouched, so repeated calls do not
        // restart the countdown.
        if (this.state != state) {
            this.state = state;
            // states 1 and 2 stay pending for AppConstants.maxCount updates, all others for one
            if (this.state == 1 || this.state == 2) {
                this.pendingCount = AppConstants.maxCount;
            }else{
                this.pendingCount = 1;
            }
        }
    }

    /**
     * Update pending.
     * 
     * @param up
     *            the up
     */
    public void updatePending(boolean up) {
        // Each true call counts down by one; finished becomes true once the count reaches zero,
        // e.g. a count of 1 finishes on the first call. A false call clears finished without
        // touching the count.
        if (up) {
            // pendingCount is only assigned by setState, so calling this with true before any
            // state change unboxes a null Integer and throws.
            this.pendingCount--;
            if (this.pendingCount <= 0) {
                this.finished = true;
            }
        }else{
            this.finished = up;
        }
    }

    /**
     * Gets the actor.
     * 
     * @return the actor
     */
    public Actor getActor() {
        return actor;
    }

    /**
     * Sets the actor.
     * 
     * @param actor
     *            the new actor
     */
    public void setActor(Actor actor) {
        this.actor = actor;
    }

    /**
     * Gets the touch id.
     * 
     * @return the touch id
     */
    public Integer getTouchId() {
        return touchId;
    }

    /**
     * Gets the points.
     * 
     * @return the points
     */
    public List<CGPoint> getPoints() {
        return points;
    }

    /**
     * Gets the state.
     * 
     * @return the state
     */
    public int getState() {
        return state;
    }

    /**
     * Checks if is finished.
     * 
     * @return the boolean
     */
    public Boolean isFinished() {
        return finished;
    }

}
