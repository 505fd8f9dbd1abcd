/*
 * Robolectric tests that start the sample book from its launcher through BookHost and drive the
 * engine's page jobs by touches, drags and scene changes, then check the cocos nodes behind named
 * actors of the current scene. Each test gets a freshly destroyed engine and a newly loaded book
 * in start(), and tears the engine down again in stop(), because the TouchyEngine and SceneManager
 * singletons outlive a single test. Most tests jump to a page with go(), act through the host at
 * screen coordinates, wait for the actions to run, and read positions, rotations, scales,
 * opacities and actor states back through node() and assertAt().
 */
package com.tb.touchybooksstandalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.gi.compatlibrary.CompatExample;
import com.gi.touchybooksmotor.actions.GIActionCallback;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.facade.FacadeTypes.ReadMode;
import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceLocation;
import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceType;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.managers.SceneManager;
import com.gi.touchybooksmotor.managers.SoundItem;
import com.gi.touchybooksmotor.managers.TBMSoundManager;
import com.gi.touchybooksmotor.scene.SceneLoader;
import com.tb.touchybooksstandalone.launchers.OthersFreeLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The engine's page jobs on the sample book's pages, page buttons and menus, from the app's launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi", shadows = {CompatExample.RealTabHost.class, CompatExample.RealTabSpec.class, BookHost.RealTabActivity.class, BookHost.TabChildren.class})
public class PageJobsTest {
	// The book under test, built anew for each test by start(); tests touch, drag and wait through
	// it.
	private BookHost host;

	@Before
	public void start() {
		TouchyEngine.getInstance().destroy(); // an engine test before this one may have left it running
		host = new BookHost(OthersFreeLauncher.class);
		// Fails here when the book never loads, so later steps do not run against an empty scene.
		assertTrue(host.waitForBook());
		host.waitFor(1500); // the start page's entrance settles
	}

	@After
	public void stop() {
		// Destroys the engine so the next test's start() does not find this test's scenes and
		// actions still running.
		TouchyEngine.getInstance().destroy();
		// Clears any security manager left installed during the run, so it does not stay in force
		// for later tests.
		System.setSecurityManager(null);
	}

	// Changes scene by name with no extra arguments and a -1 duration, gives it a second, then
	// checks the name so a scene that did not load stops the test here rather than at a later
	// position check.
	private void go(String scene) {
		SceneManager.getInstance().changeSceneByName(scene, null, -1f);
		host.waitFor(1000);
		assertEquals(scene, SceneManager.getInstance().getCurrentSceneName());
	}

	// Returns the cocos node of the named actor in the current scene, or null when the scene has
	// no such actor; tests rely on that null to prove an actor was removed or is not shown.
	private static CCNode node(String actor) {
		Actor a = SceneManager.getInstance().getCurrentScene().childByName(actor);
		return a == null ? null : a.getNode().getCcNode();
	}

	// Checks each axis within half a unit; it fails with a null pointer, not an assertion, when
	// the actor is missing.
	private static void assertAt(float x, float y, String actor) {
		assertEquals(x, node(actor).getPosition().x, 0.5f);
		assertEquals(y, node(actor).getPosition().y, 0.5f);
	}

	@Test
	public void interactiveItemsAreHighlightedEveryTenSeconds() {
		com.gi.touchybooksmotor.nodes.cc2d.GISprite sun = (com.gi.touchybooksmotor.nodes.cc2d.GISprite) node("sun");
		com.gi.touchybooksmotor.nodes.cc2d.GISprite tree = (com.gi.touchybooksmotor.nodes.cc2d.GISprite) node("tree");
		assertFalse(sun.getCcNodeTBMExtensions().needsHighlight());
		// With the 1500 ms waited in start(), the book has now run for 10500 ms, past the
		// ten-second highlight.
		host.waitFor(9000);
		assertTrue(sun.getCcNodeTBMExtensions().needsHighlight()); // touchable: highlighted
		assertFalse(tree.getCcNodeTBMExtensions().needsHighlight()); // not touchable
	}

