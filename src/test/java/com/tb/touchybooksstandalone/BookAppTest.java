/*
 * Tests that run the book app from OthersFreeLauncher through BookHost by pressing keys, clicking
 * views, tapping the scenes grid and touching the engine's view, then check scenes, dialogs,
 * started intents and system services. The Config gives a 1024x768 landscape mdpi screen and
 * shadows that give the options menu a working tab host with child activities. NATIVE graphics
 * give bitmaps real pixels, which the thumbnail and saved-JPEG checks read. Each test builds its
 * own BookHost, which installs an ExitGuard. tearDown destroys the shared TouchyEngine and removes
 * the security manager, so no engine state or exit guard carries into the next test.
 */
package com.tb.touchybooksstandalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ImageView;

import com.gi.compatlibrary.CompatExample;
import com.gi.touchyBooks.menu.Help;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.managers.SceneManager;
import com.tb.touchybooksstandalone.launchers.OthersFreeLauncher;
import com.tb.touchybooksstandalone.menu.StandaloneOptionsMenu;

import java.io.File;
import java.util.Arrays;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioManager;

/** The book app's jobs, each run from its launcher through the host's keys, clicks and touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi", shadows = {CompatExample.RealTabHost.class, CompatExample.RealTabSpec.class, BookHost.RealTabActivity.class, BookHost.TabChildren.class})
public class BookAppTest {

	// Set by open() or directly by a test, and rebuilt in each test.
	private BookHost host;

	@After
	public void tearDown() {
		// TouchyEngine is a singleton shared by every test, so it is destroyed after each one. The
		// security manager was installed by BookHost's constructor.
		TouchyEngine.getInstance().destroy();
		System.setSecurityManager(null);
	}

	// waitForBook allows up to 20 s of real time for a current scene to exist and for the cover
	// dialog, the one holding view 75, to close.
	private BookHost open() {
		host = new BookHost(OthersFreeLauncher.class);
		assertTrue(host.waitForBook());
		return host;
	}

	private String scene() {
		return SceneManager.getInstance().getCurrentSceneName();
	}

	/** Opens the menu and picks scene n in its scenes tab. */
	private void goTo(int n) {
		// MENU makes the book start the options menu for a result, and BookHost.key opens that
		// menu. scene(n) then taps the cell numbered n + 1, with n counted from 0.
		host.key(KeyEvent.KEYCODE_MENU);
		host.scene(n);
	}

	/** Page 3, whose sprites send the custom actions, once its transition and enter animations are over. */
	private void onPage3() {
		open();
		goTo(2);
		// A second of looper time lets page 3's transition and enter animations finish before any
		// touch.
		host.waitFor(1000);
	}

	@Test
	public void openBookShowsCoverThenFirstScene() {
		// Built directly instead of through open(), so the cover can be checked before the book
		// finishes loading.
		host = new BookHost(OthersFreeLauncher.class);
		// onCreate has returned with the cover up; LoadTask loads the book in the background.
		assertEquals(1, host.openDialogs().size());
		// View 75 is the one BookHost uses to recognise the cover dialog.
		assertNotNull(host.openDialogs().get(0).findViewById(75));
		assertTrue(host.waitForBook());
		assertTrue(host.openDialogs().isEmpty());
		assertEquals("page1", scene());
		assertFalse(CCDirector.sharedDirector().isPaused());
	}

	@Test
	public void dpadTurnsPages() {
		open();
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("page1", scene()); // on the start scene the code turns no page
		// goTo(1) opens page2, so RIGHT then goes to page3 and LEFT back to page2.
		goTo(1);
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("page3", scene());
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("page2", scene());
	}

	@Test
	public void backShowsExitDialogThatResumesOrExits() {
		open();
		// BACK opens one dialog and pauses the director. button_ok closes it and resumes.
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, host.openDialogs().size());
		assertTrue(CCDirector.sharedDirector().isPaused());
		host.click(R.id.button_ok);
		assertTrue(host.openDialogs().isEmpty());
		assertFalse(CCDirector.sharedDirector().isPaused());

		host.key(KeyEvent.KEYCODE_BACK);
		// Cancel makes the app call System.exit(0). ExitGuard records the status and throws
		// instead of ending the run; the boxed 0 is compared because status stays null until an
		// exit is asked for.
		host.click(R.id.button_cancel);
		assertEquals(Integer.valueOf(0), host.exits.status);
		assertTrue(host.book.isFinishing());
	}

	@Test
	public void menuKeyAndLockDoubleTapOpenTheMenu() {
		open();
		host.key(KeyEvent.KEYCODE_MENU);
		assertNotNull(host.menu);
		// The menu's tab tags in their order in the tab widget.
		assertEquals(Arrays.asList("juegos", "escenas", "fx", "ayuda", "salir", "volver"), host.tabs());
		host.tab("volver");
		assertNull(host.menu);

		View lock = null;
		ViewGroup layout = TouchyEngine.getInstance().getOverlayView();
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof ImageView && layout.getChildAt(i).hasOnClickListeners()) {
				lock = layout.getChildAt(i);
			}
		}
		lock.performClick();
		assertNull(shadowOf(host.book).peekNextStartedActivityForResult()); // the first tap blinks
		// The blink's first frame, as the screen draws it (Robolectric's frame times end it at once).
		lock.getAnimation().getTransformation(SystemClock.uptimeMillis(), new Transformation());
		// This second tap comes while the blink's animation is running, so it counts as the double
		// tap and starts the options menu.
		lock.performClick();
		assertEquals(StandaloneOptionsMenu.class.getName(), shadowOf(host.book).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void scenesTabMakesThePickedSceneCurrent() {
		open();
		// Picking a scene finishes the menu. BookHost hands its result back and sets menu to null,
		// and the book shows the scene at index 2.
		goTo(2);
		assertNull(host.menu);
		assertEquals("page3", scene());
		assertEquals(Integer.valueOf(2), SceneManager.getInstance().getCurrentIndex());
	}

	@Test
	public void scenesGridPicksEverySceneThroughItsVisibleCells() throws Exception {
		open();
		host.key(KeyEvent.KEYCODE_MENU);
		// The escenas tab's activity comes from the TabChildren shadow's map of started children.
		GridView grid = (GridView) ((android.app.TabActivity) host.menu).getLocalActivityManager().getActivity("escenas").findViewById(R.id.scenes_grid);
		Bitmap thumbnail = ((BitmapDrawable) ((ImageView) grid.getChildAt(0).findViewById(R.id.scene_thumbnail)).getDrawable()).getBitmap();
		// Compares the pixel at (5,5) of the first cell's thumbnail with the same pixel of the
		// page1 screenshot asset.
		assertEquals(BitmapFactory.decodeStream(host.book.getAssets().open("screenshots/page1.jpg")).getPixel(5, 5), thumbnail.getPixel(5, 5));
		// From the first page down from the last scene: Next, then Prev once opened on the second page.
		for (int n = 9; n >= 0; n--) {
			// Every pick closes the menu, so each pass after the first opens it again.
			if (n < 9) {
				host.key(KeyEvent.KEYCODE_MENU);
			}
			host.scene(n);
			// Picking index n must make the scene at position n of the scene names current, which
			// needs at least ten scenes.
			assertEquals(SceneManager.getInstance().getSceneNames().get(n), scene());
		}
	}

	@Test
	public void fxTabTogglesSoundEffects() {
		open();
		host.key(KeyEvent.KEYCODE_MENU);
		// The fx tab's icon has a click action, so each pick toggles sound effects: on to off,
		// then back on.
		host.tab("fx");
		assertFalse(TouchyEngine.getInstance().isSoundEffectsEnabled());
		host.tab("fx");
		assertTrue(TouchyEngine.getInstance().isSoundEffectsEnabled());
	}

	@Test
	public void helpTabShowsHelp() {
		open();
		host.key(KeyEvent.KEYCODE_MENU);
		host.tab("ayuda");
		assertEquals("ayuda", ((android.app.TabActivity) host.menu).getTabHost().getCurrentTabTag());
		Help help = (Help) ((android.app.TabActivity) host.menu).getLocalActivityManager().getActivity("ayuda");
		assertEquals(View.VISIBLE, help.findViewById(R.id.help_games).getVisibility());
		assertEquals(View.GONE, help.findViewById(R.id.help_rate).getVisibility()); // OthersFree has no rate tab
	}

	@Test
	public void exitTabAsksThenExits() {
		open();
		host.key(KeyEvent.KEYCODE_MENU);
		// Picking salir opens the exit dialog. exit_no closes only the dialog, keeps the menu and
		// asks for no exit.
		host.tab("salir");
		host.click(R.id.exit_no);
		assertNotNull(host.menu);
		assertNull(host.exits.status);
		host.tab("salir");
		// exit_yes finishes the menu, whose result reaches the book, and the book then asks for
		// System.exit(0).
		host.click(R.id.exit_yes);
		assertNull(host.menu);
		assertEquals(Integer.valueOf(0), host.exits.status);
		assertTrue(host.book.isFinishing());
	}

	@Test
	public void backTabClosesTheMenu() {
		open();
		host.key(KeyEvent.KEYCODE_MENU);
		// volver closes the menu without finishing the book or changing the scene.
		host.tab("volver");
		assertNull(host.menu);
		assertFalse(host.book.isFinishing());
		assertEquals("page1", scene());
	}

	@Test
	public void linkActionsStartViewIntents() {
		onPage3();
		// Touch points are in book coordinates with y measured up from the bottom. BookHost flips
		// y using the director's window height.
		host.touch(100, 100); // external_link go_to_google gold
		// getNextStartedActivity takes the intent off the queue, so the next call returns the
		// store intent.
		Intent link = shadowOf(host.book).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.storyapp.gold", link.getDataString());
		host.touch(500, 100); // exit_and_show_description
		Intent store = shadowOf(host.book).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.tb.touchybooksstandalone", store.getDataString());
	}

	@Test
	public void changeLanguageActionPrefersTheLanguageFolder() {
		onPage3();
		// After the change to English, an image in assets resolves to the "en/" folder first.
		host.touch(300, 100); // change_language en
		assertEquals("en/moon.png", ResourceFacade.getInstance().resolveResourcePath("moon.png",
				FacadeTypes.ResourceType.TBMFacadeResourceTypeImage, FacadeTypes.ResourceLocation.In_assets, true));
		assertEquals("page3", scene());
	}

	@Test
	public void saveToDiskActionWritesTheCanvas() {
		onPage3();
		host.touch(700, 100); // saveToDisk page3_base cloud
		// Half a second of looper time lets the save run before the Pictures folder is read.
		host.waitFor(500);
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg"));
		Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved image is 160x96, so (80,48) below is its middle pixel. The white check allows
		// values down to 231 because JPEG is lossy.
		assertEquals(160, jpeg.getWidth());
		assertEquals(96, jpeg.getHeight());
		int centre = jpeg.getPixel(80, 48); // the cloud is white
		assertTrue(Color.red(centre) > 230 && Color.green(centre) > 230 && Color.blue(centre) > 230);
	}

	@Test
	public void lifecycleTakesAudioFocusKeepsScreenOnAndSuspendsOnLowMemory() {
		open();
		ShadowAudioManager audio = shadowOf((AudioManager) host.book.getSystemService(Context.AUDIO_SERVICE));
		// Starting the book takes audio focus with a GAIN hint and has not given it up yet.
		assertEquals(AudioManager.AUDIOFOCUS_GAIN, audio.getLastAudioFocusRequest().durationHint);
		assertNull(audio.getLastAbandonedAudioFocusListener());
		assertTrue((host.book.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Pausing gives up audio focus. The controller is resumed again before the low-memory
		// check.
		host.controller.pause();
		assertNotNull(audio.getLastAbandonedAudioFocusListener());
		host.controller.resume();

		CCSpriteFrameCache frames = CCSpriteFrameCache.sharedSpriteFrameCache();
		host.book.onLowMemory();
		// onLowMemory must replace the shared sprite frame cache, so the instance before and after
		// differ.
		assertNotSame(frames, CCSpriteFrameCache.sharedSpriteFrameCache());
	}
}
