/*
 * Stand-in for the MP3Info library, which no registry serves; written from its calls in Mp3.java.
 * The tags are parsed by mp3agic.
 */
package de.ueberdosis.mp3info;

import java.io.IOException;
import java.io.RandomAccessFile;

import com.mpatric.mp3agic.ID3v1Tag;
import com.mpatric.mp3agic.ID3v2TagFactory;
import com.mpatric.mp3agic.NoSuchTagException;

import de.ueberdosis.mp3info.id3v2.ID3V2Tag;
import de.ueberdosis.util.OutputCtr;

/**
 * Reads the ID3 tags of an mp3 file.
 */
public class ID3Reader {

	private String path;

	public ID3Reader(String path) {
		this.path = path;
	}

	/**
	 * @return The ID3v1 tag at the end of the file, or null when it has none
	 */
	public ID3Tag readTag(RandomAccessFile file) throws IOException {
		OutputCtr.debug("Reading ID3v1 tag of " + path);
		if (file.length() < ID3v1Tag.TAG_LENGTH) {
			return null;
		}
		byte[] bytes = new byte[ID3v1Tag.TAG_LENGTH];
		file.seek(file.length() - bytes.length);
		file.readFully(bytes);
		try {
			return new ID3Tag(new ID3v1Tag(bytes));
		} catch (NoSuchTagException e) {
			return null;
		}
	}

	/**
	 * @return The ID3v2 tag at the start of the file, or null when it has none
	 */
	public ID3V2Tag getV2Tag() throws Exception {
		OutputCtr.debug("Reading ID3v2 tag of " + path);
		RandomAccessFile file = new RandomAccessFile(path, "r");
		try {
			int length = ID3V2Tag.getLength(file);
			if (length == 0) {
				return null;
			}
			byte[] bytes = new byte[length];
			file.seek(0);
			file.readFully(bytes);
			return new ID3V2Tag(ID3v2TagFactory.createTag(bytes));
		} finally {
			file.close();
		}
	}
}
