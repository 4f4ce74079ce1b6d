package com.melterio;

import com.apple.cocoa.application.NSApplication;
import com.apple.cocoa.foundation.NSAppleScript;
import com.apple.cocoa.foundation.NSMutableDictionary;

import java.awt.Cursor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.SwingUtilities;

class AsynchAddFiles extends Thread implements Constants {

  private LocalImportMusicLibrary importLibrary = null;  // (Import) Music Library to process.
  private ControlBar controlBar = null;                  // Control Bar to display progress bar.
  private Bean[] songBeans = null;                       // Array of songs (beans) to be added.
  private LogLibrary logLibrary = null;                  // Log library to store the results of the add.
  private boolean retryError = false;                    // true = retry previously errored songs in addition to new songs, false = just new songs.

  // AsynchAddFiles - constructor.
  public AsynchAddFiles(LocalImportMusicLibrary importLibrary, ControlBar controlBar, Bean[] songBeans, LogLibrary logLibrary, boolean retryError) {
    this.importLibrary = importLibrary;
    this.controlBar = controlBar;
    this.songBeans = songBeans;
    this.logLibrary = logLibrary;
    this.retryError = retryError;
  }

  // run - run the thread.
  public void run() {    
    try {
      // The wait makes the progress bar appear before the first add. If it fails, the adds still
      // proceed.
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          // Show the progress bar.
          controlBar.showProgress(true, true, Utils.getResourceString("CONTROLBAR_ADDING_SONG"));
        }
      });
    }
    catch (InterruptedException ie) {}
    catch (InvocationTargetException ite) {}

    // If not passed in, get the list of songs from the import library.
    if (songBeans == null) {
      // In this case all beans from the import library are processed, still subject to the status
      // checks below.
      songBeans = importLibrary.getResult();
    }
    
    // Loop through each bean representing a song and attempt to add to iTunes.
    for (int i=0; i<songBeans.length; i++) {
      // Every element must be a SongBean; any other bean type throws ClassCastException here.
      final SongBean song = (SongBean) songBeans[i];
      
      // If song already successfully added, do not add again.
      if (song.getStatus() == null || !song.getStatus().equals(Utils.getResourceString("LABEL_ADDED"))) {

        // If song previously errored, but configured to not retry errored songs, do not add.
        if (retryError || song.getStatus() == null || !song.getStatus().equals(Utils.getResourceString("LABEL_ERROR"))) {

          // Each add runs on the event thread while this worker waits, so songs are processed one
          // at a time and in array order.
          try {
            
            // Add song to iTunes.
            SwingUtilities.invokeAndWait(new Runnable() {
              public void run() {
                try {
                  // Set the cursor to busy.
                  controlBar.getControllable().getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          
                  // Add the song to iTunes.
                  addFile(song);
                  
                  // Save the successful result in the log library.
                  LogBean logBean = new LogBean();
                  logBean.setLocation(song.getLocation());
                  logBean.setAlbum(song.getAlbum());
                  logBean.setArtist(song.getArtist());
                  logBean.setName(song.getName());
                  logBean.setTimestamp(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date()));
                  logBean.setType(LogBean.ADDED);
                  logLibrary.addBean(logBean);
                  
                  // Update the (import) music library with the result which leaves it in
                  // case it's needed again (but instead of being "removed" will be "added"
                  // and wont' be selected in future adds).
                  song.setStatus(Utils.getResourceString("LABEL_ADDED"));
                  // A failed update is ignored. The in-memory status is already "added", so the
                  // song is skipped in later runs of this loop.
                  try {
                    importLibrary.updateBean(song, song);
                  }
                  catch (LibraryException le1) {
                  }
          
                }
                catch (LibraryException le) {
                  // Save the error result in the log library.
                  LogBean logBean = new LogBean();
                  logBean.setLocation(song.getLocation());
                  logBean.setAlbum(song.getAlbum());
                  logBean.setArtist(song.getArtist());
                  logBean.setName(song.getName());
                  logBean.setTimestamp(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date()));
                  logBean.setType(LogBean.ERROR);
                  // The root cause text is appended after a space only when one exists.
                  String message = Utils.getRootCauseMessage(le);
                  logBean.setMessage(Utils.getResourceString("ADDFILES_ERROR") + 
                      (message != null ? " " + message : ""));
                  logLibrary.addBean(logBean);

                  // Update the music library with the result which leaves it in an error state.
                  song.setStatus(Utils.getResourceString("LABEL_ERROR"));
                  try {
                    importLibrary.updateBean(song, song);
                  }
                  catch (LibraryException le1) {
                  }
                }
                finally {
                  // Set the cursor back to the default.
                  controlBar.getControllable().getParentComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }          
              }
            });
          }
          catch (InterruptedException e) {
            // If the wait is interrupted or the runnable throws unchecked, the error is logged and
            // the loop moves on to the next song. LibraryException never reaches here because the
            // runnable catches it.
            Utils.logSevereException(e);
          }
          catch (InvocationTargetException e) {
            Utils.logSevereException(e);
          }
        }
      }
    }
    
    // After all files processed, hide the progress bar.
    // Use invokeLater so it executes after any queued actions/events so the
    // progress bar does not get hidden too soon.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Hide the progress bar.
        controlBar.showProgress(false, true, null);
      }
    });
  }
  
  // addFile - add an file to iTunes using the Windows Scripting Host via an external jscript.
  // (or Mac OS X Apple Script via embedded scripting)
  private void addFile(SongBean song) throws LibraryException {
    
    // Make sure song location is not null... shouldn't be.
    String songLocation = song.getLocation(); 
    // A blank location is rejected before any file lookup.
    if (songLocation == null  || songLocation.trim().length() == 0) {
      throw new LibraryException(Utils.getResourceString("ERROR_SONG_LOCATION"));
    }
    
    // Find the local file and construct the path.
    String songFilePath = null;
    try {
      songFilePath = importLibrary.getFileFromLocation(songLocation).getAbsolutePath();
    }
    catch(URISyntaxException use) {
      // Create a new LibraryException to state the error.
      throw new LibraryException(Utils.getResourceString("ERROR_SONG_LOCATION"));
    }
    
    // Get Enabled (here it is Disabled) for the bean and set the
    // script argument.
    Boolean songDisabled = song.getDisabled();
    String enabled = null;  // Set to null so that script uses iTunes default.
    if (songDisabled != null) {
      enabled = songDisabled ? "false" : "true";
    }
     
    // Get Rating for the bean.
    String songRating = song.getRating();
    // A blank rating is treated as absent, so no rating is passed.
    if (songRating != null && songRating.trim().length() == 0) {
      songRating = null;
    }
    
    // Get Play Count for the bean.
    String songPlayCount = song.getPlay_Count();
    // A blank play count is treated as absent, so no count is passed.
    if (songPlayCount != null && songPlayCount.trim().length() == 0) {
      songPlayCount = null;
    }
    
    // Get Last Played (Date) for the bean.
    Calendar calendar = null;
    if (song.getPlay_Date_UTC() != null && song.getPlay_Date_UTC().trim().length() != 0) {      
      Date playDateUTC = null;     
      try {
        // A trailing 'Z' is stripped before parsing. An unparseable date is dropped and no played
        // date is sent.
        playDateUTC = SongBean.getDateFormat().parse(Utils.removeTrailingChar(song.getPlay_Date_UTC(),'Z'));
      }
      catch (ParseException pe) {
        playDateUTC = null;
      }
              
      // The Date was formatted as UTC (GMT) so to display it, instantiate a new GregorianCalendar
      // with the timezone as UTC (GMT) (the default is local).
      if (playDateUTC != null) {
        // A UTC calendar keeps the parsed instant in UTC.
        calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.setTime(playDateUTC);
      }
    }
        
    if (Utils.isMac()) {
      // Determine the start up disk.
      String startupDisk = Utils.getMacStartupDisk();

      // Without the startup disk name no full colon path can be built, so the add fails.
      if (startupDisk == null) {
        throw new LibraryException(Utils.getResourceString("ERROR_STARTUP_DISK"));
      }
            
      NSApplication.sharedApplication();
      // The track is added before the try block, so a failed add is reported through the errors
      // dictionary. The property sets inside the try have their errors swallowed by "on error", so
      // one bad value does not fail the whole add.
      String addFileScriptTextPre =
        "tell application \"iTunes\" \n" +
        "  if (exists playlist \"<import_playlist>\") then \n" +
        "    set import_playlist to playlist \"<import_playlist>\" \n" +
        "  else \n" +
        "    set import_playlist to make new playlist \n" +
        "    set the name of import_playlist to \"<import_playlist>\" \n" +
        "  end if \n" +
        "  set import_path to \"<import_path>\" \n" +
        "  set import_track to add import_path to import_playlist \n" +
        "  try \n";
      String addFileScriptTextPlayedCount =
        "    set played count of import_track to <played_count> \n";
      String addFileScriptTextRating =
        "    set rating of import_track to <rating> \n";
      String addFileScriptTextEnabled =
        "    set enabled of import_track to <enabled> \n";
      String addFileScriptTextPlayedDate =
        "    set played date of import_track to date \"<played_date>\" \n";
      String addFileScriptTextPost =
        "  on error error_message number error_number \n" +
        "  end try \n" +
        "end tell";
        
      StringBuffer addFileScriptText = new StringBuffer();
        
      // iTunes using Apple Script does not handle paths like "/" or "C:\" and has to see it as ":" or "C:".
      String importPath = startupDisk + songFilePath;
      importPath = importPath.replace(File.separatorChar, ':');
      // Values are escaped before they are put inside the quoted literals. String.replace is
      // literal and replaces every occurrence, which covers all three <import_playlist> markers.
      addFileScriptTextPre = addFileScriptTextPre.replace("<import_path>", escapeAppleScript(importPath));

      addFileScriptTextPre = addFileScriptTextPre.replace("<import_playlist>", escapeAppleScript(importLibrary.getPlaylistName()));
      addFileScriptText.append(addFileScriptTextPre);

      // On Mac a null enabled becomes "true", so enabled is always set. On Windows -e is omitted
      // instead.
      if (enabled != null) {
        addFileScriptTextEnabled = addFileScriptTextEnabled.replace("<enabled>", enabled);
      }
      else {
        addFileScriptTextEnabled = addFileScriptTextEnabled.replace("<enabled>", "true");
      }
      addFileScriptText.append(addFileScriptTextEnabled);

      // Only text that parses as an int is inserted unquoted into the script, and anything else
      // leaves the line out. Windows instead passes the raw rating text.
      String scriptRating = toAppleScriptInteger(songRating);
      if (scriptRating != null) {
        addFileScriptTextRating = addFileScriptTextRating.replace("<rating>", scriptRating);
        addFileScriptText.append(addFileScriptTextRating);
      }

      String scriptPlayCount = toAppleScriptInteger(songPlayCount);
      if (scriptPlayCount != null) {
        addFileScriptTextPlayedCount = addFileScriptTextPlayedCount.replace("<played_count>", scriptPlayCount);
        addFileScriptText.append(addFileScriptTextPlayedCount);
      }
      
      if (calendar != null) {
        // Prior to actually formatting the UTC GMT date instance to a String, apply the 
        // correct timezone to the object.  This will cause the date instance to 
        // be corrected so that is a date instace but in the local time zone.
        // Format the date instance to a String so it can be used in the AppleScript command.
        calendar.setTimeZone(TimeZone.getDefault());

        addFileScriptTextPlayedDate = addFileScriptTextPlayedDate.replace("<played_date>", 
            DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(calendar.getTime()));
        addFileScriptText.append(addFileScriptTextPlayedDate);
      }

      addFileScriptText.append(addFileScriptTextPost);
        
      NSAppleScript addFileScript = new NSAppleScript(addFileScriptText.toString());
      NSMutableDictionary errors = new NSMutableDictionary();

      if (addFileScript != null) {
        // Execute the Apple Script.
        addFileScript.execute(errors);
        // Check for errors (for example since data entry is involved).
        if (errors.count() > 0) {
          String message = Utils.getResourceString("ERROR_APPLESCRIPT") + " " + 
              errors.valueForKey("NSAppleScriptErrorNumber") + ":" + " " +
              errors.valueForKey("NSAppleScriptErrorBriefMessage");
          
          Utils.logError(message);
          
          throw new LibraryException(message);
        }
      }
      else {
        throw new LibraryException(Utils.getResourceString("ERROR_CONSTRUCT_APPLESCRIPT"));
      }
    }
    else {  // Windows version.
      // The arguments are passed to exec as an array, so paths containing spaces stay single
      // arguments.
      List<String> scriptCommand = new ArrayList<String>(); // List of command arguments.
        
      scriptCommand.add("cscript.exe"); // Start a Windows Scripting Host process.
      
      File script = new File(Utils.buildCommand("js/AddFile.js"));
      scriptCommand.add(script.getAbsolutePath()); // Add the external script, AddFile.js.
  
      // //B suppresses script prompts and error dialogs. //E:jscript forces the JScript engine
      // whatever the file extension.
      scriptCommand.add("//B");  // Run silently in batch mode.
      scriptCommand.add("//Nologo");  // Hide the banner.
      scriptCommand.add("//E:jscript");  // Run the JScript script.
  
      // Add the JScript arguments for AddFile.js.
      scriptCommand.add("-l"); scriptCommand.add(songFilePath);
      scriptCommand.add("-p"); scriptCommand.add(importLibrary.getPlaylistName());
      if (enabled != null) {
        scriptCommand.add("-e"); scriptCommand.add(enabled);
      }
      if (songRating != null) {
        scriptCommand.add("-r"); scriptCommand.add(songRating);
      }
      if (songPlayCount != null) {
        scriptCommand.add("-c"); scriptCommand.add(songPlayCount);
      }
      
      if (calendar != null) {
        scriptCommand.add("-u"); 
        // These fields are read in UTC because the calendar's zone is UTC. MONTH counts from 0
        // (January = 0), and HOUR_OF_DAY is the 0-23 hour of the day.
        scriptCommand.add("" + calendar.get(Calendar.YEAR));
        scriptCommand.add("" + calendar.get(Calendar.MONTH));
        scriptCommand.add("" + calendar.get(Calendar.DAY_OF_MONTH));
        scriptCommand.add("" + calendar.get(Calendar.HOUR_OF_DAY));
        scriptCommand.add("" + calendar.get(Calendar.MINUTE));
        scriptCommand.add("" + calendar.get(Calendar.SECOND));
      }
      
      try {
        // Convert the List to a String array required by the Runtime constructor.
        String[] scriptCommandArray = scriptCommand.toArray(new String[scriptCommand.size()]);
        
        // Execute the command.
        Process child = Runtime.getRuntime().exec(scriptCommandArray);
        // This wait runs on the Swing event thread, because addFile is called inside
        // invokeAndWait, so the UI stays blocked until cscript exits. A return code other than 0
        // counts as a failed add.
        int rc = child.waitFor();
        
        if (rc != 0) {
          String message = Utils.getResourceString("ERROR_WINDOWS_SCRIPT_HOST_RC") + " " 
              + rc + ".";
          
          Utils.logError(message);
          
          throw new LibraryException(message);
        }
      }
      catch (IOException ioe) {
        // Create a new LibraryException to encapsulate the IOException and
        // state the error.
        throw new LibraryException(ioe);
      }
      catch (InterruptedException ie) {
        // Create a new LibraryException to encapsulate the InterruptedException
        // and state the error.
        throw new LibraryException(ie);
      }
    }

    // Now that the song has been added to iTunes, according to the application preferences
    // the song should either be deleted from the import music library, or saved in the
    // music library with a status of "added".
    if (Settings.getSettings().isDeleteAfterAdd()) {
      // Delete the file from the (import) music library which in turn will delete the entire
      // song bean.
      try {
        // The track is already in iTunes at this point. If the delete fails, the exception is
        // still rethrown, so run() logs the song as an error and marks it as errored.
        importLibrary.deleteBean(song);
      }
      catch(LibraryException le) { 
        // The file may no longer exist, so do not log that case.
        // Otherwise log the exception and raise the exception.
        if (le.getCause() == null || !(le.getCause() instanceof FileNotFoundException)) {
          Utils.logSevereException(le);
        }
        throw le;
      }
    }
    else {
      // Do not delete the song from the music library... simply update it.
      // Update the music library with the result which leaves it but indicates a status of "added"
      // so it wont' be added again.
      song.setStatus(Utils.getResourceString("LABEL_ADDED"));
      // When the bean is not deleted it stays in the library marked "added", so later adds skip
      // it. A failed update is ignored.
      try {
        importLibrary.updateBean(song, song);
      }
      catch (LibraryException le) {}
    }
  }

  // toAppleScriptInteger - return the text as an integer literal for AppleScript, or null if it is not an integer.
  private static String toAppleScriptInteger(String text) {
    // Surrounding whitespace is trimmed before parsing. For example, " 80 " gives "80", while
    // "4.5" and values outside int range give null.
    if (text == null) {
      return null;
    }
    try {
      return String.valueOf(Integer.parseInt(text.trim()));
    }
    catch (NumberFormatException nfe) {
      return null;
    }
  }

  // escapeAppleScript - escape backslashes and double quotes for use inside an AppleScript string literal.
  private static String escapeAppleScript(String text) {
    if (text == null) {
      return null;
    }
    // Backslashes must be doubled before quotes are escaped; otherwise the backslash added in
    // front of each quote would be doubled too. For example, a"b\c becomes a\"b\\c.
    return text.replace("\\", "\\\\").replace("\"", "\\\"");
  }
  
}
