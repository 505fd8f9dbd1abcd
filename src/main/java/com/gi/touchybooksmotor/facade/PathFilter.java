/*
 * A single predicate that tells whether a path string is accepted.
 */
package com.gi.touchybooksmotor.facade;

public interface PathFilter {
	boolean matches(String path);
}
