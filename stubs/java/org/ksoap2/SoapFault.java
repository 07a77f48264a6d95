/*
 * Stand-in for ksoap2-android's SoapFault (the library is not served by any registry here):
 * a SOAP 1.1 Fault from the server, thrown as an IOException whose message is the faultstring.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
