/*
 * Follows each touch pointer through begin, move, end and cancel, keeping one TrackedInput per
 * pointer id in trackedInputs and handing inputs to one of two recognizers. A new touch gets state
 * 3, its first move sets 4, later moves dispatch, and ending sets 5 and dispatches once more.
 * dispatchRecognized sends inputs in state 1 or 2 to inputRecognizer and all others to
 * fallbackRecognizer, after logRecognized has dropped those no longer in state 3 or 4. Both
 * recognizers have to be set before touches arrive.
 */
package com.gi.touchybooksmotor.touch;

import android.util.Log;

import com.gi.androidutilities.logging.Logger;
import com.gi.touchybooksmotor.managers.actions.DirectorManager;
import com.gi.touchybooksmotor.touch.listener.InputRecognizer;

import java.util.HashMap;

import org.cocos2d.types.CGPoint;

/**
 * The Class TouchManager.
 */
public class TouchManager {
    
    /** The instance. */
    private static TouchManager instance;

    /** The tracked inputs. */
    private HashMap<Integer, TrackedInput> trackedInputs;

    /** The input recognizer. */
    private InputRecognizer inputRecognizer;
    
    /**
     * Receives every input not in state 1 or 2, including each new touch; it is null until
     * setFallbackRecognizer is called.
     */
    private InputRecognizer fallbackRecognizer;

    /**
     * Instantiates a new touch manager.
     */
    public TouchManager() {
        Logger.logInfo(
                TouchManager.class.getSimpleName(),
                "Initializing singleton instance");
        trackedInputs = new HashMap<Integer, TrackedInput>();
        this.fallbackRecognizer = null;
    }

    /**
     * Gets the single instance of TouchManager.
     * 
     * @return single instance of TouchManager
     */
    public static TouchManager getInstance() {
        if (instance == null) {
            instance = new TouchManager();
        }
        return instance;
    }

    // /
    // Touch management
    // /

    public void beginTouch(TouchEvent event) {
        // A pointer id that is already tracked is ignored, so a repeated down for the same id does
        // not restart its tracking.
        TrackedInput existing = findTracked(event);
        if (existing == null) {
            Integer touchKey = touchKey(event);
            TrackedInput tracked = new TrackedInput(event,
                    touchKey);
            startTracking(tracked);
        } else {
            Logger.logInfo(TouchManager.class.getSimpleName(),
                    "Touch was already tracked");
        }
    }

    public void moveTouch(TouchEvent event) {
        TrackedInput existing = findTracked(event);
        if (existing != null) {
            Logger.logInfo(TouchManager.class.getSimpleName(),
                    "Tracking movement for touch " + existing.getTouchId());
            // Each move appends the point, converted through DirectorManager like the first point
            // in TrackedInput's constructor, before the state is advanced.
            existing.addPoint(DirectorManager
                    .getInstance().convertToGL(
                            CGPoint.ccp(event.getX(),
                                    event.getY())));
            continueTracking(existing);
        } else {
            Logger.logInfo(TouchManager.class.getSimpleName(),
                    "Touch was already tracked or has been recognized");
        }
    }

    public void endTouch(TouchEvent event) {
        TrackedInput existing = findTracked(event);
        // An unknown pointer id gives null, which finishTracking only logs.
        finishTracking(existing);
    }

    /**
     * Cancel touch.
     * 
     * @param event
     *            the event
     */
    public void cancelTouch(TouchEvent event) {
        TrackedInput existing = findTracked(event);
        // Cancelling removes the input without any dispatch, so no recognizer sees it.
        cancelTracking(existing);
    }

    /**
     * Find tracked.
     * 
     * @param event
     *            the event
     * @return the tracked input
     */
    public TrackedInput findTracked(TouchEvent event) {
        // Lookup is by pointer id only; a null event gives null.
        return event != null ? trackedInputs.get(touchKey(event)) : null;
    }

    // /
    // Utils
    // /

    /**
     * Touch key.
     * 
     * @param event
     *            the event
     * @return the integer
     */
    public Integer touchKey(TouchEvent event) {
        return event != null ? event.getPointerId() : null;
    }

    /**
     * Inputs in state 1 or 2 go to inputRecognizer and stay tracked. Any other state is logged,
     * possibly removed, and sent to fallbackRecognizer. A recognizer that calls setState on the
     * input changes where later dispatches go.
     */
    public void dispatchRecognized(TrackedInput tracked) {
        InputRecognizer recognizer = null;
        if(1 == tracked.getState() || 2 == tracked.getState()){
            recognizer = this.inputRecognizer;
        }else{
            logRecognized(tracked);
            recognizer = this.fallbackRecognizer;
        }            
        recognizer.inputRecognizer(this, tracked);
    }

