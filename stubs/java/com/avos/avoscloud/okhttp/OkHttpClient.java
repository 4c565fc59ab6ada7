// Stands in for the LeanCloud SDK's copy of OkHttp 2: hands on to com.squareup.okhttp 2.7.5.
package com.avos.avoscloud.okhttp;

public class OkHttpClient {
    private final com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();

    public Call newCall(Request request) {
        return new Call(client.newCall(request.request));
    }
}
