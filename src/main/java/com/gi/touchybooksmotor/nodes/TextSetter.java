/*
 * Lets callers replace a node's displayed text without knowing its concrete type.
 */
package com.gi.touchybooksmotor.nodes;

public interface TextSetter {
    void setText(String text);
}
