/*
 * Acts as a file plugin that reads ID3 version 1 and version 2 tags from mp3 files into a DataSet,
 * and on rename moves a file to a name built from a DataSet and writes the tags back. init must
 * run first: it fills the static settings from the user's mp3.props file and the static label
 * table from a bundled language file, then builds the config GUI. getMetaData runs the V1 reader
 * and then merges the V2 tag over its result. rename writes V1, V2 or both, according to the
 * stored "tagtype" setting. Settings and labels are static, so every instance and the GUI share
 * them through getProperty, setProperty and translate.
 */
package net.sf.valtetec.plugins.Mp3;

import de.ueberdosis.mp3info.ID3Reader;
import de.ueberdosis.mp3info.ID3Tag;
import de.ueberdosis.mp3info.ID3Writer;
import de.ueberdosis.mp3info.facades.Wamp;
import de.ueberdosis.mp3info.id3v2.ID3V2Tag;
import de.ueberdosis.mp3info.id3v2.ID3V2Writer;
import de.ueberdosis.util.OutputCtr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

import net.sf.valtetec.DataSet;
import net.sf.valtetec.FilePlugin;
import net.sf.valtetec.Logger;
import net.sf.valtetec.MagicCookieBaker;
import net.sf.valtetec.Main;
import net.sf.valtetec.gui.PluginConfigGUI;
import net.sf.valtetec.plugins.Mp3.gui.Mp3ConfigGui;
import net.sf.valtetec.util.ExtendedFileFilter;
import net.sf.valtetec.util.MyFile;

/**
 * Plugin to read and write ID3-tags in mp3 files.
 *  
 * @version 0.6
 * @see FilePlugin
 */
public class Mp3 implements FilePlugin
{
	private static final String VERSION = "0.6";
	private static final String AUTHOR = "Alex Sample, alex.sample@mail.example";
	private static final String NAME = "Mp3 Files";
	private static final String DESCRIPTION = 
			"The Mp3 Files plugin makes " +
			"ValteTec understand the mp3 file format. " +
			"ValteTec will be able to read and write ID3-Tags";
			    		
	/**
	 * Labels keyed by names such as "READV1"; the English values are set first and a language file
	 * may overwrite any of them.
	 */
	private static Properties lang = new Properties();
	private static ArrayList supportedLanguages = new ArrayList();
	private Mp3FileFilter filter = new Mp3FileFilter();
	/**
	 * Shared by every instance; saveConfig writes exactly this table back to disk.
	 */
	private static Properties props = new Properties();
	private Logger logger = Logger.getLogger();
	/**
	 * Kept per instance while props is static, so a second instance reads the file again into the
	 * shared table.
	 */
	private boolean propsLoaded = false;
	private Mp3ConfigGui configGui;
	
	public void init()
	{
		OutputCtr.setLevel(0);
		loadConfig();
		loadLanguage();
		// Built last, after props and lang have been filled.
		configGui = new Mp3ConfigGui(this);
	}

	public String getVersion()
	{
		return VERSION;
	}
	
	public String getAuthor()
	{
		return AUTHOR;
	}
	
	public String getDescription()
	{
		return DESCRIPTION;
	}
	
	private void loadConfig()
	{
		// Setup the Defaults
		props.setProperty("tagtype", "3");	// Values: 1 = V1 only, 2 = V2 only, 3 = both
		props.setProperty("readV1", "true");
		props.setProperty("readV2", "true");
		
		// Load the config, if it hasn't yet been loaded
		if (!propsLoaded)
		{
			// Defaults are set on every call, so keys present in the file override them and keys
			// missing from it keep these values.
			String path = System.getProperty("user.home")
						  +System.getProperty("file.separator")
						  +".valtetec"
						  +System.getProperty("file.separator")
						  +"mp3.props";
			try
			{
				File dir = new File(System.getProperty("user.home")
									+System.getProperty("file.separator")
									+".valtetec");
				// Creates the .valtetec directory and an empty mp3.props on first run, so the load
				// below does not fail just because the file is missing, and saveConfig has a
				// directory to write to.
				if(!dir.exists())
					dir.mkdir();
				File propsFile = new File(path);
				if(!propsFile.exists())
					propsFile.createNewFile();
				FileInputStream stream = new FileInputStream(path);
				props.load(stream);
				stream.close();
				propsLoaded = true;
			}
			catch(Exception e)
			{
				// Any failure leaves the defaults in place and propsLoaded false, so a later call
				// tries the file again.
				logger.error("Couldn't load settings: "+e);
			}
		}
	}
	
