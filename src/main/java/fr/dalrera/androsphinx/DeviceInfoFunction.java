/*
 * Answers asynchronously: the device model and OS release, joined by " - ", are sent as the
 * payload of a DEVICE_INFO_RECEIVED status event instead of a return value.
 */
package fr.dalrera.androsphinx;

import android.os.Build;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class DeviceInfoFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
	    try{
	        String t = getDeviceInfo();
			context.dispatchStatusEventAsync("DEVICE_INFO_RECEIVED", t);
	    }catch (Exception e){
	        e.printStackTrace();
	    }
	    return null;
	}
	
	private String getDeviceInfo(){
	    return Build.MODEL + " - " + Build.VERSION.RELEASE;
	}

}
