package net.sf.valtetec.util;

import java.util.Locale;

/**
 * A Locale shown by the name of its language, in that language.
 */
public class MyLocale {

	private Locale locale;

	public MyLocale(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	public String toString() {
		// The language name in that same language, so a German locale prints "Deutsch".
		return locale.getDisplayLanguage(locale);
	}
}
