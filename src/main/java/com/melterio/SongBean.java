package com.melterio;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.table.TableCellRenderer;

/**
 * <code>SongBean</code> is a wrapper class for storing song information. The
 * fields are initially populated from a row in the itunes xml file.
 */
public class SongBean
	extends Bean
	implements Serializable, Constants, Cloneable
{
	private static final String	PROP_STATUS = "status";

	private static final String	PROP_TRACK_ID = "track_ID";

	private static final String	PROP_DISABLED = "disabled";

	private static final String	PROP_NAME = "name";

	private static final String	PROP_TOTAL_TIME = "total_Time";

	private static final String	PROP_ARTIST = "artist";

	private static final String	PROP_ALBUM = "album";

	private static final String	PROP_GENRE = "genre";

	private static final String	PROP_KIND = "kind";

	private static final String	PROP_SIZE = "size";

	private static final String	PROP_RATING = "rating";

	private static final String	PROP_PLAY_COUNT = "play_Count";

	private static final String	PROP_PLAY_DATE_UTC = "play_Date_UTC";

	public static final String	NAME_STATUS = "Status";

	public static final String	NAME_TRACK_ID = "Track ID";

	public static final String	NAME_DISABLED = "Disabled";

	public static final String	NAME_KEY = "key";

	public static final String	NAME_DICT = "dict";

	public static final String	NAME_STRING = "string";

	public static final String	NAME_DATE = "date";

	public static final String	NAME_INTEGER = "integer";

	public static final String	NAME_NAME = "Name";

	public static final String	NAME_LOCATION = "Location";

	public static final String	NAME_TOTAL_TIME = "Total Time";

	public static final String	NAME_ARTIST = "Artist";

	public static final String	NAME_ALBUM = "Album";

	public static final String	NAME_GENRE = "Genre";

	public static final String	NAME_KIND = "Kind";

	public static final String	NAME_SIZE = "Size";

	public static final String	NAME_RATING = "Rating";

	public static final String	NAME_PLAY_COUNT = "Play Count";

	public static final String	NAME_PLAY_DATE_UTC = "Play Date UTC";

	public static final String	NAME_PLAYLIST_NAME = "Name";

	public static final String	NAME_PLAYLIST_ID = "Playlist ID";

	public static final String	NAME_PLAYLIST_ITEMS = "Playlist Items";

	/** This is a list of properties to be shown in the TableView */
	private static final String[]	visibleProps = {
		PROP_STATUS,
		PROP_TRACK_ID,
		PROP_DISABLED,
		PROP_NAME,
		PROP_TOTAL_TIME,
		PROP_ARTIST,
		PROP_ALBUM,
		PROP_GENRE,
		PROP_KIND,
		PROP_RATING,
		PROP_PLAY_COUNT,
		PROP_PLAY_DATE_UTC
	};
	
	/** Relative widths of each column to display. */
	private static final int[]	width = {
		6, 5, 5, 20, 5, 15, 15, 7, 7, 5, 5, 6
	};
	
	/**
	 * Format of the play dates in the xml data, without the trailing 'Z',
	 * interpreted as UTC.
	 */
	private static SimpleDateFormat	dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	
	static
	{
		// Play dates in the data are UTC; without this the shared format would parse them in the
		// default JVM time zone and shift every date.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	/**
	 * This is the same instance compare uses, so changing its pattern or time zone changes how
	 * play dates sort.
	 */
	public static DateFormat getDateFormat()
	{
		return dateFormat;
	}
	
	/**
	 * Returns the internal array, not a copy; its order sets column order and must line up with
	 * width and getColumnClass.
	 */
	public static String[] getVisibleProperties()
	{
		return visibleProps;
	}
	
	public static TableCellRenderer getTableCellRenderer(String propName)
	{
		if (PROP_TOTAL_TIME.equals(propName))
		{
			return new TotalTimeRenderer();
		}
		else if (PROP_PLAY_DATE_UTC.equals(propName))
		{
			return new PlayDateUTCRenderer();
		}
		else if (PROP_DISABLED.equals(propName))
		{
			return new DisabledRenderer();
		}
		// Every property other than total time, play date and disabled gets null here.
		return null;
	}
	
	public static SortedHeaderRenderer getColumnHeaderRenderer(Model model)
	{
		return new SortedHeaderRenderer(model);
	}
	
	/**
	 * The index must be valid for visibleProps; width has one entry per visible property, in the
	 * same order.
	 */
	public static int getRelativeColumnWidth(int index)
	{
		return width[index];
	}
	
	public static String getColumnName(int index)
	{
		// The resource key is the prefix plus the property name, for example "SONGBEAN_artist".
		return Utils.getResourceString("SONGBEAN_" + visibleProps[index]);
	}
	
	public static Comparator getBeanSorter(String key, boolean ascend)
	{
		return new BeanSorter(key, ascend);
	}
	
	/** This is the status of a song */
	private String		status;
	
	private String		track_ID = null;
	
	private String		name = "";
	
	private String		artist;
	
	private String		album;
	
	private String		genre;
	
	private String		kind;
	
	private String		size;
	
	private String		total_Time;
	
	private String		play_Count;
	
	private String		play_Date_UTC;
	
	private String		rating;
	
	private Boolean	disabled;
	
	private String		track_Type;
	
	private String		location = "";
	
	/** Number of bytes downloaded */
	private long		bytesReceived;
	
	/** This is the temporary download file */
	private File		tempFile;
	
	public SongBean()
	{
		// Only track_ID stays null from its declaration; name and location start as empty strings.
		status = null;
		artist = null;
		album = null;
		genre = null;
		kind = null;
		size = null;
		total_Time = null;
		play_Count = null;
		play_Date_UTC = null;
		rating = null;
		disabled = null;
		track_Type = null;
		bytesReceived = 0;
		tempFile = null;
	}
	
	/**
	 * Compares two property values based on the key. Numeric properties are
	 * compared as numbers, play dates as dates, everything else by the superclass.
	 */
	public int compare(final String key, final Object lhs, final Object rhs)
	{
		long	lhsLong, rhsLong;
		
		// Any null value is left to the superclass, so the numeric and date branches below never
		// see null.
		if (lhs == null || rhs == null)
		{
			return super.compare(key, lhs, rhs);
		}
		
		// Compare for ordinals
		if (PROP_TRACK_ID.equalsIgnoreCase(key) ||
			PROP_TOTAL_TIME.equalsIgnoreCase(key) ||
			PROP_SIZE.equalsIgnoreCase(key) ||
			PROP_PLAY_COUNT.equalsIgnoreCase(key) ||
			PROP_RATING.equalsIgnoreCase(key))
		{
			// Numeric compare, so "9" sorts before "10"; as strings it would sort after.
			try
			{
				lhsLong = Long.parseLong((String)lhs);
				rhsLong = Long.parseLong((String)rhs);
			}
			catch (NumberFormatException e)
			{
				// A value that is not a whole number makes the pair compare as equal.
				return 0;
			}
			
			if (lhsLong < rhsLong)
				return -1;

			if (lhsLong > rhsLong)
				return 1;

			return 0;
		}
		
		// Compare for Date
		if (PROP_PLAY_DATE_UTC.equalsIgnoreCase(key))
		{
			try
			{
				/*
				 * Get dates of current rows being compared and remove the trailing
				 * character 'Z' from the xml data.
				 */
				final String	lhsStr = Utils.removeTrailingChar((String)lhs, 'Z');
				final String	rhsStr = Utils.removeTrailingChar((String)rhs, 'Z');
				
				Date	lhsDate, rhsDate;
				lhsDate = dateFormat.parse(lhsStr);
				rhsDate = dateFormat.parse(rhsStr);
				
				return lhsDate.compareTo(rhsDate);
			}
			catch (ParseException ex)
			{
				// An unparsable date is logged and the pair is treated as equal.
				Utils.logSevereException(ex);
			}
			
			return 0;
		}
		
		// Compare for String
		return super.compare(key, lhs, rhs);
	}
	
	/*
	 * This method will check if the string parameter "pattern" matches the
	 * string properties in a SongBean object. This is case insensitive.
	 */
	public boolean matches(String pattern)
	{
		if (pattern == null)
		{
			// A null pattern matches every song.
			return true;
		}
		
		// Case-insensitive substring search over status, name, artist, album, genre and kind only.
		// An empty pattern matches any song with at least one of these non-null.
		pattern = pattern.toUpperCase();
		
		return (status != null && status.toUpperCase().indexOf(pattern) != -1) ||
			(name != null && name.toUpperCase().indexOf(pattern) != -1) ||
			(artist != null && artist.toUpperCase().indexOf(pattern) != -1) ||
			(album != null && album.toUpperCase().indexOf(pattern) != -1) ||
			(genre != null && genre.toUpperCase().indexOf(pattern) != -1) ||
			(kind != null && kind.toUpperCase().indexOf(pattern) != -1);
	}
	
	public String getStatus()
	{
		return status;
	}
	
	public String getAlbum()
	{
		return album;
	}
	
	public String getArtist()
	{
		return artist;
	}
	
	public String getGenre()
	{
		return genre;
	}
	
	public String getPlay_Count()
	{
		return play_Count;
	}
	
	public String getPlay_Date_UTC()
	{
		return play_Date_UTC;
	}
	
	public String getRating()
	{
		return rating;
	}
	
	public Boolean getDisabled()
	{
		return disabled;
	}
	
	public String getKind()
	{
		return kind;
	}
	
	public String getLocation()
	{
		return location;
	}
	
	public long getBytesReceived()
	{
		return bytesReceived;
	}
	
	public File getTempFile()
	{
		return tempFile;
	}
	
	public File getFile()
		throws URISyntaxException
	{
		// Rebuild the URI from only its scheme and decoded path to get the file path
		final URI		fileUri = new URI(location);
		URI			pathUri = new URI(fileUri.getScheme(), null,
														fileUri.getPath(), null, null);
		
		return new File(pathUri);
	}
	
	public String getSize()
	{
		return size;
	}
	
	public String getName()
	{
		return name;
	}
	
	public String getTotal_Time()
	{
		return total_Time;
	}
	
	public String getTrack_ID()
	{
		return track_ID;
	}
	
	public String getTrack_Type()
	{
		return track_Type;
	}
	
	public void setStatus(final String status)
	{
		this.status = status;
	}
	
	public void setAlbum(final String album)
	{
		this.album = album;
	}
	
	public void setArtist(final String artist)
	{
		this.artist = artist;
	}
	
	public void setGenre(final String genre)
	{
		this.genre = genre;
	}
	
	public void setPlay_Count(final String play_Count)
	{
		this.play_Count = play_Count;
	}
	
	public void setPlay_Date_UTC(final String play_Date_UTC)
	{
		this.play_Date_UTC = play_Date_UTC;
	}
	
	public void setRating(final String rating)
	{
		this.rating = rating;
	}
	
	public void setDisabled(final Boolean disabled)
	{
		this.disabled = disabled;
	}
	
	public void setKind(final String kind)
	{
		this.kind = kind;
	}
	
	public void setLocation(final String location)
	{
		this.location = location;
	}
	
	public void setBytesReceived(final long bytes)
	{
		bytesReceived = bytes;
	}
	
	public void setTempFile(final File file)
	{
		tempFile = file;
	}
	
	public void setSize(final String size)
	{
		this.size = size;
	}
	
	public void setName(final String name)
	{
		this.name = name;
	}
	
	public void setTotal_Time(final String total_Time)
	{
		this.total_Time = total_Time;
	}
	
	public void setTrack_ID(final String track_ID)
	{
		this.track_ID = track_ID;
	}
	
	public void setTrack_Type(final String track_Type)
	{
		this.track_Type = track_Type;
	}
	
	/**
	 * This method compares the name, artist, album, genre and kind of two
	 * <code>SongBean</code> objects.
	 * 
	 * @param song  A <code>SongBean</code> object
	 * 
	 * @return A flag if all these properties are equal.
	 */
	public boolean equalsSong(final SongBean song)
	{
		if (song == null)
		{
			return false;
		}
		
		// Check if 'name' is the same
		if (name==null)
		{
			if (song.getName()!=null)
				return false;
		}
		else if (!name.equals(song.getName()))
		{
			return false;
		}
		
		// Check if 'artist' is the same
		if (artist==null)
		{
			if (song.getArtist()!=null)
				return false;
		}
		else if (!artist.equals(song.getArtist()))
		{
			return false;
		}
		
		// Check if 'album' is the same
		if (album==null)
		{
			if (song.getAlbum()!=null)
				return false;
		}
		else if (!album.equals(song.getAlbum()))
		{
			return false;
		}
		
		// Check if 'genre' is the same
		if (genre==null)
		{
			if (song.getGenre()!=null)
				return false;
		}
		else if (!genre.equals(song.getGenre()))
		{
			return false;
		}
		
		// Check if 'kind' is the same
		if (kind==null)
		{
			if (song.getKind()!=null)
				return false;
		}
		else if (!kind.equals(song.getKind()))
		{
			return false;
		}
		
		return true;
	}
	
	/*
	 * colon-separated list of the visible properties, in column order
	 */
	public String toString()
	{
		return String.valueOf(status)+":"+track_ID+":"+disabled+":"+name+":"+total_Time+":"+artist+
			":"+album+":"+genre+":"+kind+":"+rating+":"+play_Count+":"+play_Date_UTC;
	}
	
	/** This method creates a copy of the SongBean with all its properties */
	public Object clone()
	{
		// The copy is built through the setters and shares the same tempFile File object.
		final SongBean	s = new SongBean();
		
		s.setStatus(status);
		s.setTrack_ID(track_ID);
		s.setName(this.name);
		s.setArtist(this.artist);
		s.setAlbum(this.album);
		s.setGenre(this.genre);
		s.setKind(this.kind);
		s.setSize(this.size);
		s.setTotal_Time(this.total_Time);
		s.setPlay_Count(this.play_Count);
		s.setPlay_Date_UTC(this.play_Date_UTC);
		s.setRating(this.rating);
		s.setDisabled(this.disabled);
		s.setTrack_Type(this.track_Type);
		s.setLocation(this.location);
		s.setBytesReceived(this.bytesReceived);
		s.setTempFile(this.tempFile);
		
		return s;
	}
	
	/**
	 * Returns the class object for the property at <code>index</code> location.
	 * This depends on which property is at the <code>index</code> in the
	 * array of visible properties.
	 * 
	 * @param	index int
	 * @return	An object of <code>Class</code>
	 */
	public static Class getColumnClass(final int index)
	{
		// Disabled flag is a boolean checkbox
		if (index == 2)		return Boolean.class;

		return String.class;
	}
}