	@Test
	public void touchRunsTheStateAnimationAndADropOnTheBasketRunsItsAction() {
		go("page4");
		Actor button = SceneManager.getInstance().getCurrentScene().childByName("button");
		host.touch(200, 600);
		host.waitFor(400);
		assertEquals(90, node("button").getRotation(), 0.5f);
		assertEquals("pressed", button.getState());
		// its sound key played beep.wav as an effect
		java.util.List<?> effects = TBMSoundManager.sharedSoundManager().storageForSoundFile("beep.wav");
		assertEquals(1, effects.size());
		assertTrue(((SoundItem) effects.get(0)).getSoundPath().endsWith("beep.wav"));
		host.touch(200, 600); // touch{pressed} turns it back
		host.waitFor(400);
		assertEquals(0, node("button").getRotation(), 0.5f);
		assertEquals("default", button.getState());

		host.touch(500, 700); // nothing there
		assertEquals(0, node("button").getRotation(), 0.5f);
		host.touch(850, 600); // CCReadModeChange to read-myself
		assertEquals(ReadMode.TBMFacadeReadModeMyself, ResourceFacade.getInstance().getReadMode());
		// 450,500 is away from the basket, so the piece returns to its start at 200,300 and the
		// basket keeps its scale of 1.
		host.drag(200, 300, 450, 500); // dropped nowhere: goes back
		host.waitFor(400);
		assertAt(200, 300, "piece");
		assertEquals(1f, node("basket").getScaleX(), 0.01f);

		host.drag(200, 300, 700, 300); // highlighted and dropped on the basket
		host.waitFor(400);
		assertAt(700, 320, "piece");
		// The drop onto the basket both shrinks the piece to half and grows the basket to 1.3.
		assertEquals(0.5f, node("piece").getScaleX(), 0.01f);
		assertEquals(1.3f, node("basket").getScaleX(), 0.01f);
	}

	@Test
	public void aHighlightListsSceneEntryDoesNotLightAnActorThePieceIsNotOver() {
		go("page4");
		// Builds the highlight list with one entry for the scene and one for the basket, each
		// naming the glow action.
		ArrayList<HashMap<String, Object>> targets = new ArrayList<HashMap<String, Object>>();
		for (String actor : new String[] {"scene", "basket"}) {
			HashMap<String, Object> target = new HashMap<String, Object>();
			target.put("actor", actor);
			target.put("action", "glow");
			targets.add(target);
		}
		// The list holds the dragged actor's name first and the targets second; highlight() must
		// leave the basket unlit because the piece is not over it.
		new GIActionCallback(Arrays.asList("piece", targets)).highlight();
		host.waitFor(400);
		assertEquals(1f, node("basket").getScaleX(), 0.01f); // the piece lies at 200,300, away from the basket
	}

