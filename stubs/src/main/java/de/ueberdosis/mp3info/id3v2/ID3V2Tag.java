/*
 * Stand-in for the MP3Info library, which no registry serves; written from its calls in Mp3.java.
 * The tag is an mp3agic tag.
 */
package de.ueberdosis.mp3info.id3v2;

import java.io.IOException;
import java.io.RandomAccessFile;

import com.mpatric.mp3agic.AbstractID3v2Tag;
import com.mpatric.mp3agic.ID3v24Tag;

/**
 * An ID3v2 tag.
 */
public class ID3V2Tag {

	private AbstractID3v2Tag tag;

	/**
	 * A new, empty ID3v2.4 tag.
	 */
	public ID3V2Tag() {
		this(new ID3v24Tag());
	}

	public ID3V2Tag(AbstractID3v2Tag tag) {
		this.tag = tag;
	}

	public AbstractID3v2Tag getTag() {
		return tag;
	}

	/**
	 * @return The length of the ID3v2 tag at the start of the file, header and footer included;
	 * 			0 when it has none
	 */
	public static int getLength(RandomAccessFile file) throws IOException {
		byte[] header = new byte[10];
		file.seek(0);
		if (file.length() < header.length) {
			return 0;
		}
		file.readFully(header);
		if (header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
			return 0;
		}
		// The size is synchsafe: seven bits a byte.
		int size = (header[6] & 0x7F) << 21 | (header[7] & 0x7F) << 14 | (header[8] & 0x7F) << 7 | (header[9] & 0x7F);
		int footer = (header[5] & 0x10) != 0 ? 10 : 0;
		return header.length + size + footer;
	}
}
