package net.sf.valtetec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class has functionality to work with patterns, set as regular expressions
 * and look pretty weird.
 */
public class MagicCookieBaker {

	private static Logger logger = Logger.getLogger();
	
	//Declaration of all MagicCookies as Strings
	
	/**
	 * %artist
	 */
	public static final String COOKIE_ARTIST = "%artist";
	
	/**
	 * %char_of_artist
	 */
	public static final String COOKIE_ARTIST_FC = "%char_of_artist";
	
	/**
	 * %track
	 */
	public static final String COOKIE_TRACK = "%track";
	
	/**
	 * %title
	 */
	public static final String COOKIE_TITLE = "%title";
	
	/**
	 * %album
	 */
	public static final String COOKIE_ALBUM = "%album";
	
	/**
	 * %year
	 */
	public static final String COOKIE_YEAR = "%year";
	
	/**
	 * %genre
	 */
	public static final String COOKIE_GENRE = "%genre";
	
	/**
	 * %composer
	 */
	public static final String COOKIE_COMPOSER = "%composer";
	
	/**
	 * %orig_artist
	 */
	public static final String COOKIE_ORIG_ARTIST = "%orig_artist";
	
	/**
	 * %copyright
	 */
	public static final String COOKIE_COPYRIGHT = "%copyright";
	
	/**
	 * %encoded_by
	 */
	public static final String COOKIE_ENCODED_BY = "%encoded_by";
	
	/**
	 * This is displayed in the tooltip of the corresponding textfield.
	 * It gives hints for all magic cookies.
	 */
	private static String cookieText = "<html>" + COOKIE_ARTIST + " = Artist<br>" +
	COOKIE_ARTIST_FC + " = First character of " + COOKIE_ARTIST + "<br>" + 
	COOKIE_TRACK + " = Track<br>" + 
	COOKIE_TITLE + " = Title<br>" + 
	COOKIE_ALBUM + " = Album<br>" +
	COOKIE_YEAR + " = Year<br>" +
	COOKIE_GENRE + " = Genre<br>" +
	COOKIE_COMPOSER + " = Composer<br>" +
	COOKIE_ORIG_ARTIST + " = Orig. Artist<br>" +
	COOKIE_COPYRIGHT + " = Copyright<br>" +
	COOKIE_ENCODED_BY + " = Encoded by" +
	"</html>";
	
	/**
	 * This is used to evaluate the regular expression without 
	 * having to change the content of the textfield. The set
	 * will be evaluated and the result be returned.
	 */
	public static String evaluateDataSet(DataSet set) {
		String result = set.getRegex();
		
		// Values go in before later cookies are handled. A title holding "%genre" therefore gets
		// that replaced too.
		result = replace(result, COOKIE_ENCODED_BY, set.getEncodedBy());
		result = replace(result, COOKIE_ARTIST, set.getArtist());
		String artist_fc = "";
		String artist = set.getArtist();
		// An empty artist replaces %char_of_artist with nothing, and "Beatles" gives "b".
		// getArtist() must not be null here.
		if (artist.length() > 0) {
			artist_fc = Character.toString(artist.charAt(0)).toLowerCase();
		}
		result = replace(result, COOKIE_ARTIST_FC, artist_fc);
		result = replace(result, COOKIE_TRACK, set.getTrack());
		result = replace(result, COOKIE_TITLE, set.getTitle());
		result = replace(result, COOKIE_ALBUM, set.getAlbum());
		result = replace(result, COOKIE_YEAR, set.getYear());
		result = replace(result, COOKIE_GENRE, set.getGenre());
		result = replace(result, COOKIE_COMPOSER, set.getComposer());
		result = replace(result, COOKIE_ORIG_ARTIST, set.getOrigArtist());
		result = replace(result, COOKIE_COPYRIGHT, set.getCopyright());
		
		return result;
	}
	
