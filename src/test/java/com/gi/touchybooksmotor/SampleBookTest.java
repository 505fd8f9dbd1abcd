package com.gi.touchybooksmotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.gi.expansionfileslibrary.cache.ExpansionFileStore;
import com.gi.expansionfileslibrary.metadata.ExpansionFileInfo;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.core.handlers.CustomActionHandler;
import com.gi.touchybooksmotor.facade.FacadeTypes.ReadMode;
import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceLocation;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.managers.SceneManager;
import com.gi.touchybooksmotor.views.InfoFrameLayout;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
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
			public void sendEvent(String name, ArrayList<Object> params) {}
			public void onSceneShown(Integer page, String sceneName, ReadMode readMode, boolean hasVoices) {}
			public void notifySceneEntered() {}
			public void triggerEvent(String name, ArrayList<String> params) {}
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
		View glView = CCDirector.sharedDirector().getOpenGLView();
		long now = SystemClock.uptimeMillis();
		glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 768 - 600, 0));
		glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 768 - 600, 0));
		for (int i = 0; i < 30; i++) CCDirector.sharedDirector().step(0.05f);
		assertPoint(300, 600, sun.getNode().getPosition());

		engine.fadeInMusic();
		assertEquals("page2", engine.getMusicName());
		assertPoint(300, 200, scenes.getCurrentScene().childByName("ball").getNode().getPosition());
		engine.fadeOutMusic();
		assertEquals("page1", engine.getMusicName());
		assertEquals(0, (int) engine.getMusicVolume());
	}

	@Test
	public void bookIsReadFromTheMainExpansionFile() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The host gets shared storage, which holds the app's OBB directory.
		ShadowEnvironment.addExternalDir("ext");
		ExpansionFileStore.save(activity, new ExpansionFileInfo("true:3:0"));
		String zipPath = Helpers.generateSaveFileName(activity, Helpers.getExpansionAPKFileName(activity, true, 3));
		new File(zipPath).getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath));
				InputStream plist = activity.getAssets().open("load.plist")) {
			zip.putNextEntry(new ZipEntry("load.plist"));
			byte[] buffer = new byte[4096];
			for (int n; (n = plist.read(buffer)) > 0; ) zip.write(buffer, 0, n);
		}

		TouchyEngine engine = TouchyEngine.getInstance();
		engine.setup(activity, null, "", null, "", "load.plist", ResourceLocation.In_expansion_files);
		HashMap<String, Object> book = engine.loadPlist("load.plist", ResourceLocation.In_expansion_files);
		assertEquals("1.11", book.get("motorVersion"));
		assertTrue(((HashMap<?, ?>) book.get("scenes")).size() >= 8); // the sample book grows with the page jobs
	}

	private static void assertPoint(float x, float y, CGPoint p) {
		assertEquals(x, p.x, 0.01f);
		assertEquals(y, p.y, 0.01f);
	}
}
