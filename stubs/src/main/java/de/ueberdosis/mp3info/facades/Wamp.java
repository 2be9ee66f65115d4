/*
 * Stand-in for the MP3Info library, which no registry serves; written from its calls in Mp3.java.
 * The fields are read and set through mp3agic.
 */
package de.ueberdosis.mp3info.facades;

import com.mpatric.mp3agic.AbstractID3v2Tag;

import de.ueberdosis.mp3info.id3v2.ID3V2Tag;

/**
 * The fields of an ID3v2 tag as plain strings; "" for a field that the tag lacks.
 * An empty value sets nothing.
 */
public class Wamp {

	private ID3V2Tag v2Tag;
	private AbstractID3v2Tag tag;

	/**
	 * Fills a new tag.
	 */
	public Wamp() {
		this(new ID3V2Tag());
	}

	public Wamp(ID3V2Tag v2Tag) {
		this.v2Tag = v2Tag;
		this.tag = v2Tag.getTag();
	}

	public ID3V2Tag getV2Tag() {
		return v2Tag;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	public String getAlbum() {
		return text(tag.getAlbum());
	}

	public String getArtist() {
		return text(tag.getArtist());
	}

	public String getComment() {
		return text(tag.getComment());
	}

	public String getComposer() {
		return text(tag.getComposer());
	}

	public String getCopyright() {
		return text(tag.getCopyright());
	}

	public String getEncodedBy() {
		return text(tag.getEncoder());
	}

	public String getGenreS() {
		return text(tag.getGenreDescription());
	}

	public String getOriginalArtist() {
		return text(tag.getOriginalArtist());
	}

	public String getTitle() {
		return text(tag.getTitle());
	}

	public String getTrackS() {
		return text(tag.getTrack());
	}

	public String getURL() {
		return text(tag.getUrl());
	}

	public String getYear() {
		return text(tag.getYear());
	}

	public void setTitle(String title) {
		tag.setTitle(title);
	}

	public void setTrack(String track) {
		tag.setTrack(track);
	}

	public void setArtist(String artist) {
		tag.setArtist(artist);
	}

	public void setAlbum(String album) {
		tag.setAlbum(album);
	}

	public void setComment(String comment) {
		tag.setComment(comment);
	}

	public void setURL(String url) {
		tag.setUrl(url);
	}

	public void setComposer(String composer) {
		tag.setComposer(composer);
	}

	public void setCopyright(String copyright) {
		tag.setCopyright(copyright);
	}

	public void setEncodedBy(String encodedBy) {
		tag.setEncoder(encodedBy);
	}

	public void setOriginalArtist(String originalArtist) {
		tag.setOriginalArtist(originalArtist);
	}

	public void setYear(String year) {
		tag.setYear(year);
	}

	/**
	 * The genre is kept as its text, which may name no ID3v1 genre.
	 */
	public void setGenre(String genre) {
		if (genre.length() > 0) {
			tag.setGenreDescription(genre);
		}
	}
}