	/**
	 * This method will create a dataset which will be filled up with
	 * dummy data and pass it to {@link #evaluateDataSet(DataSet) evaluateDataSet}
	 * 
	 * @return	A preview of the given regular expression
	 */
	public static String createPreview(String regex) {
		// Comment and url have no cookie, so they never show in the preview. "%track - %title"
		// previews as "01 - Title".
		DataSet set = new DataSet();
		set.setTitle("Title");
		set.setArtist("Artist");
		set.setAlbum("Album");
		set.setComment("Comment");
		set.setComposer("Composer");
		set.setCopyright("Copyright");
		set.setEncodedBy("Encoder");
		set.setGenre("Genre");
		set.setOrigArtist("Orig. Artist");
		set.setTrack("01");
		set.setUrl("http://project.example/");
		set.setYear("2004");
		set.setRegex(regex);
		
		return evaluateDataSet(set);
	}
	
	/**
	 * Generates a data set out of a cookie and a filename.
	 * Cookies shorter than three characters return null.
	 * 
	 * if cookie and filename DON'T MATCH, a DataSet without the
	 * matched values will be returned, NOT NULL!!
	 * 
	 * @param cookie	This is the format you want to know
	 * @param filename	This is the input you're giving to the program
	 * @return			The data set extracted from filename if cookie is given correctly.
	 */
	public static DataSet evaluateCookie(String cookie, String filename) {
		// Only a length under 3 yields null. A longer string without cookies, or a filename that
		// does not match, still yields a DataSet.
		if (cookie.length() < 3) {
			//cookie does NOT contain any cookies.
			return null;
		}
		String cookies[] = new String[] {
			COOKIE_ENCODED_BY,
			COOKIE_ARTIST,
			COOKIE_ARTIST_FC,
			COOKIE_TRACK,
			COOKIE_TITLE,
			COOKIE_ALBUM,
			COOKIE_YEAR,
			COOKIE_GENRE,
			COOKIE_COMPOSER,
			COOKIE_ORIG_ARTIST,
			COOKIE_COPYRIGHT
		};
		// used as replacement string, so this becomes the group "(.+)"
		String expr = "(\\.+)";
		
		ArrayList found = new ArrayList();
		// find all cookies in given test
		for (int i = 0; i < cookies.length; i ++) {
			String test = cookies[i];
			int pos = cookie.indexOf(test);
			// Every occurrence is recorded, so a cookie used twice gets two groups.
			while (pos >= 0) {
				found.add(new MagicCookie(test, pos));
				pos = cookie.indexOf(test, pos + 1);
			}
		}
		
		//sort the cookies to their position in the pattern
		Collections.sort(found);
		
		// make cookies to regular expressions...so, escape them!
		String replaced = escapeSpecialChars(cookie);
		
		// replace the cookies themselves
		for (int i = 0; i < cookies.length; i ++) {
			// Cookie names hold no regex metacharacters and none contains another, so each matches
			// literally whatever the order.
			replaced = replaced.replaceAll(cookies[i], expr);
		}
		
		Pattern pattern = Pattern.compile(replaced);
		Matcher matcher = pattern.matcher(filename);
		// Each (.+) is greedy: "%artist - %title" on "A - B - C" gives artist "A - B" and title
		// "C".
		if (matcher.matches()) {
			//populate MagicCookies
			for (int i=1; i<=matcher.groupCount(); i ++) {
				MagicCookie mc = (MagicCookie) found.get(i-1);
				mc.setValue(matcher.group(i));
			}
		}
		
		//insert magic cookies at their defined place
		DataSet result = new DataSet();
		for (Iterator it = found.iterator(); it.hasNext();) {
			MagicCookie mc = (MagicCookie) it.next();
			if (mc.getCookie().equals(COOKIE_ARTIST)) {
				result.setArtist(mc.getValue());
			} else if (mc.getCookie().equals(COOKIE_ARTIST_FC)) {
				// The captured text may be longer than one character. If both %artist and
				// %char_of_artist appear, the one later in found sets the artist.
				result.setArtist(mc.getValue());
			} else if (mc.getCookie().equals(COOKIE_TRACK)) {
				result.setTrack(mc.getValue());
			} else if (mc.getCookie().equals(COOKIE_TITLE)) {
				result.setTitle(mc.getValue());
			} else if (mc.getCookie().equals(COOKIE_ALBUM)) {
				result.setAlbum(mc.getValue());
			} else if (mc.getCookie().equals(COOKIE_GENRE)) {
				result.setGenre(mc.getValue());
			} else if (mc.getCookie().equals(COOKIE_YEAR)) {
				result.setYear(mc.getValue());
			} else if (mc.getCookie().equals(COOKIE_ORIG_ARTIST)) {
				result.setOrigArtist(mc.getValue());
			} else if (mc.getCookie().equals(COOKIE_COPYRIGHT)) {
				result.setCopyright(mc.getValue());
			} else if (mc.getCookie().equals(COOKIE_COMPOSER)) {
				result.setComposer(mc.getValue());
			} else if (mc.getCookie().equals(COOKIE_ENCODED_BY)) {
				result.setEncodedBy(mc.getValue());
			}	
		}
		return result;
	}
	
