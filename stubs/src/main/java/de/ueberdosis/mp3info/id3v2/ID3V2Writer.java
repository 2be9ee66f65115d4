/*
 * Stand-in for the MP3Info library, which no registry serves; written from its calls in Mp3.java.
 * The tag is packed by mp3agic.
 */
package de.ueberdosis.mp3info.id3v2;

import java.io.File;
import java.io.RandomAccessFile;

import de.ueberdosis.util.OutputCtr;

/**
 * Writes the ID3v2 tag of an mp3 file.
 */
public class ID3V2Writer {

	/**
	 * Writes the tag at the start of the file, in place of the one that is there. The audio and
	 * an ID3v1 tag stay. A tag without frames is left out, as it would have no size.
	 */
	public static void writeTag(File file, ID3V2Tag tag) throws Exception {
		byte[] bytes = tag.getTag().getFrameSets().isEmpty() ? new byte[0] : tag.getTag().toBytes();
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		try {
			int old = ID3V2Tag.getLength(raf);
			byte[] rest = new byte[(int) raf.length() - old];
			raf.seek(old);
			raf.readFully(rest);
			OutputCtr.debug("Writing ID3v2 tag of " + bytes.length + " bytes to " + file);
			raf.seek(0);
			raf.write(bytes);
			raf.write(rest);
			raf.setLength(bytes.length + rest.length);
		} finally {
			raf.close();
		}
	}
}
