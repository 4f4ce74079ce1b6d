/*
 * Remote interface of the web service: error-log upload, client registration, listing and removal,
 * and a version check. Each call can throw RemoteException for transport failures or the service's
 * own MelteRioServiceException.
 */
package com.melterio.webservice;

public interface MelteRioService extends java.rmi.Remote {
    /**
     * Utils.closeLogger calls this with the whole log text and returns the int it gets back.
     */
    public int logError(short severity, short source, short errorCode, java.lang.String logData) throws java.rmi.RemoteException, MelteRioServiceException;
    public void registerClient(com.melterio.webservice.Client client) throws java.rmi.RemoteException, MelteRioServiceException;
    public java.lang.String checkVersion(short major, short minor, short build) throws java.rmi.RemoteException, MelteRioServiceException;
    public void unregisterClient(com.melterio.webservice.Client client) throws java.rmi.RemoteException, MelteRioServiceException;
    public com.melterio.webservice.Client[] listClients(java.lang.String country, java.lang.String userName) throws java.rmi.RemoteException, MelteRioServiceException;
}
