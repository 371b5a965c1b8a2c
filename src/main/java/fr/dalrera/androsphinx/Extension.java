/*
 * Entry class for the speech extension: each createContext builds a new ExtensionContext and keeps
 * it in the static field, and dispose logs and clears it.
 */
package fr.dalrera.androsphinx;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The class AIR loads for the speech recognition extension.
 */
public class Extension implements FREExtension {

	/**
	 * Context from the latest createContext call; null before the first one and after dispose.
	 */
	public static FREContext context;

	private static final String TAG = "AndroSphinx";

	@Override
	public FREContext createContext(String extId) {
		context = new ExtensionContext();
		return context;
	}

	@Override
	public void dispose() {
		Log.d(TAG, "AndroSphinx disposed.");
		context = null;
	}

	@Override
	public void initialize() {
		Log.d(TAG, "AndroSphinx initialized.");
	}
}
