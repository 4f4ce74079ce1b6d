/*
 * Axis service locator that builds SOAP binding stubs for the single MelteRioService port. It
 * holds the endpoint address and WSDD port name in mutable instance fields, which are read each
 * time a stub is made, so a change affects only stubs created afterwards. getMelteRioService()
 * parses the stored address and passes it to the URL overload, getPort picks a stub by interface
 * or by port name, and setEndpointAddress accepts only the known port name.
 */
package com.melterio.webservice;

public class MelteRioServiceServiceLocator extends org.apache.axis.client.Service implements com.melterio.webservice.MelteRioServiceService {

    public MelteRioServiceServiceLocator() {
    }


    public MelteRioServiceServiceLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    public MelteRioServiceServiceLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for MelteRioService
    private java.lang.String MelteRioService_address = "http://sync-service.example/WebService/services/MelteRioService";

    /**
     * Returns the address currently stored, which the setters can change.
     */
    public java.lang.String getMelteRioServiceAddress() {
        return MelteRioService_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String MelteRioServiceWSDDServiceName = "MelteRioService";

    /**
     * This name is given to every stub built from now on as its port name.
     */
    public java.lang.String getMelteRioServiceWSDDServiceName() {
        return MelteRioServiceWSDDServiceName;
    }

    public void setMelteRioServiceWSDDServiceName(java.lang.String name) {
        MelteRioServiceWSDDServiceName = name;
    }

    public com.melterio.webservice.MelteRioService getMelteRioService() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            // A malformed stored address is rethrown wrapped in a ServiceException.
            endpoint = new java.net.URL(MelteRioService_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getMelteRioService(endpoint);
    }

    public com.melterio.webservice.MelteRioService getMelteRioService(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            com.melterio.webservice.MelteRioServiceSoapBindingStub _stub = new com.melterio.webservice.MelteRioServiceSoapBindingStub(portAddress, this);
            _stub.setPortName(getMelteRioServiceWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // A failure to build the stub yields null instead of an exception, so callers must
            // check for null.
            return null;
        }
    }

    /**
     * Changes only stubs built after this call; existing stubs keep their address.
     */
    public void setMelteRioServiceEndpointAddress(java.lang.String address) {
        MelteRioService_address = address;
    }


    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            if (com.melterio.webservice.MelteRioService.class.isAssignableFrom(serviceEndpointInterface)) {
                // Any interface that MelteRioService is assignable from gets a stub built from the
                // address stored at call time.
                com.melterio.webservice.MelteRioServiceSoapBindingStub _stub = new com.melterio.webservice.MelteRioServiceSoapBindingStub(new java.net.URL(MelteRioService_address), this);
                _stub.setPortName(getMelteRioServiceWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            // Any failure while building the stub, including a malformed address, is wrapped in a
            // ServiceException.
            throw new javax.xml.rpc.ServiceException(t);
        }
        // Reached when the interface is neither MelteRioService nor a supertype of it.
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // Without a port name, the lookup falls back to the interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so the namespace of portName is ignored.
        if ("MelteRioService".equals(inputPortName)) {
            return getMelteRioService();
        }
        else  {
            // Other names get a stub chosen by interface, renamed to the given port name; getPort
            // throws before the cast if no stub matches.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        // The qualified service name, with the same namespace as the single port that getPorts
        // lists.
        return new javax.xml.namespace.QName("http://webservice.melterio.com", "MelteRioServiceService");
    }

    private java.util.HashSet ports = null;

    /**
     * The port set is built lazily and always holds the single MelteRioService port.
     */
    public java.util.Iterator getPorts() {
        // The port set is built on the first call and then reused.
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://webservice.melterio.com", "MelteRioService"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        
// The match is exact and case-sensitive; any other name throws.
if ("MelteRioService".equals(portName)) {
            setMelteRioServiceEndpointAddress(address);
        }
        else 
{ // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // Only the local part is used, so the namespace of portName does not affect the match.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
