// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (library not served): SOAP 1.1 envelope
// with the request body (bodyOut) and the parsed reply body (bodyIn).
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public Object bodyIn;
    public Object bodyOut;

    public SoapEnvelope(int version) {
    }

    /** The whole request document. */
    public abstract String toXml();

    /** Reads a reply document into bodyIn. */
    public abstract void parse(XmlPullParser parser) throws IOException, XmlPullParserException;
}
