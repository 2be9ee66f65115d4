/*
 * Stand-in for the MP3Info library, which no registry serves; written from its calls in Mp3.java.
 */
package de.ueberdosis.util;

/**
 * The library's own debug output.
 */
public class OutputCtr {

	private static int level = 0;

	/**
	 * @param level	0 prints nothing; the higher, the more is printed
	 */
	public static void setLevel(int level) {
		OutputCtr.level = level;
	}

	/**
	 * Prints a debug line of the library, unless the level is 0.
	 */
	public static void debug(String text) {
		if (level > 0) {
			System.out.println(text);
		}
	}
}
