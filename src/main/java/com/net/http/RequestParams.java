/*
 * Collects form fields in insertion order and joins them as URL-encoded key=value pairs separated
 * by &. A null value becomes empty: put("a", null) then put("b c", "x") builds "a=&b+c=x".
 */
package com.net.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form parameters of a POST; build() gives the url-encoded body for HttpTask.sendPost.
 */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        // Putting an existing key replaces its value but keeps its first position in the body.
        params.put(key, value);
    }

    public String build() {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }
}
