// Stand-in for the xUtils HttpRequest: only its HttpMethod enum, which names the request method.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }

    private HttpRequest() {
    }
}