	@Test
	public void actionTypesRunFromTheirPlistNames() {
		go("page5");
		host.waitFor(3000);
		CCNode hero = node("hero");
		assertAt(600, 400, "hero"); // move, ease kinds, bezier; imported bounce ran beside them
		assertEquals(30, hero.getRotation(), 0.5f); // rotate, repeat, property action
		assertEquals(2f, hero.getScaleX(), 0.01f);
		assertEquals(5, hero.getZOrder());
		assertEquals(96, hero.getContentSize().width, 0.5f); // texture changed to ball
		assertEquals("happy", SceneManager.getInstance().getCurrentScene().childByName("hero").getState());
		assertFalse(SceneManager.getInstance().getCurrentScene().childByName("helper").getActive());
		assertAt(200, 100, "helper"); // animate-actor ran its wave
		assertFalse(node("victim2").getVisible()); // call-func setVisible(false)
		assertNull(node("victim")); // removed
		// Robolectric's Vibrator shadow keeps the duration of the last vibration, here the 100 ms
		// of the vibrate action.
		assertEquals(100, shadowOf((Vibrator) host.book.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds()); // vibrate
		// Samples the spinner's rotation and compares it 500 ms later: an unchanged angle shows
		// the repeat-forever was stopped.
		float spin = node("spinner").getRotation();
		host.waitFor(500);
		assertEquals(spin, node("spinner").getRotation(), 0.01f); // repeat-forever stopped
	}

	@Test
	public void anImportedAnimationThatBeginsWithAnImportIsExpandedToo() {
		HashMap<String, Object> move = new HashMap<String, Object>();
		move.put("type", "CCMoveBy");
		move.put("duration", "0.2");
		move.put("parameters", new ArrayList<Object>(Arrays.asList("0,20")));
		HashMap<String, Object> globals = new HashMap<String, Object>();
		globals.put("bounce", new ArrayList<Object>(Arrays.asList(move)));
		globals.put("bounceAgain", new ArrayList<Object>(Arrays.asList("import_animation:bounce")));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("globalAnimations", globals);
		// Gives the loader only global animations, where bounceAgain is itself an import of
		// bounce.
		SceneLoader.getInstance().setData(data);
		ArrayList<Object> touch = new ArrayList<Object>(Arrays.asList("import_animation:bounceAgain"));
		HashMap<String, Object> animations = new HashMap<String, Object>();
		animations.put("touch", touch);
		SceneLoader.getInstance().addActions("touch", animations, SceneManager.getInstance().getCurrentScene().childByName("sun"));
		// The very list passed to addActions is checked, so the two levels of imports must be
		// expanded in place down to the single move.
		assertEquals(Arrays.asList(move), touch);
	}

	/** Touches at x,600 and lets the scene's transition end. */
	private void tap(float x) {
		host.touch(x, 600);
		host.waitFor(800);
	}

	// The same x gives a different action on each page: on page6 x 150 pushes page7, yet on page7
	// x 300 pops back, while on page6 x 300 goes to page1.
	@Test
	public void navigationActionsPushPopAndGoToPages() {
		go("page6");
		tap(150); // push page7
		tap(150); // push page8
		assertEquals("page8", SceneManager.getInstance().getCurrentSceneName());
		tap(150); // pop all: back to the root
		assertEquals("page6", SceneManager.getInstance().getCurrentSceneName());
		// Pushes page7 again so the next tap has something to pop.
		tap(150);
		tap(300); // pop
		assertEquals("page6", SceneManager.getInstance().getCurrentSceneName());
		tap(450); // next
		assertEquals("page7", SceneManager.getInstance().getCurrentSceneName());
		go("page6");
		tap(600); // previous
		assertEquals("page5", SceneManager.getInstance().getCurrentSceneName());
		go("page6");
		tap(300); // go to page1 with a fade named in the action
		assertEquals("page1", SceneManager.getInstance().getCurrentSceneName());
	}

	@Test
	public void pageButtonsTurnPagesAndRewindToTheFirst() {
		// node() gives null here because the first page does not show the previous-page button.
		assertNull(node("prevPageButton")); // the first page hides it
		// The next and previous buttons sit in the top corners of the 1024 by 768 screen, at
		// 990,30 and 30,30.
		host.touch(990, 30); // next
		host.waitFor(1000);
		assertEquals("page2", SceneManager.getInstance().getCurrentSceneName());
		host.touch(30, 30); // prev
		host.waitFor(1000);
		assertEquals("page1", SceneManager.getInstance().getCurrentSceneName());
		go("page3");
		host.touch(30, 738); // rewind, shown on page3
		host.waitFor(1000);
		assertEquals("page1", SceneManager.getInstance().getCurrentSceneName());
	}

	@Test
	public void theBookMenuGreysOutOffFeaturesAndTheLanguageMenuSwitchesTheFolder() {
		go("page9");
		host.touch(900, 300); // menu
		host.waitFor(1000);
		assertEquals("book_menu", SceneManager.getInstance().getCurrentSceneName());
		// The read-by-myself entry is inactive and drawn at opacity 125, greyed out.
		assertFalse(SceneManager.getInstance().getCurrentScene().childByName("read_by_myself").getActive()); // off in metadata.plist
		assertEquals(125, ((CCSprite) node("read_by_myself")).getOpacity());
		host.touch(512, 250); // language
		host.waitFor(1000);
		host.touch(612, 384); // Spanish: the menu comes back with its highlight
		host.waitFor(1000);
		assertEquals("language_menu", SceneManager.getInstance().getCurrentSceneName());
		assertEquals(255, ((CCSprite) node("spanish")).getOpacity());
		assertEquals(0, ((CCSprite) node("english")).getOpacity());
		// After choosing Spanish, an image in assets resolves under the es folder.
		assertEquals("es/moon.png", ResourceFacade.getInstance().resolveResourcePath("moon.png",
				ResourceType.TBMFacadeResourceTypeImage, ResourceLocation.In_assets, true));
		host.touch(100, 100); // back
		host.waitFor(1000);
		// Picking read it for me both opens page1 and sets the read mode.
		host.touch(262, 450); // read it for me
		host.waitFor(1000);
		assertEquals("page1", SceneManager.getInstance().getCurrentSceneName());
		assertEquals(ReadMode.TBMFacadeReadModeForMe, ResourceFacade.getInstance().getReadMode());
	}
}
