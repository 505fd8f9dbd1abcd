package com.gi.androidutilities.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**Represents a helper class for managing MediaPlayer instances.**/
public class MediaPlayerManager {
	/**The listener.**/
	public class CompletionListener implements MediaPlayer.OnCompletionListener {
		private String sound;
		private boolean loop;

		/**Constructor.
		 * 
		 * @param sound
		 *            The sound
		 * @param loop
		 *            Indicates whether the cached player is removed from the cache once it completes**/
		public CompletionListener (	String sound,
		                            boolean loop)
		{
			this.sound = sound;
			this.loop = loop;
		}

		@Override
		public void onCompletion (MediaPlayer mp)
		{
			// Runs on completion of any player created by this manager, and locks the cache that
			// getOrCreatePlayer also locks.
			synchronized (cachedPlayers)
			{
				MediaPlayer instance = cachedPlayers.get(sound);

				// A completed player that is no longer the cached one for its sound is released
				// here.
				if (instance != null && !instance.equals(mp))
				{
					mp.stop();
					mp.release();
				}

				// When loop is true the completed cached player is dropped from the cache and
				// released.
				if (loop && instance != null && instance.equals(mp))
				{
					cachedPlayers.remove(sound);
					mp.stop();
					mp.release();
				}
			}
		}
	}

	private static MediaPlayerManager instance;
	private HashMap<String, MediaPlayer> players = new HashMap<String, MediaPlayer>();
	/**The players to cache.**/
	private HashMap<String, MediaPlayer> cachedPlayers;
	/**The last sound path.**/
	private String lastSoundPath = null;
	/**The right volume.**/
	private Float rightVolume;
	/**The left volume.**/
	private Float leftVolume;
	/**The music left volume.**/
	private Float musicLeft;
	/**The music right volume.**/
	private Float musicRight;
	/**The FX left volume.**/
	private Float fxLeft;
	/**The FX right volume.**/
	private Float fxRight;
	/**The fade left volume.**/
	private Float fadeLeft;
	/**The fade right volume.**/
	private Float fadeRight;
	/**Indicates whether the sound is muted or not**/
	private boolean muted;

	public MediaPlayerManager ()
	{
		cachedPlayers = new HashMap<String, MediaPlayer>();
		rightVolume = (float) 1;
		leftVolume = (float) 1;
		musicLeft = (float) 1;
		musicRight = (float) 1;
		fxLeft = (float) 1;
		fxRight = (float) 1;
		fadeLeft = (float) 1;
		fadeRight = (float) 1;
		muted = false;
	}

	/**Returns the instance.
	 * 
	 * @return The instance**/
	public static MediaPlayerManager getInstance ()
	{
		// Lazy creation is not synchronized, so concurrent first calls can create separate
		// instances.
		if (instance == null)
		{
			instance = new MediaPlayerManager();
		}
		return instance;
	}

	private MediaPlayer createPlayer (	Context context,
	                                   String string)
	{
		return MediaPlayer.create(context, Uri.parse(string));
	}

	private MediaPlayer createPlayerFromAssets (Context context,
	                                             String string) throws IOException
	{
		MediaPlayer player = new MediaPlayer();
		AssetFileDescriptor afd = context.getAssets().openFd(string);
		player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		// The descriptor can be closed once setDataSource has been given its file descriptor,
		// offset and length.
		afd.close();
		return player;
	}

	/**Returns a MediaPlayer for the given source.
	 * <p>
	 * The resulting {@link MediaPlayer} is cached for later use.
	 * 
	 * @param ctx
	 *            The context
	 * @param string
	 *            The sound to get the player for
	 * @param assets
	 *            Indicates whether to take the value from the assets folder or not
	 * @return The player**/
	public MediaPlayer getPlayer (	Context ctx,
	                               String string,
	                               boolean assets) throws IOException
	{
		return getOrCreatePlayer(ctx, string, assets, false);
	}

	/**Returns the cached MediaPlayer for the given source, or builds a new one if there is none or it is playing.
	 * <p>
	 * The resulting {@link MediaPlayer} will be cached for later use.
	 * 
	 * @param ctx
	 *            The context
	 * @param string
	 *            The sound to get the player for
	 * @param assets
	 *            Indicates whether to take the value from the assets folder or not
	 * @param loop
	 *            Indicates whether the player is removed from the cache once it completes
	 * @return The player**/
	public MediaPlayer getOrCreatePlayer (	Context ctx,
	                                       String string,
	                                       boolean assets,
	                                       Boolean loop) throws IOException
	{
		synchronized (cachedPlayers)
		{
			MediaPlayer player = cachedPlayers.get(string);
			// A player that is busy playing is not reused; a fresh one overwrites its cache slot,
			// so the old one is reachable only through its own completion listener.
			if (player == null || player.isPlaying())
			{
				// createPlayer returns a prepared player, while the asset path returns one that
				// still needs prepare().
				player = assets ? createPlayerFromAssets(ctx, string) : createPlayer(ctx, string);

				player.setOnCompletionListener(new CompletionListener(string, loop));

				cachedPlayers.put(string, player);
			}

			return player;
		}
	}

