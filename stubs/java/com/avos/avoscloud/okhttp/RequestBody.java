// Stands in for the LeanCloud SDK's copy of OkHttp 2: hands on to com.squareup.okhttp 2.7.5.
package com.avos.avoscloud.okhttp;

public class RequestBody {
    final com.squareup.okhttp.RequestBody body;

    RequestBody(com.squareup.okhttp.RequestBody body) {
        this.body = body;
    }
}
