/*
 * Stand-in for org.ksoap2.transport.HttpTransportSE (ksoap2-android), written for this app's
 * callers only. It posts the envelope as a SOAP 1.1 request with java.net.HttpURLConnection and
 * hands the reply to the envelope. A status other than 200, or a soap:Fault, is an IOException.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * There is no debug flag and no requestDump or responseDump field, unlike ksoap2's
 * HttpTransportSE.
 */
public class HttpTransportSE {

	private static final int CONNECT_TIMEOUT = 20000;
	private static final int READ_TIMEOUT = 60000;

	private String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * Sends the envelope's request with the quoted soapAction and reads the reply into it, so that
	 * the envelope's getResponse() gives the result.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException,
			XmlPullParserException {
		byte[] request = envelope.toRequestXml().getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setUseCaches(false);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			connection.setFixedLengthStreamingMode(request.length);

			OutputStream out = connection.getOutputStream();
			try {
				out.write(request);
			} finally {
				out.close();
			}

			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				// A SOAP 1.1 fault comes with status 500: its text is the better message.
				byte[] error = readAll(connection.getErrorStream());
				String message = "HTTP " + status + " " + connection.getResponseMessage();
				if (error.length > 0) {
					try {
						envelope.parseResponse(new ByteArrayInputStream(error));
					} catch (IOException fault) {
						message += ": " + fault.getMessage();
					} catch (XmlPullParserException notSoap) {
						// The body is not a SOAP envelope: the status line says enough.
					}
				}
				// Every status but 200 ends as an IOException whose message holds the status line
				// and any fault text, where ksoap2 hands a fault to the caller as a SoapFault.
				throw new IOException(message);
			}

			InputStream in = connection.getInputStream();
			try {
				envelope.parseResponse(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	/** The bytes of a stream, empty for none. */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in == null) {
			return bytes.toByteArray();
		}
		try {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		return bytes.toByteArray();
	}
}
