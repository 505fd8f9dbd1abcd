package com.gi.touchybooksmotor.touch;

/**
 * The Class InputHolder.
 */
public class InputHolder {

    /** The instance. */
    public static InputHolder instance;

    /**
     * Reset.
     */
    public static void reset(){
        // Clears the shared holder; the next user must assign instance again.
        instance = null;
    }

}
