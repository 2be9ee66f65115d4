/*
 * Accepts files whose path ends in ".mp3", case-sensitively so "a.MP3" is rejected, and reports
 * the suffix "mp3".
 */
package net.sf.valtetec.plugins.Mp3;

import java.io.File;

import net.sf.valtetec.util.ExtendedFileFilter;

public class Mp3FileFilter implements ExtendedFileFilter
{   
    public boolean accept(File f)
    {
    	return f.getAbsolutePath().endsWith(".mp3");
    }
    
    public String getDescription()
    {
        return "MP3 Files";
    }

	public String getSuffix()
	{
		return "mp3";
	}
}
