/*
 * Actor that paints on a canvas node, setting its brush, colour and drawing mode from optional
 * data keys. onInputReceived routes each touch by mode: brush and reveal go to drawStroke, and
 * fill goes to fillAt. When either returns false, the touch falls back to the base Actor handling.
 * setScene loads a per-scene colour map that fillAt needs to find fill regions. loadBrush sets
 * brushSize, which drawStroke needs to smooth strokes with quadratic curves kept per touch in
 * activePaths.
 */
package com.gi.touchybooksmotor.actors;

import com.gi.cocos2dgenera.opengl.GITexture;
import com.gi.touchybooksmotor.config.AppConstants;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.builder.NodeFactory;
import com.gi.touchybooksmotor.builder.NodeFactory.NodeType;
import com.gi.touchybooksmotor.touch.TrackedInput;
import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.nodes.DrawingNode;
import com.gi.touchybooksmotor.nodes.cc2d.GIRenderTexture;
import com.gi.touchybooksmotor.facade.TouchyEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;
import org.cocos2d.types.ccColor4F;

public class CanvasDrawingActor extends Actor {
	public static final CGPoint ORIGIN = CGPoint.make(AppConstants.epsilon, AppConstants.epsilon);
	/**
	 * Opaque black as a float colour; fillAt treats a sampled pixel equal to it as outside every
	 * region and passes the touch on.
	 */
	public static final ccColor4F BLACK = ccColor4F.ccc4FFromccc4B(ccColor4B.ccc4(0, 0, 0, 255));

	public enum DrawingMode {
		TBMActorCanvasDrawingModeNone,
		TBMActorCanvasDrawingModeBrush,
		TBMActorCanvasDrawingModeFill,
		TBMActorCanvasDrawingModeReveal,
	}

	private DrawingNode canvasNode;
	private HashMap<String, Object> colorsMap;
	/**
	 * Per touch id, the stroke being smoothed: a start point alone, or a start point plus one
	 * control point; the next distant move interpolates over both and restarts the list.
	 */
	private HashMap<Integer, List<CGPoint>> activePaths;

	private String imagePath;
	private DrawingMode drawingMode;
	private ccColor3B brushColor;
	private Float brushWidth;
	private Boolean strokeSmoothing;
	private String brushImage;

