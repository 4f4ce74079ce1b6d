package com.melterio;

import java.beans.Statement;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.IOUtils;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * A base class for MusicLibrary implementations used to maintain a MusicLibrary
 * and provide access to MusicLibrary contents
 */
abstract class AbstractMusicLibrary extends AbstractLibrary implements Constants, MusicLibrary {

  /**
   * Xpath locating the music folder
   */
  private static final String XPATH_LIBRARY = "/plist/dict/key[.='Music Folder']/following-sibling::string";
  /**
   * Xpath to select the current playlist name
   */
  private static final String XPATH_PLAYLIST_NAME = "/plist/dict/array/dict/string";
  /**
   * Xpath to select the nodes for building the Song Bean
   */
  private static final String XPATH_LIBRARY_LIST = "/plist/dict/key[.='Tracks']/following-sibling::dict[position()=1]/dict/*";
  
  /**
   * Xpath to select the nodes for building the Playlist structure
   */
  private static final String XPATH_PLAYLISTS = "/plist/dict/array/dict/*";
  
  /**
   * Xpath locating the first playlist
   */
  private static final String XPATH_PLAYLIST_NODE = "/plist/dict/array/dict/string";
  
  /**
   * Xpath locating the track list of the first playlist
   */
  private static final String XPATH_SINGLE_PLAYLIST_NODE = "/plist/dict/array/dict/array";
  
  /**
   * Xpath to select the track node containing the track data
   */
  private static final String XPATH_TRACK_NODE = "/plist/dict/key[.='Tracks']/following-sibling::dict[position()=1]";
  
  /**
   * Xpath fragments used to all building the xpath query to find the exact song node
   */
  private static final String XPATH_QUERY_TRACK_NODE_BEGIN = "/plist/dict/dict/dict/key[.='Track ID']/following-sibling::integer[1][.='";
  private static final String XPATH_QUERY_TRACK_NODE_PLAYLIST_BEGIN = "/plist/dict/array/dict/array/dict/integer[.='";
  private static final String XPATH_QUERY_TRACK_NODE_END = "']";
  
  private static final String SET = "set";
  
  /**
   * The highest track ID detected in a prior to parssed iTunes Music Library
   */
  private int maxTrackID = 0;

  /**
   * The next track ID
   */
  private int trackID = 0;
  
  /**
   * The music folder of an imported library
   */
  private File musicFolder;
  
  /**
   * Playlist name
   */
  private String playlistName;

  /**
   * Playlist list structure containing the tracks and playlists
   */
  private List playlistList;
  
  //instance of the progress logger class
  protected ProgressLogger progressLogger;

  /**
   * Constructor.
   * @param maxTrackID The maximum track id detect in an iTunes library file
   */
  public AbstractMusicLibrary(int maxTrackID) {
    // trackID starts at maxTrackID, and parse raises it to one past the highest Track ID seen: a
    // start of 10 with IDs 3 and 42 ends at 43.
    this.maxTrackID = this.trackID = maxTrackID;
    // musicFolder and playlistName must never be null, because later code synchronizes on their
    // current values.
    musicFolder = new File("dummy");
    playlistList = new ArrayList();
	playlistName = "";
  }
  
  public Document parse(File file, boolean checkExists) throws LibraryException {
    try {
      InputStream inputStream = new FileInputStream(file);
      try {
        return parse(inputStream, checkExists);
      } finally {
        inputStream.close();
      }
    } catch (IOException ioe) {
      throw new LibraryException(ioe);
    }
  }
  
  public File getFileFromLocation(String value) throws URISyntaxException {
    // This returns null here. When checkExists is set, parse calls exists() on the result for
    // every Location key.
    return null;
  }
  
  protected File getFileFromITunesLocation(String value) throws URISyntaxException {
    URI locationURI = new URI(value);
    return new File(locationURI.getPath());
  }
    
  protected Document parse(InputStream inputStream, boolean checkExists) throws LibraryException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setValidating(false);
      factory.setNamespaceAware(true);
      factory.setIgnoringElementContentWhitespace(true);
      factory.setIgnoringComments(true);
      // Do not resolve external entities from the library file
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      // Warnings and recoverable errors abort the parse. The fatalError callback returns without
      // throwing.
      builder.setErrorHandler(new MelteRioLibraryErrorHandler());
      // The plist DTD is read from the classpath and not fetched over the network.
      builder.setEntityResolver(new MelteRioLibraryResolver());

