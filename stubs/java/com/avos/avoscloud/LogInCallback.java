// Stands in for the LeanCloud SDK and service: told on the main thread with the logged-in user.
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}
