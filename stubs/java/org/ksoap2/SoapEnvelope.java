/*
 * Stand-in for ksoap2-android's SoapEnvelope (the library is not served by any registry here):
 * the SOAP version and the two bodies of one call, bodyOut sent and bodyIn received.
 */
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.1, the only version the app uses. */
    public static final int VER11 = 110;

    public final int version;

    /** The answer's body content: a SoapObject for the method's response element, or a SoapFault. */
    public Object bodyIn;

    /** The request's body content, a SoapObject. */
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
