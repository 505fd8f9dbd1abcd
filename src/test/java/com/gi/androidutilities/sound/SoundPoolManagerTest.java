package com.gi.androidutilities.sound;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** An asset sound played, paused, resumed and stopped through the manager. */
@RunWith(RobolectricTestRunner.class)
public class SoundPoolManagerTest {

	@Test
	public void playPauseResumeStopOfAnAssetSound() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Longer than 10 s, so the manager plays it with a MediaPlayer
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(12000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		SoundPoolManager sounds = SoundPoolManager.getInstance();

		sounds.play(app, "beep.wav", true);
		assertEquals(1, players.size());
		ShadowMediaPlayer player = shadowOf(players.get(0));
		assertEquals(State.STARTED, player.getState());
		sounds.pause("beep.wav");
		assertEquals(State.PAUSED, player.getState());
		sounds.resume("beep.wav");
		assertEquals(State.STARTED, player.getState());
		sounds.stop("beep.wav");
		assertEquals(State.END, player.getState());
		sounds.release();
	}
}
