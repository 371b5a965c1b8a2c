package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.amplitude.api.Amplitude;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: plays the Adobe AIR runtime's part, which can't be had here, under Robolectric. It
 * loads an extension, calls its functions by name, prints each status event, the log and any
 * activity started, and disposes the context. After each call it runs the main looper until the
 * events have come. It plays the device's and the user's part where a call needs it.
 * System properties: extension (the class AIR loads), calls ("name|arg|arg;name"; true and false
 * are booleans), grant (comma list of the permissions the user grants), mic (a raw 16 kHz mono
 * 16-bit file that the microphone hears, then silence).
 */
public class AirHost implements FREContext.StatusEventListener {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Start {
		@Test
		public void run() throws Exception {
			ShadowLog.stream = System.out;
			AirHost host = new AirHost(System.getProperty("extension"));
			String grant = System.getProperty("grant", "");
			if (!grant.isEmpty()) {
				shadowOf(host.activity.getApplication()).grantPermissions(grant.split(","));
			}
			String mic = System.getProperty("mic", "");
			if (!mic.isEmpty()) {
				microphone(new File(mic));
			}
			for (String call : System.getProperty("calls", "").split(";")) {
				if (!call.isEmpty()) {
					String[] parts = call.split("\\|");
					host.call(parts[0], Arrays.copyOfRange(parts, 1, parts.length));
					host.idleUntil(null, Duration.ofSeconds(60));
					Intent started = shadowOf(host.activity).getNextStartedActivity();
					if (started != null) {
						System.out.println("activity started: " + started.toUri(0));
					}
				}
			}
			host.dispose();
		}
	}

	public final List<String> events = new CopyOnWriteArrayList<String>();
	public final Activity activity;
	public final FREExtension extension;
	public final FREContext context;
	public final Map<String, FREFunction> functions;
	private volatile long lastActivity = System.currentTimeMillis();

	/** Loads the extension as AIR does: initialize, createContext, then the activity attached. */
	public AirHost(String extensionClass) throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		extension = (FREExtension) Class.forName(extensionClass).getDeclaredConstructor().newInstance();
		extension.initialize();
		context = extension.createContext("");
		context.attach(activity, this);
		if (extension instanceof com.meltevio.amplitudeane.Extension) {
			// The application's own step: the Amplitude client is initialized before any call.
			Amplitude.getInstance().initialize(activity, "example-api-key");
		}
		functions = context.getFunctions();
	}

	@Override
	public void onStatusEvent(String code, String level) {
		System.out.println("status event: " + code + " " + level);
		events.add(code + " " + level);
		lastActivity = System.currentTimeMillis();
	}

	/** Calls a function by its name, as ActionScript does, and runs what it posted. */
	public void call(String name, String... args) throws Exception {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			boolean bool = args[i].equals("true") || args[i].equals("false");
			objects[i] = bool ? FREObject.newObject(Boolean.parseBoolean(args[i])) : FREObject.newObject(args[i]);
		}
		if (name.equals("playRecordingFile") && args.length > 0 && new File(args[0]).isFile()) {
			// The device's part: Robolectric's MediaPlayer plays nothing, it only needs the length.
			// A path that is no file stays unknown to it, so that setDataSource fails as on a device.
			AudioFileFormat format = AudioSystem.getAudioFileFormat(new File(args[0]));
			int millis = (int) (1000 * format.getFrameLength() / format.getFormat().getFrameRate());
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(args[0]), new ShadowMediaPlayer.MediaInfo(millis, 0));
		}
		lastActivity = System.currentTimeMillis();
		functions.get(name).call(context, objects);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper, in step with the clock, until the event code has come or, with no code,
	 * until nothing is scheduled on it and no call or event has come for a second; or until the limit.
	 */
	public void idleUntil(String code, Duration limit) throws InterruptedException {
		long end = System.currentTimeMillis() + limit.toMillis();
		while (System.currentTimeMillis() < end) {
			if (code == null ? quiet() : events.stream().anyMatch(e -> e.startsWith(code + " "))) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private boolean quiet() {
		boolean scheduled = !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().equals(Duration.ZERO);
		return !scheduled && System.currentTimeMillis() - lastActivity > 1000;
	}

	/** Disposes the context as AIR does, then the extension. */
	public void dispose() {
		context.dispose();
		extension.dispose();
	}

	/** The microphone hears the file's samples in real time, then silence; each recording from the start. */
	public static void microphone(File raw) throws Exception {
		ShortBuffer all = ByteBuffer.wrap(Files.readAllBytes(raw.toPath())).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
		Map<AudioRecord, Microphone> microphones = new ConcurrentHashMap<AudioRecord, Microphone>();
		ShadowAudioRecord.setSourceProvider(record -> microphones.computeIfAbsent(record, r -> new Microphone(all.duplicate(), r.getSampleRate())));
	}

	private static class Microphone implements ShadowAudioRecord.AudioRecordSource {
		private final ShortBuffer samples;
		private final int sampleRate;

		Microphone(ShortBuffer samples, int sampleRate) {
			this.samples = samples;
			this.sampleRate = sampleRate;
		}

		@Override
		public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
			int n = Math.min(size, samples.remaining());
			samples.get(data, offset, n);
			Arrays.fill(data, offset + n, offset + size, (short) 0);
			try {
				Thread.sleep(1000L * size / sampleRate);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return size;
		}
	}
}
