package com.gi.touchybooksmotor.touch.listener;

import com.gi.touchybooksmotor.touch.TouchManager;
import com.gi.touchybooksmotor.touch.TrackedInput;

/**
 * The Interface InputRecognizer.
 */
public interface InputRecognizer {

    /**
     * Input recognizer.
     * 
     * @param manager
     *            the manager
     * @param tracked
     *            the tracked
     */
    public void inputRecognizer(TouchManager manager, TrackedInput tracked);
}
