// Stands in for the LeanCloud SDK's copy of OkHttp 2: hands on to com.squareup.okhttp 2.7.5.
package com.avos.avoscloud.okhttp;

/**
 * The builder offers only url, post and build; OkHttp's also sets headers and methods.
 */
public class Request {
    final com.squareup.okhttp.Request request;

    Request(com.squareup.okhttp.Request request) {
        this.request = request;
    }

    public static class Builder {
        private final com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder();

        public Builder url(String url) {
            builder.url(url);
            return this;
        }

        public Builder post(RequestBody body) {
            builder.post(body.body);
            return this;
        }

        public Request build() {
            return new Request(builder.build());
        }
    }
}
