// Stands in for the LeanCloud SDK's copy of OkHttp 2: hands on to com.squareup.okhttp 2.7.5.
package com.avos.avoscloud.okhttp;

import java.io.IOException;

public interface Callback {
    void onFailure(Request request, IOException e);

    void onResponse(Response response) throws IOException;
}
