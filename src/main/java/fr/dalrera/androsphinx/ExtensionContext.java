/*
 * Maps the function names the calling side invokes to their Java handlers, and on dispose clears
 * the static Extension.context reference. getFunctions builds a new map with new handler instances
 * each time it is called, so state a handler keeps in instance fields is not shared with other
 * instances.
 */
package fr.dalrera.androsphinx;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class ExtensionContext extends FREContext {
	@Override
	public void dispose(){
		Extension.context = null;
	}
	
	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		// Each key is the exact name the calling side uses to invoke the handler, so renaming a
		// key renames that call.
		functionMap.put("log", new LogFunction());
		functionMap.put("initSREngine", new InitSREngineFunction());
		functionMap.put("shouldShowRationale", new ShouldShowRationaleFunction());
		functionMap.put("playRecordingFile",new PlayRecordingFileFunction());
		functionMap.put("startListening", new StartListeningFunction());
		functionMap.put("stopListening", new StopListeningFunction());
		functionMap.put("generateLanguageModel",new GenerateLanguageModelFunction());
		functionMap.put("checkPermission", new CheckPermissionFunction());
		functionMap.put("askPermission", new AskPermissionFunction());
		functionMap.put("openAppSettings", new OpenAppSettingsFunction());
		functionMap.put("playLastSRRecording", new PlayLastSRRecordingFunction());
		functionMap.put("getDeviceInfo", new DeviceInfoFunction());
		return functionMap;
	}
	

}
