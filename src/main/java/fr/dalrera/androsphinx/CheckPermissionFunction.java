/*
 * Checks each permission in a comma-separated argument against the host activity and sends one
 * PERMISSION_STATUS event. The payload is "false" at the first denied permission, and the rest are
 * left unchecked, or "true" when all are granted. For "A,B" with B denied, A and then B are
 * checked and "false" is sent. If an exception is thrown while checking, no event is sent.
 */
package fr.dalrera.androsphinx;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class CheckPermissionFunction implements FREFunction {

	private static final String TAG="checkPermission";
	@Override
	public FREObject call(FREContext context, FREObject[] args) {	
		try{
			 String[] permissionList = args[0].getAsString().split(",");
			 for(int i=0; i<permissionList.length; i++){
					Log.d(TAG,"Checking permission: "+ permissionList[i]);
					 int permissionCheck = ContextCompat.checkSelfPermission(context.getActivity(),
					         permissionList[i]);
					 
						if(permissionCheck==PackageManager.PERMISSION_DENIED){
							Log.d(TAG,"permission denied.");
							context.dispatchStatusEventAsync("PERMISSION_STATUS", "false");	
							return null;
						}else{
							Log.e(TAG,"permission granted!");
						}
				}
			context.dispatchStatusEventAsync("PERMISSION_STATUS", "true");		
	    }catch(Exception e){
	        e.printStackTrace();
	        Log.e(TAG, "error: " + e.getMessage());
	    }
		return null;
	}

}
