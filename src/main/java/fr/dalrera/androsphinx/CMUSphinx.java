package fr.dalrera.androsphinx;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.InputStream;

/**
 * Helper for CMU Sphinx offline Speech Recognition
 */
public class CMUSphinx
{
	private static final String TAG = "CMUCLMTK";
	
	/** Init the sphinx engine.
	 * @param context application context
	 */
	public static void init(Context context){
		// getDir creates the app-private directory if it is missing.
		File dir_libs = context.getDir("libs", Context.MODE_PRIVATE);
		try
		{
			InputStream is = context.getResources().openRawResource(R.raw.cmulibs);
			Toolbox.unzip(is, dir_libs);
			// The archive must hold one folder per Build.CPU_ABI value. A load failure is an
			// Error, so it needs its own catch.
			System.load(String.format("%s/%s/libpocketsphinx_jni.so", dir_libs,Build.CPU_ABI));
		}
		catch(Exception e){
			e.printStackTrace();
			Log.e(TAG,"error: "+e.getMessage());
		}
		catch(UnsatisfiedLinkError e){
			e.printStackTrace();
			Log.e(TAG,"error: "+e.getMessage());
		}
	}
}
