/*
 * Checks that getSuffix looks only at the file name, ignoring dots in folder names, and gives null
 * when the name has no dot.
 */
package net.sf.valtetec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

public class MyFileTest {

	@Test
	public void suffixIsTakenFromTheNameOnly() {
		assertEquals("mp3", new MyFile(new File("/a.b/song.mp3")).getSuffix());
		assertNull(new MyFile(new File("/a.b/c")).getSuffix());
	}
}
