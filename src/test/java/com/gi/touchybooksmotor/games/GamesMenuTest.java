/*
 * Drives a free book through BookHost on a landscape 1024x768 screen: the menu key shows the tabs,
 * the "juegos" tab switches the engine's current scene to the games menu, and touches on named
 * actors move it to a game's page and then into the game, checked by scene name after each step.
 */
package com.gi.touchybooksmotor.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.gi.compatlibrary.CompatExample;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.managers.SceneManager;
import com.tb.touchybooksstandalone.BookHost;
import com.tb.touchybooksstandalone.launchers.OthersFreeLauncher;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The options menu's games tab opens the book's games menu, whose icons lead to the games. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi", shadows = {CompatExample.RealTabHost.class, CompatExample.RealTabSpec.class, BookHost.RealTabActivity.class, BookHost.TabChildren.class})
public class GamesMenuTest {

	@After
	public void stopEngine() {
		TouchyEngine.getInstance().destroy();
		System.setSecurityManager(null);
	}

	private static String current() {
		return SceneManager.getInstance().getCurrentSceneName();
	}

	/** Touches the middle of an actor of the current scene. */
	private static void touch(BookHost host, String name) {
		// The actor's bounding box is in its parent's coordinates, so its centre is converted
		// through the parent node into world coordinates before the touch; waitFor then gives the
		// scene change time to happen.
		Actor a = SceneManager.getInstance().getCurrentScene().childByName(name);
		CGRect box = a.getNode().getCcNode().getBoundingBox();
		CGPoint p = a.getParent().getNode().convertToWorldSpace(CGPoint.make(CGRect.midX(box), CGRect.midY(box)));
		host.touch(p.x, p.y);
		host.waitFor(1000);
	}

	@Test
	public void gamesTabOpensTheGamesMenuAndItsGames() {
		// Destroying first makes the book start on a fresh engine even if one is left over.
		TouchyEngine.getInstance().destroy();
		BookHost host = new BookHost(OthersFreeLauncher.class);
		assertTrue(host.waitForBook());
		host.key(KeyEvent.KEYCODE_MENU);
		// The games tab must be the first tab shown.
		assertEquals("juegos", host.tabs().get(0));
		host.tab("juegos");
		assertEquals("menu__games__main", current());
		touch(host, "gameIcon_puzzle");
		assertEquals("menu__games__puzzle", current());
		touch(host, "game_screenshot_game_puzzle");
		assertEquals("game_puzzle", current());
	}
}
