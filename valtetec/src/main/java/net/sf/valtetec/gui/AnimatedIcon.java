package net.sf.valtetec.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.Timer;

/**
 * An icon that shows its frames one after another while it is painted.
 */
public class AnimatedIcon extends ImageIcon {

	private Image[] frames;
	private int delay;
	private Timer timer;

	private AnimatedIcon(Image image, Image[] frames, int fps, final Component component) {
		super(image);
		this.frames = frames;
		// fps must be at least 1, since 0 throws here. Above 1000 the delay truncates to 0, which
		// paintIcon divides by. For example, 30 fps gives 33 ms.
		this.delay = 1000 / fps;
		if (component != null) {
			timer = new Timer(delay, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					component.repaint();
				}
			});
			// This is a one-shot timer that paintIcon restarts, so repaints continue only while
			// the icon keeps being painted.
			timer.setRepeats(false);
		}
	}

	/**
	 * @param image		The image whose size the icon has
	 * @param frames	The frames of the animation
	 * @param fps		The frames shown per second
	 * @param component	The component that shows the icon and is repainted for the next frame,
	 * 					or null
	 */
	public static AnimatedIcon getInstance(Image image, Image[] frames, int fps, Component component) {
		return new AnimatedIcon(image, frames, fps, component);
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		// The frame is taken from the wall clock rather than a counter. For example, with 100 ms
		// and 4 frames, it is (millis/100)%4.
		int frame = (int) ((System.currentTimeMillis() / delay) % frames.length);
		g.drawImage(frames[frame], x, y, c);
		if (timer != null) {
			timer.restart();
		}
	}
}
