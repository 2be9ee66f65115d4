package net.sf.valtetec;

/**
 * Objects of this class save the full logging information.<br>
 * Logentries are saved in {@link LoggingArchive LoggingArchive} and can be 
 * retrieved when needed.
 */
public class LogEntry {
	
	/**
	 * Fields are set only by the constructor and have no setters, so an entry never changes after
	 * it is archived.
	 */
	private Object object;
	private int level;
	private String source;
	
	/**
	 * @param object	The Object the user wants to log. (usually a String)<br> 
	 * @param level		The level of debugging to use. <br>
	 * 					One of 
	 * 					{@link Logger#DEBUG Logger.DEBUG},
	 * 					{@link Logger#INFO Logger.INFO},
	 * 					{@link Logger#WARN Logger.WARN}, 
	 * 					{@link Logger#ERROR Logger.ERROR} or 
	 * 					{@link Logger#FATAL Logger.FATAL}.  
	 * @param source 	A string representing the class and method from which
	 * 					logging was called.
	 */
	LogEntry(Object object, int level, String source) {
		// The level is stored without a range check. Logger only passes DEBUG to FATAL, which also
		// index Logger.levelname.
		this.object = object;
		this.level = level;
		this.source = source;
	}
	
	/**
	 * @return The logged Object. 
	 */
	public Object getObject() {
		return this.object;
	}
	
	/**
	 * @return The log-level of this operation.<br>
	 * 			Can be one of 
	 * 			{@link Logger#DEBUG Logger.DEBUG},
	 * 			{@link Logger#INFO Logger.INFO},
	 * 			{@link Logger#WARN Logger.WARN}, 
	 * 			{@link Logger#ERROR Logger.ERROR} or 
	 * 			{@link Logger#FATAL Logger.FATAL}.  
	 */
	public int getLevel() {
		return this.level;
	}
	
	/**
	 * @return The name of the class and the method from which logging was called
	 */
	public String getSource() {
		// When the entry comes from Logger, this is its 50-character padded name with $ and ^
		// backslash-escaped.
		return this.source;
	}

}
