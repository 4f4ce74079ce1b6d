/*
 * Holds one queued transfer between two libraries; the direction is fixed at construction, and
 * only the source song can be replaced afterwards.
 */
package com.melterio;

class AsynchTransferInfo {
	private MusicLibrary sourceLibrary;
	private MusicLibrary targetLibrary;
	private boolean transferFromRemote;
	private SongBean sourceBean;

	public AsynchTransferInfo(MusicLibrary targetLibrary, MusicLibrary sourceLibrary, SongBean sourceBean) {
		this.targetLibrary = targetLibrary;
		this.sourceLibrary = sourceLibrary;
		// A LocalImportMusicLibrary target marks a transfer from the remote side; any other target
		// gives false.
		transferFromRemote = targetLibrary instanceof LocalImportMusicLibrary;
		this.sourceBean = sourceBean;
	}
	public MusicLibrary getSourceLibrary() {
		return sourceLibrary;
	}
	public MusicLibrary getTargetLibrary() {
		return targetLibrary;
	}
	public boolean isTransferFromRemote() {
		return transferFromRemote;
	}
	public SongBean getSourceBean() {
		return sourceBean;
	}
	public void setSourceBean(SongBean newSourceBean) {
		sourceBean = newSourceBean;
	}
}
