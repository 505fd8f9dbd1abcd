/*
 * Each test tears down the shared TouchyEngine, opens the sample book through OthersFreeLauncher
 * in a fresh BookHost, switches to page9 and taps fixed screen points, then reads the results back
 * from shared singletons: the sound items and background music that TBMSoundManager holds, the
 * volumes and playing state in SoundPlayerManager, and the read mode in ResourceFacade. Because
 * that state outlives a single test, the engine is destroyed both before and after each test. The
 * waits give timed fades time to finish before anything is checked.
 */
package com.tb.touchybooksstandalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.gi.compatlibrary.CompatExample;
import com.gi.touchybooksmotor.config.ResourceFacade;
import com.gi.touchybooksmotor.facade.FacadeTypes.ReadMode;
import com.gi.touchybooksmotor.facade.TouchyEngine;
import com.gi.touchybooksmotor.managers.SceneManager;
import com.gi.touchybooksmotor.managers.SoundItem;
import com.gi.touchybooksmotor.managers.TBMSoundManager;
import com.gi.touchybooksmotor.sound.SoundPlayerManager;
import com.tb.touchybooksstandalone.launchers.OthersFreeLauncher;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sound and read modes on the sample book's page9, from the app's launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi", shadows = {CompatExample.RealTabHost.class, CompatExample.RealTabSpec.class, BookHost.RealTabActivity.class, BookHost.TabChildren.class})
public class SoundAndModesTest {
	private BookHost host;
	private final TBMSoundManager sound = TBMSoundManager.sharedSoundManager();
	// Same singleton across tests; the tests read background volume and playing state, and whether
	// a named effect plays, from it.
	private final SoundPlayerManager player = SoundPlayerManager.getInstance();

	@Before
	public void start() {
		// Clears whatever engine an earlier test left, so the new host loads the book from the
		// start.
		TouchyEngine.getInstance().destroy();
		host = new BookHost(OthersFreeLauncher.class);
		assertTrue(host.waitForBook());
		host.waitFor(1500);
	}

	@After
	public void stop() {
		TouchyEngine.getInstance().destroy();
		// Drops any security manager installed during the run so it does not carry into the next
		// test in this JVM.
		System.setSecurityManager(null);
	}

	private void page9() {
		SceneManager.getInstance().changeSceneByName("page9", null, -1f);
		// The assertion below runs only after this wait, so the scene change has to be complete
		// within 2500 ms.
		host.waitFor(2500); // the book's music fades out, the scene's fades in
		assertEquals("page9", SceneManager.getInstance().getCurrentSceneName());
	}

	// The tests read this list's size as the number of voices playing; it is empty once they stop.
	private List<SoundItem> voices() {
		return TBMSoundManager.sharedSoundManager().storageForSoundFile("voice_");
	}

	// Same lookup for the page's one effect, whose item volume shows the ducking.
	private List<SoundItem> effects() {
		return TBMSoundManager.sharedSoundManager().storageForSoundFile("beep.wav");
	}

	private String music() {
		return TBMSoundManager.sharedSoundManager().getCurrentBgMusic();
	}

	@Test
	public void voicesDuckMusicAndEffectsAndTheSoundActionsDriveTheMusic() {
		page9();
		assertTrue(music().endsWith("music2.wav"));
		assertTrue(player.isBackgroundPlaying());
		assertEquals(1f, player.getBgVolume(), 0.01f);
		host.touch(150, 600); // a voice
		host.touch(300, 600); // an effect
		host.waitFor(1500);
		assertEquals(1, voices().size());
		assertEquals(1f, voices().get(0).getVolume(), 0.01f);
		// Ducking while the voice plays: the voice stays at 1, while the music and the effect both
		// drop to 0.2.
		assertEquals(0.2f, player.getBgVolume(), 0.01f);
		assertEquals(0.2f, effects().get(0).getVolume(), 0.01f);
		host.touch(450, 600); // CCStopSound of the voice
		host.waitFor(1500);
		assertTrue(voices().isEmpty());
		// With the voice stopped, the music and the effect are both back at 1, even though the
		// effect is still held.
		assertEquals(1f, player.getBgVolume(), 0.01f);
		assertEquals(1f, effects().get(0).getVolume(), 0.01f);
		host.touch(600, 600); // CCChangeBGMusic back to the book's music
		host.waitFor(2500);
		// Either form is accepted, whether the stored name carries a path or is the bare file
		// name.
		assertTrue(music().endsWith("/music.wav") || music().equals("music.wav"));
		host.touch(750, 600); // CCEnableBGMusic false
		host.waitFor(1500);
		assertEquals(0f, player.getBgVolume(), 0.01f);
		host.touch(900, 600); // CCEnableBGMusic true
		host.waitFor(1500);
		assertEquals(1f, player.getBgVolume(), 0.01f);
		// A fresh voice, so that the stop-all below has both a voice and the earlier effect to
		// clear.
		host.touch(150, 600);
		host.touch(150, 300); // CCStopAllSounds
		host.waitFor(1500);
		assertTrue(voices().isEmpty());
		assertTrue(effects().isEmpty());
	}

