/*
 * Requests and releases permanent audio focus for the music stream, returning true only when the
 * system answers with a granted result. Focus changes the system reports back to this listener are
 * ignored.
 */
package com.tb.touchybooksstandalone.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

	AudioManager audioManager;
	Context context;

	public AudioFocusHelper(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.context = context;
	}


	public boolean requestFocus() {
		boolean result = false;

		// On API levels below 8 no request is made and false is returned; abandonFocus follows the
		// same rule.
		if (android.os.Build.VERSION.SDK_INT >= 8)
			result = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager
						.requestAudioFocus(this,
								// Use the music stream.
								AudioManager.STREAM_MUSIC,
								// Request permanent focus.
								AudioManager.AUDIOFOCUS_GAIN));

		return result;
	}

	public boolean abandonFocus() {
		boolean result = false;

		if (android.os.Build.VERSION.SDK_INT >= 8)
			result = ( AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this));

		return result;
	}
	

	@Override
	public void onAudioFocusChange(int focusChange) {
		// focus changes are ignored
	}
}
