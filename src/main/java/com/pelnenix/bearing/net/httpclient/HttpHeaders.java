/*
 * Wraps the response header map, each name mapped to its value list, storing it without copying.
 */
package com.pelnenix.bearing.net.httpclient;

import java.util.List;
import java.util.Map;

public class HttpHeaders {
	private final Map<String, List<String>> fields;

	public HttpHeaders(Map<String, List<String>> fields) {
		this.fields = fields;
	}

	public Map<String, List<String>> getFields() {
		return fields;
	}
}
