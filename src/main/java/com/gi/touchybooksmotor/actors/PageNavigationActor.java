/*
 * A scene actor that places its page content under a base child actor and lays previous-page,
 * next-page and rewind image buttons over it, built from image names shared by the whole class.
 * The constructor copies the scene node's transform into the base child, resets the scene node to
 * the origin, prepares button data for each image name that is set, and decides which buttons to
 * hide, either from the data or from autoplay mode. onEnter creates the buttons that are not
 * hidden. A tap on any button deactivates all three, and 300 ms later resolveButtonAction asks the
 * page delegate whether to change page and turns the buttons back on when it does not. Non-button
 * children, added actions and action runs are all redirected to the base child.
 */
package com.gi.touchybooksmotor.actors;

import android.util.Log;

import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.actors.listeners.ActorListener;
import com.gi.touchybooksmotor.actors.listeners.ActorTouchListener;
import com.gi.touchybooksmotor.config.AppConstants;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.facade.FacadeTypes.ReadMode;
import com.gi.touchybooksmotor.builder.ActorFactory;
import com.gi.touchybooksmotor.managers.actions.DirectorManager;
import com.gi.touchybooksmotor.nodes.ActorNode;

import java.util.HashMap;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class PageNavigationActor extends SceneActor implements ActorListener {
	/**
	 * Static, so every instance shares them; they must be set through the static setters before a
	 * scene is constructed, because the constructor builds button data only for names that are
	 * non-null at that moment.
	 */
	private static String prevPageButtonImage = null;
	private static String nextPageButtonImage = null;
	private static String rewindButtonImage = null;
	private HashMap<String, Object> buttonDataMap;
	private boolean prevButtonVisible = true;
	private boolean hidePrevButton = false;
	private boolean nextButtonVisible = true;
	private boolean hideNextButton = false;
	private boolean rewindButtonVisible = true;
	/**
	 * Unlike previous and next, rewind starts hidden unless the data says otherwise.
	 */
	private boolean hideRewindButton = true;
	private ImageButtonActor prevButton;
	private ImageButtonActor nextButton;
	private ImageButtonActor rewindButton;
	private Actor baseChild;
	private ActorTouchListener pageDelegate;
	
	public PageNavigationActor(String actorName, HashMap<String, Object> data) {
		super(actorName, data);
		
		// The base child gets the scene sprite's content size and is anchored and placed at its
		// own origin.
		CGSize size = this.node.getSprite().getContentSize();
		// The scene node's transform is copied into baseData before the node is reset below; in
		// the other order the base child would only receive origin values.
		HashMap<String, Object> baseData = this.createButtonDataFromNode(this.node, size);
		this.baseChild = ActorFactory.getInstance().createActor(String.format("%s_base", actorName), baseData);
		this.baseChild.getNode().setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		this.baseChild.getNode().setPosition(CGPoint.ccp(0.0f, 0.0f));
		this.baseChild.getNode().setContentSize(size);
		// Goes to the parent class's addChild, because the overridden addChild lets the base child
		// itself through.
		this.addChild(this.baseChild);
		
		this.node.setPosition(CGPoint.ccp(0.0f, 0.0f));
		this.node.setRotation(0.0f);
		this.node.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		this.node.setScale(1.0f);
		
		this.buttonDataMap = new HashMap<String, Object>();
		
		if (prevPageButtonImage != null) {
			this.buttonDataMap.put("prevPageButton", this.createButtonData("prevPageButton", prevPageButtonImage));
		}
		
		if (nextPageButtonImage != null) {
			this.buttonDataMap.put("nextPageButton", this.createButtonData("nextPageButton", nextPageButtonImage));
		}
		
		if (rewindButtonImage != null) {
			this.buttonDataMap.put("rewindButton", this.createButtonData("rewindButton", rewindButtonImage));
		}
		
		// In autoplay mode, unless ignoresAutoplay is set, previous and next are forced hidden and
		// the data flags are not read; rewind keeps its default.
		if (ReadMode.TBMFacadeReadModeAutoplay == ResourceFacade.getInstance().getReadMode() && !this.ignoresAutoplay) {
			this.hidePrevButton = true;
			this.hideNextButton = true;
		} else {
			Object value = data.get("hidePrevSceneButton");
			if (value != null) {
				this.hidePrevButton = (Boolean)value;
			}
			value = data.get("hideNextSceneButton");
			if (value != null) {
				this.hideNextButton = (Boolean)value;
			}
			value = data.get("hideRewindButton");
			if (value != null) {
				this.hideRewindButton = (Boolean)value;
			}
		}
		
		if (data != null) {
			Object comment = data.get("comment");
			// The debug comment spans a window-sized text field and is added at the top z-order;
			// because it is not a button, the overridden addChild puts it under the base child.
			if (ResourceFacade.debugMode && comment != null) {
				CGSize winSize = DirectorManager.getInstance().getWinSize();
				HashMap<String, Object> commentText = new HashMap<String, Object>();
				commentText.put("actorType", "TBMText");
				commentText.put("fontName", "Arial.ttf");
				commentText.put("fontSize", "25");
				commentText.put("paragraphs", new String[]{(String)comment});
				commentText.put("automaticPosition", false);
				commentText.put("anchor", "0,0");
				commentText.put("fieldSize", winSize.getWidth() + "," + winSize.getHeight());
				commentText.put("position", winSize.getWidth()/2.0f +	"," + winSize.getHeight()/2.0f);
				Object value = data.get("commentColor");
				if (value != null) {
					commentText.put("color", (String)value);
				} else {
					commentText.put("color", "0,0,0");
				}
				Actor comments = ActorFactory.getInstance().createActor("comment", commentText);
				this.addChild(comments, Integer.MAX_VALUE);
			}
		}
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		// The stored visibility flag starts true with no button built, so passing false differs
		// from it and updateButton runs with remove false, which creates the button. Buttons
		// marked hidden are never created here.
		if (!this.hidePrevButton) {
			this.setPrevButtonVisible(this.hidePrevButton);
		}
		if (!this.hideNextButton) {
			this.setNextButtonVisible(this.hideNextButton);
		}
		if (!this.hideRewindButton) {
			this.setRewindButtonVisible(this.hideRewindButton);
		}
	}
	
	/**
	 * The position is offset by half the size: a node at (100, 50) with size 200×80 gives
	 * "200.0,90.0". The resulting actor is neither touchable nor positioned automatically.
	 */
	public HashMap<String, Object> createButtonDataFromNode(ActorNode node, CGSize size) {
		HashMap<String, Object> buttonData = new HashMap<String, Object>();
		buttonData.put("anchor", node.getAnchorPoint().x + "," + node.getAnchorPoint().y);
		float x = node.getPosition().x + size.width/2.0f;
		float y = node.getPosition().y + size.height/2.0f;
		buttonData.put("position", x + "," + y);
		buttonData.put("rotation", String.valueOf(node.getRotation()));
		buttonData.put("scale", node.getScaleX() + "," + node.getScaleY());
		buttonData.put("automaticPosition", false);
		buttonData.put("touchable", false);
		return buttonData;
	}
	
	/**
	 * Pins each button to a window corner: previous at the bottom-left with anchor "0,0", next at
	 * the bottom-right with anchor "1,0", and rewind at the top-left with anchor "0,1". On a
	 * 1024×768 window, next gets position "1024.0,0". An unknown name is logged and leaves anchor
	 * and position null in the map.
	 */
	public HashMap<String, Object> createButtonData(String name, String image) {
		CGSize size = DirectorManager.getInstance().getWinSize();
		String position = null;
		String anchor = null;
		if (name.equals("prevPageButton")) {
			position = "0,0";
			anchor = "0,0";
		} else if (name.equals("nextPageButton")) {
			position = size.width + ",0";
			anchor = "1,0";
		} else if (name.equals("rewindButton")) {
			position = "0," + size.height;
			anchor = "0,1";
		} else {
			Log.e(PageNavigationActor.class.getSimpleName(), "Button unknow: " + name);
		}
		
		HashMap<String, Object> buttonData = new HashMap<String, Object>();
		buttonData.put("actorType", "TBMMenuButon");
		buttonData.put("anchor", anchor);
		buttonData.put("position", position);
		buttonData.put("image", image);
		buttonData.put("texturePixelFormat", "RGBA8888");
		buttonData.put("selectedImage", this.toOnStateImage(image));
		buttonData.put("automaticPosition", false);
		return buttonData;
	}
	
	/**
	 * With remove true, the child is removed by name and null is returned, which clears the
	 * caller's button field. Otherwise the button is built from its stored data, this scene
	 * becomes its listener, and it is added at the AppConstants.maxCount z-order. When no data was
	 * prepared for the name, the error is logged and null is returned.
	 */
	public ImageButtonActor updateButton(boolean remove, String name) {
		ImageButtonActor button = null;
		if (remove) {
			this.removeChildNamed(name);
		} else {
			HashMap<String, Object> buttonData = (HashMap<String, Object>)this.buttonDataMap.get(name);
			if (buttonData != null) {
				button = (ImageButtonActor) ActorFactory.getInstance().createActor(name, buttonData);
				button.setListener(this);
				this.addChild(button, AppConstants.maxCount);
			} else {
				Log.e(PageNavigationActor.class.getSimpleName(), "Button unknow: " + name);
			}
		}
		return button;
	}
	
	/**
	 * "next.png" becomes "next_on.png". Only the first two dot-separated parts are used, so
	 * "a.b.png" becomes "a_on.b", and a name without a dot, or a null name, gives null.
	 */
	public String toOnStateImage(String image) {
		String onStateImage = null;
		if (image != null) {
			String[] components = image.split("\\.");
			if (components.length > 1) {
				onStateImage = String.format("%s_on.%s", components[0], components[1]);
			}
		}
		return onStateImage;
	}
	
	@Override
	public void onEvent(ImageButtonActor actor) {
		if (this.prevButton != null) {
			this.prevButton.setActive(false);
		}
		if (this.nextButton != null) {
			this.nextButton.setActive(false);
		}
		if (this.rewindButton != null) {
			this.rewindButton.setActive(false);
		}
	    DirectorManager.getInstance().getDirector().getOpenGLView().postDelayed(new ButtonTapRunnable(actor), 300);
	}
	
	/**
	 * Previous asks the delegate's canTouchBegin and next asks canTouchEnd. Rewind calls onTouch
	 * and leaves pageFinished true, so the buttons stay inactive afterwards. Only when the
	 * delegate answers false are the existing buttons deselected and turned back on.
	 */
	public void resolveButtonAction(ImageButtonActor button) {
		boolean pageFinished = true;
		if (button == prevButton) {
			pageFinished = this.pageDelegate.canTouchBegin(this);
		} else if (button == nextButton){
			pageFinished = this.pageDelegate.canTouchEnd(this);
		} else {
			if (button == rewindButton) {
				this.pageDelegate.onTouch(this);
			}
		}
		
		if (!pageFinished) {
			if (this.prevButton != null) {
				this.prevButton.deselect();
				this.prevButton.setActive(true);
			}
			if (this.nextButton != null) {
				this.nextButton.deselect();
				this.nextButton.setActive(true);
			}
			if (this.rewindButton != null) {
				this.rewindButton.deselect();
				this.rewindButton.setActive(true);
			}
		}
	}
	
	@Override
	public Actor addChild(Actor child, Integer zOrder) {
		// Buttons and the base child attach to the scene itself; everything else goes under the
		// base child, which carries the copied transform.
		if (child instanceof ImageButtonActor || child == this.baseChild) {
			return super.addChild(child, zOrder);
		} else {
			return this.baseChild.addChild(child, zOrder);
		}
	}
	
	@Override
	public void removeFromParentCleaningFromCache(boolean cleanFromCache) {
		// The assertion fires only when assertions are enabled; otherwise the call does nothing.
		assert(false) : "A scene doesn't have a parent";
	}
	
	@Override
	public void addActions(GIActionWrapper[] actions, String key) {
		this.baseChild.addActions(actions, key);
	}
	
	@Override
	public void runActionNamed(String actionName) {
		this.baseChild.runActionNamed(actionName);
	}
	
	@Override
	public void setIgnoresAutoplay(boolean ignoresAutoplay) {
		super.setIgnoresAutoplay(ignoresAutoplay);
		// In autoplay mode, unless ignoresAutoplay is set, each setter receives true, which is
		// passed to updateButton as its remove flag, so any existing button is removed.
		if (ReadMode.TBMFacadeReadModeAutoplay == ResourceFacade.getInstance().getReadMode() && !this.ignoresAutoplay) {
			this.setPrevButtonVisible(true);
			this.setNextButtonVisible(true);
			this.setRewindButtonVisible(true);
		}
	}
	
	/**
	 * The flag goes to updateButton as its remove argument: true removes the button and stores
	 * null, and false builds it. A call only takes effect when the value differs from the stored
	 * flag, so repeating the same value does nothing.
	 */
	public void setPrevButtonVisible(Boolean visible) {
		if (visible != this.prevButtonVisible) {
			this.prevButtonVisible = visible;
			this.prevButton = this.updateButton(visible, "prevPageButton");
		}
	}
	
	public void setNextButtonVisible(Boolean visible) {
		if (visible != this.nextButtonVisible) {
			this.nextButtonVisible = visible;
			this.nextButton = this.updateButton(visible, "nextPageButton");
		}
	}
	
	public void setRewindButtonVisible(Boolean visible) {
		if (visible != this.rewindButtonVisible) {
			this.rewindButtonVisible = visible;
			this.rewindButton = this.updateButton(visible, "rewindButton");
		}
	}
	
	public static void setPrevPageButtonImage(String image) {
		PageNavigationActor.prevPageButtonImage = image;
	}
	
	public static void setNextPageButtonImage(String image) {
		PageNavigationActor.nextPageButtonImage = image;
	}
	
	public static void setRewindButtonImage(String image) {
		PageNavigationActor.rewindButtonImage = image;
	}
	
	/**
	 * Scenes constructed after this get no button data, so their buttons cannot be created.
	 */
	public static void resetButtonImages() {
		PageNavigationActor.nextPageButtonImage = null;
		PageNavigationActor.prevPageButtonImage = null;
		PageNavigationActor.rewindButtonImage = null;
	}
	
	public void setDelegate(ActorTouchListener delegate) {
		this.pageDelegate = delegate;
	}
	
	/**
	 * An inner class rather than a static one, so that run can reach the enclosing scene's
	 * resolveButtonAction.
	 */
	public class ButtonTapRunnable implements Runnable {
		ImageButtonActor button;

		public ButtonTapRunnable (ImageButtonActor button) {
			this.button = button;
		}

		@Override
		public void run() {
			PageNavigationActor.this.resolveButtonAction(this.button);
		}
	}
}