      Document document = builder.parse(inputStream);
      
      // Get the music folder
      Node musicFolderNode = XPathAPI.selectSingleNode(document, XPATH_LIBRARY);
      if (musicFolderNode != null) {
        Node valueNode = musicFolderNode.getFirstChild();
        if (valueNode != null) {
					// The Music Folder value is a URI; only its path becomes the folder.
					URI musicFileURI = new URI(valueNode.getNodeValue());
					synchronized(musicFolder) {
        		musicFolder = new File(musicFileURI.getPath());
					}
        }
      }
     
     // Now, get the 1st Playlist Node
      Node playlistNameNode = XPathAPI.selectSingleNode(document, XPATH_PLAYLIST_NAME);
      // The first string under the playlists array is used as the playlist name.
      if (playlistNameNode != null) {
	   Node valueNode = playlistNameNode.getFirstChild();
        if (valueNode != null) {
            synchronized(playlistName) {
          		playlistName = valueNode.getNodeValue();
		        	}
        }
      }
      
    
      // Get the Song Beans
      synchronized(libraryList) {
        // Children of each track dict alternate key and value elements. The loop takes them in
        // pairs by advancing i once more inside the body.
        NodeList nodelist = XPathAPI.selectNodeList(document, XPATH_LIBRARY_LIST);
        SongBean track = null;
        Object value = null;
        Element elem;
        Node childKey;
        NodeList list;
        for (int i=0; i<nodelist.getLength(); i++) {
          boolean isTrackID = false;
          elem = (Element) nodelist.item(i);
  
          list = elem.getChildNodes();
          childKey = list.item(0);
          String key = childKey.getNodeValue();
          // A Track ID key starts a new SongBean, and the keys after it fill that bean until the
          // next Track ID. The bean is added at once, with no event.
          if ("Track ID".equals(key)) {
            isTrackID = true;
            track = new SongBean();
            super.addBean(track, false);
          }
          // Key names map to setters by turning spaces into underscores, so Play Count calls
          // setPlay_Count.
          String prop = childKey.getNodeValue().replace(' ', '_');
          i++;
          elem = (Element) nodelist.item(i);
          value = null;
          list = elem.getChildNodes();
          childKey = list.item(0);
          // Elements with no text, such as <true/>, give their element name, so booleans arrive as
          // the strings true or false.
          value = childKey == null ? elem.getNodeName() : childKey.getNodeValue();
  
          if (isTrackID) {
            // A non-numeric Track ID raises NumberFormatException, which is rethrown as
            // LibraryException below.
            trackID = Math.max(trackID, Integer.parseInt((String) value));
            isTrackID = false;
          }
          
          if ("Disabled".equals(key)) {
          	// Disabled is the only key converted before the setter is called; every other value is
          	// passed as a String.
          	value = new Boolean((String) value);
          }
          // Keys with no matching setter, or with a value of the wrong type, are skipped without
          // notice.
          Statement stmt = new Statement(track, SET + prop, new Object[] {value});
          try {
            stmt.execute();
          } catch (Exception e) {
            // Do nothing...
          }
          // A missing file only sets the not-found status; the track stays in the library.
          if (checkExists && "Location".equals(key)) {
            try {                            
                File songFile = getFileFromLocation((String) value);
                if (!songFile.exists()) {
                  track.setStatus(Utils.getResourceString("LABEL_NOT_FOUND"));
                }
		    } catch (URISyntaxException use) {
		      throw new LibraryException(use);
		    }
          }
        }
    
        // Advance to the next unused track ID
        trackID ++;
    
		    Bean[] songBeans = getResult();
		    // Set these up, see if we find any duplicates
		    String DUPLICATE = Utils.getResourceString("LABEL_DUPLICATE");
		    SongBean lowerSong = null;
		    SongBean upperSong = null;
		    // Each song is compared with every later one. A later song equal to an earlier one
		    // gets the duplicate label, and songs already labeled are not labeled again.
		    for (int i=0; i<songBeans.length; i++) {
		      lowerSong = (SongBean) songBeans[i];
		      for (int j=i+1; j<songBeans.length; j++) {
		        upperSong = (SongBean) songBeans[j];
		        if (!DUPLICATE.equals(upperSong.getStatus()) && upperSong.equalsSong(lowerSong)) {
		          upperSong.setStatus(DUPLICATE);
		          // Passing the same bean as both arguments keeps its position, but this fires one
		          // update event for each duplicate marked.
		          updateBean(upperSong, upperSong);
		        }
		      }
		    }
      }
            
