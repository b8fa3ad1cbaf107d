package com.vivo.aisdk.http.decoder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Header names are stored lowercased with Locale.ENGLISH, so lookups ignore case. LinkedHashMap
 * keeps names in first-insertion order.
 */
public class FileItemHeadersImpl implements ResourceAttributeReader, Serializable {
    public static final long serialVersionUID = -4455695752627032559L;
    public final Map<String, List<String>> headerNameToValueListMap = new LinkedHashMap<String, List<String>>();

    /**
     * Method to get the value of a particular header
     *
     * @param name name of header value(s) to retrieve
     */
    @Override
    public String getHeader(String name) {
        // Locale.ENGLISH keeps lowercasing independent of the device locale. A null name throws
        // NullPointerException.
        name = name.toLowerCase(Locale.ENGLISH);
        final List<String> headerValueList = headerNameToValueListMap.get(name);
        if (headerValueList == null) {
            return null;
        }
        // For a repeated header this is the first value added. Stored lists are never empty,
        // because addHeader creates and fills them together.
        return headerValueList.get(0);
    }

    /**
     * Method to get all values of a particular header
     *
     * @param name name of header values to retrieve
     */
    @Override
    public Iterator<String> getHeaders(String name) {
        name = name.toLowerCase(Locale.ENGLISH);
        List<String> headerValueList = headerNameToValueListMap.get(name);
        if (headerValueList == null) {
            // An unknown name yields an empty iterator rather than null.
            headerValueList = Collections.emptyList();
        }
        return headerValueList.iterator();
    }

    /**
     * Method to get the names of all headers
     */
    @Override
    public Iterator<String> getHeaderNames() {
        return headerNameToValueListMap.keySet().iterator();
    }

    /**
     * Method to add header to current FileItem Header structure
     *
     * @param name  Header name
     * @param value Header value
     */
    public synchronized void addHeader(String name, String value) {
        name = name.toLowerCase(Locale.ENGLISH);
        List<String> headerValueList = headerNameToValueListMap.get(name);
        if (headerValueList == null) {
            headerValueList = new ArrayList<String>();
            headerNameToValueListMap.put(name, headerValueList);
        }
        // Repeated names append to the same list in call order.
        headerValueList.add(value);
    }
}
