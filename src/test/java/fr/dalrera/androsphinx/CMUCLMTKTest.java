/*
 * Tests CMUCLMTK.generateDictionary, which picks out of an acoustic dictionary the lines for a
 * sentence's words. The helper writes the given lines to a temporary file, runs the generator on
 * one sentence and returns the lines of the file it produced.
 */
package fr.dalrera.androsphinx;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CMUCLMTKTest {

	private static List<String> dictionary(String sentence, String... acousticLines) throws Exception {
		File acoustic = File.createTempFile("acoustic", ".dict");
		Files.write(acoustic.toPath(), asList(acousticLines));
		File dic = CMUCLMTK.generateDictionary(RuntimeEnvironment.getApplication(), "test", new String[] {sentence}, acoustic.getPath());
		return Files.readAllLines(dic.toPath());
	}

	@Test
	public void aWordMatchesOnlyWhenATabOrParenthesisFollowsIt() throws Exception {
		// "then" starts with "the" but is followed by "n", so it is left out; "the(2)" is kept as
		// a second pronunciation.
		assertEquals(asList("the\tDH AH", "the(2)\tDH IY"), dictionary("the", "the\tDH AH", "the(2)\tDH IY", "then\tDH EH N"));
	}

	@Test
	public void wordsAreFoundInTheBlocksOfTheirFirstLetters() throws Exception {
		// The first call ends inside a block; the next one starts afresh.
		dictionary("the", "the\tDH AH");
		// Sentence order is cat, bee, but the output follows the source file's order, bee then
		// cat; ant, bye and dog are skipped.
		assertEquals(asList("bee\tB IY", "cat\tK AE T"),
				dictionary("cat bee", "ant\tAE N T", "bee\tB IY", "bye\tB AY", "cat\tK AE T", "dog\tD AO G"));
	}
}
