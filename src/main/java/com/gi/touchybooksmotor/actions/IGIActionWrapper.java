/*
 * Empty interface with no members; GIActionWrapper implements it.
 */
package com.gi.touchybooksmotor.actions;

public interface IGIActionWrapper {
}
