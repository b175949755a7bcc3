// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope: writes bodyOut
// (a SoapObject) as a SOAP 1.1 request and reads the reply body into SoapObjects and strings.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style: the properties are unqualified elements in the method's namespace (the only style written). */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The first property of the reply body, or null. */
    public Object getResponse() {
        if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0) {
            return ((SoapObject) bodyIn).getProperty(0);
        }
        return null;
    }

    @Override
    public String toXml() {
        SoapObject body = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:i=\"").append(XSI)
                .append("\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:v=\"").append(ENV)
                .append("\"><v:Header /><v:Body>");
        sb.append('<').append(body.getName()).append(" xmlns=\"").append(escape(body.getNamespace())).append("\">");
        for (int i = 0; i < body.getPropertyCount(); i++) {
            String n = body.getPropertyName(i);
            Object v = body.getProperty(i);
            if (v == null) {
                sb.append('<').append(n).append(" i:nil=\"true\" />");
            } else {
                sb.append('<').append(n).append('>').append(escape(v.toString())).append("</").append(n).append('>');
            }
        }
        return sb.append("</").append(body.getName()).append("></v:Body></v:Envelope>").toString();
    }

    @Override
    public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
        bodyIn = null;
        boolean inBody = false;
        for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
            if (ev != XmlPullParser.START_TAG) {
                continue;
            }
            if (inBody) {
                bodyIn = read(p);
                return;
            }
            inBody = "Body".equals(p.getName()) && ENV.equals(p.getNamespace());
        }
    }

    /** Reads the element at the parser: a SoapObject if it has children or no text, else its text. */
    private Object read(XmlPullParser p) throws IOException, XmlPullParserException {
        SoapObject so = new SoapObject(p.getNamespace(), p.getName());
        StringBuilder text = new StringBuilder();
        for (int ev = p.next(); ev != XmlPullParser.END_TAG; ev = p.next()) {
            if (ev == XmlPullParser.START_TAG) {
                String name = p.getName();
                so.addProperty(name, read(p));
            } else if (ev == XmlPullParser.TEXT) {
                text.append(p.getText());
            }
        }
        return so.getPropertyCount() == 0 && text.toString().trim().length() > 0 ? text.toString() : so;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