		// Get the Playlists Bean
      synchronized(playlistList) {
        NodeList nodelist = XPathAPI.selectNodeList(document, XPATH_PLAYLISTS);
        // One empty Playlist exists before any key is read. A new one starts when a Name, Playlist
        // ID or Playlist Items key arrives for a field the current one already has.
        Playlist playlist = new Playlist();
        playlistList.add(playlist);
        Element elem;
        Node childKey;
        Node childNode;
        NodeList list;
        for (int i=0; i<nodelist.getLength(); i++) {
          elem = (Element) nodelist.item(i);
        
          childKey = elem.getFirstChild();
          String key = childKey.getNodeValue();
          
          if ("Name".equals(key)) {
          	i++;
          	childNode = nodelist.item(i).getFirstChild();
          	// This local shadows the playlistName field, which is not changed here.
          	String playlistName = childNode.getNodeValue();
          	if (playlist.getName() != null) {
          		playlist = new Playlist();
          		playlistList.add(playlist);
          	}
          	playlist.setName(playlistName);
          } else if ("Playlist ID".equals(key)) {
            i++;
            childNode = nodelist.item(i).getFirstChild();
            int playlistID = Integer.parseInt(childNode.getNodeValue());
            // A Playlist whose id is not -1 already has one, so a new Playlist is started.
            if (playlist.getId() != -1) {
              playlist = new Playlist();
              playlistList.add(playlist);
            }
            playlist.setId(playlistID);
          } else if ("Playlist Items".equals(key)) {
            i ++;
            list = nodelist.item(i).getChildNodes();
            int numberOfTracks = list.getLength();
            int[] trackIDs = new int[numberOfTracks];
            for (int trackIndex = 0; trackIndex < list.getLength(); trackIndex++) {
              Node dictNode = list.item(trackIndex);
              NodeList dictChildNodeList = dictNode.getChildNodes();
              // item(1) of each item dict is taken as the integer that follows its Track ID key.
              Node trackIDNode = dictChildNodeList.item(1).getFirstChild();
              trackIDs[trackIndex] = Integer.parseInt(trackIDNode.getNodeValue());            
            }
            if (playlist.getTracks() != null) {
              playlist = new Playlist();
              playlistList.add(playlist);
            }
            // Sort the trackIDs for faster access later on so we don't have to always sort them...
            Arrays.sort(trackIDs);
            // isSongInPlaylist depends on this sorted order for its binary search.
            playlist.setTracks(trackIDs);
          } else {
          		// Any other key is skipped together with its value element.
          		i++;
          }
        }
      } 
    