    /**
     * Clear tracked.
     */
    public void clearTracked() {
        // Replaces the map rather than clearing it, so the previous map object is left as it was.
        trackedInputs = new HashMap<Integer, TrackedInput>();
    }

    /**
     * Start tracking.
     * 
     * @param tracked
     *            the tracked
     */
    private void startTracking(TrackedInput tracked) {
        // The fallback recognizer sees the new input before it is added to trackedInputs, and
        // state 3 keeps logRecognized from removing it.
        tracked.setState(3);
        dispatchRecognized(tracked);
        addTracked(tracked);
        Logger.logInfo(TouchManager.class.getSimpleName(),
                "Begin tracking touch " + tracked.getTouchId());
    }

    /**
     * Continue tracking.
     * 
     * @param tracked
     *            the tracked
     */
    private void continueTracking(TrackedInput tracked) {
        // Moving clears finished. The first move only promotes state 3 to 4 without dispatching,
        // and moves in other states such as 1, 2 or 5 are not dispatched here.
        tracked.updatePending(false);
        if (tracked.getState() == 3) {
            tracked.setState(4);
        } else if (tracked.getState() == 4) {
            dispatchRecognized(tracked);
        }
    }

    /**
     * Finish tracking.
     * 
     * @param tracked
     *            the tracked
     */
    private void finishTracking(TrackedInput tracked) {
        if (tracked != null) {
            tracked.updatePending(false);
            Logger.logInfo(TouchManager.class.getSimpleName(),
                    "Touch tracking ended " + tracked.getTouchId());
            // Example: a touch that began and ended without moving goes from 3 to 5 and is
            // dispatched to the fallback, whose logRecognized step removes it. An input in state 1
            // or 2 keeps its state and goes to inputRecognizer.
            if (tracked.getState() == 4
                    || tracked.getState() == 3) {
                tracked.setState(5);
            }
            // Only state 0 is removed here without any recognizer seeing it.
            if (tracked.getState() != 0) {
                dispatchRecognized(tracked);
            } else {
                removeTracked(tracked);
            }
        } else {
            Logger.logInfo(TouchManager.class.getSimpleName(),
                    "Touch wasn't tracked or has been recognized");
        }
    }

    /**
     * Cancel tracking.
     * 
     * @param tracked
     *            the tracked
     */
    private void cancelTracking(TrackedInput tracked) {
        if (tracked != null) {
            Logger.logInfo(TouchManager.class.getSimpleName(),
                    "Touch " + tracked.getTouchId() + " tracking cancelled");
            removeTracked(tracked);
        } else {
            Log.e(TouchManager.class.getSimpleName(),
                    "Input wasn't being tracked");
        }
    }

    /**
     * Log recognized.
     * 
     * @param tracked
     *            the tracked
     */
    private void logRecognized(TrackedInput tracked) {
        Logger.logInfo(TouchManager.class.getSimpleName(),
                "Recognized input -> " + tracked.getTouchId() + " input "
                        + tracked.getState());
        // Removes every input except those in state 3 or 4, so begun and moving touches stay
        // tracked while state 5 and the others are dropped.
        if (tracked.getState() != 3
                && tracked.getState() != 4
                && tracked.getTouchId() != null) {
            removeTracked(tracked);
        }
    }

    /**
     * Removes the tracked.
     * 
     * @param tracked
     *            the tracked
     */
    private void removeTracked(TrackedInput tracked) {
        if (trackedInputs != null) {
            // Removing an id that is not present leaves the map unchanged.
            synchronized (trackedInputs) {
                trackedInputs.remove(tracked.getTouchId());
            }
        }
    }

    /**
     * Adds the tracked.
     * 
     * @param input
     *            the input
     */
    private void addTracked(TrackedInput input) {
        if (trackedInputs != null) {
            synchronized (trackedInputs) {
                // A second input with the same touch id replaces the first.
                trackedInputs.put(input.getTouchId(), input);
            }
        }
    }

    /**
     * Reset.
     */
    public static void reset() {
        // Drops the singleton together with its tracked inputs and both recognizers; the next
        // getInstance starts with neither recognizer set.
        instance = null;
    }

    /**
     * Sets the input recognizer.
     * 
     * @param recognizer
     *            the new input recognizer
     */
    public void setInputRecognizer(InputRecognizer recognizer) {
        this.inputRecognizer = recognizer;
    }

    public void setFallbackRecognizer(InputRecognizer defaultRecognizer) {
        this.fallbackRecognizer = defaultRecognizer;        
    }

}
