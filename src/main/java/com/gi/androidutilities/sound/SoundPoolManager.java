package com.gi.androidutilities.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**Represents a helper class for simplifying sound playing.**/
public class SoundPoolManager {

	/**The listener.**/
	public class LoadCompleteListener implements SoundPool.OnLoadCompleteListener {
		@Override
		public void onLoadComplete (SoundPool pPool, int sampleId, int status)
		{
			try
			{
				if (status == 0)
				{
					// A sample that playLoaded asked for is played as soon as it finishes loading.
					if (pendingPlays.remove(sampleId)) playSample(sampleId);
				}
				else
				{
					Log.e(SoundPoolManager.class.getName(), "ERROR SOUND POOL");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private static SoundPoolManager instance;

	/**The sound identifiers.**/
	HashMap<String, Integer> soundIds;

	/**The stream each sample's last play started, by sample id.**/
	HashMap<Integer, Integer> streamIds;

	/**The sample ids waiting to be played once loaded.**/
	HashSet<Integer> pendingPlays;

	private SoundPoolManager ()
	{
		soundIds = new HashMap<String, Integer>();
		streamIds = new HashMap<Integer, Integer>();
		pendingPlays = new HashSet<Integer>();
		// Up to 15 streams can play at once.
		pool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
		// Load-complete callbacks exist only from API level 8; older devices use polling in
		// playWithRetry instead.
		if (android.os.Build.VERSION.SDK_INT >= 8) pool.setOnLoadCompleteListener(new LoadCompleteListener());

	}

	/**Returns a SoundPoolManager instance.
	 * 
	 * @return The instance**/
	public static SoundPoolManager getInstance ()
	{
		if (instance == null)
		{
			instance = new SoundPoolManager();
		}
		return instance;
	}

	/**Plays a sound.
	 * 
	 * @param ctx
	 *            The context
	 * @param url
	 *            The URL to play
	 * @param assets
	 *            Indicates whether the resource should be taken from the assets folder or not
	 * @throws IOException
	 *             if any errors occur**/
	public void play (	Context ctx,
	                  String url,
	                  boolean assets) throws IOException
	{
		// Measuring the duration creates, prepares and caches a MediaPlayer for the sound, even
		// when SoundPool plays it.
		long duracion = MediaPlayerManager.getInstance().getDuration(ctx, url, assets);
		// Sounds of 10000 ms (10 s) or less go to the SoundPool; longer ones are played with a
		// MediaPlayer.
		if (duracion <= 10000)
			playLoaded(ctx, url, assets);
		else
			MediaPlayerManager.getInstance().preload(ctx, url, assets);
	}

	/**Plays a loaded sound.
	 * 
	 * @param ctx
	 *            The context
	 * @param url
	 *            The URL to play
	 * @param assets
	 *            Indicates whether the resource should be taken from the assets folder or not
	 * @throws IOException
	 *             if any errors occur**/
	private void playLoaded (	Context ctx,
	                         String url,
	                         boolean assets) throws IOException
	{
		Integer soundId = soundIds.get(url);
		if (soundId == null)
		{
			soundId = load(ctx, url, assets);
			if (android.os.Build.VERSION.SDK_INT >= 8) pendingPlays.add(soundId);
			// On API 8 and above this does nothing, and the load listener starts playback.
			playWithRetry(soundId);
		}
		else
		{
			playSample(soundId);
		}
	}

	/**Plays a loaded sample at full volume on both channels, priority 10, with no loop and normal
	 * rate, and keeps the stream id that pause, resume and stop take.
	 * 
	 * @return The stream id, 0 when the sample could not be played**/
	private int playSample (int soundId)
	{
		int streamId = pool.play(soundId, 1, 1, 10, 0, 1.0f);
		streamIds.put(soundId, streamId);
		return streamId;
	}

	private void playWithRetry (int i)
	{
		if (android.os.Build.VERSION.SDK_INT < 8)
		{
			int retries = 10;
			// play returns 0 while the sample is still loading, so the call is retried every 250
			// ms, up to 10 times (about 2.5 s).
			while (retries > 0 && playSample(i) == 0)
			{
				try
				{
					Thread.sleep(250);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				retries--;
			}
		}
	}

	/**Loads the given URL.
	 * 
	 * @param ctx
	 *            The context
	 * @param url
	 *            The URL to play
	 * @param assets
	 *            Indicates whether the resource should be taken from the assets folder or not
	 * @return The loaded URL's id
	 * @throws IOException
	 *             if any errors occur**/
	public Integer load (	Context ctx,
	                     String url,
	                     boolean assets) throws IOException
	{
		Integer soundId;
		if (assets)
		{
			AssetFileDescriptor afd = ctx.getAssets().openFd(url);
			// The descriptor is not closed here.
			soundId = pool.load(afd, 1);
		}
		else
		{
			soundId = pool.load(url, 1);
		}
		// A repeated load for the same url overwrites the stored id.
		soundIds.put(url, soundId);
		return soundId;
	}

	/**Pauses the given sound.
	 * 
	 * @param url
	 *            The sound to pause**/
	public void pause (String url)
	{
		Integer streamId = streamIds.get(soundIds.get(url));
		if (streamId != null)
		{

			pool.pause(streamId);

		}
		MediaPlayerManager.getInstance().pause(url);

	}

	/**Pauses all of the loaded sounds.**/
	public void pauseAll ()
	{
		Set<String> sounds = soundIds.keySet();
		for (String sound : sounds)
		{
			pause(sound);
		}
	}

	/**Resumes the given sound.
	 * <p>
	 * If the sound is not paused then this does nothing. If it is paused then it starts playing.
	 * 
	 * @param url
	 *            The sound url to resume**/
	public void resume (String url)
	{
		Integer streamId = streamIds.get(soundIds.get(url));
		if (streamId != null)
		{

			pool.resume(streamId);

		}
		MediaPlayerManager.getInstance().resume(url);

	}

	/**Resumes all of the loaded sounds.**/
	public void resumeAll ()
	{
		Set<String> sounds = soundIds.keySet();
		for (String sound : sounds)
		{
			resume(sound);
		}
	}

	/**Stops the given sound.
	 * <p>
	 * It also deletes the related {@link android.media.MediaPlayer} from the cache.
	 * 
	 * @param url
	 *            The sound to stop**/
	public void stop (String url)
	{
		Integer streamId = streamIds.get(soundIds.get(url));
		if (streamId != null)
		{

			pool.stop(streamId);

		}
		MediaPlayerManager.getInstance().stop(url);
	}

	/**Releases the {@link SoundPool} and every {@link android.media.MediaPlayer} related with it.
	 * <p>
	 * The singleton becomes null.**/
	public void release ()
	{
		// stop() does not change soundIds, so iterating over the live key set is fine here.
		Set<String> sounds = soundIds.keySet();
		for (String sound : sounds)
		{
			stop(sound);
		}
		soundIds.clear();

		pool.release();

		// Clearing the instance makes the next getInstance build a new pool.
		instance = null;
		MediaPlayerManager.getInstance().stopAll();

	}

	/**Returns a boolean indicating whether the device is one of the "zoom2" or "blaze" devices.**/
	public boolean isSpecialDevice ()
	{
		return android.os.Build.DEVICE.equals("zoom2") || android.os.Build.DEVICE.equals("blaze");

	}

	/**The sound pool.**/
	SoundPool pool;
}
