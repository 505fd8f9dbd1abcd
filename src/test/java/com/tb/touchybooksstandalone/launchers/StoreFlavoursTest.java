/*
 * Runs each store flavour's launcher under Robolectric through BookHost and checks that flavour's
 * own behaviour: the rate tab's store link, pausing without focus or screen, a licence refusal
 * ending the book, push registration against a loopback server, and the demo's limited scenes. The
 * start helper stops the previous host and destroys the engine singleton before starting a
 * launcher, then requires the book to load. The engine, director and push manager are singletons
 * shared by every test, so tearDown resets them and the push URL property.
 */
package com.tb.touchybooksstandalone.launchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.gi.compatlibrary.CompatExample;
import com.gi.pushlibrary.PushManager;
import com.gi.testsupport.LoopbackServer;
import com.gi.touchybooksmotor.config.EbookConfig;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.managers.SceneManager;
import com.tb.touchybooksstandalone.BookHost;

import java.util.Arrays;

import org.cocos2d.nodes.CCDirector;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The store flavours' jobs, each run from its flavour's launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi", shadows = {CompatExample.RealTabHost.class, CompatExample.RealTabSpec.class, BookHost.RealTabActivity.class, BookHost.TabChildren.class})
public class StoreFlavoursTest {

	// The host of the last launcher started; start stops and destroys it first, so one test can
	// run several launchers in turn.
	private BookHost host;

	@After
	public void tearDown() {
		TouchyEngine.getInstance().destroy();
		// Clears any security manager and the push URL property left by a test, so the next one
		// sees neither.
		System.setSecurityManager(null);
		System.clearProperty("push.server_url");
	}

	// Fails the test at once if the launcher's book does not load.
	private BookHost start(Class<? extends Activity> launcher) {
		if (host != null) {
			host.controller.pause().stop().destroy();
		}
		TouchyEngine.getInstance().destroy(); // no scene left from a book started before
		host = new BookHost(launcher);
		assertTrue(host.waitForBook());
		return host;
	}

	private static boolean keepsScreenOn(Activity a) {
		return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	// Opens the menu, taps the "votar" tab and drains the activities the menu started, returning
	// the first ACTION_VIEW intent, or null when there is none.
	private Intent rate(Class<? extends Activity> launcher) {
		start(launcher).key(KeyEvent.KEYCODE_MENU);
		host.tab("votar");
		for (Intent i; (i = shadowOf(host.menu).getNextStartedActivity()) != null;) {
			if (Intent.ACTION_VIEW.equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void rateTabOpensTheStorePageOfTheFlavour() {
		assertEquals("https://play.google.com/store/apps/details?id=com.tb.touchybooksstandalone",
				rate(GoogleFullLauncher.class).getDataString());
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.tb.touchybooksstandalone",
				rate(AmazonFullLauncher.class).getDataString());
		// A flavour with no store page starts no view intent, so rate returns null.
		assertNull(rate(OthersFullLauncher.class));
	}

	@Test
	public void nookPausesTheBookWithoutFocusOrScreen() {
		start(NookFullLauncher.class);
		assertFalse(keepsScreenOn(host.book));
		host.focus(false);
		assertTrue(CCDirector.sharedDirector().isPaused());
		host.focus(true);
		assertFalse(CCDirector.sharedDirector().isPaused());
		host.screen(false);
		assertTrue(CCDirector.sharedDirector().isPaused());
		host.screen(true);
		assertFalse(CCDirector.sharedDirector().isPaused());
	}

	// Builds the host directly rather than through start, because start asserts that the book
	// loaded and this test ignores that result.
	@Test
	public void samsungLicenceRefusalEndsTheBook() {
		TouchyEngine.getInstance().destroy();
		host = new BookHost(SamsungFullLauncher.class);
		host.waitForBook(); // lets the load that had started end before the engine is torn down
		assertEquals(Integer.valueOf(0), host.exits.status);
		assertTrue(host.book.isFinishing());
	}

	@Test
	public void pushRegistersOnceWithThePushServer() throws Exception {
		try (LoopbackServer server = new LoopbackServer().answer("/push/register", 200, "{}")) {
			System.setProperty("push.server_url", server.url() + "/push/register");
			start(GoogleFullLauncher.class);
			// Polls at most 50 times, each round advancing the host 100 ms and sleeping 100 ms, so
			// it waits at most about 10 seconds.
			for (int i = 0; i < 50 && !PushManager.getInstance().isRegistered(host.book); i++) {
				host.waitFor(100);
				Thread.sleep(100); // the registration runs on a real background thread
			}
			assertTrue(PushManager.getInstance().isRegistered(host.book));
			assertEquals(1, server.requests.size());
			String form = server.requests.get(0).bodyText();
			assertTrue(form, form.startsWith("app_id=com.tb.touchybooksstandalone&registration_id=com.tb.touchybooksstandalone%3A"));

			// A second launch followed by a second of waiting must not register again, so the
			// request count stays 1.
			start(GoogleFullLauncher.class).waitFor(1000);
			assertEquals(1, server.requests.size());
		}
	}

	@Test
	public void demoReachesOnlyTheFirstScenesAndTheBuyScene() {
		start(GoogleFreeLauncher.class);
		// The demo holds only four pages plus the buy scene, and games are off, so the menu has no
		// "juegos" tab.
		assertEquals(Arrays.asList("page1", "page2", "page3", "page4", "s01_buy_demo"), SceneManager.getInstance().getSceneNames());
		assertFalse(EbookConfig.getInstance().getGamesEnabled());
		host.key(KeyEvent.KEYCODE_MENU);
		assertFalse(host.tabs().contains("juegos"));
		// Index 3 is "page4", the last demo page, so moving right from it reaches the buy scene.
		host.scene(3);
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("s01_buy_demo", SceneManager.getInstance().getCurrentSceneName());
		shadowOf(host.book).clearNextStartedActivities();
		host.touch(512, 384); // the centred buy button: exit_and_show_description opens the store page
		assertEquals("market://details?id=com.tb.touchybooksstandalone", shadowOf(host.book).getNextStartedActivity().getDataString());
		// Moving right from the buy scene wraps back to the first page.
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("page1", SceneManager.getInstance().getCurrentSceneName());
	}
}
