// Stands in for the LeanCloud SDK's copy of OkHttp 2: hands on to com.squareup.okhttp 2.7.5.
package com.avos.avoscloud.okhttp;

import java.io.IOException;

/**
 * Only code and body are exposed; OkHttp's Response also gives headers and isSuccessful.
 */
public class Response {
    private final com.squareup.okhttp.Response response;

    Response(com.squareup.okhttp.Response response) {
        this.response = response;
    }

    public int code() {
        return response.code();
    }

    public ResponseBody body() {
        return new ResponseBody(response.body());
    }

    public static class ResponseBody {
        private final com.squareup.okhttp.ResponseBody body;

        ResponseBody(com.squareup.okhttp.ResponseBody body) {
            this.body = body;
        }

        public String string() throws IOException {
            return body.string();
        }
    }
}
