package com.melterio.webservice;

/**
 * The fault the service declares for its operations.
 */
public class MelteRioServiceException extends org.apache.axis.AxisFault implements java.io.Serializable {

    public MelteRioServiceException() {
    }

    public MelteRioServiceException(java.lang.String message) {
        super(message);
    }
}
