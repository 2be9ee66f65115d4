package net.sf.valtetec;

/**
 * A magic cookie found in a pattern, with its position there and the text
 * that a filename matched for it.<br>
 * Sorted by position, so the cookies stand in the order of the pattern's groups.
 */
public class MagicCookie implements Comparable {

	private String cookie;
	private int position;
	private String value = "";

	public MagicCookie(String cookie, int position) {
		this.cookie = cookie;
		this.position = position;
	}

	public String getCookie() {
		return cookie;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int compareTo(Object o) {
		// Positions come from indexOf and are never negative, so the difference cannot overflow.
		// Comparing with anything but a MagicCookie throws ClassCastException.
		return position - ((MagicCookie) o).position;
	}
}
