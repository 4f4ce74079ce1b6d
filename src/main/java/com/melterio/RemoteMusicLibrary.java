/*
 * Contract for a network music library, adding setup, transfer stopping, remote song fetch, local
 * transfer, and location details.
 */
package com.melterio;

import java.io.File;

public interface RemoteMusicLibrary extends MusicLibrary {
  void init() throws LibraryException;
  void stopTransfer();
  SongBean getRemoteBean(int index) throws LibraryException;
  SongBean transferLocalBean(SongBean bean) throws LibraryException;
  String getRemoteLocation();
  String getInetAddress();
  int getPort();
  String getMountPoint();
  File getTransferDirectory();
}
