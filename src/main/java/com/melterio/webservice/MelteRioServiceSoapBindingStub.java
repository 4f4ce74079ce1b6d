/*
 * Calls the discovery service over SOAP 1.1 with Apache Axis, rpc/encoded. Each public operation
 * first refuses to run without an endpoint, then builds a fresh Call through createCall and
 * declares its parameters. It then passes the boxed arguments to invoke, which sends the request
 * and turns faults into exceptions. The only state shared across calls is what the Stub base class
 * caches: the endpoint, timeout, port name and session setting.
 */
package com.melterio.webservice;

/**
 * SOAP binding of MelteRioService: each method makes the rpc/encoded call to the endpoint.
 */
public class MelteRioServiceSoapBindingStub extends org.apache.axis.client.Stub implements com.melterio.webservice.MelteRioService {

    /**
     * Namespace of every operation name and of the two registered XML types.
     */
    private static final java.lang.String NAMESPACE = "http://webservice.melterio.com";

    /**
     * XML type names for Client beans and Client arrays; listClients also uses the array name as
     * its return type.
     */
    private static final javax.xml.namespace.QName CLIENT_QNAME = new javax.xml.namespace.QName(NAMESPACE, "Client");

    private static final javax.xml.namespace.QName CLIENT_ARRAY_QNAME = new javax.xml.namespace.QName(NAMESPACE, "ArrayOfClient");