	/**Plays the given sound with a {@link MediaPlayer}, preparing a new one if none is cached.
	 * 
	 * @param ctx
	 *            The context to use
	 * @param string
	 *            A String describing the resource or asset name
	 * @param assets
	 *            Indicates whether the resource should be taken from the assets folder or not
	 * @return String describing the played effect**/
	public String preload (	Context ctx,
	                       String string,
	                       Boolean assets) throws IOException
	{
		return preloadEffect(ctx, string, assets, false);
	}

	/**Plays the given sound with a {@link MediaPlayer}, preparing a new one if none is cached.
	 * 
	 * @param ctx
	 *            The context to use
	 * @param string
	 *            A String describing the resource or asset name
	 * @param assets
	 *            Indicates whether the resource should be taken from the assets folder or not
	 * @param loop
	 *            Indicates whether the player is removed from the cache once it completes
	 * @return String describing the played effect**/
	public String preloadEffect (	Context ctx,
	                             String string,
	                             Boolean assets,
	                             Boolean loop) throws IOException
	{
		// This read happens outside the lock, so another thread can fill the slot between the
		// check and the creation.
		MediaPlayer player = cachedPlayers.get(string);

		if (player == null)
		{
			synchronized (cachedPlayers)
			{
				try
				{
					// If creation fails, the error is logged and rethrown as an IOException.
					player = getOrCreatePlayer(ctx, string, assets, loop);
				}
				catch (Exception e)
				{
					Log.e(MediaPlayerManager.class.getSimpleName(), "Error al precargar un efecto de sonido: " + (string != null ? string : " Es Nulo "));
					throw new IOException(String.valueOf(e));
				}
			}

			try
			{
				// prepare() throws IllegalStateException on an already-prepared player created
				// from a URI; that case is deliberately ignored.
				player.prepare();
			}
			catch (IllegalStateException e)
			{
			}
			catch (IOException e)
			{
			}
		}
		else
		{
			// A cached player is rewound and replayed rather than recreated.
			player.seekTo(0);
		}

		player.start();
		if (muted)
		{
			player.setVolume(0, 0);
		}
		else
		{
			// Only leftVolume and rightVolume are applied here; the music, FX and fade volumes are
			// never read in this class.
			player.setVolume(leftVolume, rightVolume);
		}

		return String.valueOf(string);
	}

	/**Stops all of the MediaPlayer instances.**/
	public void stopAll ()
	{
		synchronized (cachedPlayers)
		{
			// The keys are copied first because stop() removes entries while the loop iterates.
			ArrayList<String> keys = new ArrayList<String>(cachedPlayers.keySet());
			for (String key : keys)
			{
				stop(key);
			}
		}
	}

	/**Stops and releases the {@link MediaPlayer} referenced by the specified String handle and removes it from the cache.
	 * 
	 * @param string
	 *            The sound handle**/
	public void stop (String string)
	{
		synchronized (cachedPlayers)
		{
			MediaPlayer player = cachedPlayers.get(string);
			if (player != null)
			{
				player.stop();
				// The entry is removed before release, so no caller can get a released player from
				// the cache.
				cachedPlayers.remove(string);
				player.release();
			}
		}
	}

	/**Pause the {@link MediaPlayer} referenced by the specified String handle.
	 * 
	 * @param string
	 *            The sound handle**/
	public void pause (String string)
	{
		synchronized (cachedPlayers)
		{
			MediaPlayer player = cachedPlayers.get(string);
			if (player != null)
			{
				player.pause();
			}
		}
	}

	/**Resumes the {@link MediaPlayer} referenced by the specified String handle.
	 * 
	 * @param string
	 *            The sound handle**/
	public void resume (String string)
	{
		synchronized (cachedPlayers)
		{
			MediaPlayer player = cachedPlayers.get(string);
			if (player != null)
			{
				player.start();
			}
		}
	}

	/**Returns the duration of the given sound, creating and preparing a cached {@link MediaPlayer} for it if there is none.
	 * 
	 * @param ctx
	 *            The context
	 * @param string
	 *            The sound handle
	 * @param assets
	 *            Indicates whether the resource should be taken from the assets folder or not
	 * @return The requested duration
	 * @throws IOException
	 *             if an error occurs**/
	public long getDuration (	Context ctx,
	                         String string,
	                         boolean assets) throws IOException
	{
		MediaPlayer player = cachedPlayers.get(string);
		if (player == null)
		{
			player = getPlayer(ctx, string, assets);
			// Only asset players still need prepare(); URI players come back prepared.
			if (assets)
			{
				player.prepare();
			}
		}

		// Reports 0 when there is no player.
		return player != null ? player.getDuration() : 0;
	}
}
