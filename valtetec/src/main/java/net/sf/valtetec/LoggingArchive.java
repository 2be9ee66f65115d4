package net.sf.valtetec;

import java.util.Iterator;
import java.util.Vector;

/**
 * Objects of this class hold all logging information.<br>
 * If a log observer is registered all log messages will be sent to those
 * objects.
 */
public class LoggingArchive {

	private static Vector observers = new Vector(); //stores all observers
	/**
	 * Keeps every entry ever logged and only grows. getLog returns this live Vector.
	 */
	private static Vector log = new Vector();
	
	/**
	 * Adds a new entry to the log.<br>
	 * The level can be one of 
	 * {@link Logger#DEBUG Logger.DEBUG},
	 * {@link Logger#INFO Logger.INFO},
	 * {@link Logger#WARN Logger.WARN},
	 * {@link Logger#ERROR Logger.ERROR} and
	 * {@link Logger#FATAL Logger.FATAL}.
	 */
	public static void log(Object obj, int level, String source) 
	{
		LogEntry le = new LogEntry(obj, level, source);
		// Added before notifying, so an observer reading getLog already sees the new entry.
		log.add(le);
		notifyObservers(le);
	}
	
	public static Vector getLog() {
		return log;
	}
	
	/**
	 * Adds observers of type {@link LogObserver LogObserver}. 
	 * Observers are notified when the log archive is changed
	 * by a call to log() 
	 */
	public static void addObserver(LogObserver o)
	{
		observers.add(o);
	}
	
	public static void notifyObservers(Object obj) {
		// Runs observers in registration order. An observer that logs from here recurses without
		// end.
		for (Iterator it = observers.iterator(); it.hasNext();) {
			((LogObserver) it.next()).updateObserver(obj);
		}
	}

}
