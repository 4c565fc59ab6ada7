// Stands in for the LeanCloud SDK and service: an object's access rights, kept with the row.
package com.avos.avoscloud;

import org.json.JSONException;
import org.json.JSONObject;

public class AVACL {
    /** Rights by who holds them: "*" for everyone, else a user's objectId; each {"read": .., "write": ..}. */
    final JSONObject rights = new JSONObject();

    public void setPublicReadAccess(boolean allowed) {
        set("*", "read", allowed);
    }

    public void setPublicWriteAccess(boolean allowed) {
        set("*", "write", allowed);
    }

    public void setWriteAccess(AVUser user, boolean allowed) {
        set(user.getObjectId(), "write", allowed);
    }

    /** Whether the user, null for a guest, may change a row stored with these rights; a row without any is open. */
    static boolean canWrite(JSONObject rights, AVUser user) {
        return rights == null || allows(rights, "*") || (user != null && allows(rights, user.getObjectId()));
    }

    private static boolean allows(JSONObject rights, String who) {
        JSONObject entry = rights.optJSONObject(who);
        return entry != null && entry.optBoolean("write");
    }

    private void set(String who, String right, boolean allowed) {
        try {
            JSONObject entry = rights.optJSONObject(who);
            if (entry == null) rights.put(who, entry = new JSONObject());
            entry.put(right, allowed);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
