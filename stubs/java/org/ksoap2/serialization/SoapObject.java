/*
 * Stand-in for ksoap2-android's SoapObject (the library is not served by any registry here).
 * Written from the app's calls: a named element in a namespace holding an ordered list of named
 * properties. Requests are built with addProperty; HttpTransportSE fills answers in the same form.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    /** Appends a property; a value is a SoapObject (nested element) or anything with a text form. */
    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    /** Name of the property at index, in the order the properties were added or received. */
    public String getPropertyName(int index) {
        return names.get(index);
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    /** First property with this name; a missing one is an error, hasProperty asks first. */
    public Object getProperty(String name) {
        int i = names.indexOf(name);
        if (i < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return values.get(i);
    }

    public boolean hasProperty(String name) {
        return names.contains(name);
    }

    public String getPropertyAsString(String name) {
        return String.valueOf(getProperty(name));
    }

    /** The property when it is a plain value; "" when it holds nested elements. */
    public Object getPrimitiveProperty(String name) {
        Object value = getProperty(name);
        return value instanceof SoapObject ? "" : value;
    }

    public String getPrimitivePropertyAsString(String name) {
        return String.valueOf(getPrimitiveProperty(name));
    }

    /** name{prop=value; prop2=value2; } with nested objects in the same form. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (int i = 0; i < values.size(); i++) {
            sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return sb.append('}').toString();
    }
}