	/**
	 * Escapes special chars (\ $ ^ ( ) [ ] { } . * + ? |) in a regular expression String
	 * @param s		The String which should be escaped
	 * @return		The escaped String
	 */
	private static String escapeSpecialChars(String s) {
		StringBuffer sb = new StringBuffer(s);
		// Same one-backslash insertion as in Logger: "a.(b)" becomes "a\.\(b\)". c++ skips the
		// original char, so an inserted backslash is never escaped again.
		for (int c = 0; c < sb.length(); c ++) {
			if (isToEscape(sb.charAt(c))) {
				sb.insert(c, '\\');
				c++;
			}
		}
		return sb.toString();
	}
	
	/**
	 * Evaluates the given pattern and inserts all cookies, modified for a path:
	 * the separators in the pattern make folders, a tag value stays one name.
	 */
	public static String evaluatePath(String pattern, DataSet set) {
		// Same substitution order as evaluateDataSet, and the artist must not be null here either.
		String result = replace(pattern, COOKIE_ENCODED_BY, toPathPart(set.getEncodedBy()));
		result = replace(result, COOKIE_ARTIST, toPathPart(set.getArtist()));
		String artist_fc = "";
		String artist = set.getArtist();
		if (artist.length() > 0) {
			artist_fc = Character.toString(artist.charAt(0)).toLowerCase();
		}
		result = replace(result, COOKIE_ARTIST_FC, toPathPart(artist_fc));
		result = replace(result, COOKIE_TRACK, toPathPart(set.getTrack()));
		result = replace(result, COOKIE_TITLE, toPathPart(set.getTitle()));
		result = replace(result, COOKIE_ALBUM, toPathPart(set.getAlbum()));
		result = replace(result, COOKIE_YEAR, toPathPart(set.getYear()));
		result = replace(result, COOKIE_GENRE, toPathPart(set.getGenre()));
		result = replace(result, COOKIE_COMPOSER, toPathPart(set.getComposer()));
		result = replace(result, COOKIE_ORIG_ARTIST, toPathPart(set.getOrigArtist()));
		result = replace(result, COOKIE_COPYRIGHT, toPathPart(set.getCopyright()));
		
		return result;
	}
	
	/**
	 * Makes a tag value fit for one folder or file name: separators become '-',
	 * and so do the dots of a value such as "..", which would name a folder.
	 */
	private static String toPathPart(String value) {
		value = value.replace('/', '-').replace('\\', '-');
		return value.matches("\\.+") ? value.replace('.', '-') : value;
	}
	
	public static String replace(String filename, String pattern, String replace) {
		try {
			//escape the pattern, so replaceAll matches it literally
			pattern = escapeSpecialChars(pattern);
			
			//escape the replace string
			// Escaped so $ and \ in a tag value are not read as group references: "AC$DC" is
			// inserted as "AC$DC".
			replace = escapeSpecialChars(replace);
			
			filename = filename.replaceAll(pattern, replace);
		} catch (Exception e) {
			logger.warn("Error while replacing " + pattern + " with " + replace + "\n\t" + e);
		}
		return filename;
	}
	
	/**
	 * Covers the regex metacharacters that act outside character classes.
	 */
	private static boolean isToEscape(char c) {
		char[] to_escape = new char[] {
			'{','}','[',']','(',')','\\','*','+','?','^','$','.','|'
		};
		for (int i = 0; i < to_escape.length; i ++) {
			if (to_escape[i] == c) {
				return true;
			}
		}
		return false;
	}
	
	public static String getCookieText() {
		return MagicCookieBaker.cookieText;
	}
}
