/* Working replacement for xUtils 2 (com.lidroid.xutils): the HTTP methods a request can use. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
