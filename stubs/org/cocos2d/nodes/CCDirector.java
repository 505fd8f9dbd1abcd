/* Stand-in for cocos2d-android's CCDirector: holds the running scene, the window size and the
 * attached view; no GL drawing (gl only reads pixels back, drawn in software by SoftwareGL).
 * While a scene runs and the director is not paused it ticks CCScheduler from the main Looper
 * (a Handler re-posting itself every animation interval, 1/60 s by default), and step(dt)
 * advances the same clock by hand. Transitions are shown as their inner scene. */
package org.cocos2d.nodes;

import javax.microedition.khronos.opengles.GL10;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.layers.CCScene;
import org.cocos2d.transitions.CCTransitionScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
	public static Activity theApp;
	/** A context whose glReadPixels draws the running scene in software; other calls do nothing. */
	public static GL10 gl = SoftwareGL.create();

	private static CCDirector instance;

	private CCScene runningScene;
	private View openGLView;
	private final CGSize screenSize = CGSize.zero();
	private float animationInterval = 1f / 60;
	private boolean displayFPS, paused;
	private int deviceOrientation;

	private Handler handler;
	private boolean ticking;
	private long lastTick = -1;
	private final Runnable tick = new Runnable() {
		public void run() {
			ticking = false;
			long now = SystemClock.uptimeMillis();
			float dt = lastTick < 0 ? animationInterval : Math.max(0, now - lastTick) / 1000f;
			lastTick = now;
			try {
				step(dt);
			} finally {
				startTicking();
			}
		}
	};

	public static CCDirector sharedDirector() {
		if (instance == null)
			instance = new CCDirector();
		return instance;
	}

	/** Stops ticking and forgets the director (the running scene exits and is cleaned up). */
	public static void destroy() {
		if (instance != null) {
			instance.stopTicking();
			CCScene scene = instance.runningScene;
			instance.runningScene = null;
			if (scene != null) {
				scene.onExit();
				scene.cleanup();
			}
			instance = null;
		}
	}

	/** The Context used to read assets: theApp, else the attached view's. */
	static Context context() {
		if (theApp != null)
			return theApp;
		return instance != null && instance.openGLView != null ? instance.openGLView.getContext() : null;
	}

	/** Advances the scheduler (actions, updates, timed selectors) by dt seconds unless paused. */
	public void step(float dt) {
		if (!paused)
			CCScheduler.sharedScheduler().tick(dt);
	}

	private void startTicking() {
		if (ticking || paused || runningScene == null || Looper.getMainLooper() == null)
			return;
		if (handler == null)
			handler = new Handler(Looper.getMainLooper());
		if (lastTick < 0)
			lastTick = SystemClock.uptimeMillis();
		ticking = true;
		handler.postDelayed(tick, Math.max(1, Math.round(animationInterval * 1000)));
	}

	private void stopTicking() {
		if (handler != null)
			handler.removeCallbacks(tick);
		ticking = false;
		lastTick = -1;
	}

	public void setAnimationInterval(double interval) {
		animationInterval = (float) interval;
	}

	/**
	 * Only stored here; cocos2d-android draws a frame-rate readout when this is true.
	 */
	public void setDisplayFPS(boolean display) {
		displayFPS = display;
	}

	public void setDeviceOrientation(int orientation) {
		deviceOrientation = orientation;
	}

	public void pause() {
		paused = true;
		stopTicking();
	}

	public void resume() {
		paused = false;
		startTicking();
	}

	public boolean isPaused() {
		return paused;
	}

	public void attachInView(View view) {
		openGLView = view;
	}

	public View getOpenGLView() {
		return openGLView;
	}

	public Activity getActivity() {
		return theApp;
	}

	public void setScreenSize(float width, float height) {
		screenSize.width = width;
		screenSize.height = height;
	}

	/** The size set by setScreenSize, else the attached view's size. */
	public CGSize winSize() {
		if ((screenSize.width <= 0 || screenSize.height <= 0) && openGLView != null)
			return CGSize.make(openGLView.getWidth(), openGLView.getHeight());
		return CGSize.make(screenSize.width, screenSize.height);
	}

	/** View coordinates (y down) to GL coordinates (y up). */
	public CGPoint convertToGL(CGPoint viewPoint) {
		return CGPoint.make(viewPoint.x, winSize().height - viewPoint.y);
	}

	public float getContentScaleFactor() {
		return 1;
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	/**
	 * Replaces any running scene, whereas cocos2d-android asserts that no scene is running yet.
	 */
	public void runWithScene(CCScene scene) {
		replaceScene(scene);
	}

	/** Shows the scene at once (a transition's inner scene); the old one exits and is cleaned up. */
	public void replaceScene(CCScene scene) {
		if (scene instanceof CCTransitionScene)
			scene = ((CCTransitionScene) scene).getInScene();
		CCScene old = runningScene;
		runningScene = scene;
		if (old != null && old != scene) {
			old.onExit();
			old.cleanup();
		}
		if (scene != null && scene != old)
			scene.onEnter();
		if (scene == null)
			stopTicking();
		else
			startTicking();
	}
}
