package fr.dalrera.androsphinx;

import edu.cmu.pocketsphinx.Hypothesis;

/**
 * Recognizer event callbacks; onResult implementations must handle a null hypothesis.
 */
public interface RecognitionListener {
	/**
	 * Called when partial recognition results are available.
	 *
	 * @param hypothesis partial recognition result
	 */
	void onPartialResult(Hypothesis hypothesis);
	/**
	 * Called when the beginning of speech is detected
	 */
	void onBeginningOfSpeech();

	/**
	 * Called when the end of speech is detected
	 */
	void onEndOfSpeech();

	/**
	 * Called with the result of the final recognition
	 *
	 * @param hypothesis the best matching Hypothesis, null if no match was found
	 */
	void onResult(Hypothesis hypothesis);
	
	/**
	 * Called with the level of the recording
	 */
	void onLevelChange(int level);
	
	/**
	 * Called in case of an internal recognizer error
	 * 
	 * @param ex the internal exception
	 */
	void onError(Exception ex);
	
	/**
	 * Carries no argument.
	 */
	void onTimeout();
}