	private void loadLanguage()
	{
		// set the supported languages
		supportedLanguages.add("de");
		supportedLanguages.add("en");
		// setup the english defaults
		lang.setProperty("RENAME_TAGS","edit ID3 - Tags");
		lang.setProperty("ONLY_V1", "only ID3 Version 1");
		lang.setProperty("ONLY_V2", "only ID3 Version 2");
		lang.setProperty("BOTH", "both");
		lang.setProperty("ID3TAGS", "ID3 - Tags");
		lang.setProperty("READV1", "read ID3 Version 1 Tags");
		lang.setProperty("READV2", "read ID3 Version 2 Tags");
		// get locale
		String loc = Main.getProperty("lang");
		// The main program's "lang" setting wins; otherwise the JVM's default locale language is
		// used, such as "de" on a German system.
		if(loc==null)
			loc = Locale.getDefault().getLanguage();
		// check if this language is supported
		if(!supportedLanguages.contains(loc))
		{
			logger.warn(	getName()+
							" doesn't support the "+
							"specified language. "+
							"Falling back to default language (en)");
			loc = "en";
		}
		// load the file
		if(!loc.equals("en"))
		{		
			try
			{
				// English needs no file, since its labels are the defaults above; other languages
				// load lang/<code>.lang next to this class, and a missing resource or a read error
				// keeps the English labels.
				InputStream stream = this.getClass().getResourceAsStream("lang/"+loc+".lang");
				lang.load(stream);
				stream.close();
			} catch (Exception e)
			{
				logger.warn("Couldn't load language: Falling back to default language (en)");
			}
		}
	}
	
	public int getType()
	{
		return 1;
	}
	
	public String getName() 
	{
		return NAME;
	}
	
	public PluginConfigGUI getConfigGUI()
	{
		return configGui;
	}
	
	public Properties getConfig()
	{
		return props;
	}	
	
	/**
	 * Static so GUI code can read settings without an instance; values are strings such as "true"
	 * or "3".
	 */
	public static String getProperty(String key)
	{
		return props.getProperty(key);
	}	
	
	public static void setProperty(String key, String value)
	{
		props.setProperty(key, value);
	}
		
	public static String translate(String key)
	{
		return lang.getProperty(key);
	}
	
	public void saveConfig()
	{
		// save properties
		String path = System.getProperty("user.home")
					  +System.getProperty("file.separator")
					  +".valtetec"
					  +System.getProperty("file.separator")
					  +"mp3.props";
		try
		{
			// Writes to the same path loadConfig reads and relies on loadConfig having created the
			// .valtetec directory; errors are only logged.
			FileOutputStream stream = new FileOutputStream(path);
			props.store(stream,"Mp3 Properties");
			stream.close();
			logger.info("Mp3: Saving properties: done");
		}
		catch(Exception e)
		{
			logger.error("Mp3: Saving properties: failed\n\t"
						  +e);
		}
	}
	
	public DataSet getMetaData(File file)
	{		
		// Stays null when both reads are switched off or when opening the file throws; otherwise
		// the V1 result is handed to readV2 as the base to merge into.
		DataSet data = null;
		try
		{		
			ID3Reader mp3Reader = new ID3Reader(file.getAbsolutePath());			
			// read the version 1 tag
			if(Boolean.valueOf(getProperty("readV1")).booleanValue())   		
				data = readV1(mp3Reader, data, file);
			// read the version 2 tag
			if(Boolean.valueOf(getProperty("readV2")).booleanValue())
				data = readV2(mp3Reader, data);
		}
		catch (Exception e)
		{
			logger.error(e);
		}
    	return data;
	}

