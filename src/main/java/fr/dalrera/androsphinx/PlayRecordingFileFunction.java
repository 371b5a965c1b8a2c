/*
 * Plays an audio file, whose path is the first argument from the extension caller, through a new
 * MediaPlayer. The player is prepared synchronously and released when playback completes or when
 * setup fails. Any exception is printed, and the call always returns null.
 */
package fr.dalrera.androsphinx;

import android.media.MediaPlayer;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.IOException;

public class PlayRecordingFileFunction implements FREFunction {

	private static final String TAG = "PlayRecordingFileFunction";

	/**
	 * Replaced on every call, so only the newest player stays referenced here.
	 */
	MediaPlayer mediaPlayer;
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			String path = args[0].getAsString();
			this.PlayAudioFileViaMediaPlayer(path);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	
	//Play back the recorded voice from the given file
		private void PlayAudioFileViaMediaPlayer(String filePath) throws IOException
		{
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(filePath);
				mediaPlayer.prepare();
			} catch (IOException | RuntimeException e) {
				// Releasing before rethrowing stops a failed setDataSource or prepare from leaving
				// the player holding resources.
				mediaPlayer.release();
				throw e;
			}
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					mp.release();
				}
			});
			mediaPlayer.start();
		}

}