    /**
     * A null service is replaced by a new Axis Service. Type mapping version 1.2 is set on
     * whichever service is used. The endpoint is only cached here and may be null, in which case
     * every operation throws NoEndPointException before building a call.
     */
    public MelteRioServiceSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion("1.2");
        super.cachedEndpoint = endpointURL;
    }

    /**
     * Builds a new Call for one operation, copying the stub's cached session, timeout and port
     * name only when they are set. Both type mappings are registered on every call, so any
     * operation can send or receive Client values. Any Throwable while building, runtime errors
     * included, is wrapped in an AxisFault.
     */
    private org.apache.axis.client.Call createCall(java.lang.String operation, javax.xml.namespace.QName returnType) throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call _call = super._createCall();
            if (super.maintainSessionSet) {
                _call.setMaintainSession(super.maintainSession);
            }
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            if (super.cachedPortName != null) {
                _call.setPortName(super.cachedPortName);
            }
            _call.setTargetEndpointAddress(super.cachedEndpoint);
            _call.setEncodingStyle(org.apache.axis.Constants.URI_SOAP11_ENC);
            // Each element carries its xsi:type, and multi-ref encoding is off, so repeated values
            // are written inline rather than as href references.
            _call.setProperty(org.apache.axis.client.Call.SEND_TYPE_ATTR, Boolean.TRUE);
            _call.setProperty(org.apache.axis.AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
            _call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
            _call.setOperationStyle(org.apache.axis.constants.Style.RPC);
            _call.setOperationUse(org.apache.axis.constants.Use.ENCODED);
            _call.setOperationName(new javax.xml.namespace.QName(NAMESPACE, operation));
            _call.registerTypeMapping(com.melterio.webservice.Client.class, CLIENT_QNAME,
                    org.apache.axis.encoding.ser.BeanSerializerFactory.class,
                    org.apache.axis.encoding.ser.BeanDeserializerFactory.class, false);
            _call.registerTypeMapping(com.melterio.webservice.Client[].class, CLIENT_ARRAY_QNAME,
                    org.apache.axis.encoding.ser.ArraySerializerFactory.class,
                    org.apache.axis.encoding.ser.ArrayDeserializerFactory.class, false);
            _call.setReturnType(returnType);
            return _call;
        }
        catch (java.lang.Throwable _t) {
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    /**
     * Sends one prepared call: headers and attachments go on before the request, and attachments
     * are extracted only after a normal reply.
     */
    private java.lang.Object invoke(org.apache.axis.client.Call _call, java.lang.Object[] params) throws java.rmi.RemoteException, com.melterio.webservice.MelteRioServiceException {
        setRequestHeaders(_call);
        setAttachments(_call);
        try {
            java.lang.Object _resp = _call.invoke(params);
            // A RemoteException returned as a value is rethrown. Because AxisFault is a
            // RemoteException, a returned AxisFault lands in the catch below.
            if (_resp instanceof java.rmi.RemoteException) {
                throw (java.rmi.RemoteException)_resp;
            }
            extractAttachments(_call);
            return _resp;
        } catch (org.apache.axis.AxisFault axisFaultException) {
            // A RemoteException carried as fault detail is rethrown as is. Otherwise a fault whose
            // code's local part starts with "Server", such as Server.userException, becomes a
            // MelteRioServiceException carrying only the fault string. Other faults, such as
            // Client ones, propagate unchanged.
            if (axisFaultException.detail != null) {
                if (axisFaultException.detail instanceof java.rmi.RemoteException) {
                    throw (java.rmi.RemoteException) axisFaultException.detail;
                }
            }
            if (axisFaultException.getFaultCode() != null && axisFaultException.getFaultCode().getLocalPart().startsWith("Server")) {
                throw new com.melterio.webservice.MelteRioServiceException(axisFaultException.getFaultString());
            }
            throw axisFaultException;
        }
    }

    /**
     * The three short codes are boxed as Short to match the xsd:short parameters declared below.
     */
    public int logError(short severity, short source, short errorCode, java.lang.String logData) throws java.rmi.RemoteException, com.melterio.webservice.MelteRioServiceException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall("logError", org.apache.axis.encoding.XMLType.XSD_INT);
        _call.addParameter("severity", org.apache.axis.encoding.XMLType.XSD_SHORT, javax.xml.rpc.ParameterMode.IN);
        _call.addParameter("source", org.apache.axis.encoding.XMLType.XSD_SHORT, javax.xml.rpc.ParameterMode.IN);
        _call.addParameter("errorCode", org.apache.axis.encoding.XMLType.XSD_SHORT, javax.xml.rpc.ParameterMode.IN);
        _call.addParameter("logData", org.apache.axis.encoding.XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        java.lang.Object _resp = invoke(_call, new java.lang.Object[] {new java.lang.Short(severity), new java.lang.Short(source), new java.lang.Short(errorCode), logData});
        // A reply that is not already an Integer falls to the catch and is converted to int by
        // JavaUtils.convert.
        try {
            return ((java.lang.Integer) _resp).intValue();
        } catch (java.lang.Exception _exception) {
            return ((java.lang.Integer) org.apache.axis.utils.JavaUtils.convert(_resp, int.class)).intValue();
        }
    }

    public void registerClient(com.melterio.webservice.Client client) throws java.rmi.RemoteException, com.melterio.webservice.MelteRioServiceException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        // AXIS_VOID return type; whatever invoke returns is discarded.
        org.apache.axis.client.Call _call = createCall("registerClient", org.apache.axis.encoding.XMLType.AXIS_VOID);
        // Typed with the Client QName, so the bean serializer registered in createCall writes the
        // object's four properties.
        _call.addParameter("client", CLIENT_QNAME, javax.xml.rpc.ParameterMode.IN);
        invoke(_call, new java.lang.Object[] {client});
    }

    public java.lang.String checkVersion(short major, short minor, short build) throws java.rmi.RemoteException, com.melterio.webservice.MelteRioServiceException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call _call = createCall("checkVersion", org.apache.axis.encoding.XMLType.XSD_STRING);
        _call.addParameter("major", org.apache.axis.encoding.XMLType.XSD_SHORT, javax.xml.rpc.ParameterMode.IN);
        _call.addParameter("minor", org.apache.axis.encoding.XMLType.XSD_SHORT, javax.xml.rpc.ParameterMode.IN);
        _call.addParameter("build", org.apache.axis.encoding.XMLType.XSD_SHORT, javax.xml.rpc.ParameterMode.IN);
        // The reply is cast straight to String, with no conversion fallback as in logError.
        return (java.lang.String) invoke(_call, new java.lang.Object[] {new java.lang.Short(major), new java.lang.Short(minor), new java.lang.Short(build)});
    }

    public void unregisterClient(com.melterio.webservice.Client client) throws java.rmi.RemoteException, com.melterio.webservice.MelteRioServiceException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        // Same request shape as registerClient under a different operation name.
        org.apache.axis.client.Call _call = createCall("unregisterClient", org.apache.axis.encoding.XMLType.AXIS_VOID);
        _call.addParameter("client", CLIENT_QNAME, javax.xml.rpc.ParameterMode.IN);
        invoke(_call, new java.lang.Object[] {client});
    }

    public com.melterio.webservice.Client[] listClients(java.lang.String country, java.lang.String userName) throws java.rmi.RemoteException, com.melterio.webservice.MelteRioServiceException {
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        // With the array QName as return type, the array deserializer builds a Client[], which is
        // then cast directly.
        org.apache.axis.client.Call _call = createCall("listClients", CLIENT_ARRAY_QNAME);
        _call.addParameter("country", org.apache.axis.encoding.XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        _call.addParameter("userName", org.apache.axis.encoding.XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
        return (com.melterio.webservice.Client[]) invoke(_call, new java.lang.Object[] {country, userName});
    }
}