	private DataSet readV1(ID3Reader mp3Reader, DataSet data, File file)
	{
		// Returns null both when the file has no V1 tag and when reading fails, which makes readV2
		// start from an empty DataSet.
		if(data==null)
			data = new DataSet();
		RandomAccessFile raf = null;
		try
		{
			raf = new RandomAccessFile(file,"r");
			ID3Tag v1Tag = mp3Reader.readTag(raf);
			if(v1Tag==null) 
			{
				raf.close();
				return null;
			}
			// The track byte becomes text, e.g. 7 becomes "7", and the genre number is turned into
			// a name through GenreList.
			data.setTrack(Byte.toString(v1Tag.getTrack()));
			data.setAlbum(v1Tag.getAlbum());
			data.setArtist(v1Tag.getArtist());
			data.setComment(v1Tag.getComment());
			data.setGenre(GenreList.getGenre(v1Tag.getGenre()));
			data.setTitle(v1Tag.getTitle());
			data.setYear(v1Tag.getYear());
			raf.close();
		} 
		catch (Exception e)
		{
			logger.debug("Couldn't read version 1 tag:\n\t" + e);
			// close the RAF
			try{if(raf!=null)raf.close();}catch(IOException ioe){}
			return null;
		}
		return data;
	}
	
	private DataSet readV2(ID3Reader mp3Reader, DataSet data)
	{
		if(data==null)
			data = new DataSet();
		try
		{
			// Without a V2 tag, the V1 values are returned unchanged.
			ID3V2Tag v2Tag = mp3Reader.getV2Tag();
			if(v2Tag==null) 
				return data; 
			Wamp wamp = new Wamp(v2Tag);
			// A V2 field replaces the V1 one when the V1 field is empty or shorter, since V1 text
			// fields are cut at 30 characters; e.g. a 30-character V1 title loses to a
			// 42-character V2 title, while equal lengths keep the V1 value.
			if(data.getAlbum().equals("")||data.getAlbum().length() < wamp.getAlbum().length())
				data.setAlbum(wamp.getAlbum());
			if(data.getArtist().equals("")||data.getArtist().length() < wamp.getArtist().length())
				data.setArtist(wamp.getArtist());
			if(data.getComment().equals("")||data.getComment().length() < wamp.getComment().length())
				data.setComment(wamp.getComment());
			if(data.getComposer().equals("")||data.getComposer().length() < wamp.getComposer().length())
				data.setComposer(wamp.getComposer());	
			if(data.getCopyright().equals("")||data.getCopyright().length() < wamp.getCopyright().length())
				data.setCopyright(wamp.getCopyright());
			if(data.getEncodedBy().equals("")||data.getEncodedBy().length() < wamp.getEncodedBy().length())
				data.setEncodedBy(wamp.getEncodedBy());
			// Genre and track use markers instead of length: V2 fills them only when V1 gave "" or
			// "unknown", and "" or "0" respectively.
			if(data.getGenre().equals("")||data.getGenre().equals("unknown"))
				data.setGenre(wamp.getGenreS());
			if(data.getOrigArtist().equals("")||data.getOrigArtist().length() < wamp.getOriginalArtist().length())
				data.setOrigArtist(wamp.getOriginalArtist());
			if(data.getTitle().equals("")||data.getTitle().length() < wamp.getTitle().length())
				data.setTitle(wamp.getTitle());
			if(data.getTrack().equals("")||data.getTrack().equals("0"))
				data.setTrack(wamp.getTrackS());
			if(data.getUrl().equals("")||data.getUrl().length() < wamp.getURL().length())
				data.setUrl(wamp.getURL());
			if(data.getYear().equals("")||data.getYear().length() < wamp.getYear().length())
				data.setYear(wamp.getYear());
		}
		catch (Exception e)
		{
			// An exception here keeps whatever fields were already merged, and that partial
			// DataSet is still returned.
			logger.debug("Couldn't read version 2 tag:\n\t" + e);
		}
    	return data;
	}
	
