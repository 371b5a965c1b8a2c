/*
 * Stops the recognizer held statically by GenerateLanguageModelFunction. A failure, such as
 * calling before it exists, is printed and logged.
 */
package fr.dalrera.androsphinx;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class StopListeningFunction implements FREFunction
{
	private static final String TAG = "StopListening";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		Log.i(TAG,"entering function");


		try
		{
			SpeechRecognizer recognizer = GenerateLanguageModelFunction.recognizer;
			recognizer.stop();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.e(TAG, "error: "+e.getMessage());
		}

		return null;
	}
}
