/*
 * Tests MagicCookieBaker in both directions: reading tag values back out of a filename by a
 * pattern, and building a name or a path from a DataSet. It also covers how each direction treats
 * regex operators, the characters that are special in regex replacements, and path separators.
 */
package net.sf.valtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MagicCookieBakerTest {

	@Test
	public void filenameIsParsedBackIntoDataSet() {
		// The cookies stand in another order than the baker searches them.
		DataSet set = MagicCookieBaker.evaluateCookie("%track. %title (%artist) [%year]", "07. Yesterday (Beatles) [1965]");
		assertEquals("07", set.getTrack());
		assertEquals("Yesterday", set.getTitle());
		assertEquals("Beatles", set.getArtist());
		assertEquals("1965", set.getYear());
		// Regex operators in the pattern are matched as they stand.
		set = MagicCookieBaker.evaluateCookie("%track+%title?", "07+Yesterday?");
		assertEquals("07", set.getTrack());
		assertEquals("Yesterday", set.getTitle());
	}

	@Test
	public void filenameThatDoesNotMatchGivesEmptyValues() {
		DataSet set = MagicCookieBaker.evaluateCookie("%artist - %title", "no separator");
		assertEquals("", set.getArtist());
		assertEquals("", set.getTitle());
		// The pattern "%a" gives null, not a DataSet with empty values.
		assertNull(MagicCookieBaker.evaluateCookie("%a", "x"));
	}

	@Test
	public void nameIsBuiltFromDataSetWithDollarAndBackslash() {
		DataSet set = new DataSet();
		// $ and \ are group references and escapes in a java.util.regex replacement string; the
		// expected name shows they come out as typed.
		set.setArtist("AC$DC");
		set.setTitle("Back\\In $1 Black");
		set.setTrack("3");
		// %char_of_artist gives the artist's first letter in lower case, "a" from "AC$DC", and
		// nothing at all once the artist is empty.
		set.setRegex("%char_of_artist/%track - %artist - %title");
		assertEquals("a/3 - AC$DC - Back\\In $1 Black", MagicCookieBaker.evaluateDataSet(set));
		set.setArtist("");
		assertEquals("/3 -  - Back\\In $1 Black", MagicCookieBaker.evaluateDataSet(set));
	}

	@Test
	public void pathKeepsTagValuesInsideTheirFolder() {
		DataSet set = new DataSet();
		set.setArtist("..");
		set.setTitle("../AC/DC");
		// A value that is only ".." becomes "--", and each / inside a value becomes -, so
		// "../AC/DC" turns into "..-AC-DC". The / written in the pattern stays a separator.
		assertEquals("--/..-AC-DC", MagicCookieBaker.evaluatePath("%artist/%title", set));
	}
}