	public MyFile rename(MyFile oldFile, DataSet data)
	{
		///////////////////////////////////////////////////////////////////////////////////
		// Rename the file
		///////////////////////////////////////////////////////////////////////////////////
		// create the new file		
		String newName = MagicCookieBaker.evaluateDataSet(data);
		// replace reserved characters
		newName = newName.replace('/','-')
	        	  	 	 .replace('\\','-')
	          	  		 .replace(':','-')
		        	 	 .replace('*','-')
		          	  	 .replace('?','-')
		          	  	 .replace('"','-')
		          	  	 .replace('<','-')
		          	  	 .replace('>','-')
		          	  	 .replace('|','-');

		// Reserved file name characters were replaced by '-', e.g. "AC/DC: Live?" becomes "AC-DC-
		// Live-"; the new file stays in the old directory and gets the .mp3 suffix.
		String path = oldFile.getParent();
		File newPath = new File(path
						  	+File.separator 
						  	+newName
						  	+".mp3");
		// rename it
		MyFile newFile = new MyFile(newPath);
		// If the rename fails, no tag is written and the original file is returned marked failed.
		if(!oldFile.renameTo(newFile))
		{
			oldFile.setFailed();
			return oldFile;
		}			
		newFile.setOK();
		///////////////////////////////////////////////////////////////////////////////////
		// Write the metadata
		///////////////////////////////////////////////////////////////////////////////////
		// check if we have to write a v1 and/or a v2 mp3-tag
		boolean success = true;
		// parseInt throws for a non-numeric tagtype in mp3.props, and values other than 1, 2 or 3
		// write no tag yet leave success true.
		int tagtype = Integer.parseInt(props.getProperty("tagtype"));
		if(tagtype == 1)
		{
			success = setV1Tag(newFile, data);
		}
		else if(tagtype == 2)
		{
			success = setV2Tag(newFile, data);
		}
		else if(tagtype == 3)
		{
			// The && short-circuits, so the V2 tag is not written when writing the V1 tag fails.
			success = setV1Tag(newFile, data) && setV2Tag(newFile, data);
		}				

		// The rename is kept even when tag writing fails; only the meta status records it.
		if(!success)
			newFile.setMetaFailed();
		return newFile;
	}
		
	private boolean setV1Tag(File mp3File, DataSet data)
	{
		RandomAccessFile file = null;
		try
		{		
			// update the V1 tag, if the file is writable
			file = new RandomAccessFile(mp3File,"rw");
			ID3Tag tag = new ID3Tag();
			tag.setTitle(data.getTitle());
			// The V1 track is one byte, so the number is cast, e.g. "300" becomes 44; text that is
			// not a number throws and the method returns false, and an empty track leaves the new
			// tag's default.
			if(!data.getTrack().equals(""))tag.setTrack((byte)Integer.parseInt(data.getTrack()));
			tag.setArtist(data.getArtist());
			tag.setAlbum(data.getAlbum());
			// Maps the genre name back to its GenreList index, the reverse of readV1.
			tag.setGenre((byte)GenreList.getGenreIndex(data.getGenre()));
			tag.setComment(data.getComment());
			tag.setYear(data.getYear());
			ID3Writer.writeTag(file, tag);
			file.close();			
		}	
		catch(Exception e)
		{
			logger.error(e);
			// close the RAF and return
			try{if(file!=null)file.close();}catch(IOException ioe){}
			return false;
		}	
		return true;
	}
	
	private boolean setV2Tag(File mp3File, DataSet data)
	{
		try
		{
			// Create a V2 Tag
			Wamp wamp = new Wamp();
			wamp.setTitle(data.getTitle());
			wamp.setTrack(data.getTrack());
			wamp.setArtist(data.getArtist());
			wamp.setAlbum(data.getAlbum());
			wamp.setComment(data.getComment());
			wamp.setURL(data.getUrl());
			wamp.setComposer(data.getComposer());
			wamp.setCopyright(data.getCopyright());
			wamp.setEncodedBy(data.getEncodedBy());
			wamp.setOriginalArtist(data.getOrigArtist());
			wamp.setYear(data.getYear());
			wamp.setGenre(data.getGenre());
			// save it
			ID3V2Writer.writeTag(mp3File, wamp.getV2Tag());
			
		}
		catch(Exception e)
		{
			logger.error(e);
			return false;
		}
		return true;
	}
	
	public ExtendedFileFilter getFileFilter()
	{
		return filter;
	}
		
	/**
	 * overwriting the toString method, so that
	 * this plugin will have a useable name in 
	 * the gui config panel
	 */
	public String toString()
	{
		return getName();
	}
}
