package com.melterio.webservice;

/**
 * getMelteRioService() uses the configured address, and the overload uses the given URL.
 */
public interface MelteRioServiceService extends javax.xml.rpc.Service {
    public java.lang.String getMelteRioServiceAddress();

    public MelteRioService getMelteRioService() throws javax.xml.rpc.ServiceException;

    public MelteRioService getMelteRioService(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
