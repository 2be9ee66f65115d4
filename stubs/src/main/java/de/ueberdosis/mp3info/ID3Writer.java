/*
 * Stand-in for the MP3Info library, which no registry serves; written from its calls in Mp3.java.
 * The tag is packed by mp3agic.
 */
package de.ueberdosis.mp3info;

import java.io.IOException;
import java.io.RandomAccessFile;

import com.mpatric.mp3agic.ID3v1Tag;

import de.ueberdosis.util.OutputCtr;

/**
 * Writes the ID3v1 tag of an mp3 file.
 */
public class ID3Writer {

	/**
	 * Writes the tag at the end of the file, in place of the one that is there.
	 */
	public static void writeTag(RandomAccessFile file, ID3Tag tag) throws IOException {
		long end = file.length();
		if (end >= ID3v1Tag.TAG_LENGTH) {
			byte[] marker = new byte[3];
			file.seek(end - ID3v1Tag.TAG_LENGTH);
			file.readFully(marker);
			if (new String(marker, "ISO-8859-1").equals("TAG")) {
				end -= ID3v1Tag.TAG_LENGTH;
			}
		}
		OutputCtr.debug("Writing ID3v1 tag at " + end);
		file.seek(end);
		file.write(tag.getV1Tag().toBytes());
		file.setLength(end + ID3v1Tag.TAG_LENGTH);
	}
}
