package net.sf.valtetec;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
 * Finds windows and components of the running program, for the Swing tests.
 */
public class TestUtil {

	/**
	 * Static, so all test classes in one JVM share one home.
	 */
	private static File home;

	/**
	 * Points user.home at a new temporary folder, once a JVM.
	 */
	public static synchronized File home() throws Exception {
		if (home == null) {
			home = Files.createTempDirectory("home").toFile();
			// Must run before any code reads user.home.
			System.setProperty("user.home", home.getPath());
		}
		return home;
	}

	public static void onEdt(Runnable r) throws Exception {
		// An exception thrown on the event thread comes back wrapped in an
		// InvocationTargetException, so failed asserts inside still fail the test.
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Waits up to ten seconds for the condition, and fails if it doesn't come true.
	 */
	public static void waitUntil(BooleanSupplier done) throws Exception {
		// 100 tries of 100 ms, about ten seconds.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		// Checked once more so a condition met during the last sleep still passes.
		if (!done.getAsBoolean()) {
			throw new AssertionError("condition not met");
		}
	}

	/**
	 * Waits up to ten seconds for a visible window of the type.
	 */
	public static Window waitFor(Class type) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getName() + " shown");
	}

	/**
	 * @return The first component below c that passes the test, or null
	 */
	public static Component find(Container c, Predicate<Component> test) {
		// A JMenu keeps its items in its popup, not among its own components.
		Component[] kids = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
		for (Component kid : kids) {
			// Depth first, each parent tested before its children.
			if (test.test(kid)) {
				return kid;
			}
			if (kid instanceof Container) {
				Component found = find((Container) kid, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * @return The first button or label below c with the text, or null
	 */
	public static Component find(Container c, final String text) {
		// "&&" binds before "||", so each text check applies only to its own type.
		return find(c, kid -> kid instanceof AbstractButton && text.equals(((AbstractButton) kid).getText())
				|| kid instanceof JLabel && text.equals(((JLabel) kid).getText()));
	}

	/**
	 * Clicks the button with the text on the event thread, and returns at once, as a click may
	 * open a modal dialog.
	 */
	public static void click(Container c, String text) {
		final AbstractButton b = (AbstractButton) find(c, text);
		SwingUtilities.invokeLater(() -> b.doClick());
	}
}
