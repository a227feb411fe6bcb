/*
 * Stand-in for org.ksoap2.serialization.SoapPrimitive (ksoap2-android), written for this app's
 * callers only: an element of a SOAP reply that holds text; toString() gives that text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	private String value;

	/** namespace and name are those of the element; only the text is kept. */
	public SoapPrimitive(String namespace, String name, String value) {
		// So there is no getNamespace or getName, unlike ksoap2's SoapPrimitive.
		this.value = value;
	}

	/** The element's text, as it came. */
	@Override
	public String toString() {
		return value;
	}
}
