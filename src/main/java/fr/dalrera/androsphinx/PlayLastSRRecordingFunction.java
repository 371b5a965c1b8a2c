/*
 * Plays a raw audio file from the public Downloads directory, choosing the file by the static
 * counter that GenerateLanguageModelFunction updates on each recognition result. The file is
 * streamed as 16 kHz mono 16-bit PCM through an AudioTrack. Failures are logged, and the call
 * always returns null.
 */
package fr.dalrera.androsphinx;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Environment;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PlayLastSRRecordingFunction implements FREFunction {

	private static final String TAG = "PlayLastSRRecording";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		Log.i(TAG,"entering function");
		
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		
		
		String filename;
		
		// Zero-pads counter to nine digits: 7 gives 000000007.raw, 42 gives 000000042.raw and 123
		// gives 000000123.raw. Before any result, counter is -1, takes the first branch and gives
		// 00000000-1.raw.
		if(GenerateLanguageModelFunction.counter < 10){
			filename = "00000000";
		}else if(GenerateLanguageModelFunction.counter < 100){
			filename = "0000000";
		}else{
			filename = "000000";
		}
		
		filename = filename + GenerateLanguageModelFunction.counter + ".raw";
		
		Log.d(TAG,"Will play last SR file " + filename);

		File raw = new File(dir,filename);
		
		
		try{
			Log.i(TAG,"playing audio file");
			PlayAudioFileViaAudioTrack(raw.getAbsolutePath());	
		}catch (Exception e){
			e.printStackTrace();
			Log.e(TAG,"error: "+e.getMessage());
		}	

		return null;
	}
	
	private void PlayAudioFileViaAudioTrack(String filePath) throws IOException
	{
		
		// 16 signed depth
		int intSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

		AudioTrack at = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, intSize, AudioTrack.MODE_STREAM);

		if (at!=null) {
			at.setStereoVolume(AudioTrack.getMaxVolume(),AudioTrack.getMaxVolume());
			// Audio is read in 512 KiB chunks, and each chunk is written to the track. The loop
			// ends once the file's length has been read or read returns -1.
			int count=512 * 1024;   // 512 kb

			// Read audio data to play.
			File file = new File(filePath);
			byte[] byteData = new byte[count] ;
			FileInputStream in = null;
			// If the file is missing, the track is released and the exception is rethrown to call,
			// which logs it.
			try {
				in = new FileInputStream( file );
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				at.release();
				throw e;
			}
			int bytesread = 0, ret = 0;
			int size = (int) file.length();

			at.play();
			try {
				while (bytesread < size){
					ret = in.read( byteData, 0, count );
					if (ret != -1) {
						bytesread += ret;
						at.write(byteData,0,ret);
					}else break;
				}
			} finally {
				in.close();

				at.stop();
				at.release();
			}
		}else Log.e(TAG,"error: could not create AudioTrack");
	}

}
