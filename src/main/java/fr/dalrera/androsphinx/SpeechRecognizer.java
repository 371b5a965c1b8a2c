package fr.dalrera.androsphinx;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import edu.cmu.pocketsphinx.Config;
import edu.cmu.pocketsphinx.Decoder;
import edu.cmu.pocketsphinx.Hypothesis;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the microphone to a pocketsphinx decoder on its own thread, and tells its listeners on the
 * main thread.
 */
public class SpeechRecognizer
{
	private final Decoder decoder;
	private final int sampleRate;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<RecognitionListener> listeners = new ArrayList<RecognitionListener>();
	private Thread recognizerThread;

	SpeechRecognizer(Config config){
		decoder = new Decoder(config);
		sampleRate = (int) decoder.getConfig().getFloat("-samprate");
	}

	public void addListener(RecognitionListener listener){
		listeners.add(listener);
	}

	public void addNgramSearch(String name, File file){
		decoder.setLmFile(name, file.getPath());
	}

	/** Starts an utterance on the named search; false if one is already running. */
	public boolean startListening(String searchName){
		if (recognizerThread != null){
			return false;
		}
		decoder.setSearch(searchName);
		recognizerThread = new RecognizerThread();
		recognizerThread.start();
		return true;
	}

	/** Ends the utterance and gives its result to the listeners; false if none is running. */
	public boolean stop(){
		if (!cancel()){
			return false;
		}
		final Hypothesis hypothesis = decoder.hyp();
		mainHandler.post(new Event(){
			void deliver(RecognitionListener listener){
				listener.onResult(hypothesis);
			}
		});
		return true;
	}

	/** Ends the utterance with no result; false if none is running. */
	public boolean cancel(){
		if (recognizerThread == null){
			return false;
		}
		recognizerThread.interrupt();
		try{
			recognizerThread.join();
		}catch (InterruptedException e){
			Thread.currentThread().interrupt();
		}
		recognizerThread = null;
		return true;
	}

	/** Ends any utterance and drops the listeners, so that no event of this recognizer reaches them. */
	public void shutdown(){
		cancel();
		listeners.clear();
	}

	public Decoder getDecoder(){
		return decoder;
	}

	private abstract class Event implements Runnable {
		public void run(){
			for (RecognitionListener listener : listeners){
				deliver(listener);
			}
		}

		abstract void deliver(RecognitionListener listener);
	}

	private class RecognizerThread extends Thread {
		@Override
		public void run(){
			// A tenth of a second at a time; the recorder holds half a second.
			short[] buffer = new short[sampleRate / 10];
			AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, sampleRate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, sampleRate);
			decoder.startUtt();
			recorder.startRecording();
			boolean inSpeech = false;
			while (!interrupted()){
				int n = recorder.read(buffer, 0, buffer.length);
				if (n < 0){
					final IOException error = new IOException("error reading audio: " + n);
					mainHandler.post(new Event(){
						void deliver(RecognitionListener listener){
							listener.onError(error);
						}
					});
					break;
				}
				decoder.processRaw(buffer, n, false, false);
				final int level = level(buffer, n);
				mainHandler.post(new Event(){
					void deliver(RecognitionListener listener){
						listener.onLevelChange(level);
					}
				});
				if (decoder.getInSpeech() != inSpeech){
					inSpeech = !inSpeech;
					final boolean started = inSpeech;
					mainHandler.post(new Event(){
						void deliver(RecognitionListener listener){
							if (started){
								listener.onBeginningOfSpeech();
							}else{
								listener.onEndOfSpeech();
							}
						}
					});
				}
				final Hypothesis partial = decoder.hyp();
				if (partial != null){
					mainHandler.post(new Event(){
						void deliver(RecognitionListener listener){
							listener.onPartialResult(partial);
						}
					});
				}
			}
			recorder.stop();
			recorder.release();
			decoder.endUtt();
		}
	}

	/** Root mean square of the samples, in percent of full scale. */
	private static int level(short[] samples, int count){
		double sum = 0;
		for (int i = 0; i < count; i++){
			sum += (double) samples[i] * samples[i];
		}
		return count == 0 ? 0 : (int) (100 * Math.sqrt(sum / count) / Short.MAX_VALUE);
	}
}