      return document;
    } catch (IOException ioe) {
      throw new LibraryException(ioe);
    } catch (SAXException se) {
      throw new LibraryException(se);
    } catch (ParserConfigurationException pce) {
      Utils.logSevereException(pce);
      throw new LibraryException(pce);
    } catch (NumberFormatException nfe) {
      throw new LibraryException(nfe);
    } catch (TransformerException te) {
      throw new LibraryException(te);    
    } catch (URISyntaxException use) {
      Utils.logSevereException(use);
      throw new LibraryException(use);
    }
  }
  
  class MelteRioLibraryErrorHandler implements ErrorHandler {

    /**
     * This returns without throwing, unlike error and warning.
     */
    public void fatalError(SAXParseException fatal) throws SAXException {
    }

    public void error(SAXParseException error) throws SAXParseException {
      throw error;
    }

    public void warning(SAXParseException warning) throws SAXParseException {
      throw warning;
    }
  }
  
  public class MelteRioLibraryResolver implements EntityResolver {
    public InputSource resolveEntity(String publicId, String systemId) {
      if ("http://www.apple.com/DTDs/PropertyList-1.0.dtd".equals(systemId)) {
        // Other system ids return null, which leaves resolution to the parser.
        return new InputSource(ClassLoader.getSystemResourceAsStream("resources/PropertyList-1.0.dtd"));
      }
      return null;
    }
  }

  /**
   * Returns the playlist names of this Library
   */
  public String[] getPlaylistNames() {
  	synchronized(playlistList) {
	    String[] result = new String[playlistList.size()];
	    for (int i=0; i<result.length; i++) {
	      result[i] = ((Playlist) playlistList.get(i)).getName();
	    }
	    return result;
    }
  }
  
  public boolean isSongInPlaylist(SongBean song, int playlistIndex) {
    synchronized(playlistList) {
      try {
        // Out-of-range indexes and playlists without tracks give false rather than throwing.
        if (playlistIndex < 0 || playlistIndex >= playlistList.size()) {
          return false;
        }
        Playlist playlist = (Playlist) playlistList.get(playlistIndex);
        if (playlist.getTracks() == null) {
          return false;
        }
        // A non-numeric Track ID is logged and counted as not in the playlist.
        int id = Integer.parseInt(song.getTrack_ID());
        return Arrays.binarySearch(playlist.getTracks(), id) >= 0;
      } catch (NumberFormatException nfe) {
        Utils.logSevereException(nfe);
        return false;
      }
    }
  }
  
  public File getMusicFolder() {
		synchronized(musicFolder) {
    		return musicFolder;
		}
  }

   public String getPlaylistName() {
	   synchronized(playlistName) {
		return playlistName;
	   }
  }

  public void setProgressLogger(ProgressLogger progressLogger) {
  	this.progressLogger = progressLogger;
  }
  
  public void setMaxTrackID(int newMaxTrackID) {
    // maxTrackID only grows. trackID takes the new value only at the next reset.
    if (newMaxTrackID > maxTrackID) {
      maxTrackID = newMaxTrackID;
    }
  }
  
  public int getTrackID() {
    return trackID;
  }

  private void write(Document document, Result result) throws TransformerConfigurationException, TransformerException {

    Source source = new DOMSource(document);

    // Create a Transformer
    Transformer xformer = TransformerFactory.newInstance().newTransformer();
    // The Apple plist doctype is written so the output has the same DOCTYPE the resolver
    // recognises on input.
    xformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "-//Apple Computer//DTD PLIST 1.0//EN");
    xformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, "http://www.apple.com/DTDs/PropertyList-1.0.dtd");
      
    // Write the Document to the result
    xformer.transform(source, result);
  }
  
  protected void writePlaylist(Document document, File file) throws LibraryException {
    File tempFile = null;
    FileOutputStream fos = null;
    try {
      // The playlist is written beside the file and then moved over it, so a failed write leaves
      // the earlier file as it was.
      tempFile = File.createTempFile("melteRio", null, file.getAbsoluteFile().getParentFile());
      fos = new FileOutputStream(tempFile);
      Result result = new StreamResult(fos);
      write(document, result);

      fos.flush();
      fos.close();
      Files.move(tempFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    } catch (IOException ioe) {
      throw new LibraryException(ioe);
    } catch (TransformerException te) {
      throw new LibraryException(te);    
    } finally {
      IOUtils.closeQuietly(fos);
      if (tempFile != null) tempFile.delete();
    }
  }
  
  private Element createChild(Document libraryDocument, String keyName, String value) throws DOMException {
      Element key = libraryDocument.createElement(keyName);
      key.appendChild(libraryDocument.createTextNode(value));
      return key;
  }
  
  /**
   * reset all information in the library in memory, of all songs, tracks, etc
   */
  public void resetAll() throws LibraryException {
    // super.resetAll has already fired a reset event, so listeners get a second one after the
    // playlists are cleared.
    super.resetAll();
    // Reset some info
    trackID = maxTrackID;
    synchronized(musicFolder) {
    	musicFolder = new File("dummy");
    }
	synchronized(playlistList) {
    	playlistList.clear();
	}
    fireLibraryChangeEvent(new LibraryChangeEvent(this, new Bean[1], LibraryChangeEvent.RESET_ALL));
  }  
  
  public Document resetAll(File inputFile, boolean checkExists) throws LibraryException {
    super.resetAll();
    // Reset some info
    trackID = maxTrackID;
    synchronized(musicFolder) {
     musicFolder = new File("dummy");
    }
    synchronized(playlistList) {
     playlistList.clear();
    }
    // Parsing runs after the old state is cleared. If it fails, the library stays empty and the
    // second reset event is not fired.
    Document document = parse(inputFile, checkExists);
    fireLibraryChangeEvent(new LibraryChangeEvent(this, new Bean[1], LibraryChangeEvent.RESET_ALL));
    return document;
  }
  
  public Document resetAll(InputStream inputStream, boolean checkExists) throws LibraryException {
    super.resetAll();
    // Reset some info
    trackID = maxTrackID;
    synchronized(musicFolder) {
    	musicFolder = new File("dummy");
    }
    synchronized(playlistList) {
    playlistList.clear();
    }
    Document document = parse(inputStream, checkExists);
    fireLibraryChangeEvent(new LibraryChangeEvent(this, new Bean[1], LibraryChangeEvent.RESET_ALL));
    return document;
  }
  
  /**
   * Updates the playlist information in the passed in XML library document
   */
   public void updatePlaylistName(Document libraryDocument, String name) throws LibraryException {
    try {
      Node playlistNameNode = XPathAPI.selectSingleNode(libraryDocument, XPATH_PLAYLIST_NAME);
      if (playlistNameNode != null) {
        Node valueNode = playlistNameNode.getFirstChild();
        if (valueNode != null) {
          valueNode.setNodeValue(name);
          synchronized(playlistName) {
          	playlistName = name;
          }
        }
      }
    } catch (TransformerException te) {
      throw new LibraryException(te);
    }
  }
  
  /**
   * adds a song to the library
   * @param bean the song will be added to the library
   */
  public void addBean(SongBean bean) throws LibraryException {
    // This method should be implemented by subclasses and 
    // the logic for saving via each Library implementation
    // should be implemented there.
  }
    
  /**
   * Adds a song to the library
   * @param libraryDocument the library document into which the song will be added
   * @param songBean the song will be added to the library
   */
  public void addBean(Document libraryDocument, SongBean songBean) throws LibraryException {

    try {
      if (libraryDocument == null) {
        // A null document means the library file has not been loaded yet.
        throw new LibraryException(Utils.getResourceString("ERROR_LIBRARY_NOT_REFRESHED"));
      }
      Node trackNode = XPathAPI.selectSingleNode(libraryDocument, XPATH_TRACK_NODE);
      // The Tracks dict pairs a key holding the id with a dict of fields. The key text and the
      // Track ID value both use the current trackID.
      trackNode.appendChild(createChild(libraryDocument, "key", Integer.toString(trackID)));
      Element dict = libraryDocument.createElement("dict");
      trackNode.appendChild(dict);

      dict.appendChild(createChild(libraryDocument, "key", "Track ID"));
      dict.appendChild(createChild(libraryDocument, "integer", Integer.toString(trackID)));
      // Set the track id for later use when adding to the playlist
      songBean.setTrack_ID(Integer.toString(trackID));

      dict.appendChild(createChild(libraryDocument, "key", "Name"));
      dict.appendChild(createChild(libraryDocument, "string", songBean.getName()));

      dict.appendChild(createChild(libraryDocument, "key", "Location"));
      dict.appendChild(createChild(libraryDocument, "string", songBean.getLocation()));
      
      // Optional fields are written only when non-blank, while Name and Location are always
      // written.
      if (songBean.getArtist() != null && songBean.getArtist().trim().length() != 0) {
        dict.appendChild(createChild(libraryDocument, "key", "Artist"));
        dict.appendChild(createChild(libraryDocument, "string", songBean.getArtist()));
      }

      if (songBean.getAlbum() != null && songBean.getAlbum().trim().length() != 0) {
        dict.appendChild(createChild(libraryDocument, "key", "Album"));
        dict.appendChild(createChild(libraryDocument, "string", songBean.getAlbum()));
      }

      if (songBean.getGenre() != null && songBean.getGenre().trim().length() != 0) {
        dict.appendChild(createChild(libraryDocument, "key", "Genre"));
        dict.appendChild(createChild(libraryDocument, "string", songBean.getGenre()));
      }

      if (songBean.getKind() != null && songBean.getKind().trim().length() != 0) {
        dict.appendChild(createChild(libraryDocument, "key", "Kind"));
        dict.appendChild(createChild(libraryDocument, "string", songBean.getKind()));
      }
      
      if (songBean.getPlay_Count() != null && songBean.getPlay_Count().trim().length() != 0) {
        dict.appendChild(createChild(libraryDocument, "key", "Play Count"));
        dict.appendChild(createChild(libraryDocument, "integer", songBean.getPlay_Count()));
      }
      
      if (songBean.getPlay_Date_UTC() != null && songBean.getPlay_Date_UTC().trim().length() != 0) {
        dict.appendChild(createChild(libraryDocument, "key", "Play Date UTC"));
        dict.appendChild(createChild(libraryDocument, "date", songBean.getPlay_Date_UTC()));
      }
      
      if (songBean.getRating() != null && songBean.getRating().trim().length() != 0) {
        dict.appendChild(createChild(libraryDocument, "key", "Rating"));
        dict.appendChild(createChild(libraryDocument, "string", songBean.getRating()));
      }

      if (songBean.getDisabled() != null) {
        dict.appendChild(createChild(libraryDocument, "key", "Disabled"));
        // Disabled becomes an empty <true/> or <false/> element, which parse reads back through
        // the element name.
        Element element = libraryDocument.createElement(songBean.getDisabled().toString());
        dict.appendChild(element);
      }
      
      if (songBean.getTotal_Time() != null && songBean.getTotal_Time().trim().length() != 0) {
        dict.appendChild(createChild(libraryDocument, "key", "Total Time"));
        dict.appendChild(createChild(libraryDocument, "integer", songBean.getTotal_Time()));
      }
  
      // Now, add it to the playlist
      Node playlistNode = XPathAPI.selectSingleNode(libraryDocument, XPATH_SINGLE_PLAYLIST_NODE);
      dict = libraryDocument.createElement("dict");
      // The track is appended only to the item array of the first playlist.
      playlistNode.appendChild(dict);
      dict.appendChild(createChild(libraryDocument, "key", "Track ID"));
      dict.appendChild(createChild(libraryDocument, "integer", Integer.toString(trackID)));

    } catch (LibraryException le) {
      throw le;
    } catch (TransformerException te) {
      throw new LibraryException(te);
    }
    
    // The bean is added in memory, and trackID advanced, only after the document edits succeed.
    // With trackID 43, the song is written as 43 and 44 is left for the next one.
    super.addBean(songBean, true);
    trackID++;
  }

  /**
   * Deletes a song from the library
   * @param libraryDocument the library document from which the song will be deleted
   * @param bean the song bean to be deleted
   */
  public void deleteBean(Document libraryDocument, Bean bean) throws LibraryException {
    // Bubble up through the nodes, and remove all this bean
    
    SongBean songBean = (SongBean) bean;
    
    try {
      String xpath = XPATH_QUERY_TRACK_NODE_BEGIN + songBean.getTrack_ID() + XPATH_QUERY_TRACK_NODE_END;
      // Only the integer that follows a Track ID key matches, so a play count or total time equal
      // to the id is not taken for it.
      Node trackNode = XPathAPI.selectSingleNode(libraryDocument, xpath);
  
      Node parentNode = trackNode.getParentNode();
  
      // The key holding the track id sits just before the track's dict. Both are removed so the
      // key and value pairs stay aligned.
      Node keyNode = parentNode.getPreviousSibling();
  
      parentNode.getParentNode().removeChild(parentNode);
  
      keyNode.getParentNode().removeChild(keyNode);
      
      // Now, delete it from the playlist
      xpath = XPATH_QUERY_TRACK_NODE_PLAYLIST_BEGIN + songBean.getTrack_ID() + XPATH_QUERY_TRACK_NODE_END;
      trackNode = XPathAPI.selectSingleNode(libraryDocument, xpath);
  
      parentNode = trackNode.getParentNode();
  
      // The whole item dict is removed from the playlist array.
      parentNode.getParentNode().removeChild(parentNode);
    } catch (TransformerException te) {
      throw new LibraryException(te);
    }
    
    // The bean is removed in memory only after both document edits succeed.
    super.deleteBean(bean);
    
  }
  
  public boolean canReceiveSongs() {
    // Returns false here; a library that accepts songs overrides this.
    return false;
  }
  
  public void save() throws LibraryException {
    // This method should be implemented by subclasses and 
    // the logic for saving via each Library implementation
    // should be implemented there.
  }

  public void saveAs(File file) throws LibraryException {
    // This method should be implemented by subclasses and 
    // the logic for saving via each Library implementation
    // should be implemented there.
  }

}
