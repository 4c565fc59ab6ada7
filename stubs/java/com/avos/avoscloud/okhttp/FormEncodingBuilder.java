// Stands in for the LeanCloud SDK's copy of OkHttp 2: hands on to com.squareup.okhttp 2.7.5.
package com.avos.avoscloud.okhttp;

public class FormEncodingBuilder {
    private final com.squareup.okhttp.FormEncodingBuilder builder = new com.squareup.okhttp.FormEncodingBuilder();

    public FormEncodingBuilder add(String name, String value) {
        builder.add(name, value);
        return this;
    }

    public RequestBody build() {
        return new RequestBody(builder.build());
    }
}
