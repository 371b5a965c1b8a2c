/*
 * Entry point for the native extension: each createContext call builds a fresh ExtensionContext
 * and stores it in the shared static field, and dispose clears it.
 */
package com.meltevio.amplitudeane;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class Extension implements FREExtension {

    /**
     * Holds the latest created context, or null after dispose.
     */
    public static FREContext context;

    public static String TAG = "AmplitudeANE";


    @Override
    public FREContext createContext(String extId) {
        context = new ExtensionContext();
        return context;
    }

    @Override
    public void dispose() {
        Log.d(TAG, "AmplitudeANE disposed.");
        context = null;
    }

    @Override
    public void initialize() {
        Log.d(TAG, "AmplitudeANE initialized.");
    }

}
