package net.sf.valtetec;

import java.io.File;

import net.sf.valtetec.util.ExtendedFileFilter;
import net.sf.valtetec.util.MyFile;

/**
 * A plugin that reads the tags of one kind of file and renames it.
 */
public interface FilePlugin extends Plugin {

	/**
	 * @return The filter that accepts the files this plugin handles.
	 */
	public ExtendedFileFilter getFileFilter();

	/**
	 * @return The tags of the file, or null.
	 */
	public DataSet getMetaData(File file);

	/**
	 * Renames the file by the set's regex and writes its tags.
	 * @return The renamed file, or the old one marked as failed.
	 */
	public MyFile rename(MyFile file, DataSet data);
}
