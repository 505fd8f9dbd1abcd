package com.gi.androidutilities.sound;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;

import com.gi.androidutilities.UtilitiesExample;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;

/** Sounds played, paused, resumed and stopped through the manager. */
@RunWith(RobolectricTestRunner.class)
public class SoundPoolManagerTest {

	@Test
	public void playPauseResumeStopOfAnAssetSound() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Longer than 10 s, so the manager plays it with a MediaPlayer
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(12000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer the shadow creates is collected, so its state can be checked after
		// play.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		SoundPoolManager sounds = SoundPoolManager.getInstance();

		// The same name given to play is the key that pause, resume and stop look up.
		sounds.play(app, "beep.wav", true);
		assertEquals(1, players.size());
		ShadowMediaPlayer player = shadowOf(players.get(0));
		assertEquals(State.STARTED, player.getState());
		sounds.pause("beep.wav");
		assertEquals(State.PAUSED, player.getState());
		sounds.resume("beep.wav");
		assertEquals(State.STARTED, player.getState());
		sounds.stop("beep.wav");
		// END means the player was released, not only stopped, so it cannot be restarted.
		assertEquals(State.END, player.getState());
		sounds.release();
	}

	/** A long sound from a path: MediaPlayer.create hands back a prepared player, which a device would not prepare twice. */
	@Test
	public void longPathSoundIsMeasuredAndPlayed() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(12000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			// EMULATE makes calls that are invalid in the current state fail as on a device. A
			// second prepare of the player from create therefore breaks the test.
			shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
			players.add(player);
		});
		SoundPoolManager sounds = SoundPoolManager.getInstance();
		sounds.play(RuntimeEnvironment.getApplication(), "/long.wav", false);
		assertEquals(State.STARTED, shadowOf(players.get(0)).getState());
		sounds.release();
	}

	/** Short sounds go to the SoundPool: pause and stop act on the stream each one's play started. */
	@Test
	@Config(shadows = UtilitiesExample.SoundMixer.class)
	public void shortSoundsArePausedAndStoppedOnTheirOwnStreams() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// 500 ms is under the 10 s limit, so both sounds go to the SoundPool instead of a
		// MediaPlayer.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(500, 0));
		SoundPoolManager sounds = SoundPoolManager.getInstance();
		sounds.play(app, "/a.wav", false);
		sounds.play(app, "/b.wav", false);
		// The shadow of the manager's own pool, used to decide the order in which loads complete.
		ShadowSoundPool pool = Shadow.extract(sounds.pool);
		pool.notifyPathLoaded("/b.wav", true); // b loads first: its stream is 1, a's is 2
		pool.notifyPathLoaded("/a.wav", true);
		sounds.pause("/a.wav");
		sounds.stop("/b.wav");
		// SoundMixer records, per stream id, which sound it plays and the last action on it. A
		// swapped stream would show here as the wrong sound paused.
		assertEquals("{1=b.wav stopped, 2=a.wav paused}", UtilitiesExample.SoundMixer.streams.toString());
		sounds.release();
	}
}
