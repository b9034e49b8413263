package com.pelnenix.bearing.net.httpclient;

import java.util.List;
import java.util.Map;

/**
 * The header fields of an HTTP answer.
 */
public class HttpHeaders {
    private final Map<String, List<String>> fields;

    public HttpHeaders(Map<String, List<String>> fields) {
        this.fields = fields;
    }

    /** The first value of the named header, or null. */
    public String get(String name) {
        for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }
}
