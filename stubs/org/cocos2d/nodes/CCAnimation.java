/* Stand-in for cocos2d-android's CCAnimation: a named list of sprite frames. */
package org.cocos2d.nodes;

import java.util.ArrayList;

public class CCAnimation {
	private final String name;
	private final ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();

	public static CCAnimation animation(String name) {
		return new CCAnimation(name);
	}

	protected CCAnimation(String name) {
		this.name = name;
	}

	public String name() {
		return name;
	}

	/** Adds a frame; a null frame (missing from the cache) is ignored. */
	public void addFrame(CCSpriteFrame frame) {
		if (frame != null)
			frames.add(frame);
	}

	public ArrayList<CCSpriteFrame> getFrames() {
		return frames;
	}
}
