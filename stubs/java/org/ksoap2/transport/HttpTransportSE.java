/*
 * Stand-in for ksoap2-android's HttpTransportSE (the library is not served by any registry here).
 * A plain SOAP 1.1 client over HttpURLConnection: it writes the envelope from the request
 * SoapObject, POSTs it with the SOAPAction header, and parses whatever answer comes back into
 * SoapObject/SoapPrimitive trees (envelope.bodyIn). It knows nothing of any server's methods.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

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
     * Sends envelope.bodyOut and sets envelope.bodyIn from the answer. A SOAP Fault (also in an
     * HTTP 500 answer) is thrown as a SoapFault; an answer that is no SOAP envelope as an
     * XmlPullParserException, or as an IOException with the HTTP status when that was an error.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = writeEnvelope(envelope).getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }

            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            byte[] answer;
            try (InputStream input = in) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                for (int n; (n = input.read(chunk)) != -1; ) {
                    buffer.write(chunk, 0, n);
                }
                answer = buffer.toByteArray();
            }

            try {
                envelope.bodyIn = readBody(answer);
            } catch (XmlPullParserException e) {
                if (status >= 400) {
                    throw new IOException("HTTP request failed, HTTP status: " + status, e);
                }
                throw e;
            }
            if (envelope.bodyIn instanceof SoapFault) {
                throw (SoapFault) envelope.bodyIn;
            }
            if (status >= 400) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
        } finally {
            connection.disconnect();
        }
    }

    // ---- request ----

    private static String writeEnvelope(SoapEnvelope envelope) {
        boolean dotNet = envelope instanceof SoapSerializationEnvelope
                && ((SoapSerializationEnvelope) envelope).dotNet;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:i=\"").append(XSI)
                .append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:v=\"").append(ENV).append("\">");
        sb.append("<v:Body>");
        if (envelope.bodyOut instanceof SoapObject) {
            SoapObject method = (SoapObject) envelope.bodyOut;
            String ns = method.getNamespace() == null ? "" : escape(method.getNamespace());
            if (dotNet) {
                // parameters inherit the default namespace, as a .NET service expects
                sb.append('<').append(method.getName()).append(" xmlns=\"").append(ns).append("\">");
                writeProperties(sb, method);
                sb.append("</").append(method.getName()).append('>');
            } else {
                // only the method element is qualified; its parameters are unqualified
                sb.append("<n0:").append(method.getName()).append(" xmlns:n0=\"").append(ns).append("\">");
                writeProperties(sb, method);
                sb.append("</n0:").append(method.getName()).append('>');
            }
        }
        sb.append("</v:Body></v:Envelope>");
        return sb.toString();
    }

    private static void writeProperties(StringBuilder sb, SoapObject object) {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            String name = object.getPropertyName(i);
            Object value = object.getProperty(i);
            // Parameters are written with no type attributes, and a null value becomes an empty
            // element, where ksoap2 normally gives each parameter an i:type attribute and marks a
            // null with i:nil.
            sb.append('<').append(name).append('>');
            if (value instanceof SoapObject) {
                writeProperties(sb, (SoapObject) value);
            } else if (value != null) {
                sb.append(escape(value.toString()));
            }
            sb.append("</").append(name).append('>');
        }
    }

    private static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // ---- answer ----

    /** Envelope/Body/first element: a SoapFault for a Fault, else that element as a SoapObject. */
    private static Object readBody(byte[] answer) throws XmlPullParserException {
        Element root;
        try {
            // The whole answer is parsed into a DOM tree here, where ksoap2 reads it with an
            // XmlPullParser; every parse failure is rethrown as an XmlPullParserException, so
            // callers still see that exception type.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer)).getDocumentElement();
        } catch (Exception e) {
            throw new XmlPullParserException("answer is not XML: " + e.getMessage(), null, e);
        }
        Element body = "Envelope".equals(root.getLocalName()) ? child(root, "Body") : null;
        if (body == null) {
            throw new XmlPullParserException("answer is not a SOAP envelope: <" + root.getNodeName() + ">");
        }
        List<Element> content = children(body);
        if (content.isEmpty()) {
            return null;
        }
        Element first = content.get(0);
        if ("Fault".equals(first.getLocalName())) {
            Element code = child(first, "faultcode");
            Element string = child(first, "faultstring");
            return new SoapFault(code == null ? null : code.getTextContent(),
                    string == null ? null : string.getTextContent());
        }
        return toSoapObject(first);
    }

    private static SoapObject toSoapObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Element child : children(element)) {
            object.addProperty(child.getLocalName(), toValue(child, element));
        }
        return object;
    }

    /**
     * An element with child elements is a SoapObject; one with text only is a SoapPrimitive. An
     * empty element is an empty SoapObject when it carries attributes or is in another namespace
     * than its parent (.NET's empty diffgram), else a SoapPrimitive "" (an empty value).
     */
    private static Object toValue(Element element, Element parent) {
        if (!children(element).isEmpty()) {
            return toSoapObject(element);
        }
        String text = element.getTextContent();
        if (text.isEmpty() && (element.hasAttributes()
                || !Objects.equals(element.getNamespaceURI(), parent.getNamespaceURI()))) {
            return toSoapObject(element);
        }
        return new SoapPrimitive(element.getNamespaceURI(), element.getLocalName(), text);
    }

    private static List<Element> children(Element element) {
        List<Element> list = new ArrayList<>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static Element child(Element element, String localName) {
        for (Element e : children(element)) {
            if (localName.equals(e.getLocalName())) {
                return e;
            }
        }
        return null;
    }
}
