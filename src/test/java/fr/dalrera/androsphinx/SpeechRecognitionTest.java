/*
 * End-to-end test over a pocketsphinx model installed on the machine. Before each test it builds a
 * model folder holding a sentence file, a link to the acoustic model and a cut-down dictionary,
 * then calls initSREngine and generateLanguageModel. Each test starts listening and checks the
 * order of the status event codes, LEVEL_CHANGE left out, and the recognized text.
 */
package fr.dalrera.androsphinx;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import example.AirHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

/** Debian's pocketsphinx-en-us model, and goforward.raw ("go forward ten meters") as the microphone. */
@RunWith(RobolectricTestRunner.class)
public class SpeechRecognitionTest {

	private static final Path MODEL = Paths.get("/usr/share/pocketsphinx/model/en-us");
	/**
	 * The distinct words of the three sentences, sorted; the generated dictionary must list
	 * exactly these, in this order.
	 */
	private static final List<String> WORDS = asList("back", "forward", "go", "left", "meters", "ten", "turn");

	private AirHost host;

	@Before
	public void generateLanguageModel() throws Exception {
		host = new AirHost(Extension.class.getName());
		AirHost.microphone(new File("/usr/share/pocketsphinx/test/data/goforward.raw"));
		Path dir = Files.createTempDirectory("model");
		Path sentences = Files.write(dir.resolve("sentences.txt"), asList("go forward ten meters", "turn left", "go back"));
		// Links the acoustic model folder instead of copying it.
		Files.createSymbolicLink(dir.resolve("en-us"), MODEL.resolve("en-us"));
		// Debian's cmudict has a space after the word, where the extension wants a tab.
		Files.write(dir.resolve("en-us.dict"), Files.readAllLines(MODEL.resolve("cmudict-en-us.dict")).stream()
				.filter(line -> WORDS.contains(line.split("[ (]")[0]) || line.startsWith("then "))
				.map(line -> line.replaceFirst(" ", "\t")).collect(Collectors.toList()));
		host.call("initSREngine");
		// Arguments: the sentence file, the model folder, and the base name en-us shared by the
		// acoustic folder and en-us.dict.
		host.call("generateLanguageModel", sentences.toString(), dir.toString(), "en-us");
	}

	private List<String> codes() {
		// An event's code is its first word; LEVEL_CHANGE is dropped so the rest can be compared
		// as an exact list, and it is checked on its own below.
		return host.events.stream().map(e -> e.split(" ")[0]).filter(c -> !c.equals("LEVEL_CHANGE"))
				.collect(Collectors.toList());
	}

	@Test
	public void recognizesTheSentenceAndPlaysItsRecording() throws Exception {
		host.call("startListening");
		host.idleUntil("RESULT", Duration.ofSeconds(30));
		assertEquals(asList("LM_GENERATED", "SR_LOOP_INITIATED", "SPEECH_STARTED", "SPEECH_ENDED", "TRAINING_RESULT", "RESULT"), codes());
		// At least one nonzero level, so audio reached the recognizer.
		assertTrue(host.events.stream().anyMatch(e -> e.matches("LEVEL_CHANGE [1-9][0-9]*")));
		assertTrue(host.events.stream().anyMatch(e -> e.matches("TRAINING_RESULT Result:go forward ten meters:[0-9.E-]+")));
		// The text may be followed by further hyphen-joined lowercase parts.
		assertTrue(host.events.stream().anyMatch(e -> e.matches("RESULT go forward ten meters(-[a-z ]+)*")));

		List<String> dictionary = Files.readAllLines(GenerateLanguageModelFunction.dic.toPath());
		// Only the seven sentence words: "then" is in the source dictionary but not in any
		// sentence, so it must be left out.
		assertEquals(WORDS, dictionary.stream().map(line -> line.split("\t")[0]).collect(Collectors.toList()));

		// The first utterance is number 0, hence 000000000.raw in Downloads.
		File raw = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "000000000.raw");
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
		host.call("playLastSRRecording");
		assertTrue(raw.length() > 0);
		// The raw log is non-empty, and playback writes exactly its bytes to the track.
		assertArrayEquals(Files.readAllBytes(raw.toPath()), played.toByteArray());
	}

	@Test
	public void stopListeningDuringSpeechGivesTheResult() throws Exception {
		host.call("startListening");
		// Stops once speech has begun: no SPEECH_ENDED comes, yet stopping still yields
		// TRAINING_RESULT and RESULT.
		host.idleUntil("SPEECH_STARTED", Duration.ofSeconds(10));
		host.call("stopListening");
		host.idleUntil("RESULT", Duration.ofSeconds(10));
		assertEquals(asList("LM_GENERATED", "SR_LOOP_INITIATED", "SPEECH_STARTED", "TRAINING_RESULT", "RESULT"), codes());
	}
}
