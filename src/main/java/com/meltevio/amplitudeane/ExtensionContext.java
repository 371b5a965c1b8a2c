package com.meltevio.amplitudeane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.meltevio.amplitudeane.functions.SetOptOutFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Context handed to AIR: the Amplitude functions by the names ActionScript calls them.
 */
public class ExtensionContext extends FREContext {

	@Override
	public void dispose() {
		Extension.context = null;
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("setOptOut", new SetOptOutFunction());
		return functionMap;
	}
}
