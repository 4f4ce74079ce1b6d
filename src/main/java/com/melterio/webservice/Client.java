/*
 * Holds one client's record as a serializable JavaBean. The SOAP stub maps it to the Client XML
 * type and maps arrays of it to ArrayOfClient when it calls the discovery service. Each field has
 * a plain getter and setter with no checks.
 */
package com.melterio.webservice;

/**
 * A client registered with the service: its local address, port, host name and the host names
 * permitted to discover it.
 */
public class Client implements java.io.Serializable {
    private java.lang.String client_ipaddress_local;
    private int client_port;
    private java.lang.String client_hostname;
    /**
     * All permitted host names share one string; in the discovery test the names desk and lab
     * arrive as "desk:lab:", each followed by a colon.
     */
    private java.lang.String client_authorized_hostnames;

    /**
     * The bean deserializer needs this public no-argument constructor to create the object before
     * filling it through the setters.
     */
    public Client() {
    }

    public java.lang.String getClient_ipaddress_local() {
        return client_ipaddress_local;
    }

    public void setClient_ipaddress_local(java.lang.String client_ipaddress_local) {
        this.client_ipaddress_local = client_ipaddress_local;
    }

    public int getClient_port() {
        return client_port;
    }

    public void setClient_port(int client_port) {
        this.client_port = client_port;
    }

    public java.lang.String getClient_hostname() {
        return client_hostname;
    }

    public void setClient_hostname(java.lang.String client_hostname) {
        this.client_hostname = client_hostname;
    }

    public java.lang.String getClient_authorized_hostnames() {
        return client_authorized_hostnames;
    }

    public void setClient_authorized_hostnames(java.lang.String client_authorized_hostnames) {
        this.client_authorized_hostnames = client_authorized_hostnames;
    }
}
