/*
 * Drives each function of the speech extension through AirHost under Robolectric and checks what
 * it leaves behind: status events in host.events, log entries, permission requests, started
 * activities, MediaPlayer states and bytes written to an AudioTrack. A new host is built before
 * each test, so the event list holds only that test's events.
 */
package fr.dalrera.androsphinx;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import example.AirHost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SpeechExtensionTest {

	private AirHost host;

	@Before
	public void load() throws Exception {
		host = new AirHost(Extension.class.getName());
	}

	@Test
	public void logWritesTheMessageUnderTagANE() throws Exception {
		host.call("log", "hello");
		assertEquals("hello", ShadowLog.getLogsForTag("ANE").get(0).msg);
	}

	@Test
	public void deviceInfoIsModelAndRelease() throws Exception {
		host.call("getDeviceInfo");
		// The level is model and release joined by " - "; host.events keeps code and level
		// separated by one space.
		assertEquals(asList("DEVICE_INFO_RECEIVED " + Build.MODEL + " - " + Build.VERSION.RELEASE), host.events);
	}

	@Test
	public void checkPermissionIsFalseAtTheFirstNotGrantedAndTrueWhenAllAre() throws Exception {
		String both = RECORD_AUDIO + "," + WRITE_EXTERNAL_STORAGE;
		// With only RECORD_AUDIO granted, the first check finds WRITE_EXTERNAL_STORAGE missing and
		// reports false; once that is granted too, the second reports true.
		shadowOf(host.activity.getApplication()).grantPermissions(RECORD_AUDIO);
		host.call("checkPermission", both);
		shadowOf(host.activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		host.call("checkPermission", both);
		assertEquals(asList("PERMISSION_STATUS false", "PERMISSION_STATUS true"), host.events);
	}

	@Test
	public void askPermissionAsksTheActivityForEachPiece() throws Exception {
		host.call("askPermission", RECORD_AUDIO + "," + WRITE_EXTERNAL_STORAGE);
		// The comma list is split and both permissions go into one request, in the order given.
		assertArrayEquals(new String[] {RECORD_AUDIO, WRITE_EXTERNAL_STORAGE},
				shadowOf(host.activity).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void rationaleIsAskedForAudioThenStorage() throws Exception {
		// With no rationale flags set the answer is false; flagging only storage turns the second
		// answer true, so storage is checked even when audio says no.
		host.call("shouldShowRationale");
		shadowOf(host.activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
		host.call("shouldShowRationale");
		assertEquals(asList("RATIONALE false", "RATIONALE true"), host.events);
	}

	@Test
	public void openAppSettingsStartsThisAppsSettingsPage() throws Exception {
		host.call("openAppSettings");
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
		assertEquals("package:air.com.meltevio.ImmersiveBooks", intent.getDataString());
	}

	@Test
	public void playRecordingFileStartsItAndReleasesEachPlayerOnItsCompletion() throws Exception {
		File wav = File.createTempFile("recording", ".wav");
		// 16 kHz, 16-bit, mono, signed little-endian: 8000 bytes are 4000 frames, so the file
		// lasts 250 ms, the length AirHost.call gives ShadowMediaPlayer.
		AudioFormat format = new AudioFormat(16000, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8000]), format, 4000),
				AudioFileFormat.Type.WAVE, wav);
		host.call("playRecordingFile", wav.getPath());
		// mediaPlayer holds the latest player, so it is read right after each call.
		MediaPlayer player = ((PlayRecordingFileFunction) host.functions.get("playRecordingFile")).mediaPlayer;
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		// A second play 100 ms in goes on when the first one ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		host.call("playRecordingFile", wav.getPath());
		MediaPlayer second = ((PlayRecordingFileFunction) host.functions.get("playRecordingFile")).mediaPlayer;
		// At 300 ms the first player, 250 ms long, has completed and been released (END); the
		// second, started at 100 ms, runs until 350 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(second).getState());
		// Runs the looper until quiet, so the second player's completion fires too.
		host.idleUntil(null, Duration.ofSeconds(5));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
	}

	@Test
	public void playLastSRRecordingWritesTheNumberedRawFileToTheTrack() throws Exception {
		byte[] recording = {1, 2, 3, 4, 5, 6};
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// The file name is the counter padded to nine digits: 42 gives 000000042.raw, in the
		// public Downloads folder.
		Files.write(new File(dir, "000000042.raw").toPath(), recording);
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		// Collects every byte written to any AudioTrack, in order.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
		// Chooses the file by setting GenerateLanguageModelFunction.counter directly, since no
		// recognition has run.
		GenerateLanguageModelFunction.counter = 42;
		host.call("playLastSRRecording");
		assertArrayEquals(recording, played.toByteArray());
	}

	@Test
	public void disposeClearsTheContext() {
		assertSame(host.context, Extension.context);
		host.dispose();
		assertNull(Extension.context);
	}
}
