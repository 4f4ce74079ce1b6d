/*
 * Runs a single daemon worker that takes song transfer requests off a shared queue one at a time
 * and moves each song between a remote library and another library, in either direction. Callers
 * on other threads add, remove, clear, pause, resume or cancel requests, and each such call locks
 * the queue list and notifies it so the waiting worker wakes. The worker keeps progress counts, a
 * remaining byte total and a measured rate, and pushes them to the control bar on the Swing event
 * thread. It writes a received or error entry to the log library for each song it transfers. A
 * transfer that returns with a temp file is put back at the head of the queue so it can continue
 * later.
 */
package com.melterio;

import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

class AsynchTransferThread extends Thread implements Constants {

    /**
     * Holds the queue-change listeners; they are called on whichever thread changes the queue, or
     * on the event thread after each request the worker finishes.
     */
    private EventListenerList listenerList = new EventListenerList();
    /**
     * Pending transfer requests in order; this list is also the lock and wait monitor for the
     * flags, counters and current request below.
     */
    private List list = new ArrayList();
    private boolean shutdown = false;
    private boolean processing = false;
    private boolean paused = false;
    private ControlBar controlBar;
    private LogLibrary logLibrary;
    /**
     * Progress counts for the current run: max grows by one per added request, value by one per
     * request taken or dropped, and min is moved up to max whenever the queue runs empty so the
     * bar restarts from there.
     */
    private int max, min, value;
    /**
     * Bytes still queued, the estimated time to send them, and a running transfer rate in bytes
     * per millisecond, which numerically equals kilobytes per second.
     */
    private long remainingSize, remainingMilliSeconds, kBytesPerSecond;
    /**
     * The request currently being transferred, read by pauseResume and cancel under the list lock
     * to find the library to act on.
     */
    private AsynchTransferInfo getInfo;

    public AsynchTransferThread(ControlBar controlBar, LogLibrary logLibrary) 
    {
        this.controlBar = controlBar;
        this.logLibrary = logLibrary;
        max = min = value = 0;
        remainingSize = remainingMilliSeconds = kBytesPerSecond = 0;
        getInfo = null;      
        // As a daemon the worker does not keep the JVM alive on its own once the other threads
        // end.
        setDaemon(true);
    }

    public void addAsynchGetListener(AsynchTransferListener listener) 
    {
        this.listenerList.add(AsynchTransferListener.class, listener);
    }

    public void removeAsynchGetListener(AsynchTransferListener listener)
    {
        this.listenerList.remove(AsynchTransferListener.class, listener);
    }

    protected void fireQueueChangedEvent() 
    {
        // EventListenerList stores pairs of listener class and listener, so the loop steps by two
        // and checks the class slot before casting the next slot.
        Object[] listeners = listenerList.getListenerList();
        for (int i = 0; i < listeners.length; i += 2) {
            if (listeners[i].equals(AsynchTransferListener.class)) {
                ((AsynchTransferListener) listeners[i + 1]).queueChanged();
            }
        }
    }

    public void add(AsynchTransferInfo asynchGetInfo) 
    {
        add(-1, asynchGetInfo);
    }

    /**
     * An index of -1 appends; any other index inserts at that position, so index 0 puts the
     * request next in line.
     */
    public void add(int index, AsynchTransferInfo asynchGetInfo) 
    {
        synchronized (this.list) {
            if (index == -1) {
                this.list.add(asynchGetInfo);
            } else {
                this.list.add(index, asynchGetInfo);
            }
            max++;
            // A missing or non-numeric size adds nothing to the byte total; otherwise the time
            // estimate is recomputed once a rate is known, e.g. 10,000,000 bytes at 2,500 gives
            // 4,000 ms.
            String size = asynchGetInfo.getSourceBean().getSize();
            if (size != null) {
                try {
                    remainingSize += Long.parseLong(size);
                    if(kBytesPerSecond > 0) {
                        remainingMilliSeconds = remainingSize/kBytesPerSecond;
                    }
                } catch (NumberFormatException e) {
                }
            }
            // Wakes the worker if it is waiting on an empty queue.
            list.notifyAll();
        }
        // Listeners are told after the lock is released, on the caller's thread.
        this.fireQueueChangedEvent();
    }

