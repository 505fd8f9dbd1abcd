/*
 * Immutable record of one pointer: position, pointer id, action code and a timestamp.
 * fromMotionEvent turns one Android MotionEvent into one of these per pointer, and TouchManager
 * tracks them by pointer id.
 */
package com.gi.touchybooksmotor.touch;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class TouchEvent {
    
    private float x;
    private float y;
    private int pointerId;
    private int action;
    private long timestamp;

    public TouchEvent(float x, float y, int pointerId, int action, long timestamp) {
        this.x = x;
        this.y = y;
        this.pointerId = pointerId;
        this.action = action;
        this.timestamp = timestamp;
    }
    
    /**
     * Multi-line dump for logging; the timestamp is not included.
     */
    public String toString(){
        String s = "";
        String sId = "Id: " + pointerId + "\n";
        String sX = "X: " + x + "\n";
        String sY = "Y: " + y + "\n";
        String sAction = "Action: " + action + "\n";
        
        s = "*************************************************************\n";
        s += sId;
        s += sX; 
        s += sY; 
        s += sAction;
        s += "*************************************************************\n";
        return s;
    }
    
    /**
     * Every element gets the same action from getAction, which for secondary pointers also carries
     * a pointer index in its upper bits. Each timestamp is wall-clock time taken at conversion
     * rather than the MotionEvent's own event time. Element order follows pointer index.
     */
    public static List<TouchEvent> fromMotionEvent(MotionEvent ev) {
        List<TouchEvent> touches = new ArrayList<TouchEvent>();
        for (int i=0; i<ev.getPointerCount(); i++) {
            float x = ev.getX(i);
            float y = ev.getY(i);
            int pointerId = ev.getPointerId(i);
            int action = ev.getAction();
            long timestamp = System.currentTimeMillis();
            TouchEvent te = new TouchEvent(x, y, pointerId, action, timestamp);  
            touches.add(te);
        }
        return touches; 
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getPointerId() {
        return pointerId;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
