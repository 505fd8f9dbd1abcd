package com.gi.touchybooksmotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.core.handlers.CustomActionHandler;
import com.gi.touchybooksmotor.facade.FacadeTypes.ReadMode;
import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceLocation;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.managers.SceneManager;
import com.gi.touchybooksmotor.nodes.cc2d.GISceneNode;
import com.gi.touchybooksmotor.views.InfoFrameLayout;

import java.util.HashMap;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The sample book in src/main/assets, started the way the app's LoadTask starts the engine. */
@RunWith(RobolectricTestRunner.class)
public class SampleBookTest {

	@Test
	public void bookShowsItsScenesAndAnswersATouch() throws Exception {
		// The host's media player plays any sound as half a second of silence.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TouchyEngine engine = TouchyEngine.getInstance();
		InfoFrameLayout overlay = engine.createOverlayView(activity);
		activity.setContentView(overlay);
		engine.setPackLoader(new CustomActionHandler() {
			public void runCustomAction(String identifier, List<Object> params) {}
			public void onActionResult(int result, String name, ReadMode readMode, boolean autoExitMode) {}
			public void dispose() {}
		});
		engine.setActivity(activity);

		engine.setup(activity, null, "", null, "", "load.plist", ResourceLocation.In_assets);
		HashMap<String, Object> mainPlist = engine.loadPlist("load.plist", ResourceLocation.In_assets);
		assertTrue(engine.launch(mainPlist));
		engine.startEngine(activity, null, "", null, "", "load.plist", "iPad", null, mainPlist,
				ResourceLocation.In_assets, false, false);
		overlay.layout(0, 0, 1024, 768);
		engine.setDefaultOrientation();

		SceneManager scenes = SceneManager.getInstance();
		assertEquals("page1", scenes.getCurrentSceneName());
		Actor sun = scenes.getCurrentScene().childByName("sun");
		assertPoint(200, 600, sun.getNode().getPosition());
		assertEquals(2, (int) sun.getNode().getZOrder());
		assertPoint(700, 250, scenes.getCurrentScene().childByName("tree").getNode().getPosition());

		// A touch on the sun runs its touch animation, a CCMoveBy of 100,0 in 0.5 s.
		GISceneNode sceneNode = (GISceneNode) scenes.getCurrentScene().getNode().getCcNode();
		long now = SystemClock.uptimeMillis();
		CGPoint onScreen = CGPoint.ccp(200, 768 - 600);
		sceneNode.ccTouchesBegan(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, onScreen.x, onScreen.y, 0));
		sceneNode.ccTouchesEnded(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, onScreen.x, onScreen.y, 0));
		for (int i = 0; i < 30; i++) CCDirector.sharedDirector().step(0.05f);
		assertPoint(300, 600, sun.getNode().getPosition());

		engine.fadeInMusic();
		assertEquals("page2", engine.getMusicName());
		assertPoint(300, 200, scenes.getCurrentScene().childByName("ball").getNode().getPosition());
		engine.fadeOutMusic();
		assertEquals("page1", engine.getMusicName());
		assertEquals(0, (int) engine.getMusicVolume());
	}

	private static void assertPoint(float x, float y, CGPoint p) {
		assertEquals(x, p.x, 0.01f);
		assertEquals(y, p.y, 0.01f);
	}
}
