package net.sf.valtetec;

import java.io.PrintStream;
import java.text.DecimalFormat;

import javax.swing.JOptionPane;

/**
 * This class administrates all log messages.<br>
 * As ValteTec uses more than one way of logging some functionality has
 * been packed together here. 
 */
public class Logger {
	
	private static Logger logger = new Logger(); //singleton :)
	
	public static final int OFF = 0;
	public static final int DEBUG = 1;
	public static final int INFO = 2;
	public static final int WARN = 3;
	public static final int ERROR = 4;
	public static final int FATAL = 5;
	
	private final boolean guiLogging = true;
	
	/**
	 * Indexed by the level constants. Each name is padded to five characters so the columns line
	 * up.
	 */
	public static final String[] levelname = new String[] {
			"OFF  ",
			"DEBUG",
			"INFO ",
			"WARN ",
			"ERROR",
			"FATAL"
		};
	
	private static PrintStream out = System.out; 
	private static int level = DEBUG;
	private int nameLength = 50;
	private String pattern = "%l %n - ";
	
	/**
	 * Private contructor because of Singleton design pattern. 
	 */
	private Logger() {}
	
	/**
	 * Retrieve the only instance of Logger.
	 * @return		Logger Instance
	 */
	public static Logger getLogger() {
		return logger;
	}
	
	/**
	 * Sets the Log level.
	 * @param level		One of {@link Logger#DEBUG Logger.DEBUG},
	 * 					{@link Logger#INFO Logger.INFO},
	 * 					{@link Logger#WARN Logger.WARN}, 
	 * 					{@link Logger#ERROR Logger.ERROR} or 
	 * 					{@link Logger#FATAL Logger.FATAL}.
	 * 
	 */
	public static void setLevel(int level) {
		// Logged before the change, so the old threshold decides whether this line prints.
		logger.debug("Setting logging level to: " + level);
		Logger.level = level;
	}
	
	/**
	 * Instead of redirecting <code>System.out</code> via <code>setOut()</code>,
	 * this method makes logging go to the given <code>PrintStream</code>.
	 */
	public static void setOutputStream(PrintStream stream) {
		// stream must not be null once a message passes the threshold.
		Logger.out = stream;
	}
	
	/**
	 * This method writes an info to the {@link LoggingArchive LoggingArchive} and, if enabled, to the standard output stream.<br>
	 * An additional dialog is always shown to present ERROR and FATAL
	 * logmessages to the user. <br>
	 * All logged text can be seen in the log viewer.<br>
	 * 
	 * 
	 * @param obj	An object whose toString method will be called upon output.
	 * 				Will <b>not</b> be printed if log level is higher than this level
	 */
	public void debug(Object obj) {
		log(obj, DEBUG);
	}
	
	public void info(Object obj) {
		log(obj, INFO);
	}
	
	public void warn(Object obj) {
		log(obj, WARN);
	}
	
	public void error(Object obj) {
		log(obj, ERROR);
	}
	
	public void fatal(Object obj) {
		log(obj, FATAL);
	}
	
	/**
	 * Checks all settings and receives some information about running environment
	 * before passing this all to {@link LoggingArchive LoggingArchive}.
	 */
	private void log(Object obj , int level) {
		// Index 0 is log and 1 is the wrapper (debug, info, ...), so 2 is their caller. log must
		// be reached through exactly one wrapper call, or the wrong frame is named.
		StackTraceElement ste = new Throwable().getStackTrace()[2];
		String classname = ste.getClassName();
		String methodname = ste.getMethodName();
		DecimalFormat df = new DecimalFormat("0000");
		String linenumber = df.format(ste.getLineNumber());
		String name = classname + "." + methodname;
		// Pads or cuts the name to 50 so message text starts in one column. A 20-character name
		// gets 30 spaces.
		if (name.length() > nameLength) {
			name = name.substring(0,nameLength);
		} else if (name.length() < nameLength) {
			int rest = nameLength - name.length();
			for (int i = 0; i < rest; i ++) {
				name += " ";
			}
		}
		
		/* Escapen von $ und ^ in classname und methodname
		 */
		name = escapeSpecialChars(name);
				
		String msg = "";
		// this.level is the static threshold; level is the message's own. With the threshold at
		// WARN (3), WARN, ERROR and FATAL print. OFF prints nothing.
		if (this.level > OFF && this.level <= level) {
			// replaceAll reads $ in a replacement as a group reference, hence the escaping above.
			// The escaped name also reaches the dialog title and the archive.
			msg = this.pattern.replaceAll("%l", levelname[level]).replaceAll("%n",name).replaceAll("%s", linenumber);
			msg += obj;
			out.println(msg);
		}
		// Shown whatever the threshold, even OFF. The modal dialog blocks until dismissed, and obj
		// must not be null here.
		if (level >= ERROR && guiLogging) {
			JOptionPane.showMessageDialog(Main.getGUI(), obj.toString(), name, JOptionPane.ERROR_MESSAGE);
		}
		// Every entry is archived, including those the threshold kept off the stream.
		LoggingArchive.log(obj, level, name);
	}
	
	private String escapeSpecialChars(String s) {
		char[] specials = {'$','^'};
		StringBuffer sb = new StringBuffer(s);
		for (int i = 0; i < specials.length; i ++) {
			// The inserted backslash shifts the buffer, so c++ steps past the original char. Each
			// occurrence gets one backslash: "A$1" becomes "A\$1".
			for (int c = 0; c < sb.length(); c ++) {
				if (sb.charAt(c) == specials[i]) {
					sb.insert(c, '\\');
					c++;
				}
			}
		}
		return sb.toString();
	}
	
}
