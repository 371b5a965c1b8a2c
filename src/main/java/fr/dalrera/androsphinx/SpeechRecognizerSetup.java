/*
 * Fluent builder over one pocketsphinx Config: each setter writes one option and returns this, so
 * calls chain from defaultSetup to getRecognizer. Options must be set before getRecognizer, which
 * builds the decoder from the config as it stands then.
 */
package fr.dalrera.androsphinx;

import edu.cmu.pocketsphinx.Config;
import edu.cmu.pocketsphinx.Decoder;

import java.io.File;

/**
 * Builds a SpeechRecognizer over a pocketsphinx decoder configuration.
 */
public class SpeechRecognizerSetup
{
	private final Config config;

	private SpeechRecognizerSetup(Config config){
		this.config = config;
	}

	/**
	 * Options left unset keep the library's defaults from Decoder.defaultConfig().
	 */
	public static SpeechRecognizerSetup defaultSetup(){
		return new SpeechRecognizerSetup(Decoder.defaultConfig());
	}

	public SpeechRecognizer getRecognizer(){
		return new SpeechRecognizer(config);
	}

	public SpeechRecognizerSetup setAcousticModel(File model){
		config.setString("-hmm", model.getPath());
		return this;
	}

	public SpeechRecognizerSetup setDictionary(File dictionary){
		config.setString("-dict", dictionary.getPath());
		return this;
	}

	/** Each utterance's audio is written there as a raw file named after its number. */
	public SpeechRecognizerSetup setRawLogDir(File dir){
		config.setString("-rawlogdir", dir.getPath());
		return this;
	}

	public SpeechRecognizerSetup setKeywordThreshold(float threshold){
		config.setFloat("-kws_threshold", threshold);
		return this;
	}

	/**
	 * For options with no setter of their own; key is the raw flag name, written like "-hmm" or
	 * "-dict" above.
	 */
	public SpeechRecognizerSetup setBoolean(String key, boolean value){
		config.setBoolean(key, value);
		return this;
	}
}
