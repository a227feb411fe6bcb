/*
 * Stand-in for org.ksoap2.SoapEnvelope (ksoap2-android), written for this app's callers only.
 * It is not the ksoap2 library: it writes a SOAP 1.1 envelope around the body a subclass gives
 * and reads the body of the reply, turning a soap:Fault into an IOException.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapEnvelope {

	/** SOAP 1.1, the only version this stand-in writes. */
	public static final int VER11 = 110;

	/** Namespace of the SOAP 1.1 envelope. */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The version given to the constructor. */
	public int version;

	public SoapEnvelope(int version) {
		// The version is only stored, and the envelope is always SOAP 1.1. ksoap2's SoapEnvelope
		// instead picks its envelope and encoding namespaces from it, taking the 2003 ones for
		// VER12.
		this.version = version;
	}

	/** The whole request document; the body content comes from writeBody. */
	public String toRequestXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\">");
		sb.append("<soap:Body>");
		writeBody(sb);
		sb.append("</soap:Body>");
		sb.append("</soap:Envelope>");
		return sb.toString();
	}

	/** Writes what goes inside soap:Body; the base envelope writes nothing. */
	protected void writeBody(StringBuilder sb) {
	}

	/**
	 * Reads a reply document. The first element inside Body is handed to readBody, unless it is a
	 * Fault, which becomes an IOException carrying the fault code and text.
	 */
	public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);

		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "Envelope");
		// Skip a Header, if any, up to the Body.
		while (true) {
			int event = parser.nextTag();
			if (event == XmlPullParser.END_TAG) {
				throw new XmlPullParserException("no Body in the SOAP reply", parser, null);
			}
			if ("Body".equals(parser.getName())) {
				break;
			}
			skipElement(parser);
		}
		int event = parser.nextTag();
		if (event == XmlPullParser.END_TAG) {
			// An empty Body.
			readBody(null);
			return;
		}
		if ("Fault".equals(parser.getName())) {
			// A fault is thrown here as a plain IOException. ksoap2 instead keeps a SoapFault,
			// itself an IOException, in bodyIn, and getResponse() throws it.
			throw new IOException(readFault(parser));
		}
		readBody(parser);
	}

	/**
	 * Reads the element the parser stands on (its START_TAG), up to and including its END_TAG. A
	 * null parser means the Body was empty. The base envelope only skips it.
	 */
	protected void readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		if (parser != null) {
			skipElement(parser);
		}
	}

	/** "SOAP fault CODE: TEXT" from a Fault element, which the parser stands on. */
	private static String readFault(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		String code = "";
		String text = "";
		String detail = "";
		int depth = parser.getDepth();
		String current = null;
		StringBuilder sb = new StringBuilder();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.END_DOCUMENT) {
				break;
			}
			if (event == XmlPullParser.START_TAG && parser.getDepth() == depth + 1) {
				current = parser.getName();
				sb.setLength(0);
			} else if (event == XmlPullParser.TEXT && current != null) {
				sb.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				if (parser.getDepth() == depth) {
					break;
				}
				if (parser.getDepth() == depth + 1) {
					if ("faultcode".equals(current)) {
						code = sb.toString().trim();
					} else if ("faultstring".equals(current)) {
						text = sb.toString().trim();
					} else if ("detail".equals(current)) {
						detail = sb.toString().trim();
					}
					current = null;
				}
			}
		}
		String message = "SOAP fault " + code + ": " + text;
		if (detail.length() > 0) {
			message += " (" + detail + ")";
		}
		return message;
	}

	/** Moves the parser from a START_TAG to its matching END_TAG. */
	private static void skipElement(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of the SOAP reply", parser, null);
			}
		}
	}
}
