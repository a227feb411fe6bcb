/*
 * Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2-android), written for
 * this app's callers only. It writes the request SoapObject as the method element with one child
 * element per property, and reads the reply's method Result as SoapObject / SoapPrimitive.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * True: the method element declares the namespace as the default one, so its children are in
	 * it too (what .NET ASMX services read). False: the method element alone is prefixed and its
	 * children have no namespace.
	 */
	public boolean dotNet;

	/** The request, set by setOutputSoapObject. */
	private Object bodyOut;

	/** The xxxResponse element of the reply, read by the transport. */
	private Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The request to send: a SoapObject naming the method and its namespace. */
	public void setOutputSoapObject(Object soapObject) {
		// Kept in a private field, whereas ksoap2's SoapEnvelope has bodyOut and bodyIn as public
		// fields and declares setOutputSoapObject itself.
		bodyOut = soapObject;
	}

	/**
	 * The Result of the call: the first child element of the reply's xxxResponse element, as a
	 * SoapObject when it has child elements, a SoapPrimitive when it holds text, and an empty
	 * SoapObject (anyType{}) when it is empty. Null before a reply, or when the response element
	 * has no child element.
	 */
	public Object getResponse() {
		// Unlike ksoap2's getResponse(), this one declares no SoapFault: a fault never reaches
		// bodyIn, because parseResponse throws it first.
		if (bodyIn instanceof SoapObject) {
			SoapObject response = (SoapObject) bodyIn;
			if (response.getPropertyCount() > 0) {
				return response.getProperty(0);
			}
		}
		return null;
	}

	@Override
	protected void writeBody(StringBuilder sb) {
		if (bodyOut == null) {
			return;
		}
		if (!(bodyOut instanceof SoapObject)) {
			throw new IllegalStateException("the output must be a SoapObject: "
					+ bodyOut.getClass().getName());
		}
		SoapObject request = (SoapObject) bodyOut;
		String namespace = request.getNamespace() == null ? "" : request.getNamespace();
		String tag = dotNet ? request.getName() : "n0:" + request.getName();
		sb.append('<').append(tag);
		if (dotNet) {
			sb.append(" xmlns=\"").append(escape(namespace)).append('"');
		} else {
			sb.append(" xmlns:n0=\"").append(escape(namespace)).append('"');
		}
		sb.append('>');
		writeProperties(sb, request);
		sb.append("</").append(tag).append('>');
	}

	/** One child element per property; a SoapObject value nests, others are written as text. */
	private void writeProperties(StringBuilder sb, SoapObject object) {
		for (int i = 0; i < object.getPropertyCount(); i++) {
			String name = object.getPropertyName(i);
			Object value = object.getProperty(i);
			if (value == null) {
				sb.append('<').append(name).append("/>");
			} else if (value instanceof SoapObject) {
				sb.append('<').append(name).append('>');
				writeProperties(sb, (SoapObject) value);
				sb.append("</").append(name).append('>');
			} else {
				// No xsi:type attribute is written, whereas ksoap2 adds one to each property
				// unless implicitTypes is set.
				sb.append('<').append(name).append('>');
				sb.append(escape(value.toString()));
				sb.append("</").append(name).append('>');
			}
		}
	}

	/** Escapes text for an element or an attribute value. */
	static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			case '\r':
				// Kept as a reference, else the reader turns it into a line feed.
				sb.append("&#13;");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	@Override
	protected void readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		bodyIn = parser == null ? null : readElement(parser);
	}

	/**
	 * Reads the element the parser stands on, up to its END_TAG: with child elements a SoapObject
	 * of them (text between them is dropped), with text a SoapPrimitive, else (no text, or only
	 * white space) an empty SoapObject named anyType.
	 */
	private static Object readElement(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				String childName = parser.getName();
				object.addProperty(childName, readElement(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				break;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of the SOAP reply", parser, null);
			}
		}
		if (object != null) {
			return object;
		}
		if (text.toString().trim().length() == 0) {
			return new SoapObject(namespace, "anyType");
		}
		return new SoapPrimitive(namespace, name, text.toString());
	}
}
