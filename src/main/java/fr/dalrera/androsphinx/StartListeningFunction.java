/*
 * Starts n-gram recognition with the recognizer and ARPA file held statically by
 * GenerateLanguageModelFunction, so those must be set first.
 */
package fr.dalrera.androsphinx;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;

public class StartListeningFunction implements FREFunction
{
	private static final String TAG = "StartListening";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		Log.i(TAG,"entering function");

		File arpa = GenerateLanguageModelFunction.arpa;

		try
		{
			SpeechRecognizer recognizer = GenerateLanguageModelFunction.recognizer;
			// The search is registered as "level" on every call and then started under that same
			// name.
			recognizer.addNgramSearch("level", arpa);
			recognizer.startListening("level");
			Log.i(TAG, "Listening...");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "error: "+e.getMessage());
		}

		return null;
	}
}
