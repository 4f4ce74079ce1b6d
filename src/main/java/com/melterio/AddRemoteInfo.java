/*
 * Serializable record of the settings for adding a remote library, used to pick a display name and
 * to build the matching RemoteMusicLibrary. Both choices depend on which fields are non-null and
 * non-empty.
 */
package com.melterio;

import java.io.File;
import java.io.Serializable;

class AddRemoteInfo implements Serializable, Constants {
	private String nickName;
	private String internetAddress;
	private int remotePort;
	private String mountPoint;
	private File transferDirectory;
	private boolean silent;
	private boolean initialize;

	public AddRemoteInfo(String nickName, String internetAddress, int remotePort, String mountPoint, File transferDirectory, boolean silent, boolean initialize) {
		this.nickName = nickName;
		this.internetAddress = internetAddress;
		this.remotePort = remotePort;
		this.mountPoint = mountPoint;
		this.transferDirectory = transferDirectory;
		this.silent = silent;
		this.initialize = initialize;
	}
	public String getName() {
		// Name priority is nickname, then internet address, then mount point, then transfer
		// directory, with the last two wrapped in resource text; the result is null when none is
		// set.
		if ((nickName != null) && (nickName.length() != 0)) {
			return nickName;
		} else
		if ((internetAddress != null) && (internetAddress.length() != 0)) {
			return internetAddress;
		} else
		if ((mountPoint != null) && (mountPoint.length() != 0)) {
			return Utils.getResourceString("FOLDER_IPOD_LIBRARY_BEGIN") + mountPoint + Utils.getResourceString("FOLDER_IPOD_LIBRARY_END");
		} else
		if (transferDirectory != null) {
			return Utils.getResourceString("FOLDER_TRANSFER_LIBRARY_BEGIN") + transferDirectory.getAbsolutePath() + Utils.getResourceString("FOLDER_TRANSFER_LIBRARY_END");
		} else {
			return null;
		}
	}
	public RemoteMusicLibrary createRemoteMusicLibrary(Controllable controllable) throws LibraryException {
		// The library type is chosen by address before mount point, and the nickname plays no
		// part; with both empty a transfer library is built even if transferDirectory is null.
		if ((internetAddress != null) && (internetAddress.length() != 0)) {
			return new RemoteMelteRioMusicLibrary(internetAddress,remotePort);
		} else
		if ((mountPoint != null) && (mountPoint.length() != 0)) {
			return new RemoteIPodMusicLibrary(mountPoint);
		} else {
			return new RemoteTransferMusicLibrary(transferDirectory,controllable.getTransferMusicLibraries());
		}
	}
	public boolean isSilent() {
		return silent;
	}	
	public boolean isInitialize() {
		return initialize;
	}
}