	@Test
	public void musicAskedBackWhileFadingOutStillLetsTheNextChangeThrough() {
		page9();
		String pageMusic = music();
		host.touch(600, 600); // CCChangeBGMusic to the book's music: page9's starts fading out
		// Called directly, with no wait, so that the request back to the page's music lands while
		// the change away from it is still fading.
		TBMSoundManager.sharedSoundManager().changeBgMusic(pageMusic); // asked back before it is silent
		host.waitFor(1500);
		assertEquals(pageMusic, music());
		// A later change must still go through, so the request back must not leave the manager
		// stuck on the page's music.
		host.touch(600, 600); // the book's music again
		host.waitFor(2500);
		assertTrue(music().endsWith("/music.wav") || music().equals("music.wav"));
	}

	@Test
	public void soundPausesAndResumesWithTheApp() {
		page9();
		host.touch(150, 600);
		// The name is captured before pausing, so the same voice can be checked after resume.
		String voice = voices().get(0).getSoundName();
		host.controller.pause();
		assertFalse(player.isBackgroundPlaying());
		assertFalse(player.isEffectPlaying(voice));
		host.controller.resume();
		// A short idle is enough for resume to restart both the music and the voice.
		host.waitFor(100);
		assertTrue(player.isBackgroundPlaying());
		assertTrue(player.isEffectPlaying(voice));
	}

	@Test
	public void effectsOffFromTheMenuSilencesEffects() {
		page9();
		host.touch(300, 600);
		assertEquals(1, effects().size());
		host.key(KeyEvent.KEYCODE_MENU);
		// These tabs are opened from the menu: "fx" turns effects off and "volver" leaves the
		// menu.
		host.tab("fx");
		host.tab("volver");
		host.waitFor(1500); // the playing effect fades out
		assertTrue(effects().isEmpty());
		// A new effect touch after that starts nothing, while voices are unaffected.
		host.touch(300, 600);
		assertTrue(effects().isEmpty());
		host.touch(150, 600); // voices still play
		assertEquals(1, voices().size());
	}

	@Test
	public void readModesMuteOrPlayVoicesAndAutoplayRunsThePage() {
		page9();
		// The button is present in the normal mode, so its absence later on shows that autoplay
		// changes the page.
		assertNotNull(SceneManager.getInstance().getCurrentScene().childByName("nextPageButton"));
		host.touch(450, 300); // read it myself
		assertEquals(ReadMode.TBMFacadeReadModeMyself, ResourceFacade.getInstance().getReadMode());
		host.touch(150, 600);
		assertTrue(voices().isEmpty());
		host.touch(600, 300); // read it for me
		assertEquals(ReadMode.TBMFacadeReadModeForMe, ResourceFacade.getInstance().getReadMode());
		host.touch(150, 600);
		assertEquals(1, voices().size());

		host.touch(750, 300); // autoplay, then the page again
		assertEquals(ReadMode.TBMFacadeReadModeAutoplay, ResourceFacade.getInstance().getReadMode());
		// Loading the page again starts it under autoplay.
		page9();
		assertEquals(1, voices().size()); // the page's autoplay animation says its voice
		assertNull(SceneManager.getInstance().getCurrentScene().childByName("nextPageButton"));
		host.touch(300, 600); // touches don't reach the page
		assertTrue(effects().isEmpty());
	}
}
