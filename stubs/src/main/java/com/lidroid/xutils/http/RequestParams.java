/* Working replacement for xUtils 2 (com.lidroid.xutils): query-string and form parameters of a request. */
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final String charset;
    final List<String[]> queryParams = new ArrayList<String[]>();
    final List<String[]> bodyParams = new ArrayList<String[]>();

    public RequestParams() {
        this("UTF-8");
    }

    public RequestParams(String charset) {
        this.charset = charset;
    }

    public String getCharset() {
        return charset;
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    /**
     * Only text values can be added in this stub; the library's RequestParams also takes files and
     * streams as body parameters.
     */
    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(List<NameValuePair> nameValuePairs) {
        for (NameValuePair pair : nameValuePairs) {
            addBodyParameter(pair.getName(), pair.getValue());
        }
    }

    /** "a=1&b=2", each part URL-encoded in the charset. */
    static String encode(List<String[]> params, String charset) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : params) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(p[0], charset)).append('=')
                        .append(p[1] == null ? "" : URLEncoder.encode(p[1], charset));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }
}
