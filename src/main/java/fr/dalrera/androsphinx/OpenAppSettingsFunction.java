/*
 * Opens the system's application-details settings screen for this app's package, started from the
 * activity attached to the context. Any exception, such as one from a missing activity, is logged
 * and swallowed, and ActionScript always gets null back.
 */
package fr.dalrera.androsphinx;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Opens this application's page in the system settings, where the user can grant permissions.
 */
public class OpenAppSettingsFunction implements FREFunction {

	private static final String TAG = "openAppSettings";

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try{
			Activity activity = context.getActivity();
			// The data URI is "package:" plus the package name, e.g.
			// package:air.com.meltevio.ImmersiveBooks.
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.fromParts("package", activity.getPackageName(), null));
			activity.startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
			Log.e(TAG, "error: " + e.getMessage());
		}
		return null;
	}
}
