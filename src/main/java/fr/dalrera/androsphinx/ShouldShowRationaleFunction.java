/*
 * Tells the extension caller whether the activity should show a rationale before asking for a
 * permission. The answer is sent as an asynchronous "RATIONALE" status event carrying "true" or
 * "false". Audio recording is checked first, and external-storage writing is checked only when the
 * first check gives false.
 */
package fr.dalrera.androsphinx;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

@TargetApi(Build.VERSION_CODES.M)
public class ShouldShowRationaleFunction implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		boolean result = false;
		try
		{
			int permissionCheck = ContextCompat.checkSelfPermission(context.getActivity(), Manifest.permission.RECORD_AUDIO);
			if(permissionCheck == PackageManager.PERMISSION_DENIED){
				result = context.getActivity().shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO);
			}
			
			// A granted permission leaves result false, because the rationale is asked only after
			// a denied check.
			if(!result){
				permissionCheck = ContextCompat.checkSelfPermission(context.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if(permissionCheck == PackageManager.PERMISSION_DENIED){
					result = context.getActivity().shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				}
			}
			
			// If any earlier step throws, no event is sent, and the function returns null either
			// way.
			context.dispatchStatusEventAsync("RATIONALE", String.valueOf(result));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
}
