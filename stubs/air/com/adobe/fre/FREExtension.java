package com.adobe.fre;

/**
 * Stand-in for the Adobe AIR runtime's FREExtension, which can't be had here: the class that AIR
 * loads for a native extension. Called members only.
 */
public interface FREExtension {

	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
