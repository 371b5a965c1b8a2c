/*
 * Loads the Amplitude extension through AirHost, which initializes the Amplitude client before
 * fetching the functions. It checks that setOptOut with "true" opts the shared client out, that a
 * call with no argument opts it back in, and that disposing clears Extension.context.
 */
package com.meltevio.amplitudeane;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amplitude.api.Amplitude;

import example.AirHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AmplitudeExtensionTest {

	private AirHost host;

	@Before
	public void load() throws Exception {
		host = new AirHost(Extension.class.getName());
	}

	/** The client applies the setting on its own thread. */
	private boolean optedOut() {
		// Idles every looper, not only the main one, so the queued change is applied before
		// isOptedOut reads it.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
		return Amplitude.getInstance().isOptedOut();
	}

	@Test
	public void setOptOutOptsTheClientOutAndAMissingArgumentLeavesItIn() throws Exception {
		host.call("setOptOut", "true");
		assertTrue(optedOut());
		host.call("setOptOut");
		assertFalse(optedOut());
	}

	@Test
	public void disposeClearsTheContext() {
		// Host and extension hold the same context until dispose.
		assertSame(host.context, Extension.context);
		host.dispose();
		assertNull(Extension.context);
	}
}
