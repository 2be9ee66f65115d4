package net.sf.valtetec;

/**
 * This Interface should be implemented when some kind of log viewer wants to
 * get info about new log messages. It is used in conjunction with {@link LoggingArchive LoggingArchive}. 
 */
public interface LogObserver {
	
	/**
	 * This method will be called when new log messages have been added.<br>
	 * @param obj	Currently, this object is a {@link LogEntry LogEntry} object.<br>
	 * 	Simply insert the newly added logged text.
	 */
	public void updateObserver(Object obj);

}
