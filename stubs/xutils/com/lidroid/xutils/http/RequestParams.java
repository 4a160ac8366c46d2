// Stand-in for xUtils 2 (com.lidroid.xutils), which is not served: form fields, query parameters and headers of one request.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestParams {

    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final List<String[]> queryParams = new ArrayList<String[]>();
    private final List<String[]> headers = new ArrayList<String[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    /** Replaces every header of that name. */
    public void setHeader(String name, String value) {
        Iterator<String[]> it = headers.iterator();
        while (it.hasNext()) {
            if (it.next()[0].equalsIgnoreCase(name)) {
                it.remove();
            }
        }
        headers.add(new String[]{name, value});
    }

    /** The form-encoded (UTF-8) body; a null value is sent as the bare name. */
    public String getBody() {
        return encode(bodyParams);
    }

    /** The url with the query parameters appended. */
    public String appendQuery(String url) {
        if (queryParams.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + encode(queryParams);
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    private static String encode(List<String[]> pairs) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] pair : pairs) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair[0], "UTF-8"));
                if (pair[1] != null) {
                    sb.append('=').append(URLEncoder.encode(pair[1], "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
