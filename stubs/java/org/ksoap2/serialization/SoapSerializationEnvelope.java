/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (the library is not served by any
 * registry here): carries the request SoapObject out and the parsed answer back.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET style: the method element takes the namespace as default, so its parameters are in it too. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The first child of the response element (the .NET XResult): a SoapPrimitive for text, a
     * SoapObject for nested elements; null when the response is empty. A fault is thrown.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject body = (SoapObject) bodyIn;
        return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }
}
