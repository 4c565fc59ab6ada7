// Stands in for the LeanCloud SDK's copy of OkHttp 2: hands on to com.squareup.okhttp 2.7.5.
package com.avos.avoscloud.okhttp;

import java.io.IOException;

/**
 * Only enqueue is offered here; OkHttp's Call also has execute and cancel.
 */
public class Call {
    private final com.squareup.okhttp.Call call;

    Call(com.squareup.okhttp.Call call) {
        this.call = call;
    }

    public void enqueue(final Callback callback) {
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(com.squareup.okhttp.Request request, IOException e) {
                callback.onFailure(new Request(request), e);
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                callback.onResponse(new Response(response));
            }
        });
    }
}
