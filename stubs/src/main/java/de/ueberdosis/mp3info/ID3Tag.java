/*
 * Stand-in for the MP3Info library, which no registry serves; written from its calls in Mp3.java.
 * The tag is packed and parsed by mp3agic.
 */
package de.ueberdosis.mp3info;

import com.mpatric.mp3agic.ID3v1Tag;

/**
 * An ID3v1 tag.
 */
public class ID3Tag {

	private ID3v1Tag tag;

	public ID3Tag() {
		this(new ID3v1Tag());
	}

	ID3Tag(ID3v1Tag tag) {
		this.tag = tag;
	}

	ID3v1Tag getV1Tag() {
		return tag;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	public String getTitle() {
		return text(tag.getTitle());
	}

	public void setTitle(String title) {
		tag.setTitle(title);
	}

	public String getArtist() {
		return text(tag.getArtist());
	}

	public void setArtist(String artist) {
		tag.setArtist(artist);
	}

	public String getAlbum() {
		return text(tag.getAlbum());
	}

	public void setAlbum(String album) {
		tag.setAlbum(album);
	}

	public String getComment() {
		return text(tag.getComment());
	}

	public void setComment(String comment) {
		tag.setComment(comment);
	}

	public String getYear() {
		return text(tag.getYear());
	}

	public void setYear(String year) {
		tag.setYear(year);
	}

	/**
	 * @return The track, 0 for none
	 */
	public byte getTrack() {
		String track = text(tag.getTrack());
		return track.equals("") ? 0 : (byte) Integer.parseInt(track);
	}

	public void setTrack(byte track) {
		tag.setTrack(Integer.toString(track & 0xFF));
	}

	/**
	 * @return The genre's index; (byte) 255 for none
	 */
	public byte getGenre() {
		return (byte) tag.getGenre();
	}

	public void setGenre(byte genre) {
		tag.setGenre(genre & 0xFF);
	}
}
