/*
 * Asks the host activity to request the Android runtime permissions named in the first argument's
 * comma-separated string, using request code 999. Errors, including a missing argument, are logged
 * and swallowed, and null is always returned.
 */
package fr.dalrera.androsphinx;

import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class AskPermissionFunction implements FREFunction {

	private static final String TAG = "askPermission";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {		
		try{
			 // Splitting keeps spaces, so "A, B" yields the names "A" and " B".
			 String[] permissionList = args[0].getAsString().split(",");
			 Log.d(TAG,"Asking for permission: "+ permissionList);
			 for(int i=0; i<permissionList.length; i++){
				Log.d(TAG,permissionList[i]);
			 }
			 if(permissionList.length>0){
				 ActivityCompat.requestPermissions(context.getActivity(),
		                    permissionList,
		                    999);
			 }
	    }catch(Exception e){
	        e.printStackTrace();
	        Log.e(TAG, "error: " + e.getMessage());
	    }
		
		return null;
	}

}
