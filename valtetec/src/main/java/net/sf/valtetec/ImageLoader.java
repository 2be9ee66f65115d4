package net.sf.valtetec;

import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * Loads images from the class path, each one only once.
 */
public class ImageLoader {

	private static ImageLoader instance = new ImageLoader();
	private Logger logger = Logger.getLogger();
	/**
	 * Keyed by path and never emptied, so each loaded image stays for the whole run.
	 */
	private Hashtable images = new Hashtable();

	private ImageLoader() {}

	public static ImageLoader getInstance() {
		return instance;
	}

	/**
	 * @param path	The image's path on the class path, such as "images/ok.gif"
	 * @return		The image, or an empty icon if there is none
	 */
	public synchronized ImageIcon loadImage(String path) {
		ImageIcon icon = (ImageIcon) images.get(path);
		if (icon == null) {
			// The class loader resolves the path from the class-path root, so it takes no leading
			// slash.
			URL url = ImageLoader.class.getClassLoader().getResource(path);
			// A missing image is not cached: every call looks it up again, warns again and returns
			// a new empty icon.
			if (url == null) {
				logger.warn("Couldn't find image " + path);
				return new ImageIcon();
			}
			icon = new ImageIcon(url);
			images.put(path, icon);
		}
		return icon;
	}
}
