package net.sf.valtetec.plugins.Mp3;

import com.mpatric.mp3agic.ID3v1Genres;

/**
 * The names of the ID3v1 genres.
 */
public class GenreList
{
	/**
	 * The index that a version 1 tag reads as no genre.
	 */
	private static final int NONE = 255;

	/**
	 * @return The genre's name, or "unknown" for an index without one
	 */
	public static String getGenre(byte index)
	{
		// The byte is unsigned in the tag.
		int i = index & 0xFF;
		// Indexes past the table's end, 255 among them, give "unknown", so a tag written with NONE
		// reads back as unknown.
		if (i < ID3v1Genres.GENRES.length)
			return ID3v1Genres.GENRES[i];
		return "unknown";
	}

	/**
	 * @return The genre's index, or 255 for a name not in the list
	 */
	public static int getGenreIndex(String name)
	{
		int i = ID3v1Genres.matchGenreDescription(name);
		if (i < 0)
			return NONE;
		return i;
	}
}
