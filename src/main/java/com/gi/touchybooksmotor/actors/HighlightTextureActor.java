package com.gi.touchybooksmotor.actors;

import java.util.HashMap;

/**
 * A subclass of Actor that, when asked for the "highlight" texture, switches to
 * its image with a "_touch" suffix.
 */
public class HighlightTextureActor extends Actor {

	private String imageName; // base image name

	public HighlightTextureActor(String name, HashMap<String, Object> data) {
		super(name, data);

		imageName = (String) data.get("image");
	}

	@Override
	public void changeTexture(String image) {
		if (image.equalsIgnoreCase("highlight")) {
			// "highlight" maps to the base image plus "_touch", for example "door" to
			// "door_touch"; other names pass through.
			image = String.format("%s%s", imageName, "_touch");
		}
		super.changeTexture(image);
	}
}
