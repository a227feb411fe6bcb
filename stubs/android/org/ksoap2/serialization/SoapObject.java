/*
 * Stand-in for org.ksoap2.serialization.SoapObject (ksoap2-android), written for this app's
 * callers only: a request's method with its named properties, or an element of a SOAP reply with
 * its child elements, kept in order.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private String namespace;
	private String name;
	private List<String> propertyNames = new ArrayList<String>();
	private List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/**
	 * Package-private here and in getName, though ksoap2's SoapObject has public getNamespace and
	 * getName.
	 */
	String getNamespace() {
		return namespace;
	}

	String getName() {
		return name;
	}

	/** Appends a property; names may repeat, and the order is kept. */
	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	/** The property at index; an index out of range throws IndexOutOfBoundsException. */
	public Object getProperty(int index) {
		return propertyValues.get(index);
	}

	/** The first property of that name; a missing name throws RuntimeException. */
	public Object getProperty(String name) {
		int index = propertyNames.indexOf(name);
		if (index < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return propertyValues.get(index);
	}

	/** The name of the property at index. */
	String getPropertyName(int index) {
		return propertyNames.get(index);
	}

	public int getPropertyCount() {
		return propertyValues.size();
	}

	/** name{prop=value; prop2=value2; }, e.g. anyType{} for an empty element of a reply. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(name).append('{');
		for (int i = 0; i < propertyValues.size(); i++) {
			sb.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
		}
		sb.append('}');
		return sb.toString();
	}
}
