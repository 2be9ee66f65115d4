/*
 * Carries one file's tag values between a plugin's getMetaData and rename, together with the
 * naming pattern. Every field starts as "", so a getter returns null only after a setter was given
 * null. Setters store values as given, without trimming or checks.
 */
package net.sf.valtetec;

/**
 * Holds the tags of one file and the pattern its name is built from.
 * A new set holds "" in every field.
 */
public class DataSet {

	private String title = "";
	private String artist = "";
	private String album = "";
	private String comment = "";
	private String composer = "";
	private String copyright = "";
	private String encodedBy = "";
	/**
	 * The genre is text, not a v1 index, so names that have no index, such as "Krautrock deluxe",
	 * are kept.
	 */
	private String genre = "";
	private String origArtist = "";
	/**
	 * Track and year are strings too, for example "5" and "2004".
	 */
	private String track = "";
	private String url = "";
	private String year = "";
	/**
	 * Holds a naming pattern such as "%artist - %title", the form the tests pass to rename.
	 */
	private String regex = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComposer() {
		return composer;
	}

	public void setComposer(String composer) {
		this.composer = composer;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getEncodedBy() {
		return encodedBy;
	}

	public void setEncodedBy(String encodedBy) {
		this.encodedBy = encodedBy;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getOrigArtist() {
		return origArtist;
	}

	public void setOrigArtist(String origArtist) {
		this.origArtist = origArtist;
	}

	public String getTrack() {
		return track;
	}

	public void setTrack(String track) {
		this.track = track;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getRegex() {
		return regex;
	}

	public void setRegex(String regex) {
		this.regex = regex;
	}
}
