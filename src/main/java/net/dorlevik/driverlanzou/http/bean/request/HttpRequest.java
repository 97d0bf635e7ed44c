/*
 * Base class of the request beans: toJsonString uses a new Gson to serialize the fields of the
 * runtime subclass.
 */
package net.dorlevik.driverlanzou.http.bean.request;

import com.google.gson.Gson;

public class HttpRequest {
    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
