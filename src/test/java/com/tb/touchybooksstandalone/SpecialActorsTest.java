/*
 * Each test opens the sample book's page_10 from a fresh engine, taps or drags at fixed screen
 * points through BookHost, and checks the cocos2d nodes behind the page's named actors: label
 * text, the counter's bounds, the dialog's position, subtitle timing, particle state, the scroll
 * strip's limits and fling, a bitmap-font label's width, and sprite-sheet frames. node() maps an
 * actor name to its CCNode and returns null when the scene has no such actor, which is how the
 * subtitle test sees a subtitle removed.
 */
package com.tb.touchybooksstandalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gi.compatlibrary.CompatExample;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.managers.SceneManager;
import com.tb.touchybooksstandalone.launchers.OthersFreeLauncher;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The special actors of the sample book's page_10, from the app's launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi", shadows = {CompatExample.RealTabHost.class, CompatExample.RealTabSpec.class, BookHost.RealTabActivity.class, BookHost.TabChildren.class})
public class SpecialActorsTest {
	private BookHost host;

	@Before
	public void start() {
		TouchyEngine.getInstance().destroy();
		host = new BookHost(OthersFreeLauncher.class);
		assertTrue(host.waitForBook());
		SceneManager.getInstance().changeSceneByName("page_10", null, -1f);
		host.waitFor(1000);
		assertEquals("page_10", SceneManager.getInstance().getCurrentSceneName());
	}

	@After
	public void stop() {
		TouchyEngine.getInstance().destroy();
		System.setSecurityManager(null);
	}

	// Returns null when the current scene has no actor of that name.
	private static CCNode node(String actor) {
		Actor a = SceneManager.getInstance().getCurrentScene().childByName(actor);
		return a == null ? null : a.getNode().getCcNode();
	}

	// Only for label actors; for a missing actor node() returns null and the cast then fails.
	private static String text(String actor) {
		return ((CCLabel) node(actor)).getString().toString();
	}

	@Test
	public void theCounterCountsWithinItsBoundsAndTheLabelShowsItsParagraphs() {
		assertEquals("Special actors\n\npage ten", text("label"));
		assertEquals("1", text("counter"));
		host.touch(650, 700); // plus
		host.touch(650, 700);
		// A third plus is ignored: 1, 2, 3, then still 3, so 3 is the upper bound.
		host.touch(650, 700); // past the maximum
		assertEquals("3", text("counter"));
		host.touch(374, 700); // minus
		assertEquals("2", text("counter"));
		host.touch(800, 700); // reset
		assertEquals("1", text("counter"));
		host.touch(374, 700);
		// 1, then 0, then still 0, so 0 is the lower bound.
		host.touch(374, 700); // below the minimum
		assertEquals("0", text("counter"));
	}

	@Test
	public void theDialogShowsAndHides() {
		// Hidden, the container sits at y −768, one full screen height (h768dp at mdpi) below;
		// shown, it sits at 0.
		assertEquals(-768, node("dialog__container").getPosition().y, 0.5f);
		host.touch(100, 100);
		host.waitFor(500);
		assertEquals(0, node("dialog__container").getPosition().y, 0.5f);
		host.touch(924, 100);
		host.waitFor(500);
		assertEquals(-768, node("dialog__container").getPosition().y, 0.5f);
	}

	@Test
	public void subtitlesAreShownAndRemovedInTime() {
		host.touch(100, 300);
		// Timed from the touch: sub_1 is present at 300 ms, replaced by sub_2 at 800 ms, and sub_2
		// is gone by 2100 ms.
		host.waitFor(300);
		assertNotNull(node("subs_sub_1"));
		host.waitFor(500);
		assertNull(node("subs_sub_1"));
		assertNotNull(node("subs_sub_2"));
		host.waitFor(1300);
		assertNull(node("subs_sub_2"));
	}

	@Test
	public void particlesStopStartAndChange() {
		// Fetched once, so each check below reads the same node after each touch.
		CCParticleSystem sparks = (CCParticleSystem) node("sparks");
		assertTrue(sparks.isActive());
		host.touch(770, 100); // stop
		assertFalse(sparks.isActive());
		host.touch(700, 100); // start
		assertTrue(sparks.isActive());
		assertEquals(16, sparks.getStartSize(), 0.01f); // from spark.plist
		host.touch(840, 100); // change: startSize 40
		assertEquals(40, sparks.getStartSize(), 0.01f);
	}

	@Test
	public void theScrollStripStaysInItsAreaUntilUnlockedAndFlings() {
		host.drag(200, 450, 600, 450); // locked: stops at the area's right edge
		// The drag asks for 400 pixels to the right, but the locked strip moves only 200, stopping
		// at x 400.
		assertEquals(400, node("strip").getPosition().x, 0.5f);
		host.touch(970, 450); // unlock
		host.drag(400, 450, 700, 450);
		// Unlocked, the strip follows the whole drag, from 400 to 700.
		assertEquals(700, node("strip").getPosition().x, 0.5f);
		host.drag(700, 450, 800, 500, 80); // a slow drag: the strip goes on after the release
		host.waitFor(3000);
		CGPoint end = node("strip").getPosition();
		// Past the release point of 800, 500 on both axes, so it kept moving after the finger
		// lifted.
		assertTrue(end.x > 850 && end.y > 525);
		host.waitFor(1000); // and stops
		// An x unchanged one second later shows the fling has ended.
		assertEquals(end.x, node("strip").getPosition().x, 0.5f);
	}

	@Test
	public void aBitmapFontLabelTakesNewText() {
		// Two letters at 20 each give 40, and after setText "GOOD" four letters give 80.
		assertEquals(40, node("title").getContentSize().width, 0.5f); // "HI", 20 a letter in plain_font.fnt
		host.touch(80, 620); // setText "GOOD"
		assertEquals(80, node("title").getContentSize().width, 0.5f);
	}

	@Test
	public void spriteSheetActorsShowTheirFramesUnderTheSheet() {
		Actor sheet = SceneManager.getInstance().getCurrentScene().childByName("sheet");
		// The sprite actor's parent is the sheet actor itself.
		assertEquals(sheet, SceneManager.getInstance().getCurrentScene().childByName("redSquare").getParent());
		// The two sprites take frames 32 pixels apart in the same sheet texture.
		assertEquals(0, ((org.cocos2d.nodes.CCSprite) node("redSquare")).getTextureRect().origin.x, 0.5f);
		assertEquals(32, ((org.cocos2d.nodes.CCSprite) node("blueSquare")).getTextureRect().origin.x, 0.5f);
	}
}