    public void run() {
        // Each pass takes one request, transfers it if it still has a song, then fires a queue
        // change on the event thread.
        while (!shutdown) {
            synchronized(this.list) {
                processing = false;
                try {
                    // Waits while there is nothing to do or the user has paused; the condition is
                    // rechecked after each wake because any queue change notifies.
                    while (((this.list.size() == 0) || paused) && !shutdown) {
                        // Only an idle, unpaused queue resets the bar, e.g. after three songs max
                        // is 3, so min and value become 3 and two newly added requests run the bar
                        // from 3 to 5.
                        if (!paused)
                        {
                            min = max;
                            value = min;
                            remainingSize = remainingMilliSeconds = 0;
                        }
                        // Paused with requests left enables stop and resume; an empty queue
                        // disables stop and pause.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() 
                            {
                                controlBar.showProgress(false, false, null);
                                if (list.size() == 0) {
                                    controlBar.enableStop(false);
                                    controlBar.enablePause(false);
                                } else {
                                    controlBar.enableStop(true);
                                    controlBar.enableResume(true);
                                }
                            }
                        });
                        list.wait();
                    }
                    if (shutdown) 
                    {
                    		return;
                    }
                    processing = true;
                    // Requests are served first in, first out; one whose song was cleared or
                    // removed is still taken but does not advance value, since clear and
                    // removeItems already counted it.
                    this.getInfo = (AsynchTransferInfo)list.remove(0);
                    if (getInfo.getSourceBean() != null) {
                        value++;
                    }
                } catch (InterruptedException e) {
                }
            }
            final SongBean songBean;
            final MusicLibrary sourceLibrary;
            final MusicLibrary targetLibrary;
            final boolean transferFromRemote;
            // The fields are copied under the lock because getInfo is shared with pauseResume and
            // cancel on other threads.
            synchronized(this.list) {
                songBean = getInfo.getSourceBean();
                sourceLibrary = getInfo.getSourceLibrary();
                targetLibrary = getInfo.getTargetLibrary();
                transferFromRemote = getInfo.isTransferFromRemote();
            }
            if (songBean != null) {
                try {
                    // invokeAndWait blocks the worker until the bar shows value-1, the songs done
                    // so far, and the song's status reads receiving or transferring, so the status
                    // is saved before the transfer starts.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run()
                        {
                            controlBar.setProgressMinMaxValue(min, max, value-1, remainingMilliSeconds);
                            controlBar.showProgress(true, false, Utils.getResourceString("CONTROLBAR_TRANSFERRING_SONG"));
                            controlBar.enableStop(true);
                            controlBar.enablePause(true);
                            songBean.setStatus(Utils.getResourceString(transferFromRemote ? "LABEL_RECEIVING" : "LABEL_TRANSFERRING"));
                            try {
        						sourceLibrary.updateBean(songBean, songBean);
							} catch (LibraryException e) {
							}
                        }
                    });
                } catch (final InterruptedException ie) {
                    Utils.logSevereException(ie);
                } catch (final InvocationTargetException ite) {
                    Utils.logSevereException(ite);
                }
                try {
                    RemoteMusicLibrary remoteLibrary;
                    synchronized(list) {
                        // The remote side is the source when receiving and the target when
                        // sending.
                        remoteLibrary = (RemoteMusicLibrary)(transferFromRemote ? getInfo.getSourceLibrary() : getInfo.getTargetLibrary());
                    }
                    // The elapsed time covers the whole transfer call and feeds the rate below.
                    long startTime = System.currentTimeMillis();
                    final SongBean importedSongBean;
                    // A pausable library that songs come from resumes from the byte count and temp
                    // file stored on the bean. A first attempt passes whatever the bean holds.
                    if(transferFromRemote && remoteLibrary instanceof PausableTransfer)
                    {
                    		importedSongBean = ((PausableTransfer)remoteLibrary).getRemoteBean(Integer.parseInt(getInfo.getSourceBean().getTrack_ID()),0,getInfo.getSourceBean().getBytesReceived(), getInfo.getSourceBean().getTempFile());
                    }
                    else if(transferFromRemote)
                    {
                    	// A remote library that is not pausable fetches the song in one call by
                    	// its numeric track ID.
                    	importedSongBean = remoteLibrary.getRemoteBean(Integer.parseInt(getInfo.getSourceBean().getTrack_ID()));
                    }
                    else
                    {
                    	// Sending a local song hands the bean to the remote library.
                    	importedSongBean = remoteLibrary.transferLocalBean(getInfo.getSourceBean());
                    }
                    // A temp file on the result marks a transfer that did not complete, so the
                    // bytes received and temp file are stored on the queued song and the request
                    // goes back to the head of the queue.
                    if(importedSongBean.getTempFile() != null)
                    {
                    	synchronized(list) {
                    		getInfo.getSourceBean().setBytesReceived(importedSongBean.getBytesReceived());
                    		getInfo.getSourceBean().setTempFile(importedSongBean.getTempFile());
                    		list.add(0,getInfo);
                    		// The item is not finished, and taking it again counts it, so its count
                    		// is taken back.
                    		value--;
                    	}
                    }
                    else
                    {
                        synchronized(list) {
                            String size =  getInfo.getSourceBean().getSize();
                            if (size != null) {
                                long sizeBytes = 0;
                                try {
                                	sizeBytes = Long.parseLong(size);
                                    // The finished song's size leaves the byte total; the rate is
                                    // size over elapsed milliseconds, averaged with the previous
                                    // rate, e.g. 5,000,000 bytes in 2,000 ms gives 2,500, and a
                                    // later 1,500 makes it (2,500 + 1,500) / 2 = 2,000.
                                    remainingSize -= sizeBytes;
                                    long duration = System.currentTimeMillis()-startTime;
                                    // A zero size or a transfer timed at 0 ms leaves the rate
                                    // unchanged, which also keeps the division from failing.
                                    if(sizeBytes > 0 && duration > 0)
                                    {
                                    	if(kBytesPerSecond > 0)
                                    	{
                                    		kBytesPerSecond = (kBytesPerSecond + (sizeBytes/duration))/2;
                                    	}
                                    	else
                                    	{
                                    		kBytesPerSecond = sizeBytes/duration;
                                    	}
                                    }
                                    if(kBytesPerSecond > 0) {
                                    	remainingMilliSeconds = remainingSize/kBytesPerSecond;
                                    }
                                } catch (NumberFormatException e) {
                                }
                            }
                        }
                        // Fetched before the event-thread task so the log entries can name the
                        // remote location.
                        final String remoteLocation = remoteLibrary.getRemoteLocation();
                        try {
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run()
                                {
                                	try
                                	{
                                		// Adding to the target library, the received log entry,
                                		// the progress update and the status change all run on the
                                		// event thread while the worker waits.
                                		targetLibrary.addBean(importedSongBean);
                                        LogBean logBean = new LogBean();
                                        logBean.setLocation(remoteLocation);
                                        logBean.setAlbum(importedSongBean.getAlbum());
                                        logBean.setArtist(importedSongBean.getArtist());
                                        logBean.setName(importedSongBean.getName());
                                        logBean.setTimestamp(DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT).format(new Date()));
                                        logBean.setType(LogBean.RECEIVED);
                                        logLibrary.addBean(logBean);
                                        controlBar.setProgressMinMaxValue(min, max, value, remainingMilliSeconds);
                                        controlBar.showProgress(true, false, Utils.getResourceString("CONTROLBAR_TRANSFERRING_SONG"));
                                        controlBar.enableSave(true);
                                        songBean.setStatus(transferFromRemote ? Utils.getResourceString("LABEL_RECEIVED") : Utils.getResourceString("LABEL_TRANSFERRED"));
                                        try {
                    						sourceLibrary.updateBean(songBean, songBean);
                    					} catch (LibraryException e1) {
                    					}
                                	}
                                	catch(LibraryException le)
                                	{
                            			// If the target library rejects the song, an error entry
                            			// with the root cause message, or an empty message, is
                            			// logged and the status set to error.
                            			LogBean logBean = new LogBean();
                            			logBean.setLocation(remoteLocation);
                                        logBean.setAlbum(importedSongBean.getAlbum());
                                        logBean.setArtist(importedSongBean.getArtist());
                                        logBean.setName(importedSongBean.getName());
                            			logBean.setTimestamp(DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT).format(new Date()));
                            			logBean.setType(LogBean.ERROR);
                            			String message = Utils.getRootCauseMessage(le);
                            			logBean.setMessage(message != null ? message : "");
                            			logLibrary.addBean(logBean);
                            			songBean.setStatus(Utils.getResourceString("LABEL_ERROR"));
                                        try {
                    						sourceLibrary.updateBean(songBean, songBean);
                    						// When sending, the copy already placed at the remote
                    						// location is deleted; when receiving nothing is
                    						// removed.
                    						if(!transferFromRemote)
                    						{
                    							remoteLibrary.getFileFromLocation(importedSongBean.getLocation()).delete();
                    						}
                    					} catch (LibraryException | URISyntaxException e1) {
                    					}
                                	}
                                }
                            });
                        } catch (InterruptedException ie) {
                            Utils.logSevereException(ie);
                        } catch (InvocationTargetException ite) {
                            Utils.logSevereException(ite);
                        }
                    }                    
                } catch (final LibraryException le) {
                		// A failure of the transfer call itself logs an error entry built from the
                		// queued song, since there is no imported bean.
                		try {
                			final SongBean importedSongBean;
                			final String remoteLocation;
                			synchronized(list) {
                				importedSongBean = getInfo.getSourceBean();
                				remoteLocation = (transferFromRemote ? ((RemoteMusicLibrary)getInfo.getSourceLibrary()).getRemoteLocation() : ((RemoteMusicLibrary)getInfo.getTargetLibrary()).getRemoteLocation());
                			}
                        	SwingUtilities.invokeAndWait(new Runnable() {
                                public void run()
                                {
                                    LogBean logBean = new LogBean();
                                    logBean.setLocation(remoteLocation);
                                    logBean.setAlbum(importedSongBean.getAlbum());
                                    logBean.setArtist(importedSongBean.getArtist());
                                    logBean.setName(importedSongBean.getName());
                                    logBean.setTimestamp(DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT).format(new Date()));
                                    logBean.setType(LogBean.ERROR);
                                    String message = Utils.getRootCauseMessage(le);
                                    logBean.setMessage(message != null ? message : "");
                                    logLibrary.addBean(logBean);
                                    songBean.setStatus(Utils.getResourceString("LABEL_ERROR"));
                                    try {
                						sourceLibrary.updateBean(songBean, songBean);
                					} catch (LibraryException e1) {
                					}
                                }
                            });
                		} catch (InterruptedException ie) {
                            Utils.logSevereException(ie);
                        } catch (InvocationTargetException ite) {
                            Utils.logSevereException(ite);
                        }
                }
            }
            // Runs after every request, including ones skipped because their song was cleared.
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() 
                    {
                        fireQueueChangedEvent();
                    }
                });
            } catch (InterruptedException ie) { 
                Utils.logSevereException(ie);
            } catch (InvocationTargetException ite) {
                Utils.logSevereException(ite);
            }
        }
    }

    /**
     * Sets the flag under the lock and wakes the worker so its wait loop ends and run returns; a
     * transfer already under way is not interrupted.
     */
    public void shutdown() 
    {
        synchronized (list) {
            shutdown = true;
            list.notifyAll();
        }
        this.fireQueueChangedEvent();
    }
    
    /**
     * Toggles pause using the current request's remote library; pausing also calls pauseTransfer
     * on a PausableTransfer library, and while paused the wait loop in run holds back further
     * requests.
     */
    public void pauseResume()
    {
    	synchronized (list) {
        	RemoteMusicLibrary library = getInfo.isTransferFromRemote() ? (RemoteMusicLibrary)getInfo.getSourceLibrary() : (RemoteMusicLibrary)getInfo.getTargetLibrary();
        	if(library != null)
        	{
        		if(paused)
        		{
        			// Resume
        			paused = false;
        		}
        		else
        		{
        			// Pause
        			paused = true;
        			if(library instanceof PausableTransfer)
        			{
        				((PausableTransfer)library).pauseTransfer();
        			}
        		}
        	}
			// Wakes the worker so that a resume lets it take the next request.
			list.notifyAll();
        }
    }
    
    /**
     * Stops the current request's transfer through its remote library and clears pause so the wait
     * loop lets queued requests continue.
     */
    public void cancel()
    {
    	synchronized (list) {
        	RemoteMusicLibrary library = getInfo.isTransferFromRemote() ? (RemoteMusicLibrary)getInfo.getSourceLibrary() : (RemoteMusicLibrary)getInfo.getTargetLibrary();
        	if(library != null)
        	{
        		library.stopTransfer();
        	}
        	paused = false;
			list.notifyAll();
        }
    }
    
    
    /**
     * Leaves requests in the list but drops their song, resets its status and subtracts its size;
     * the worker then takes each emptied request without transferring it.
     */
    public void clear() 
    {
        synchronized (list) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                AsynchTransferInfo getInfo = (AsynchTransferInfo)it.next(); 
                SongBean songBean = getInfo.getSourceBean();
                MusicLibrary library = getInfo.getSourceLibrary();
                if (songBean != null) {
                    songBean.setStatus(null);
                    try {
						library.updateBean(songBean, songBean);
					} catch (LibraryException e) {
					}
                    String size = getInfo.getSourceBean().getSize();
                    if (size != null) {
                        try {
                            remainingSize -= Long.parseLong(size);
                            if(kBytesPerSecond > 0) {
                                remainingMilliSeconds = remainingSize/kBytesPerSecond;
                            }
                        } catch (NumberFormatException e) {
                        }
                    }
                    getInfo.setSourceBean(null);
                    // Counted here as done, since the worker does not count a request with no
                    // song.
                    value++;
                    controlBar.setProgressMinMaxValue(min, max, value-1, remainingMilliSeconds);
                }
            }
            list.notifyAll();
        }
        this.fireQueueChangedEvent();
    }
    
    /**
     * Checks only requests still queued, not the one being transferred, against either their
     * source or target library.
     */
    public boolean hasItemsFromLibrary(Library library)
    {
       	synchronized(list) {
                Iterator it = list.iterator();
                while(it.hasNext())
                {
                    AsynchTransferInfo getInfo = (AsynchTransferInfo)it.next();   
                    if(getInfo.getSourceLibrary().equals(library) || getInfo.getTargetLibrary().equals(library)) {
                            return true;
                    }
                }
                return false;
        }
    }
    
    /**
     * True while a request is in flight or any are queued.
     */
    public boolean isProcessing() {
        synchronized (list) {
            return processing || (list.size() > 0);
        }
    }
    
    /**
     * A queued request matches when its source library and song equal those of any given request;
     * its song is dropped as in clear, and break stops after the first match so it is counted
     * once.
     */
    public void removeItems(AsynchTransferInfo[] getInfoRemove)
    {
    	synchronized(list) {
            Iterator it = list.iterator();
            while(it.hasNext())
            {
                AsynchTransferInfo getInfo = (AsynchTransferInfo)it.next();   
                for(int i=0; i < getInfoRemove.length; i++)
                {
                    // The null check skips requests already cleared or removed, so each is counted
                    // at most once.
                    if(getInfo.getSourceLibrary().equals(getInfoRemove[i].getSourceLibrary()) && getInfo.getSourceBean() != null && getInfo.getSourceBean().equals(getInfoRemove[i].getSourceBean())) {
                        String size = getInfo.getSourceBean().getSize();
                        if (size != null) {
                            try {
                                remainingSize -= Long.parseLong(size);
                                if(kBytesPerSecond > 0) {
                                    remainingMilliSeconds = remainingSize/kBytesPerSecond;
                                }
                            } catch (NumberFormatException e) {
                            }
                        }
      										getInfo.setSourceBean(null);
                        value++;
                        controlBar.setProgressMinMaxValue(min, max, value, remainingMilliSeconds);
                        break;
      								}
      						}
      				}
      		 list.notifyAll();
    	}
    	fireQueueChangedEvent();
    }
}
