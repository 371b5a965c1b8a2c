/*
 * Sets the shared analytics client's opt-out flag from the first argument, then logs the value
 * applied.
 */
package com.meltevio.amplitudeane.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.amplitude.api.Amplitude;

public class SetOptOutFunction implements FREFunction {

	private static String TAG = "SetOptOut";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// Stays false if the argument is missing or unreadable, so a failed read turns opt-out
		// off.
		Boolean optOut = false;
		try {
			optOut = args[0].getAsBool();
		} catch (Exception e) {
			e.printStackTrace();
        }

		Amplitude.getInstance().setOptOut(optOut);

		Log.d(TAG, "Set opt-out to: " + optOut);

		return null;
	}
}
