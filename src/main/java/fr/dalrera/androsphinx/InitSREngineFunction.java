/*
 * Prepares the native speech engine through CMUSphinx.init, which unpacks the bundled libraries
 * and loads the JNI library for the device's CPU ABI. Failures are only logged.
 */
package fr.dalrera.androsphinx;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class InitSREngineFunction implements FREFunction {

	private static final String TAG="InitSREngine";
    @Override
	public FREObject call(FREContext context, FREObject[] args) {	
    	Log.i(TAG,"entering function");
		CMUSphinx.init(context.getActivity().getApplicationContext());
		return null;
	}

}
