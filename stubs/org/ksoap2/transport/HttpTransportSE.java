// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE: posts a SOAP 1.1 envelope
// over HttpURLConnection and parses the reply into the envelope's bodyIn.
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Sends the envelope. A null soapAction becomes "namespace + method", the SOAPAction an
     * ASP.NET .asmx service dispatches on. A SOAP Fault throws SoapFault; another HTTP error throws
     * IOException.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        if (soapAction == null && envelope.bodyOut instanceof SoapObject) {
            SoapObject o = (SoapObject) envelope.bodyOut;
            String ns = o.getNamespace() == null ? "" : o.getNamespace();
            soapAction = ns.isEmpty() || ns.endsWith("/") ? ns + o.getName() : ns + "/" + o.getName();
        }
        if (soapAction == null) {
            soapAction = "";
        }
        if (!soapAction.startsWith("\"")) {
            soapAction = "\"" + soapAction + "\"";
        }
        byte[] request = envelope.toXml().getBytes("UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", soapAction);
            conn.setFixedLengthStreamingMode(request.length);
            OutputStream os = conn.getOutputStream();
            os.write(request);
            os.close();
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, null);
                envelope.parse(parser);
            } catch (XmlPullParserException e) {
                if (code >= 400) {
                    throw new IOException("HTTP " + code);
                }
                throw e;
            } finally {
                in.close();
            }
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
        } finally {
            conn.disconnect();
        }
    }
}