	public CanvasDrawingActor(String name, HashMap<String, Object> data) {
		super(name, data);
		activePaths = new HashMap<Integer, List<CGPoint>>();

		this.draggable = true;

		// Defaults are set first so the optional data keys below can override them.
		this.imagePath = null;
		this.drawingMode = DrawingMode.TBMActorCanvasDrawingModeNone;
		this.brushImage = null;
		this.brushColor = ccColor3B.ccBLACK;
		this.strokeSmoothing = true;
		this.brushWidth = 1f;

		Object value;
		List<String> value2;

		if (null != (value = data.get("image"))) {
			imagePath = (String) value;
		}

		// A loaded brush is needed for smoothing: loadBrush sets brushSize, and while it is null
		// drawStroke skips the smoothed branch.
		if ((value = data.get("defaultBrush")) != null) {
			value2 = new ArrayList<String>();
			value2.add((String) value);
			this.setDefaultBrush(value2);
		}

		// Expects "r,g,b" in decimal, e.g. "255,0,0" for red; fewer than three parts or
		// non-numeric text makes setDefaultColor throw.
		if ((value = data.get("defaultColor")) != null) {
			value2 = new ArrayList<String>();
			value2.add((String) value);
			this.setDefaultColor(value2);
		}

		if ((value = data.get("defaultDrawingMode")) != null) {
			value2 = new ArrayList<String>();
			value2.add((String) value);
			this.setDefaultDrawingMode(value2);
		}

	}

	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> data) {
		ActorNode node =
				NodeFactory.getInstance().createNode(NodeType.TBMNodeFactorytNodeTypeCanvas, data);
		// Kept as a DrawingNode because reset, fill and strokes all draw through it, so the
		// factory must return that type for the canvas node type.
		canvasNode = (DrawingNode) node;
		return node;
	}

	@Override
	public void runActionNamed(String name) {
		// Reset clears the canvas and still goes to the base class, so any reset action defined
		// for the actor runs too.
		if ("reset".equalsIgnoreCase(name)) {
			canvasNode.clearCanvas();
		}
		super.runActionNamed(name);
	}

	@Override
	public void setScene(SceneActor theScene) {
		super.setScene(theScene);
		if (null != theScene) {
			// Cleared before loading so a failed load leaves no map from an earlier scene; an
			// IOException is printed and the map stays null.
			this.colorsMap = null;

			try {
				ResourceFacade f = ResourceFacade.getInstance();
				// For scene "page1" and actor "canvas" this gives "page1_canvas_colors_map" before
				// the plist extension is added.
				String filename = String.format("%s_%s_colors_map", theScene.name, name);
				filename = f.withExtension(filename, "plist");
				colorsMap = TouchyEngine.getInstance().loadPlist(filename, TouchyEngine.getInstance().getStorage());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onInputReceived(TrackedInput input) {
		boolean ret = true;
		// Finished input and input to an inactive actor are dropped without reaching the base
		// class.
		if (!input.isFinished() && active) {
			if (1 == input.getState() || 2 == input.getState()) {
				super.onInputReceived(input);
			} else {
				// States 1 and 2 have already gone to the base class above. A false result here
				// means the touch missed the canvas or hit nothing fillable, so the base class
				// handles it. Mode None leaves ret true, so such input is consumed.
				switch (drawingMode) {
					case TBMActorCanvasDrawingModeBrush:
					case TBMActorCanvasDrawingModeReveal:
						ret = drawStroke(input).booleanValue();
						break;
					case TBMActorCanvasDrawingModeFill:
						ret = fillAt(input).booleanValue();
						break;
					case TBMActorCanvasDrawingModeNone:
						break;
					default:
						ret = false;
						break;
				}

				if (!ret) {
					super.onInputReceived(input);
				}
			}
		}
	}

	public void setDefaultBrush(List<String> args) {
		if (null != args) {
			loadBrush(args.get(0));
		}
	}

	public void setDefaultColor(List<String> args) {
		if (null != args) {
			String[] parts = args.get(0).split(",");
			Integer r = Integer.valueOf(parts[0]);
			Integer g = Integer.valueOf(parts[1]);
			Integer b = Integer.valueOf(parts[2]);
			brushColor = ccColor3B.ccc3(r, g, b);
		}
	}

	public void setDefaultDrawingMode(List<String> args) {
		if (null != args) {
			this.drawingMode = parseDrawingMode(args.get(0));
		}
	}

	/**
	 * Returns true only for a state-3 touch inside the node on a non-black pixel; any other state
	 * returns false, so the caller hands it to the base class.
	 */
	public Boolean fillAt(TrackedInput input) {
		Boolean ret = Boolean.valueOf(false);

		CGPoint input_point = input.getLastPoint();

		if (node.containsPoint(input_point)) {
			if (3 == input.getState()) {
				// The colours are sampled from what the canvas shows.
				canvasTexture = new GITexture();
				// The canvas is copied into a new texture on every such tap, so the sampled colour
				// reflects earlier strokes and fills.
				canvasTexture.initWithImage(((GIRenderTexture) canvasNode.getCcNode()).getImageFromBuffer());
				CGPoint point =
						node.convertToNodeSpace(input_point);
				// flip y into texture coordinates
				CGPoint texturePoint = CGPoint.make(point.x,
						canvasTexture.getContentSize().height - point.y);
				// With a canvas 768 high, a touch at node y 100 samples texture row 668.
				ccColor4B color = canvasTexture.getColorAt(texturePoint);
				if (!ccColor4F.ccc4FEqual(ccColor4F.ccc4FFromccc4B(color), BLACK)) {
					ret = Boolean.valueOf(true);
					assert null != colorsMap : "Colors map doesn't exist";
					// Map keys use the same "r,g,b" form as the sampled colour; each lists the
					// region's pixels as "x,y" strings. A colour that names no region fills nothing.
					String name = String.format("%d,%d,%d", color.r, color.g, color.b);
					List<String> region = colorsMap == null ? null : (List<String>) colorsMap.get(name);
					if (region != null) {
						CGPoint[] points = new CGPoint[region.size()];
						for (int i = 0; i < points.length; i++) {
							String[] xy = region.get(i).split(",");
							points[i] = CGPoint.make(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
						}
						// The region is filled by drawing all its points as one stroke in the
						// current brush colour and mode.
						canvasNode.drawStroke(points, brushColor, drawingMode);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Containment is tested on the first point of the input, so a stroke that starts on the canvas
	 * keeps drawing after leaving it.
	 */
	public Boolean drawStroke(TrackedInput input) {
		Boolean ret = Boolean.valueOf(false);

		CGPoint dstPoint = input.getPoints().get(0);

		if (node.containsPoint(dstPoint)) {
			ret = Boolean.valueOf(true);

			if (this.drawingMode != DrawingMode.TBMActorCanvasDrawingModeNone) {
				// Without smoothing, state 4 falls to the last branch, which drops the path, so
				// only the state-3 stamp is drawn.
				if (4 == input.getState() && strokeSmoothing) {
					List<CGPoint> pointsArray = activePaths.get(input.getTouchId());
					if (pointsArray != null && brushSize != null) {
						// A 32 by 32 brush at width 1 gives a threshold of 8: moves within 8
						// points of the start stamp a single dot, and longer spans get about one
						// dot per 8 points.
						Float threshold = Math.min(brushSize.width * brushWidth,
								brushSize.height * brushWidth) / 4.0f;
						CGPoint firstPoint = pointsArray.get(0);
						CGPoint lastPoint = input.getLastPoint();

						if (CGPoint.ccpFuzzyEqual(firstPoint, lastPoint, threshold)) {
							// just draw a dot with the latest
							ArrayList<CGPoint> aPoint = new ArrayList<CGPoint>();
							aPoint.add(lastPoint);
							canvasNode.drawStamps(brushImage, aPoint, brushColor, brushWidth,
									drawingMode);
							// Replaces the start so the next move is measured from the dot just
							// drawn instead of growing the path.
							pointsArray.set(0, lastPoint);
						} else {
							if (2 == pointsArray.size()) {
								// interpolate dots along the curve from point 1 to the latest, then clear points[]...
								float t = 0;
								float x, y;
								CGPoint midPoint = pointsArray.get(1);

								ArrayList<CGPoint> apoints = new ArrayList<CGPoint>();

								// E.g. start (0,0), end (40,10), threshold 8 gives five dots at t
								// = 0, 0.2 … 0.8 on the curve through the control point; t = 1 is
								// not stamped, and the newest point starts the next segment.
								int iterations = (int) (Math.max(
										Math.abs(firstPoint.x - lastPoint.x),
										Math.abs(firstPoint.y - lastPoint.y)
								) / threshold);

								for (int i = 0; i < iterations; i++) {
									x = (float) (Math.pow((1 - t), 2) * firstPoint.x + 2 * (1 - t) * t
											* midPoint.x + t * t * lastPoint.x);
									y = (float) (Math.pow((1 - t), 2) * firstPoint.y + 2 * (1 - t) * t
											* midPoint.y + t * t * lastPoint.y);
									apoints.add(CGPoint.make(x, y));
									t += (1.0f / iterations);
								}
								canvasNode.drawStamps(brushImage, apoints, brushColor, brushWidth,
										drawingMode);
								pointsArray.clear();
							}
							// this is a control point
							pointsArray.add(input.getPoints().get(input.getPoints().size() - 1));
						}
					}
				} else if (3 == input.getState()) {
					List<CGPoint> points = new ArrayList<CGPoint>();
					points.add(dstPoint);
					// State 3 starts a fresh path for this touch, replacing any earlier one, and
					// stamps its first dot at once.
					activePaths.put(input.getTouchId(), points);
					canvasNode.drawStamps(brushImage, points, brushColor, brushWidth, drawingMode);
				} else {
					// Any other state ends this touch's path.
					activePaths.remove(input.getTouchId());
				}
			}
		}
		return ret;
	}

	/**
	 * Names match ignoring case; null or unknown text gives None.
	 */
	public static DrawingMode parseDrawingMode(String value) {
		DrawingMode mode = DrawingMode.TBMActorCanvasDrawingModeNone;

		if ("TBMActorCanvasDrawingModeBrush".equalsIgnoreCase(value)) {
			mode = DrawingMode.TBMActorCanvasDrawingModeBrush;
		} else if ("TBMActorCanvasDrawingModeFill".equalsIgnoreCase(value)) {
			mode = DrawingMode.TBMActorCanvasDrawingModeFill;
		} else if ("TBMActorCanvasDrawingModeReveal".equalsIgnoreCase(value)) {
			mode = DrawingMode.TBMActorCanvasDrawingModeReveal;
		}
		return mode;
	}

	public void loadBrush(String brush) {
		// Compares references, so only a different String instance reloads the brush. The sprite
		// node is built only to measure the brush image, which gives brushSize for the smoothing
		// threshold.
		if (null != brush && brushImage != brush /* reference comparison */) {
			brushImage = null;
			brushImage = brush;
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("image", brush);
			ActorNode _brushModel = NodeFactory.getInstance().createNode(NodeType.TBMNodeFactorytNodeTypeSprite, data);
			brushSize = _brushModel.getSize();
		}
	}


	public void setBrushWidth(Float width) {
		this.brushWidth = width;
	}

	public void setStrokeSmoothing(Boolean smoothing) {
		this.strokeSmoothing = smoothing;
	}

	/**
	 * Replaced on each fill tap with a fresh copy of the canvas.
	 */
	private GITexture canvasTexture;
	/**
	 * Null until a brush loads; drawStroke skips smoothing while it is null.
	 */
	private CGSize brushSize;


}
