// Stands in for the LeanCloud SDK and service: told on the main thread when the call is done.
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
